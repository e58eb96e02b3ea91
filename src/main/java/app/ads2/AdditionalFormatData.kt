package app.ads2

import com.snap.renbezo.internal.AdditionalFormatType

/**
 * A wrapper containing all the information necessary to render additional formats
 *
 * @param additionalFormatType the additional format type rendered by this component
 * @param renderInfo Metadata about the media rendition to use for rendering additional format.
 * @param thumbnailInfo Metadata about the media rendition to use for the additional format thumbnail.
 */
data class AdditionalFormatData(
        val additionalFormatType: AdditionalFormatType,
        val renderInfo: MediaRenditionInfo,
        val thumbnailInfo: MediaRenditionInfo?)
