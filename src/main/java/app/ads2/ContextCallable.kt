/*
 * Pairs a Callable with a QualifiedName config, which getConfig returns and subclasses cannot
 * override.
 */
package app.ads2

import java.util.concurrent.Callable

abstract class ContextCallable<V>(
  callable: Callable<V>,
  config: QualifiedName,
) : Callable<V>, ConfigProvider {

  val callable: Callable<V> = callable
  private val config: QualifiedName = config

  final override fun getConfig(): QualifiedName = config

  companion object {
    /**
     * A callable that is already a ContextCallable is returned unchanged, so wrapping twice adds
     * no layer; otherwise a set listener selects AttributedCallable.
     */
    fun <V> wrap(callable: Callable<V>, config: QualifiedName): Callable<V> =
      when (callable) {
        is ContextCallable<*> -> callable
        else ->
          DefaultSchedulers.listener?.let { logger ->
            AttributedCallable(callable, config, logger)
          } ?: SimpleContextCallable(callable, config)
      }
  }
}
