/*
 * Turns a downloaded ad's media URI, media type and ad type into the ImageRequest that playback
 * shows, or null when the media type has no playable page. getPageMediaType picks IMAGE or VIDEO,
 * then createPageModel builds the matching request; only the video request carries the thumbnail
 * and the full-card flag.
 */
package app.media.download

import renbezo.config.RenbeZoConfig
import androidx.annotation.VisibleForTesting
import app.renbezo.register.EndCardAffordance
import app.ads2.Logger2
import app.playback.ImageRequest
import app.playback.PageMediaType
import com.snap.renbezo.internal.RenbeZoAdType
import com.snap.renbezo.internal.MediaType

internal class PlaybackPageModelFactory(
    private val config: RenbeZoConfig,
    private val logger: Logger2
) {
    fun createPageModel(
        topMediaUri: String,
        thumbnailUri: String?,
        mediaType: MediaType,
        adType: RenbeZoAdType
    ): ImageRequest? {
        return getPageMediaType(mediaType)?.let {
            // False only for APP_INSTALL ads when the config asks for END_CARD_FULL. For example,
            // an APP_INSTALL video under that setting gets false, while a video of any other ad
            // type gets true.
            val isFullCardEnabled =
                !(adType == RenbeZoAdType.APP_INSTALL && config.endCardAffordance() == EndCardAffordance.END_CARD_FULL)

            when (it) {
                PageMediaType.IMAGE -> {
                    ImageRequest(
                        "image",
                        "image",
                        topMediaUri,
                        it,
                        DEFAULT_IMAGE_RENDER_DURATION
                    )
                }

                PageMediaType.VIDEO -> {
                    ImageRequest(
                        "video",
                        "video",
                        topMediaUri,
                        it,
                        DEFAULT_IMAGE_RENDER_DURATION,
                        null,
                        isFullCardEnabled,
                        thumbnailUri
                    )
                }
            }
        }
    }

    /**
     * HTML maps to null without logging; null and any other type are logged before returning null,
     * and createPageModel then returns null too.
     */
    @VisibleForTesting
    fun getPageMediaType(mediaType: MediaType?) = when (mediaType) {
        MediaType.VIDEO -> PageMediaType.VIDEO
        MediaType.IMAGE -> PageMediaType.IMAGE
        MediaType.HTML -> null
        else -> {
            logger.log("PlaybackPageModelFactory", "Unsupported media type $mediaType")
            null
        }
    }

    internal companion object {
        private const val DEFAULT_IMAGE_RENDER_DURATION = 3_000
    }
}
