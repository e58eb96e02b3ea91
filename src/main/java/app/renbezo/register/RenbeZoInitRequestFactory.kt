/*
 * Supplies InitRequest values: create wraps buildInitRequest in fromCallable, so the request is
 * built on a worker scheduler only when subscribed. The request copies fields from the
 * ViewabilityConfig and takes its feature flags from InitRequestBuilder.
 */
package app.renbezo.register

import core.InitRequest
import core.InitRequestBuilder
import app.ads2.Observable2
import core.Provider
import core.RequestFactory
import app.ads2.ViewabilityConfig
import app.ads2.WorkerFactory

internal class RenbeZoInitRequestFactory(
    private val settingsProvider: Provider<ViewabilityConfig>,
    private val workerFactory: WorkerFactory,
    private val requestBuilder: InitRequestBuilder
) : RequestFactory {
    /**
     * Fetched from the provider on the first build, which runs on the worker scheduler, and reused
     * for every later request.
     */
    private val settings: ViewabilityConfig by lazy {
        settingsProvider.get()
    }

    override fun create(): Observable2<InitRequest> =
        Observable2.fromCallable(this::buildInitRequest)
            .subscribeOn(workerFactory.createScheduler(TAG))

    private fun buildInitRequest(): InitRequest =
        InitRequest()
            .apply {
                setSessionId(settings.getName())
                timeoutThresholdMs = settings.getDebugFlag()
                carrierName = settings.getTimeoutMillis()
                countryCode = settings.getRegion()
                isModifyTransaction = settings.getSignature()
                setFeatureFlags(requestBuilder.buildSettings())
            }

    companion object {
        private const val TAG = "RenbeZoInitRequestFactory"
    }
}
