/*
 * Decides whether to register or init with the ad backend, then applies the register reply.
 * attemptRegistration picks one of four paths: a full register when the last one has expired or is
 * forced, nothing when ads are disabled, or otherwise an init that falls back to register if it
 * reports failure. register builds an EventMessage through AdRegisterRequestFactory, serializes it
 * into a TrackRequest, and issues it through the AdRequestIssuer. A successful reply is parsed as
 * AdSlot2 and updates remote settings, the RenbeZoConfig flags and the host-and-path entries in
 * the source registry.
 */
package app.renbezo.register

import android.os.SystemClock
import com.snap.renbezo.internal.AdRequestType
import com.snap.renbezo.internal.HostAndPathKey
import com.snap.renbezo.internal.HostPriority
import renbezo.config.RenbeZoConfig
import config.ConfigKey
import core.AdInitRequester
import core.AdKitEnvironment
import core.AdRequestHandler
import app.ads2.AdRequestIssuer
import app.ads2.AdSlot2
import app.ads2.AdSource
import app.ads2.AdSourceRegistry
import app.ads2.AdStatsClient
import app.ads2.AdsResponse
import app.ads2.ClientConfig
import core.Clock
import core.Completable2
import core.CompletableSource2
import app.ads2.ConfigReader
import app.ads2.EventMessage
import core.Logger2
import app.ads2.Observable2
import core.ObservableSource2
import core.ProtoMessage
import core.Provider
import app.ads2.RemoteSettingsMessage
import core.TrackRequest
import app.ads2.WorkerFactory
import java.net.MalformedURLException
import java.util.Arrays
import kotlin.jvm.internal.Ref
import ads.renbezo.AdLifecycleStage
import ads.renbezo.AdMetric
import ads.renbezo.AdRequestFactory

internal class AdRegisterer(
    private val client: AdRequestIssuer,
    private val workerFactory: WorkerFactory,
    private val registerFactory: AdRegisterRequestFactory,
    private val sourceRegistryProvider: Provider<AdSourceRegistry>,
    private val initRequestProvider: Provider<AdInitRequester>,
    private val environment: AdKitEnvironment,
    private val logger: Logger2,
    private val configProvider: Provider<ClientConfig>,
    private val remoteSettingsProvider: Provider<RemoteSettingsMessage>,
    private val requestHandler: AdRequestHandler,
    private val requestFactory: AdRequestFactory,
    private val renbezoFlags: RenbeZoConfig,
    private val clock: Clock,
    private val metrics: AdStatsClient,
    private val urlProvider: ConfigReader
) {
    /**
     * Providers are resolved on first use. The timeout is read from the config once and then
     * cached for this object's lifetime, so later config changes are not seen here.
     */
    private val sourceRegistryLazy: Lazy<AdSourceRegistry> = lazy { sourceRegistryProvider.get() }
    private val initRequestLazy: Lazy<AdInitRequester> = lazy { initRequestProvider.get() }
    private val timeoutLazy: Lazy<Long> = lazy { getConfig().getTimeout() }
    private val configLazy: Lazy<ClientConfig> = lazy { configProvider.get() }

    private fun getSourceRegistry(): AdSourceRegistry =
        sourceRegistryLazy.value

    private fun getConfig(): ClientConfig =
        configLazy.value

    private fun getTimeout(): Long =
        timeoutLazy.value

    @Throws(MalformedURLException::class)
    private fun findPrimaryHost(): AdSource? {
        val map = getSourceRegistry().getHosts()
        // Returns null when the registry has no PRIMARY entry; register then falls back to the
        // configured default URL.
        return if (map.isEmpty() || !map.containsKey(HostPriority.PRIMARY)) {
            null
        } else {
            map[HostPriority.PRIMARY]
        }
    }

    private fun handleRegisterResponse(response: AdSlot2) {
        // Remote settings, URL and the register, init and batch-serve host paths are applied
        // before any feature flags are read, so they update even when the flag block is null.
        remoteSettingsProvider.get().update(response.getMessage())
        renbezoFlags.setUrl(response.getUrl())
        getSourceRegistry().setHostAndPath(HostAndPathKey.REGISTER_HOST_AND_PATH_V2, HostAndPathResolver.registerHostAndPath(response))
        getSourceRegistry().setHostAndPath(HostAndPathKey.INIT_HOST_AND_PATH_V2, HostAndPathResolver.initHostAndPath(response))
        getSourceRegistry().setHostAndPath(HostAndPathKey.SERVE_HOST_AND_PATH_BATCH, HostAndPathResolver.serveHostAndPath(response))
        val featureFlags = response.flags
        if (featureFlags != null) {
            renbezoFlags.setServeEnabled(featureFlags.getServeEnabled())
            // The index is used directly as an ordinal. A value of 0 selects the first FeatureMode
            // constant, and a value at or beyond values().size throws
            // ArrayIndexOutOfBoundsException.
            renbezoFlags.setFeatureMode(FeatureMode.values()[featureFlags.getFeatureModeIndex()])
            renbezoFlags.setCacheEnabled(featureFlags.cacheFlags.getEnabled())
            renbezoFlags.setPrefetchEnabled(featureFlags.cacheFlags.prefetchFlags.getEnabled())
            renbezoFlags.setPreloadEnabled(featureFlags.cacheFlags.preloadFlags.getEnabled())
            renbezoFlags.setRetryLimit(featureFlags.getRetryLimit())
            renbezoFlags.setBatchSize(featureFlags.batchFlags.getBatchSize())
            renbezoFlags.setRequestTimeout(featureFlags.getRequestTimeout())
            renbezoFlags.setMinAdInterval(featureFlags.getMinAdInterval())
            renbezoFlags.setMaxAdInterval(featureFlags.getMaxAdInterval())
            val partners = featureFlags.partners
            // Partner flags are optional; when they are absent, the partner settings already in
            // RenbeZoConfig are left unchanged.
            if (partners != null) {
                renbezoFlags.setPrimaryPartnerEnabled(partners.primaryPartner.getEnabled())
                renbezoFlags.setSecondaryPartnerEnabled(partners.secondaryPartner.getEnabled())
            }
            // The request handler gets a request only while RenbeZoConfig reports it as not yet
            // initialized; a null flag block skips this step entirely.
            if (!renbezoFlags.isRequestHandlerInitialized()) {
                requestHandler.handle(requestFactory.create())
            }
        } else {
            logger.log(TAG, "RenbezoFeatureFlags is null!")
        }
        logger.log(TAG, "AdRegister response parse succeed")
    }

    // The configured register interval is in seconds.
    private fun isRegisterExpired(): Boolean =
        clock.currentTimeMillis() - renbezoFlags.getLastRegisterTimeMillis() > renbezoFlags.getRegisterIntervalSeconds() * 1000

    /**
     * Init runs on a worker scheduler. A false result falls through to a full register, and an
     * error is counted under the INIT request type and logged.
     */
    @Throws(MalformedURLException::class)
    private fun initThenRegister(): Completable2 =
        getInitRequestProvider()
            .requestInit(HostAndPathKey.INIT_HOST_AND_PATH_V2, getConfig().getInitPayload())
            .subscribeOn(workerFactory.createScheduler(TAG))
            .flatMapCompletable { onInitResult(it) }
            .doOnError { onInitFailure(it) }

    @Throws(MalformedURLException::class)
    private fun onInitResult(succeeded: Boolean): CompletableSource2 =
        if (succeeded) {
            logger.log(TAG, "AdInit succeed")
            Completable2.complete()
        } else {
            logger.log(TAG, "AdInit failed, fallback to register request")
            register()
        }

    private fun onInitFailure(e: Throwable) {
        // A null exception message becomes an empty dimension value rather than being dropped.
        metrics.incrementCounter(
            AdMetric
                .RENBEZO_AD_REQUEST_FAILED_SUBMIT_INFO
                .withDimensions(
                    "request_failed_submit_reason",
                    e.message ?: ""
                ).withDimension(
                    "request_type",
                    AdLifecycleStage.INIT
                )
        )
        logger.log(TAG, "AdInit failed " + Arrays.toString(e.stackTrace))
    }

    @Throws(MalformedURLException::class)
    private fun register(): Completable2 {
        // If the PRIMARY source is missing or its URL is null, empty or whitespace,
        // DEFAULT_REGISTER_URL from the ConfigReader is used instead.
        val primaryHost = findPrimaryHost()
        val primaryUrl: String? = primaryHost?.getUrl()
        val url = if (primaryUrl.isNullOrBlank())
            urlProvider.readString(
                ConfigKey.DEFAULT_REGISTER_URL
            )
        else primaryUrl
        // startTime is taken when the chain is built, not when it is subscribed, so the recorded
        // latency also covers any delay before subscription.
        val startTime = SystemClock.elapsedRealtime()
        val latency = Ref.LongRef()
        // Errors raised before a response arrives, while building or issuing, reach
        // onRegisterFailure. A non-successful response becomes an error only in toRegisterResult,
        // after the observeOn switch, so only onRegisterError sees it.
        return registerFactory.create()
            .map { buildRequest(url, it) }
            .flatMap { onRequestCreated(it) }
            .subscribeOn(workerFactory.createScheduler(TAG))
            .doOnSuccess { onRegisterSuccess(latency, startTime, it) }
            .doOnError { onRegisterFailure(it) }
            .observeOn(workerFactory.createObserverScheduler(TAG))
            .flatMap { toRegisterResult(it) }
            .doOnSuccess { onResponseApply(it) }
            .doOnError { onRegisterError(it) }
            .ignoreElement()
    }

    private fun buildRequest(
        registerUrl: String?,
        message: EventMessage
    ): TrackRequest {
        // The EventMessage is serialized to bytes, and the cached config timeout is attached.
        return TrackRequest(
            AdRequestType.REGISTER,
            registerUrl,
            payload = ProtoMessage.toByteArray(message),
            timeout = getTimeout()
        )
    }

    private fun onRequestCreated(request: TrackRequest): ObservableSource2<AdsResponse> {
        logger.log(TAG, "register request created")
        return client.issueRequest(request)
    }

    private fun onRegisterSuccess(
        latencyRef: Ref.LongRef,
        startTime: Long,
        response: AdsResponse
    ) {
        // This runs for each response that arrives, before its success is checked. Latency, the
        // status-code counter and the last register time are therefore recorded for non-successful
        // codes too.
        val latency = SystemClock.elapsedRealtime() - startTime
        latencyRef.element = latency
        metrics.recordLatency(AdMetric.RENBEZO_REGISTER_REQUEST_LATENCY, latency)
        metrics.incrementCounter(
            AdMetric.RENBEZO_REGISTER_REQUEST_STATUS.withDimensions(
                "code",
                response.getCode().toString()
            )
        )
        // isRegisterExpired compares against this timestamp on the next attempt.
        renbezoFlags.setLastRegisterTimeMillis(clock.currentTimeMillis())
        logger.log(TAG, "AdRegister succeed request")
    }

    private fun onRegisterFailure(e: Throwable) {
        metrics.incrementCounter(
            AdMetric
                .RENBEZO_AD_REQUEST_FAILED_SUBMIT_INFO
                .withDimensions(
                    "request_failed_submit_reason",
                    e.message ?: ""
                )
                .withDimension(
                    "request_type",
                    AdLifecycleStage.REGISTER
                )
        )
    }

    /**
     * A successful response is parsed from its data bytes as AdSlot2; otherwise the response's own
     * exception is emitted as the error.
     */
    private fun toRegisterResult(response: AdsResponse): ObservableSource2<AdSlot2> =
        if (response.isSuccessful()) {
            Observable2.just(AdSlot2.parseFrom(response.getData()))
        } else {
            Observable2.error(response.getException())
        }

    private fun onResponseApply(message: AdSlot2) {
        handleRegisterResponse(message)
    }

    private fun onRegisterError(e: Throwable) {
        logger.log(TAG, "AdRegister failed $e")
    }

    private fun getInitRequestProvider(): AdInitRequester =
        initRequestLazy.value

    @Throws(MalformedURLException::class)
    fun attemptRegistration(): Completable2 {
        // The checks run in a fixed order, and expiry is checked before both the force flag and
        // the disabled check, so an expired registration is renewed even when ads are disabled.
        // For example, with a 3600 s interval, a last register at 1,000,000 ms and now at
        // 4,700,000 ms, the gap of 3,700,000 exceeds 3,600,000, so register runs.
        if (isRegisterExpired()) {
            logger.log(TAG, "AdRegister response timeout, do register now...")
            return register()
        }
        if (renbezoFlags.shouldForceRegistration()) {
            logger.log(TAG, "Forcing registration, do register now...")
            // The force flag is cleared as soon as the register chain is built, before that chain
            // has run or succeeded.
            renbezoFlags.setForceRegistration(false)
            return register()
        }
        if (renbezoFlags.isAdsDisabled()) {
            logger.log(TAG, "Stop adinit because ads is disabled, please retry in 24 hours...")
            return Completable2.complete()
        }
        logger.log(TAG, "RenbeZo already registered, do init now...")
        return initThenRegister()
    }

    companion object {
        private const val TAG = "AdRegisterer"
    }
}
