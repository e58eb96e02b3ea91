/*
 * Loads ad metadata for a request into an AdEntity, using the primary or backup ad cache when it
 * can and fetching from a network ad source when it cannot. loadAdMetadata creates and registers
 * the entity and checks a client config flag. It then runs measureAdRequest, which calls
 * fetchAndApply, then loadFromCacheOrNetwork, and finally writes the response back into the
 * entity. Network fetches go through requestAdOrJoin, which keeps one result subject per cache key
 * in pendingRequests, so overlapping requests with the same key share one fetch until
 * removePending frees the key. Petra-eligible requests fetch signals before the resolver call, and
 * each finished main pipeline then starts a background shadow ad resolution.
 */
package app.ads2

import com.snap.renbezo.internal.AdEndpoint.SERVE_HOST_AND_PATH_BATCH
import com.snap.renbezo.internal.AdMetric.AD_CACHE_USAGE
import com.snap.renbezo.internal.AdMetric.AD_REQUEST_MODIFY_LATENCY
import com.snap.renbezo.internal.AdMetric.EWA_AD_REQUEST
import com.snap.renbezo.internal.AdMetric.GET_PETRA_AD_RESPONSE
import com.snap.renbezo.internal.AdMetric.GET_SINGLE_AD_METADATA_ERROR
import com.snap.renbezo.internal.AdMetric.GET_SINGLE_AD_METADATA_LATENCY
import com.snap.renbezo.internal.AdMetric.GET_SINGLE_AD_METADATA_SUCCESS
import com.snap.renbezo.internal.AdMetric.PETRA_SIG_MISSING
import com.snap.renbezo.internal.AdMetric.PRE_ROLL_AD_REQUEST
import com.snap.renbezo.internal.AdMetric.SHADOW_AD_RESOLVE
import com.snap.renbezo.internal.AdRequestErrorReason.HOLD_OUT
import com.snap.renbezo.internal.AdRequestErrorReason.NETWORK_ERROR
import com.snap.renbezo.internal.AdRequestScope.AD_SESSION_SCOPE
import com.snap.renbezo.internal.AdRequestType
import com.snap.renbezo.internal.AdRequestType.AD
import com.snap.renbezo.internal.AdRequestType.AD_PETRA
import com.snap.renbezo.internal.AdRequestType.SHADOW_AD
import com.snap.renbezo.internal.AdResponseSource
import com.snap.renbezo.internal.AdSourceType
import com.snap.renbezo.internal.CacheTier
import com.snap.renbezo.internal.DemandSource.PETRA
import com.snap.renbezo.internal.IssueSeverity.HIGH
import com.snap.renbezo.internal.IssueSeverity.NORMAL
import java.util.concurrent.TimeUnit

/**
 * Most collaborators arrive as Provider instances and are only resolved through the lazy
 * properties below, on first use; the remaining constructor parameters are used directly.
 */
class AdProvider(
    clientConfigProvider: Provider<ClientConfig>,
    workerFactoryProvider: Provider<WorkerFactory>,
    adResolverProvider: Provider<AdResolver>,
    adCacheProvider: Provider<AdCache>,
    errorLoggerProvider: Provider<ErrorLogger>,
    errorReporterProvider: Provider<Logger3>,
    entityStoreProvider: Provider<AdEntityStore>,
    shadowConfigProvider: Provider<ShadowConfig>,
    sourceRegistryProvider: Provider<AdSourceRegistry>,
    eventReporterProvider: Provider<AdEventListener>,
    private val logger: Logger2,
    private val eventTracker: EventTracker,
    private val cacheDecider: RetryPolicy2,
    private val adFactory: RequestTimingFactory,
    private val clock: Clock,
    private val petraSupport: PetraSupport,
    private val signalsFetcher: SignalsFetcher
) {

    private val tracer = QualifiedNameFactory.create("AdProvider")

    /**
     * Each lazy property calls its provider's get() once, on first access, and reuses that
     * instance afterwards.
     */
    private val schedulers by lazy { workerFactoryProvider.get() }
    private val adResolver: AdResolver by lazy { adResolverProvider.get() }
    private val adStore: AdCache by lazy { adCacheProvider.get() }
    private val disposables: ErrorLogger by lazy { errorLoggerProvider.get() }
    private val errorReporter: Logger3 by lazy { errorReporterProvider.get() }
    private val entityStore: AdEntityStore by lazy { entityStoreProvider.get() }
    private val shadowConfig: ShadowConfig by lazy { shadowConfigProvider.get() }
    private val requestParams: ClientConfig by lazy { clientConfigProvider.get() }
    private val hostProvider: AdSourceRegistry by lazy { sourceRegistryProvider.get() }
    private val eventReporter: AdEventListener by lazy { eventReporterProvider.get() }

    /**
     * Maps a key from createCacheKey to the result subject of the network fetch running for that
     * key; every read and write happens inside synchronized(pendingRequests).
     */
    private val pendingRequests = LinkedHashMap<String, TypeUtil<AdRequestResponse>>()

    /**
     * The entity is built and stored in the entity store at call time, before any subscription.
     * The latency metric is also measured from call time, so it includes any wait before subscribe
     * and any shadow delay added by measureAdRequest.
     */
    fun loadAdMetadata(adRequest: AdRequest2): Observable2<AdEntity> {
        val entity = initAdRequest(adRequest)
        val startTime = clock.currentTimeMillis()
        return Observable2.just(requestParams)
            .subscribeOn(schedulers.ioScheduler("AdProvider"))
            .flatMap { clientConfig -> clientConfig.observeFlag() }
            .flatMap { holdOut ->
                if (holdOut) {
                    // When the flag is true, the full cache-or-network load runs.
                    measureAdRequest(adRequest, entity)
                } else {
                    // Otherwise no cache or network lookup happens: the entity comes back without
                    // a payload and with a skip reason mapped from HOLD_OUT.
                    entity.adRequestResponse = null
                    entity.adSkipReason = AdResultMapper.mapResultCode(HOLD_OUT)
                    Observable2.just(entity)
                }
            }
            .doOnSuccess { adMetadataEntity ->
                eventReporter.reportMetric(
                    GET_SINGLE_AD_METADATA_LATENCY
                        .param("inventory_type", adRequest.adRequestTargetingParams.inventoryType),
                    clock.currentTimeMillis() - startTime
                )

                eventReporter.reportMetric(
                    GET_SINGLE_AD_METADATA_SUCCESS
                        .param("inventory_type", adRequest.adRequestTargetingParams.inventoryType)
                )
            }
            .doOnError { error ->
                eventReporter.reportMetric(
                    GET_SINGLE_AD_METADATA_ERROR
                        .param("inventory_type", adRequest.adRequestTargetingParams.inventoryType)
                )
            }
    }

    /**
     * The first lookup asks the cache for one entry. recentLoads is true only when that lookup
     * found an entry whose response reports itself as recent.
     */
    fun loadFromCacheOrNetwork(entity: AdEntity): Observable<AdRequestResponse> {
        var cached = adStore.get(buildCacheEntryQuery(entity.adRequest, 1))
        val recentLoads = !cached.isEmpty() && cached[0].entry().adResponse.isRecent()
        // The decider gets the display type, whether the first lookup was empty and whether its
        // entry was recent. When it returns true, the first result is replaced by a one-entry
        // lookup in the BACKUP tier, even if the first result was not empty.
        if (cacheDecider.shouldUseBackup(entity.adDisplayType, cached.isEmpty(), recentLoads)) {
            cached = adStore.get(buildCacheEntryQuery(entity.adRequest, 1, CacheTier.BACKUP))
        }
        if (!cached.isEmpty()) {
            val ad = cached[0]
            val param = entity.adRequest.adProductInfo.adProduct
            // The reported source comes from the entry that was actually found, not from which
            // lookup ran last.
            val cacheSource = if (ad.isPrimaryCache()) AdResponseSource.PRIMARY_CACHE else AdResponseSource.BACKUP_CACHE
            eventReporter.reportMetric(AD_CACHE_USAGE
                .param("ad_product", param)
                .withParam("cache_source", cacheSource))
            entity.adResponseSource = cacheSource
            // A hit is emitted at once as a one-item response. On completion, a non-primary hit
            // with recentLoads false starts a background network fetch that does not delay this
            // result. Example: primary empty, backup hit, recentLoads false, so fetchInBackground
            // runs.
            return Observable.just(AdRequestResponse(entity.adRequest, MediaFileReference.of(listOf(ad.entry())), null, ad)).doOnComplete {
                if (!ad.isPrimaryCache() && !recentLoads) {
                    fetchInBackground(entity)
                }
            }
        } else {
            // On a miss the source is set to NETWORK before the fetch, although the response may
            // come from a fetch that is already running for the same key.
            if (isTargetAdUnit(entity.adRequest)) {
                eventReporter.reportEvent(PRE_ROLL_AD_REQUEST)
            }
            if (entity.isEmbeddedWebview) {
                eventReporter.reportEvent(EWA_AD_REQUEST)
            }
            entity.adResponseSource = AdResponseSource.NETWORK
            return requestAdOrJoin(entity)
        }
    }

    /**
     * Non-shadow requests use the PRIMARY registry entry when it is present and non-null, and fall
     * back to the batch serve endpoint otherwise. Shadow requests use only the SHADOW entry, with
     * no fallback; if it is missing, requestAd answers with NETWORK_ERROR.
     */
    private fun getAdHost(adRequest: AdRequest2): AdSource? {
        val hosts = hostProvider.sources()
        if (!adRequest.isShadowRequest) {
            return if (hosts.isEmpty()) {
                hostProvider.getSourceFor(SERVE_HOST_AND_PATH_BATCH)
            } else if (hosts.containsKey(AdSourceType.PRIMARY) && hosts[AdSourceType.PRIMARY] != null) {
                hosts[AdSourceType.PRIMARY]
            } else {
                hostProvider.getSourceFor(SERVE_HOST_AND_PATH_BATCH)
            }
        }
        return hosts[AdSourceType.SHADOW]
    }

    /**
     * A shadow request is always SHADOW_AD. isPetraEligible already rejects shadow requests, so
     * AD_PETRA applies only to non-shadow ones.
     */
    private fun getRequestType(adRequest: AdRequest2): AdRequestType =
        (if (adRequest.isShadowRequest) {
            SHADOW_AD
        } else if (isPetraEligible(adRequest)) {
            AD_PETRA
        } else {
            AD
        })

    /**
     * Uses only the first response from loadFromCacheOrNetwork; a stream that ends with no item
     * becomes an error. The payload is converted only when present, and null is passed otherwise.
     */
    private fun fetchAndApply(entity: AdEntity): Observable2<AdEntity> {
        return loadFromCacheOrNetwork(entity)
            .firstOrError()
            .map { response ->
                applyAdResult(entity, response, if (response.adResponsePayload.isPresent()) ga.q_2.M(response.adResponsePayload.get()) else null)
            }
    }

    /**
     * A shadow result without a payload is reported as a NORMAL issue and is tagged "null" in the
     * resolve metric, next to its skip reason.
     */
    private fun logShadowResolution(shadowEntity: AdEntity) {
        val payload = if (shadowEntity.adRequestResponse == null) {
            errorReporter.reportIssue(NORMAL, "shadow_ad_null_payload")
            "null"
        } else {
            "valid"
        }
        eventReporter.reportMetric(
            SHADOW_AD_RESOLVE
                .param("skip_reason", shadowEntity.adSkipReason)
                .withStringParam("payload", payload)
        )
    }

    private fun isPetraEligible(adRequest: AdRequest2): Boolean =
        adRequest.petraSetting.isEnabled() &&
                petraSupport.isSupported() &&
                !adRequest.isShadowRequest

    /**
     * The check and the insert share one lock, so two callers with the same key cannot both create
     * a subject. Only the caller that inserted the key starts requestAd, and it does so outside
     * the lock. Example: A and B use the same key; A inserts and fetches, and B gets A's subject
     * without starting a second fetch.
     */
    private fun requestAdOrJoin(entity: AdEntity): Observable<AdRequestResponse> {
        var newCall = true
        val cacheKey: String = createCacheKey(entity.adRequest)
        val fetchResult: TypeUtil<AdRequestResponse>
        synchronized(pendingRequests) {
            if (!pendingRequests.containsKey(cacheKey)) {
                fetchResult = ResultSubject.create()
                pendingRequests.put(cacheKey, fetchResult)
            } else {
                fetchResult = pendingRequests.get(cacheKey)!!
                newCall = false
            }
        }
        if (newCall) {
            requestAd(entity, fetchResult)
        }
        return fetchResult
    }

    // Whether the resolved payloads are also stored in the ad cache.
    private fun shouldCachePayloads(adRequest: AdRequest2): Boolean {
        val hasAdAvailabilityCheck =
            AdAvailability.hasCheck(listOf(adRequest))
        // Returns false only when the request enables availability checks and AdAvailability also
        // reports a check for it; in every other combination payloads are cached.
        return !adRequest.adRequestTargetingParams.isAvailabilityCheckEnabled || !hasAdAvailabilityCheck
    }

    private fun requestAd(entity: AdEntity, fetchResult: TypeUtil<AdRequestResponse>) {
        val adUrl = getAdHost(entity.adRequest)
        // With no host there is no fetch; the subject gets a NETWORK_ERROR response and the key is
        // removed, as after a failed fetch.
        if (adUrl != null) {
            // The fetch runs on the IO scheduler, maps the resolver output to an AdRequestResponse
            // (caching payloads as a side effect) and keeps the first result. doFinally calls
            // removePending after success or failure, so the key is freed in both cases.
            subscribeWithCallbacks(
                fetchAdsWithSignals(adUrl.url, entity)
                    .subscribeOn(schedulers.ioScheduler("AdProvider"))
                    .map { response -> buildFetchResult(entity, response) }
                    .firstOrError()
                    .doOnSuccess { response ->
                        response.adResponsePayload.orNull()?.forEach { payload ->
                            if (payload.demandSource == PETRA) {
                                // Each payload whose demand source is PETRA produces its own log
                                // line and metric, so a response with two Petra payloads reports
                                // twice.
                                logger.log("AdProvider", "received Petra response")
                                eventReporter.reportMetric(GET_PETRA_AD_RESPONSE
                                    .param("inventory_type", entity.adRequest.adRequestTargetingParams.inventoryType)
                                    .withParam("inv_sub_type", entity.adRequest.adRequestTargetingParams.inventorySubType))
                            }
                        }
                    }
                    .doFinally { removePending(fetchResult, entity) },
                entity.adRequest,
                { result ->
                    fetchResult.onNext(result)
                },
                { error ->
                    errorReporter.reportError(HIGH, tracer, "resolve_ad_error", error)
                    // Fetch errors are reported and turned into a NETWORK_ERROR response, so
                    // callers joined on the subject receive a value rather than an error.
                    fetchResult.onNext(AdRequestResponse(entity.adRequest, MediaFileReference.absent(), NETWORK_ERROR))
                })
        } else {
            fetchResult.onNext(AdRequestResponse(entity.adRequest, MediaFileReference.absent(), NETWORK_ERROR))
            removePending(fetchResult, entity)
        }
    }

    private fun removePending(
        fetchResult: TypeUtil<AdRequestResponse>,
        entity: AdEntity
    ) {
        // This runs from the fetch's doFinally, or from requestAd when no host resolves, after a
        // value has been pushed into the subject. The key is then removed, so the next request
        // with this key starts a new fetch instead of joining a finished one.
        fetchResult.onComplete()
        // Recomputing the key from the same adRequest gives the key that requestAdOrJoin inserted,
        // which is why the entity is passed here.
        val cacheKey: String =
            createCacheKey(entity.adRequest)
        synchronized(pendingRequests) {
            pendingRequests.remove(cacheKey)
        }
    }

    private fun fetchPetraSignals(entity: AdEntity): Observable2<MediaFileReference<AbstractTask>> {
        var startTime = 0L

        // Errors from the signals fetch are logged and replaced with an absent value, so a signals
        // failure lets the ad request go on without signals instead of failing it.
        return signalsFetcher.fetchSignals(entity.adRequest.adProductInfo.adProduct)
            .doOnSubscribe {
                startTime = clock.currentTimeMillis()
            }
            .doOnSuccess { adSignals ->
                requireValue(adSignals.orNull())
                // An absent signals value is reported as PETRA_SIG_MISSING.
                if (!adSignals.isPresent()) eventReporter.reportEvent(PETRA_SIG_MISSING)
            }
            .doOnError { error ->
                logger.log("AdProvider", "Failed to generate petra ad signals: $error")
            }.onErrorReturnItem(MediaFileReference.absent())
    }

    private fun measureAdRequest(
        adRequest: AdRequest2,
        entity: AdEntity
    ): Observable2<AdEntity> {
        val startTime = clock.elapsedRealtime()
        // Request modification runs synchronously on the calling thread before the pipeline is
        // built, and its elapsed-realtime duration is reported as latency.
        eventTracker.modifyRequests(listOf(adRequest))
        eventReporter.reportEvent(AD_REQUEST_MODIFY_LATENCY, clock.elapsedRealtime() - startTime)

        // doFinally triggers the shadow resolution after the main fetch ends, whether it succeeded
        // or failed.
        val pipeline = Observable2.just(entity)
            .subscribeOn(schedulers.computationScheduler("AdProvider"))
            .flatMap { request -> fetchAndApply(request) }
            .doFinally { requestShadowAd(entity.adClientId) }

        // A delay is added only when shadow mode is on and bufferSize is positive, and it is read
        // as seconds. Example: bufferSize 3 emits the result three seconds later on the
        // computation scheduler.
        if (shadowConfig.isShadowEnabled()) {
            val delay: Long = requestParams.bufferSize
            if (delay > 0) {
                return pipeline.doOnSubscribe {
                    logger.log("AdProvider", "Ad response will be delayed for $delay seconds")
                }.delay(delay, TimeUnit.SECONDS, schedulers.computationScheduler("AdProvider"))
            }
        }

        return pipeline
    }

    private fun applyAdResult(
        entity: AdEntity,
        response: AdRequestResponse,
        payload: AdResponsePayload?
    ): AdEntity {
        entity.adRequestResponse = payload
        entity.adSkipReason = AdResultMapper.mapResultCode(response.adRequestErrorReason)
        entity.adCacheEntry = response.adCacheEntry
        // An existing track context keeps its other fields through copy, and a new one is created
        // when none exists. The prefetch flag is false when there is no cache entry.
        entity.adTrackContext = (entity.adTrackContext ?: AdTrackContext())
            .copy(isPrefetchAd = response.adCacheEntry?.isPrefetched() ?: false)
        if (payload != null) {
            // Usage flushing and the snap id reset happen only when a payload exists; the ids are
            // reset to the payload's number of snaps.
            entity.adLifecycleInfo?.flushUsage(payload)
            entity.resetSnapIds(payload.adResponse.snaps().size)
        }
        return entity
    }

    private fun initAdRequest(adRequest: AdRequest2): AdEntity {
        val adMetadataEntity = buildAdRequest(adRequest)

        val highPriority = requestParams.isHighPriority
        // Session-scoped requests are stored under their analyticsLongId, and all other requests
        // as plain entities; both paths use the config's high-priority setting.
        if (adRequest.scope === AD_SESSION_SCOPE) {
            entityStore.addSessionEntity(adRequest.analyticsLongId, adMetadataEntity, highPriority)
        } else {
            entityStore.addEntity(adMetadataEntity, highPriority)
        }
        return adMetadataEntity
    }

    private fun fetchAdsWithSignals(url: String, entity: AdEntity): Observable<ResolvedAdResponse> {
        val request = entity.adRequest
        val isPrimary = !request.isShadowRequest
        val requestType = getRequestType(request)
        val adLifecycleInfo = entity.adLifecycleInfo

        // For Petra-eligible requests the signals are stored on the entity before the resolver
        // call. Other requests pass an absent value and skip the signals fetch.
        val signalPipeline = if (isPetraEligible(request)) {
            fetchPetraSignals(entity)
                .doOnSuccess { adSignals ->
                    requireValue(adSignals.orNull())
                    entity.petraAdSignals = adSignals.orNull()
                }
        } else {
            Observable2.just(MediaFileReference.absent())
        }

        return signalPipeline.flatMapObservable { adSignals ->
            requireValue(adSignals.orNull())
            // The resolver receives the host URL, the request, its lifecycle info, the signals or
            // null, the request type and whether this is a non-shadow request.
            adResolver.requestAds(url, request, adLifecycleInfo, adSignals.orNull(), requestType, isPrimary)
        }
    }

    private fun buildFetchResult(
        entity: AdEntity,
        response: ResolvedAdResponse
    ): AdRequestResponse {
        return if (response.adResponsePayloadList.isPresent()) {
            // Payloads are written to the cache only when shouldCachePayloads holds. Otherwise the
            // response carries no cache entry.
            val prefetchAdCache: RequestRecord? = if (shouldCachePayloads(response.adRequest)) {
                // One record is created per payload, and each one is written to the ad cache right
                // away by buildAdFromResponse before the combined result is built.
                ga.q_2.L(response.adResponsePayloadList.get().map { adPayload ->
                    buildAdFromResponse(adPayload, response.adRequest)
                })
            } else null
            AdRequestResponse(
                entity.adRequest,
                MediaFileReference.of(response.adResponsePayloadList.get()),
                adCacheEntry = prefetchAdCache
            )
        } else {
            // Without a payload list the response carries the resolver's error reason and no cache
            // entry.
            AdRequestResponse(entity.adRequest, MediaFileReference.absent(), response.adRequestErrorReason)
        }
    }

    private fun buildAdFromResponse(
        payload: AdResponsePayload,
        adRequest: AdRequest2
    ): RequestRecord {
        val adCache = adFactory.createRecord(adRequest, payload)
        // Each call stores a one-item list, so N payloads mean N separate cache writes.
        adStore.put(listOf(adCache))
        return adCache
    }

    // Resolves the stored shadow entity for this client id when the config flag is set.
    private fun requestShadowAd(clientId: String?) {
        val completable = Observable2.just(requestParams)
            .subscribeOn(schedulers.ioScheduler("AdProvider"))
            .map { it.isHighPriority }
            .flatMapCompletable { holdOut ->
                if (holdOut) {
                    // The lookup uses the client id of the entity that just finished, which may be
                    // null.
                    val match = entityStore.findEntity(clientId)
                    if (match != null) {
                        // The stored shadow entity goes through the same cache-or-network path as
                        // the main request.
                        fetchAndApply(match)
                            .doOnSuccess { shadowEntity ->
                                logShadowResolution(shadowEntity)
                            }
                            .ignoreElement()
                    } else {
                        errorReporter.reportIssue(HIGH, "no_shadow_ad_entity")
                        Completable.complete()
                    }
                } else {
                    Completable.complete()
                }
            }

        // The work is subscribed in the background under the shared disposables. Nothing is
        // returned to the caller, and errors are only reported.
        subscribeSdkBackground(completable, {}, { error ->
            errorReporter.reportError(HIGH, tracer, "shadow_request_error", error)
        }, disposables
        )
    }

    private fun <T> subscribeWithCallbacks(
        single: Observable2<T>,
        adRequest: AdRequest2,
        onSuccess: (T) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // When the request carries its own disposable container, the subscription is added there
        // and is tied to that container. Otherwise it goes into the shared disposables through
        // subscribeSdkSingle.
        val requestDisposables = adRequest.disposable
        if (requestDisposables == null) {
            subscribeSdkSingle(single, { onSuccess(it) }, { onError(it) }, disposables)
        } else {
            requestDisposables.add(single
                .subscribe({ onSuccess(it) }, { onError(it) }))
        }
    }

    private fun fetchInBackground(entity: AdEntity) {
        // Builds a new entity with an empty id that copies the metadata and product fields.
        // Because it goes through requestAdOrJoin, it joins a fetch already running for the same
        // key instead of starting another. Results are only logged here; payloads still reach the
        // cache through buildFetchResult.
        subscribeSdkObservable(requestAdOrJoin(AdRequestBuilder.createEntity("", entity.adRequest, null, adMetadata = entity.adMetadata, adProduct = entity.adRequest.adProductInfo.adProduct, adProductSubType = entity.adRequest.adProductInfo.adProductSubType)),
            {
                logger.log("AdProvider", "background ad fetch succeed")
            },
            { error ->
                logger.log("AdProvider", "background ad fetch error $error")
            }, disposables)
    }

    companion object
}
