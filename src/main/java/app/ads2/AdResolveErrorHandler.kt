/*
 * Reacts to HTTP status codes from ad resolution. A 409 triggers a throttled re-initialization
 * through the ad requester, and a 429 stores the current clock time in the client config as a
 * backoff timestamp. Re-init outcomes and throttling are recorded as metrics. A re-init that
 * errors is also reported at high severity. The last successful re-init time, kept in the config,
 * decides whether the next 409 may re-init again.
 */
package app.ads2

import com.snap.renbezo.internal.a8_2
import com.snap.renbezo.internal.ja_2
import com.snap.renbezo.internal.x_2
import java.util.concurrent.TimeUnit

internal class AdResolveErrorHandler(
        private val adRequester: AdRequester,
        private val settings: ClientConfig,
        private val callbackExecutor: AdConfig,
        private val logger: Logger2,
        private val clock: Clock,
        private val metrics: AdEventListener,
        private val errorReporter: Logger3
) {

    /**
     * Codes other than 409 and 429 are ignored, and every branch yields Unit.
     */
    fun handleStatusCode(statusCode: Int) = when(statusCode) {
        409 -> triggerReinit()
        429 -> saveRateLimitTimestamp(clock.currentTimeMillis())
        else -> Unit
    }

    fun saveRateLimitTimestamp(timestampMillis: Long) {
        logger.log(TAG, "Received 429 error, saving timestamp")
        // The stored value is the moment the 429 arrived, as passed in, not a duration.
        settings.setBackoffMillis(timestampMillis)
    }

    fun triggerReinit() {
        logger.log(TAG, "Received 409 error, triggering init")
        // Throttle re-init requests.
        val currentTimestamp = clock.currentTimeMillis()
        // The interval setting is read as minutes. For example, with a value of 5 a 409 is skipped
        // if the last successful re-init was under 300000 ms ago.
        if (currentTimestamp - settings.getLastReinitTimeMillis() < TimeUnit.MINUTES.toMillis(settings.getIntervalMillis())) {
            logger.log(TAG, "re-init throttled")
            metrics.recordMetric(x_2.REINIT_THROTTLED)
            return
        }
        SubscribeUtils2.subscribe(
                adRequester.request(ja_2.INIT_GATEWAY_HOST_AND_PATH_V1, true),
                { success ->
                    if (success) {
                        metrics.recordMetric(x_2.REINIT_WRONG_REGION_SUCCESS)
                        // Only success moves the throttle window, so a failed attempt does not
                        // delay the next one.
                        settings.setLastReinitTimeMillis(currentTimestamp)
                    } else {
                        metrics.recordMetric(x_2.REINIT_WRONG_REGION_FAILURE)
                    }
                },
                {
                    metrics.recordMetric(x_2.REINIT_WRONG_REGION_FAILURE)
                    errorReporter.reportError(a8_2.HIGH, ownerTag, "reinit_error", it)
                },
                callbackExecutor
        )
    }

    /**
     * This is set during construction, so it is ready before any error callback can use it.
     */
    private val ownerTag: QualifiedName = QualifiedNameFactory.DEFAULT.create(TAG)

    companion object {
        private const val TAG = "AdResolveErrorHandler"
    }
}
