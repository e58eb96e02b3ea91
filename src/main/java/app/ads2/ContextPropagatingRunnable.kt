/*
 * Pairs a Runnable with a QualifiedName, which is exposed as config. `wrap` returns instances of
 * this class unchanged rather than wrapping them again.
 */
package app.ads2

abstract class ContextPropagatingRunnable(
	val delegate: java.lang.Runnable,
	val traceContext: QualifiedName
) : java.lang.Runnable, ConfigProvider {
	final override val config: QualifiedName
		get() = traceContext

	companion object {
		@JvmStatic
		fun wrap(runnable: java.lang.Runnable, traceContext: QualifiedName): java.lang.Runnable {
			if (runnable is ContextPropagatingRunnable) return runnable
			// The listener is read once, so the null check and the wrapper both see the same
			// value.
			val sink = DefaultSchedulers.listener
			if (sink != null) {
				return LoggingContextRunnable(runnable, traceContext, sink)
			}
			return ContextRunnable(runnable, traceContext)
		}
	}
}
