package app.ads2

import com.snap.renbezo.internal.DeeplinkFallBackType

/**
 * Base type for ad attachments.
 */
sealed interface AdAttachment {
    /**
     * List of the image or video media renditions.
     */
    val renditionInfos: List<MediaRenditionInfo>

    /**
     * Represents an app install [AdAttachment]
     *
     * @param packageId The package ID of the app that'll be installed on device
     * @param appTitle The display name of the app that'll be installed on device
     * @param iconRenditionInfo Media Rendition for the icon that'll be displayed for the app
     * @param appPopularityInfo App popularity info
     * @param storeParams Store parameters
     */
    data class AppInstall(
        val packageId: String,
        val appTitle: String,
        val iconRenditionInfo: MediaRenditionInfo,
        val appPopularityInfo: AppPopularityInfo?,
        val storeParams: Map<String, String>?
    ) : AdAttachment {
        // Only the icon is listed; popularity info and store parameters carry no media.
        override val renditionInfos: List<MediaRenditionInfo>
            get() = listOf(iconRenditionInfo)
    }

    /**
     * Represents an ad-to-call [AdAttachment].
     *
     * @param uri The URI to call
     */
    data class AdToCall(val uri: String) : AdAttachment {
        /**
         * Attachments without media return an empty list, never null.
         */
        override val renditionInfos: List<MediaRenditionInfo>
            get() = emptyList()
    }

    /**
     * Represents an ad-to-lens [AdAttachment]
     *
     * @param snapcodeInfo The snapcode infos being used to invoke the lens
     */
    data class AdToLens(val snapcodeInfo: List<SnapcodeInfo>) : AdAttachment {
        override val renditionInfos: List<MediaRenditionInfo>
            get() = emptyList()
    }

    /**
     * Represents an ad-to-message [AdAttachment]
     *
     * @param uri The URI
     * @param messageId The ID of the message
     * @param messageText The text of the message
     */
    data class AdToMessage(
        val uri: String,
        val messageId: String?,
        val messageText: String?
    ) : AdAttachment {
        override val renditionInfos: List<MediaRenditionInfo>
            get() = emptyList()
    }

    /**
     * Represents an ad-to-place [AdAttachment]
     *
     * @param placeId The ID of the place being attached
     */
    data class AdToPlace(val placeId: String) : AdAttachment {
        override val renditionInfos: List<MediaRenditionInfo>
            get() = emptyList()
    }

    /**
     * A collection ad attachment
     *
     * @param headline The headline of the ad
     * @param defaultAttachment The default item to display
     * @param collectionItems The collection items
     */
    data class CollectionAd(
        val headline: String,
        val defaultAttachment: CollectionItemAttachment,
        val collectionItems: List<CollectionItem>
    ) : AdAttachment {
        /**
         * Built fresh on every read: toMutableList copies defaultAttachment.items, so adding the
         * collection renditions never changes that list.
         */
        override val renditionInfos: List<MediaRenditionInfo>
            get() =
                defaultAttachment.items.toMutableList().apply {
                    // Order is the default attachment's items, then each collection item's
                    // renditions in list order, with duplicates kept. E.g. 2 default items plus 3
                    // collection items with 1 rendition each give 5 entries.
                    collectionItems.forEach { collectionItem ->
                        addAll(collectionItem.renditionInfos())
                    }
                }
    }

    /**
     * A deep link attachment
     *
     * @param uri The deep link URL
     * @param appTitle The display name of the app being deep linked
     * @param packageId The package ID of the app being deep linked
     * @param deepLinkWebFallbackUrl The web fallback URL for the deep link
     * @param deeplinkFallBackType The deep link fallback type.
     * @param iconRenditionInfo The rendition of the app's icon
     */
    data class DeeplinkAttachment(
        val uri: String,
        val appTitle: String,
        val packageId: String,
        val deepLinkWebFallbackUrl: String?,
        val deeplinkFallBackType: DeeplinkFallBackType,
        val iconRenditionInfo: MediaRenditionInfo
    ) : AdAttachment {
        /**
         * Only the icon rendition is listed; the URI and fallback URL are not media.
         */
        override val renditionInfos: List<MediaRenditionInfo>
            get() = listOf(iconRenditionInfo)
    }

    /**
     * A lead generation attachment
     *
     * @param advertiserFormDescription The description of the Lead Gen form
     * @param fieldRequests List of questions to be filled out in the form
     * @param privacyPolicyUrl Privacy Policy terms disclaimer url
     * @param customLegalDisclaimer A custom legal disclaimer for the form submission
     * @param bannerRenditionInfo The rendition containing the header image/banner
     * @param iconRenditionInfo The rendition containing the form's owner's icon
     */
    data class LeadGeneration(
        val advertiserFormDescription: String,
        val fieldRequests: List<FieldRequest>,
        val privacyPolicyUrl: String,
        val customLegalDisclaimer: LegalDisclaimer?,
        val bannerRenditionInfo: MediaRenditionInfo?,
        val iconRenditionInfo: MediaRenditionInfo?
    ) : AdAttachment {
        /**
         * Null renditions are dropped, keeping banner before icon; with both null the list is
         * empty.
         */
        override val renditionInfos: List<MediaRenditionInfo>
            get() = listOfNotNull(bannerRenditionInfo, iconRenditionInfo)
    }

    /**
     * A longform video attachment
     *
     * @param videoRenderInfo The rendition of the video itself
     * @param videoDurationMs The length of the video in milliseconds
     * @param firstFrameImageInfo The rendition of the video's first frame
     */
    data class LongformVideo(
        val videoRenderInfo: MediaRenditionInfo,
        val videoDurationMs: Long,
        val firstFrameImageInfo: MediaRenditionInfo?
    ) : AdAttachment {
        /**
         * The video always comes first and the first-frame image follows only when present, so the
         * list holds one or two entries.
         */
        override val renditionInfos: List<MediaRenditionInfo>
            get() =
                mutableListOf(videoRenderInfo).apply {
                    firstFrameImageInfo?.let {
                        add(it)
                    }
                }
    }

    /**
     * A showcase attachment
     *
     * @param webViewUrl The web URL that'll be loaded to display the content
     * @param deepLinkUrl The deep link URL that'll display the showcase content
     * @param calloutText The text for the callout button
     * @param token The token for the showcase
     * @param blockWebviewPreloading Whether or not to block the WebView from pre-loading
     * @param deepLinkPackageId The package ID of the app being deep linked into
     */
    data class ShowcaseAttachment(
        val webViewUrl: String?,
        val deepLinkUrl: String?,
        val calloutText: String,
        val token: ByteArray,
        val blockWebviewPreloading: Boolean,
        val deepLinkPackageId: String
    ) : AdAttachment {
        /**
         * Because token is a ByteArray, data-class equals and hashCode compare it by reference,
         * not by content.
         */
        override val renditionInfos: List<MediaRenditionInfo>
            get() = emptyList()
    }

    /**
     * A web view attachment
     *
     * @param webviewData The data that'll be passed to the WebView
     * @param blockWebviewPreloading Whether or not to block preloading of the web page
     * @param allowAutoFill Whether or not to allow form auto fill
     * @param allowApkDownload Whether or not to allow APK downloads
     */
    data class WebviewAttachment(
        val webviewData: WebviewData,
        val blockWebviewPreloading: Boolean,
        val allowAutoFill: Boolean,
        val allowApkDownload: Boolean
    ) : AdAttachment {
        override val renditionInfos: List<MediaRenditionInfo>
            get() = emptyList()
    }
}
