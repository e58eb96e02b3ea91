/*
 * Turns AdRequestTargetingParams into an InventoryRequest. buildInventoryRequest copies the scalar
 * fields and calls mapRequestInfo and buildIntRequest for the nested messages. Optional channel
 * metadata, ad context, content targeting, payload and slot id are set only when present. The
 * client config is read from its provider lazily, so the provider is not called until the first
 * request needs the tracking flag or the response code.
 */
package app.ads2

import java.util.UUID

internal class InventoryRequestBuilder(
    clientConfigProvider: Provider<ClientConfig>,
    private val logger: Logger2
) {
    /**
     * Resolved on first access and then kept for the builder's lifetime, so later changes behind
     * the provider are not seen.
     */
    val clientConfig: ClientConfig by lazy {
        clientConfigProvider.get()
    }

    /**
     * Copies only the non-null fields, and leaves any null field unset on the message.
     */
    fun mapRequestInfo(requestInfo: DiscoverChannelMetadata): ChannelMetadataMessage {
        val message = ChannelMetadataMessage()
        requestInfo.inventoryFullyQualified?.let { message.setInventoryFullyQualified(it) }
        requestInfo.channel?.let { message.setChannel(it) }
        requestInfo.channelId?.let { message.setChannelId(it) }
        requestInfo.productType?.let { message.setProductType(it) }
        requestInfo.publisher?.let { message.setPublisher(it) }
        return message
    }

    fun buildIntRequest(value: Int): EmbeddedMessage {
        val message = EmbeddedMessage()
        message.setValue(value)
        return message
    }

    /**
     * The only part that can fail without throwing is a bad slot id, which is logged and skipped
     * while the rest of the request is still returned.
     */
    fun buildInventoryRequest(params: AdRequestTargetingParams): InventoryRequest {
        val request = InventoryRequest()
        request.setRequestType(params.requestType.value)
        request.setTargeting(TargetingConverter.convert(params.targeting))
        request.setRequestId(params.requestId)
        request.adCount = buildIntRequest(params.adCount)
        request.setClientVersion(params.clientVersion)
        request.setSessionId(params.sessionId)
        val requestInfo = params.channelMetadata

        if (requestInfo != null) {
            request.channelMetadata = mapRequestInfo(requestInfo)
        }
        val adContext = params.adContext
        if (adContext != null) {
            // Stores a builder made from the ad context, not the context itself.
            request.adContext = adContext.toBuilder()
        }
        // The request version is always set to 1, whatever the params hold.
        request.setVersion(1)
        val contentInfo = params.contentInfo
        if (contentInfo != null) {
            val contentId = contentInfo.contentId
            if (contentId != null) {
                request.setContentId(contentId)
            }
        }
        val targetingInfo = params.contentInfo
        // Content targeting is attached only when contentInfo and its itemIds are both non-null.
        // Without itemIds, the primary value, secondary value and enabled flag are dropped as
        // well.
        if (targetingInfo != null) {
            val itemIds = targetingInfo.itemIds
            if (itemIds != null) {
                val contentTargeting = ContentTargeting()
                // Each item id is turned into a string by toString, so ids such as 7 and 42 become
                // "7" and "42".
                contentTargeting.itemIds = itemIds.map { it.toString() }.toTypedArray()
                val primaryInfo = params.contentInfo
                if (primaryInfo != null) {
                    val primaryValue = primaryInfo.primaryValue
                    if (primaryValue != null) {
                        contentTargeting.setPrimaryValue(ValueConverter.convert(primaryValue))
                    }
                }
                // Falls back to false when no value is available.
                contentTargeting.setEnabled(params.contentInfo?.isEnabled ?: false)
                val secondaryInfo = params.contentInfo
                if (secondaryInfo != null) {
                    val secondaryValue = secondaryInfo.secondaryValue
                    if (secondaryValue != null) {
                        contentTargeting.setSecondaryValue(ValueConverter.convert(secondaryValue))
                    }
                }
                request.contentTargeting = contentTargeting
            }
        }
        // The flag is the inverse of the config, so a config with tracking off gives
        // trackingDisabled true.
        request.setTrackingDisabled(!clientConfig.isTracking)
        request.setPrefetch(params.isPrefetch)
        // The response code comes from the client config, not from params.
        request.setResponseCode(clientConfig.responseCode)
        val payloadInfo = params.contentInfo
        payloadInfo?.let {
            val payload = it.payload
            if (payload != null) {
                request.setPayload(payload)
            }
        }
        val slotId = params.slotId
        // The slot id must parse as a UUID string. For example, "abc" makes fromString throw, the
        // log reads "invalid slot id abc", and no slot id is set.
        slotId?.run {
            try {
                val uuid = UUID.fromString(this)
                request.setSlotId(UuidConverter.convert(uuid))
            } catch (ex: Exception) {
                logger.log(
                    "InventoryRequestBuilder",
                    "invalid slot id $this"
                )
            }
        }
        return request
    }
}
