/*
 * Assembles an AdRequest from viewability config, client config, feature flags, targeting and
 * payloads, and resolves its endpoints from the task. Both config providers are read through lazy
 * delegates, so each provider's get() runs once, on first use, and every later request reuses that
 * value. buildSingle only wraps the synchronous buildRequest.
 */
package app.ads2

class AdRequestBuilder2(
    configProvider: Provider<ViewabilityConfig>,
    provider: Provider<ClientConfig>,
    private val factory: InventoryRequestBuilder,
    private val endpointResolver: EndpointResolver,
    private val analyticsTracker: AnalyticsTracker,
    private val featureFlagProvider: FeatureFlags
) {

    private val config: ViewabilityConfig
        get() = configProvider.value
    /**
     * Inside the lazy block the name refers to the constructor parameter, which shadows this
     * property.
     */
    private val configProvider = lazy { configProvider.get() }

    val dataStore: ClientConfig
        get() = dataStoreProvider.value
    private val dataStoreProvider = lazy { provider.get() }

    fun buildSingle(
        targetingParams: AdRequestTargetingParams?,
        payloads: List<ByteArray>?,
        rankingContext: AdRankingContext?,
        task: AbstractTask,
        requestData: String?
    ): Single<AdRequest> {
        // Single.just takes a finished value, so the request is built when buildSingle is called,
        // not on subscription. Any exception is thrown to the caller rather than delivered as
        // onError.
        return Single.just(buildRequest(targetingParams, payloads, rankingContext, task, requestData))
    }

    private fun decodeString(requestData: String?): ByteArray {
        return Codec.decode(requestData)
    }

    private fun buildAdUnits(targetingParams: AdRequestTargetingParams?): Array<AdUnit>? {
        // Yields at most one ad unit: null targeting gives null adUnits rather than an empty
        // array.
        return if (targetingParams == null) null else arrayOf(factory.buildAdUnit(targetingParams))
    }

    fun buildRequest(
        targetingParams: AdRequestTargetingParams?,
        payloads: List<ByteArray>?,
        rankingContext: AdRankingContext? = null,
        task: AbstractTask? = null,
        requestData: String? = null
    ): AdRequest {
        val adRequest = AdRequest()

        adRequest.setRequestData(decodeString(requestData))

        // Request Headers
        val requestHeaders = RequestHeaders()
        requestHeaders.setFlags(featureFlagProvider.flags())
        requestHeaders.setSessionId(dataStore.openSessionId())

        adRequest.requestHeaders = requestHeaders
        adRequest.deviceInfo = config.deviceInfo()

        adRequest.appInfo = config.appInfo()
        adRequest.networkInfo = config.networkInfo()
        adRequest.sdkInfo = config.sdkInfo()
        adRequest.setClientId(dataStore.clientId())

        adRequest.adUnits = buildAdUnits(targetingParams)
        adRequest.payloads = payloads?.toTypedArray()

        // Viewability data is attached only when the flag is on; otherwise the field is explicitly
        // null.
        adRequest.viewabilityInfo = if (featureFlagProvider.isViewabilityEnabled()) {
            config.viewabilityInfo()
        } else {
            null
        }
        adRequest.endpoints = endpointResolver.resolveEndpoints(task)

        return adRequest
    }
}
