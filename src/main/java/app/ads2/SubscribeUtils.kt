package app.ads2

import com.snap.renbezo.internal.ErrorEvent

/**
 * Convenience methods to subscribe to rx sources with good defaults.
 */
internal object SubscribeUtils {
    /**
     * Default behavior of reporting errors.
     */
    private val defaultErrorHandler: (Throwable) -> Unit = { error ->
        ErrorReporter.report(ErrorEvent(error))
    }

    /**
     * By default completion does nothing, so only errors have a visible effect.
     */
    private val defaultCompleteAction = {}

    /**
     * This method is convenient for subscribing to a [Single] with defaults for:
     * - [onError] (defaults to pushing to the error reporter)
     */
    fun <T> subscribeSingle(
        single: Single<T>,
        onError: (Throwable) -> Unit = defaultErrorHandler,
        onSuccess: (T) -> Unit
    ): Disposable {
        return single.subscribe(ConsumerAdapter(onSuccess), ConsumerAdapter(onError))
    }

    fun subscribeCompletable(
        completable: Completable,
        onError: (Throwable) -> Unit = defaultErrorHandler,
        onComplete: () -> Unit = defaultCompleteAction
    ): Disposable {
        return completable.subscribe(ActionAdapter(onComplete), ConsumerAdapter(onError))
    }
}
