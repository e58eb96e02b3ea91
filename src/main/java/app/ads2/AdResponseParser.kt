/*
 * Turns an ad response into render data. parseAdResponse decodes the bytes and passes the proto to
 * buildAdResponse, which checks required fields, converts ids and maps each ad snap through
 * mapCreative. mapCreative builds one creative from the top snap mapper, the bottom snap mapper
 * for attachment media, the media resolver for additional formats, and mapAdGroup for rich media
 * packages. A missing or invalid field is reported to the validation error reporter and parsing
 * continues. Only a no-fill type or a failed top-snap check returns early. mapCreative also writes
 * default values back into the ad snap payloads it is given.
 */
package app.ads2

import com.snap.renbezo.internal.b2_2
import com.snap.renbezo.internal.i2_2
import com.snap.renbezo.internal.r8
import com.snap.renbezo.internal.u1_2
import com.snap.renbezo.internal.w_2
import com.snap.renbezo.internal.wc_2
import com.snap.renbezo.internal.x_2
import com.snap.renbezo.internal.zb_2

/**
 * validationErrors receives per-field codes as parsing goes on, while adErrorReporter only gets
 * the single parse-failure error raised by the top-snap check.
 */
class AdResponseParser(
private val topSnapMapper: TopSnapMapper,
private val bottomSnapMapper: BottomSnapMapper,
private val adSelector: AdSelector,
private val adValidator: AdValidator,
private val adErrorReporter: AnalyticsTracker,
private val mediaResolver: MediaResolver,
private val validationErrors: ErrorReporter,
) {

    /**
     * Keeps rawAdResponse as well, so the result carries both the decoded fields and the original
     * bytes.
     */
    fun parseAdResponse(
        requestId: String,
        requestInfo: w_2,
        rawAdResponse: ByteArray,
        totalRequestDurationMillis: Long,
        adEnvironment: u1_2?,
        isCognacAd: Boolean,
    ): AdResponseRenderData = buildAdResponse(
        requestId = requestId,
        adResponseProto = AdResponseProto.parseFrom(rawAdResponse),
        requestInfo = requestInfo,
        rawAdResponse = rawAdResponse,
        totalRequestDurationMillis = totalRequestDurationMillis,
        adEnvironment = adEnvironment,
        isCognacAd = isCognacAd
    )

    fun buildAdResponse(
        requestId: String,
        adResponseProto: AdResponseProto,
        requestInfo: w_2,
        rawAdResponse: ByteArray,
        totalRequestDurationMillis: Long,
        adEnvironment: u1_2?,
        isCognacAd: Boolean,
    ): AdResponseRenderData {
        // A non-positive ad type is only reported; the value is still converted at the next step.
        if (adResponseProto.adType() <= 0) {
            validationErrors.report(b2_2.AD_TYPE)
        }
        val clientElementType = AdProtoMappers.toAdType(adResponseProto.adType())
        // This override is applied before the no-fill check, so a publisher story request never
        // takes the no-fill return below, even when the proto says NO_FILL.
        val finalClientElementType =
            if (adValidator.isPublisherStoryRequest(requestInfo)) {
                r8.PROMOTE_PUBLISHER_STORY
            } else {
                clientElementType
            }

        // A null or empty id is reported but still passed to IdConverter; the same pattern repeats
        // for the line item id.
        if (adResponseProto.adId() == null ||
            adResponseProto.adId()!!.isEmpty()
        ) {
            validationErrors.report(b2_2.AD_ID)
        }
        val adId = IdConverter.fromBytes(adResponseProto.adId()).toString()

        if (adResponseProto.lineItemId() == null ||
            adResponseProto.lineItemId()!!.isEmpty()
        ) {
            validationErrors.report(b2_2.LINEITEM_ID)
        }
        val lineItemId = IdConverter.fromBytes(adResponseProto.lineItemId()).toString()

        // Returns before the track source, publisher and ad snaps are read, so a no-fill result
        // has no creatives and no track info.
        if (finalClientElementType == r8.NO_FILL) {
            return AdResponseRenderData(
                requestId = requestId,
                requestInfo = requestInfo,
                adId = adId,
                clientElementType = r8.NO_FILL,
                lineItemId = lineItemId,
                rectangularCreatives = emptyList(),
                trackInfo = null,
                adLoadedTime = totalRequestDurationMillis,
                rawAdResponse = rawAdResponse,
            )
        }

        // Track info exists only when the response has a track source.
        val trackInfo = adResponseProto.trackSource()?.toTrackInfo()

        // The publisher is built once and shared by every creative: its id becomes locationUrl and
        // its profile icon is resolved as a PROFILE_ICON attachment.
        val publisher = adResponseProto.publisher?.let {
            MediaLocationInfo(
                locationUrl = IdConverter.fromBytes(it.publisherId()).toString(),
                adAttachment = mediaResolver.resolve(
                    adAttachment = it.profileIcon,
                    renbeZoAdType = i2_2.PROFILE_ICON
                )
            )
        }

        // An absent or empty snap list is reported, and mapping is still attempted on the next
        // line.
        if (adResponseProto.adSnaps == null ||
            adResponseProto.adSnaps.isEmpty()
        ) {
            validationErrors.report(b2_2.AD_SNAPS)
        }
        // Each creative receives the ad id string as its adServerUrl.
        val adSnaps = adResponseProto.adSnaps.map { adSnapProto ->
            mapCreative(
                requestId = requestId,
                adSnap = adSnapProto,
                requestInfo = requestInfo,
                adEnvironment = adEnvironment,
                isCognacAd = isCognacAd,
                publisher = publisher,
                adServerUrl = adId
            )
        }

        // For PROMOTE_PUBLISHER_STORY snaps, these durations come from the TopSnapData.Empty
        // placeholder and not from a real top snap.
        val topSnapDurations = adSnaps.map { it.topSnap().durationMillis() }
        // The response is rejected only when the validator asks for the check and the durations
        // then fail it. The result is then downgraded to NO_FILL with the same fields as the early
        // no-fill return.
        if (adValidator.shouldValidateTopSnaps(topSnapDurations) &&
            !adValidator.areTopSnapsValid(topSnapDurations, requestInfo)
        ) {
            adErrorReporter.reportError(
                errorType = x_2.INVALID_PROTO_RESPONSE_PARSING
            )
            return AdResponseRenderData(
                requestId = requestId,
                requestInfo = requestInfo,
                adId = adId,
                clientElementType = r8.NO_FILL,
                lineItemId = lineItemId,
                rectangularCreatives = emptyList(),
                trackInfo = null,
                adLoadedTime = totalRequestDurationMillis,
                rawAdResponse = rawAdResponse
            )
        }

        // Playback flags are not taken directly from the proto; the validator resolves them
        // against the request.
        val playbackFlags = adValidator.resolvePlaybackFlags(adResponseProto.playbackFlags(), requestInfo)

        val snapAdID = adResponseProto.snapAdIds
        val snapPixelVendor = adResponseProto.snapPixelVendors
        // Each access token message is reduced to its token string and stored in an array.
        val snapAdAccessToken = adResponseProto.accessTokens.map { it.token() }.toTypedArray()
        val precedingStory = adResponseProto.hasPrecedingStory()
        val adPixelVendorType = adResponseProto.hasAdPixelVendor()
        // Unlike the two no-fill results, this one also carries the environment, the pixel vendor,
        // the access tokens, the preceding story and the playback flags.
        return AdResponseRenderData(
            requestId = requestId,
            requestInfo = requestInfo,
            adId = adId,
            clientElementType = finalClientElementType,
            lineItemId = lineItemId,
            rectangularCreatives = adSnaps,
            trackInfo = trackInfo,
            adLoadedTime = totalRequestDurationMillis,
            rawAdResponse = rawAdResponse,
            adEnvironment = adEnvironment,
            snapAdID = snapAdID,
            snapPixelVendor = snapPixelVendor,
            snapAdAccessTokens = snapAdAccessToken,
            precedingStoryType = precedingStory,
            adPixelVendorType = adPixelVendorType,
            playbackFlags = playbackFlags
        )
    }

    /**
     * Plain concatenation with no separator added: base "b/" with relative "x.zip" gives "b/x.zip"
     * when returnAssetAsUrl is false, and "x.zip" when it is true.
     */
    fun resolveUrl(
        s3Base: String,
        relativeUrl: String,
        returnAssetAsUrl: Boolean
    ) = if (returnAssetAsUrl) relativeUrl else s3Base + relativeUrl

    fun mapAdGroup(
        adGroup: AdGroupPayload, isCognacAd: Boolean, renbeZoAdType: r8
    ): RichMediaZipPackageInfo {
        val baseUrl = adGroup.baseUrl()
        // The returned creatives list keeps every snap info, but the selector only sees the
        // filtered subset.
        val listSnapInfos = adGroup.creatives.map { mapSnapInfo(it, baseUrl) }
        val snapInfos = filterSnaps(listSnapInfos, isCognacAd)
        return RichMediaZipPackageInfo(
            rectangularCreative = adSelector.select(snapInfos),
            creatives = listSnapInfos
        )
    }

    fun mapSnapInfo(creative: SnapInfoProto, baseUrl: String): SnapInfo {
        val url = resolveUrl(baseUrl, creative.relativeUrl(), creative.isFullUrl())
        // A creative counts as playable only when playableFlag is exactly 1.
        return SnapInfo.Builder()
            .url(url)
            .width(creative.width())
            .height(creative.height())
            .version(creative.version())
            .playable(creative.playableFlag() == 1)
            .build()
    }

    fun mapCreative(
        requestId: String,
        adSnap: AdSnapPayload,
        requestInfo: w_2,
        adEnvironment: u1_2?,
        isCognacAd: Boolean,
        publisher: MediaLocationInfo?,
        adServerUrl: String
    ): AdSnapData {
        // Missing ids and non-positive types are reported here the same way as in buildAdResponse,
        // without stopping the mapping.
        if (adSnap.creativeId() == null || adSnap.creativeId()!!.isEmpty()) {
            validationErrors.report(b2_2.CREATIVE_ID)
        }
        val creativeId = IdConverter.fromBytes(adSnap.creativeId()).toString()

        if (adSnap.adType() <= 0) {
            validationErrors.report(b2_2.AD_SNAP_TYPE)
        }
        val type = AdProtoMappers.toAdType(adSnap.adType())

        // Mutates the incoming payload so later reads are non-null. Because of this, a Cognac
        // PETRA ad with no URL still gets the emoji prefix on its own.
        if (adSnap.customAttachmentsUrl() == null) {
            adSnap.setCustomAttachmentsUrl("")
        }

        // Cognac ads in the PETRA environment are marked with a unicorn emoji
        val customAttachmentsUrl =
            if (adEnvironment == u1_2.PETRA && isCognacAd) "\ud83e\udd84" + adSnap.customAttachmentsUrl()
            else adSnap.customAttachmentsUrl()

        // Same null-to-empty default, written back into the payload, for refUrl.
        if (adSnap.refUrl() == null) {
            adSnap.setRefUrl("")
        }
        val refUrl = adSnap.refUrl()

        // Publisher story creatives never read the top snap, so a missing one is not reported for
        // them. Other types report a missing top snap and still pass it to the mapper.
        val topSnap =
            if (type != r8.PROMOTE_PUBLISHER_STORY) {
                if (adSnap.topSnap == null) {
                    validationErrors.report(b2_2.TOP_SNAP)
                }
                mapTopSnap(adSnap.topSnap)
            } else {
                TopSnapData.Empty("")
            }

        // Yields null when the media is absent or has size zero.
        val adMedia = findAdMedia(adSnap.adMedia)

        // Mapped with the ADDITIONAL_FORMAT attachment types; an empty result is stored as null in
        // AdSnapData.
        val additionalFormats = ArrayList<AdditionalFormatData>()
        adSnap.additionalFormats.forEach {
            additionalFormats.add(mapAdditionalFormat(it))
        }

        val political: PoliticalInfo?
        var adPoliticalType = zb_2.NONE

        // adPoliticalType changes to POLITICAL only inside this let, so it stays NONE whenever no
        // political payload exists.
        political = adSnap.political?.let {
            adPoliticalType = zb_2.POLITICAL
            mapPolitical(it)
        }

        val payToPromoteInfo = adSnap.payToPromote?.let { payToPromote ->
            PayToPromoteInfo(
                reportionId = payToPromote.reportionId(),
                encryptedLoginId = payToPromote.encryptedLoginId(),
                adServerRequestId = payToPromote.adServerRequestId()
            )
        }.let { rawPayToPromoteInfo ->
            // Publisher story requests use the validator's pay-to-promote values.
            if (adValidator.isPublisherStoryRequest(requestInfo)) {
                // Replaces whatever the payload held, and also applies when no pay-to-promote
                // payload exists.
                PayToPromoteInfo(
                    reportionId = 16,
                    encryptedLoginId = adValidator.payToPromoteLoginId(),
                    adServerRequestId = adValidator.payToPromoteRequestId()
                )
            } else {
                rawPayToPromoteInfo
            }
        }

        // The ad group filter uses the validator's decision based on the top snap duration, not
        // the isCognacAd argument.
        val isCognacTopSnap = adValidator.isCognacAd(requestInfo, topSnap.durationMillis())

        val adGroup = adSnap.adGroup?.let { mapAdGroup(it, isCognacTopSnap, type) }

        val autoType = AdProtoMappers.toAutoType(adSnap.autoType())

        return AdSnapData(
            requestId = requestId,
            creativeId = creativeId,
            clientElementType = type,
            customAttachmentsUrl = customAttachmentsUrl,
            refUrl = refUrl,
            adPoliticalType = adPoliticalType,
            topSnap = topSnap,
            adMedia = adMedia,
            additionalFormats = if (additionalFormats.isEmpty()) null else additionalFormats,
            ctaText = adSnap.ctaText(),
            rawRichMediaZipPackageInfo = adGroup,
            political = political,
            baseSizeSnap = adSnap.baseSizeSnap(),
            headline = adSnap.headline(),
            autoType = autoType,
            adEnvironment = adEnvironment,
            publisherInfo = publisher,
            firstFrameFormats = mapTopSnapFormats(adSnap),
            payToPromoteInfo = payToPromoteInfo,
            adServerUrl = adServerUrl
        )
    }

    /**
     * hasMedia checks for null and a positive size first, so the bottom snap mapper only receives
     * non-empty media.
     */
    fun findAdMedia(adMediaProto: AdMediaProto?): AdAttachmentMedia? =
        if (adMediaProto.hasMedia()) {
            bottomSnapMapper.mapMedia(adMediaProto!!)
        } else {
            null
        }

    /**
     * TopSnapMapper.map throws for a payload with neither render nor remote info.
     */
    fun mapTopSnap(
        topSnap: TopSnapPayload
    ): TopSnapData = topSnapMapper.map(topSnap)

    /**
     * For example, a Cognac ad with creatives [playable A, non-playable B] gets [A]; if none are
     * playable, it gets all non-playable ones. A non-Cognac ad always gets only the non-playable
     * ones.
     */
    fun filterSnaps(
        creatives: List<SnapInfo>,
        isCognacAd: Boolean
    ): List<SnapInfo> {
        if (isCognacAd) {
            val playableSnapInfos = creatives.filter { it.isPlayable() }
            if (playableSnapInfos.isNotEmpty()) {
                return playableSnapInfos
            }
        }
        return creatives.filterNot { it.isPlayable() }
    }

    fun TrackSource.toTrackInfo(): TrackInfo {
        val base = baseUrl()
        // Both URLs are the base URL with each path appended directly.
        val trackUrl = base + trackPath()
        val commerceTrackUrl = base + commerceTrackPath()
        return TrackInfo(
            lineItemId = lineItemId(),
            adServerUrl = IdConverter.fromBytes(adServerId()).toString(),
            commerceTrackUrl = commerceTrackUrl,
            trackUrl = trackUrl,
            trackUrls = trackUrls(),
            impressionTrackingThreshold = impressionTrackingThreshold()
        )
    }

    // Additional formats resolved as first-frame top snap media; null when there are none.
    fun mapTopSnapFormats(adSnap: AdSnapPayload): List<AdditionalFormatData>? {
        val formats = adSnap.additionalFormats
        // Returns null both for a null list and for an empty list.
        if (formats != null && formats.isNotEmpty()) {
            val list = ArrayList<AdditionalFormatData>()
            for (format in adSnap.additionalFormats) {
                list.add(
                    AdditionalFormatData(
                        additionalFormatType = wc_2.Companion.a(format.formatType()),
                        baseAdAttachment = mediaResolver.resolve(
                            adAttachment = format.baseMedia,
                            renbeZoAdType = i2_2.FIRST_FRAME_TOP_SNAP
                        ),
                        firstFrameAdAttachment = format.firstFrameMedia?.let {
                            mediaResolver.resolve(
                                adAttachment = it,
                                renbeZoAdType = i2_2.FIRST_FRAME_TOP_SNAP
                            )
                        }
                    )
                )
            }
            return list
        }
        return null
    }

    /**
     * Base media uses ADDITIONAL_FORMAT, and first-frame media, when present, uses
     * FIRST_FRAME_ADDITIONAL_FORMAT.
     */
    fun mapAdditionalFormat(format: AdFormatPayload): AdditionalFormatData =
        AdditionalFormatData(
            additionalFormatType = wc_2.Companion.a(format.formatType()),
            baseAdAttachment = mediaResolver.resolve(
                adAttachment = format.baseMedia,
                renbeZoAdType = i2_2.ADDITIONAL_FORMAT
            ),
            firstFrameAdAttachment = format.firstFrameMedia?.let {
                mediaResolver.resolve(
                    adAttachment = it,
                    renbeZoAdType = i2_2.FIRST_FRAME_ADDITIONAL_FORMAT
                )
            }
        )

    /**
     * Only the disclaimer is carried over from the political payload.
     */
    fun mapPolitical(political: PoliticalPayload): PoliticalInfo =
        PoliticalInfo(political.disclaimer())

    /**
     * Declared on a nullable receiver so a null proto can be checked directly.
     */
    fun AdMediaProto?.hasMedia(): Boolean =
        this != null && size() > 0

    companion object
}
