/*
 * Turns a raw ProtoPayload ad response into a MediaFileReference holding an AdResponsePayload.
 * When there is no render token, or any step fails, it returns an absent reference instead.
 * parseAdResponse first derives encoded strings and copies header fields from the response, then
 * checks hasRenderData. It hands the token bytes to renbeZo.parse, records two metrics, and fills
 * timing and render-metadata fields through the helper methods below. Failures are logged and
 * reported rather than thrown to the caller.
 */
package app.ads2

import com.snap.renbezo.internal.*

class AdResponsePayloadParser(
    private val renbeZo: RenbeZoService,
    private val analytics: AdEventListener,
    private val eventLogger: Logger3,
    private val logger: Logger2,
    private val renderMetadataBuilder: InsertionRulesEvaluator
) {

    private val logTag = LogComponent.DEFAULT.named("AdResponsePayloadParser")

    fun parseAdResponse(
        requestId: String,
        adSource: String,
        adRequestInfo: AdRequestInfo,
        response: ProtoPayload,
        adRank: Int,
        user: ByteArray,
        pageType: String,
        requestType: AdRequestKind,
        isOffline: Boolean = false,
        requestContext: AdRequestContext,
        adSubtype: AdSubtype = AdSubtype.NO_SUBTYPE,
        renderTimeoutMs: Long
    ): MediaFileReference<AdResponsePayload> {
        val checksum = UrlCodec.encode(response.signature).toString()
        // The payload is encoded only when non-empty, so an empty payload leaves the key null.
        val maybeKey = if (response.payload.isNotEmpty()) UrlCodec.encode(response.payload).toString() else null
        // Shadow requests append a suffix to the failure event name, e.g.
        // proto_ad_parse_failed_shadow.
        val adEventPostfix = if (requestType == AdRequestKind.SHADOW_AD) "_shadow" else ""
        val serveType = ServeType.fromValue(response.flag)
        val beaconData = ThirdPartyTrackInfo.fromProto(response.items)
        val adItems = response.token
        val adAuthToken = response.nonce
        val baseUrl = response.body
        val metricRequestId = response.duration
        val protocol = RenbeZoService.AdProtocol.PROTO
        return when {
            // A response without a non-empty token never reaches renbeZo.parse and yields an absent
            // reference.
            !hasRenderData(response) -> {
                logger.log("AdResponsePayloadParser", "unable to read adRenderData from response")
                eventLogger.reportError(ErrorPriority.HIGH, "no_adrenderdata")
                MediaFileReference.absent()
            }
            else -> try {
                val adResponse = renbeZo.parse(adSource, adRequestInfo, adItems, protocol, serveType, renderTimeoutMs)
                analytics.count(RenbeZoMetric.AD_RESOLUTION_RESULT.withDimension("ad_product", adResponse.adProduct().toString())
                        .addDimension("ad_type", adResponse.adType()))
                // Counts the token's byte length, e.g. a 2048-byte token adds 2048.
                analytics.count(RenbeZoMetric.AD_RESPONSE_PAYLOAD_SIZE.withDimension(
                    "ad_type", adResponse.adType()), adItems.size.toLong())

                val encodedProto = encodeProto(response)
                val expiryTimestampMills = getDurationMillis(response)
                val presentationTimeoutMillis = getExpiryMillis(response)
                val renderMetadata = renderMetadataBuilder.evaluateServerRules(response.detail,
                    requestContext, adSubtype)
                val probabilityDrivenGestureHintsEnabled = response.isEnabled

                // Arguments are positional and several neighbours share a type (String, Long), so
                // reordering them would still compile.
                MediaFileReference.of(AdResponsePayload(
                    requestId,
                    adResponse,
                    baseUrl,
                    user,
                    pageType,
                    adAuthToken,
                    checksum,
                    adRank,
                    maybeKey,
                    serveType,
                    beaconData,
                    encodedProto,
                    isOffline,
                    expiryTimestampMills,
                    presentationTimeoutMillis,
                    renderMetadata,
                    metricRequestId,
                    probabilityDrivenGestureHintsEnabled))
            } catch (ex: Exception) {
                logger.log("AdResponsePayloadParser",
                    "Parse proto ad request failed with exception: $ex for requestType = $requestType")
                eventLogger.reportException(ErrorPriority.HIGH, logTag, "proto_ad_parse_failed$adEventPostfix", ex)

                MediaFileReference.absent()
            }
        }
    }

    // Falls back to the payload timestamp when the extra value is missing or not positive.
    fun getDurationMillis(proto: ProtoPayload): Long {
        // Both a missing extra block and a null duration give 0. For example, durationMillis of 0
        // or -5 returns proto.timestamp, while 3000 returns 3000.
        val extraDurationMillis = proto.extra?.durationMillis() ?: 0L
        return when {
            extraDurationMillis > 0 -> {
                extraDurationMillis
            }
            else -> {
                proto.timestamp
            }
        }
    }

    // There is no fallback here, so a missing extra yields 0.
    fun getExpiryMillis(proto: ProtoPayload): Long = proto.extra?.expiryMillis() ?: 0L

    // Both conditions must hold for parseAdResponse to call renbeZo.parse.
    fun hasRenderData(inputProto: ProtoPayload): Boolean =
        inputProto.hasToken() && inputProto.token.isNotEmpty()
}
