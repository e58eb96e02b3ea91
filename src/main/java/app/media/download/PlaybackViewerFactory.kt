/*
 * Builds a PlaybackViewer for a downloaded ad, or logs the reason and returns null at the first
 * step that fails. buildViewer turns the top media file and an optional thumbnail into file URIs,
 * asks PlaybackPageModelFactory for a page model, preloads it with a shared preloader and then
 * wraps a PlaybackCoreViewer over a single-page data source. The Android context is read from
 * contextProvider once for the preloader and again for each viewer.
 */
package app.media.download

import renbezo.config.RenbeZoConfig
import renbezo.support.AdContextProvider
import android.net.Uri
import app.ads.model.RenbeZoAdEntity
import app.ads2.Logger2
import app.ads2.Provider
import app.playback.PlaybackDataSource
import app.playback.PlaybackPreloader
import app.playback.PlaybackViewer
import app.playback.PlayerConfig
import app.playback.PlayerListener
import com.snapchat.kit.sdk.playback.core.ui.PlaybackCoreViewer

internal class PlaybackViewerFactory(
    private val contextProvider: Provider<AdContextProvider>,
    private val playerListener: PlayerEventLogger,
    private val pageModelFactory: PlaybackPageModelFactory,
    private val playbackConfig: RenbeZoConfig,
    private val logger: Logger2
) {
    /**
     * lazy keeps its first result, null included, so if the context is missing on first use the
     * preloader stays null for the lifetime of this factory.
     */
    private val preloader: PlaybackPreloader? by lazy {
        val context = contextProvider.get().context
        context?.let { PlaybackPreloader.create(context) } ?: run {
            logger.log(TAG, "Context is null!")
            null
        }
    }

    fun buildViewer(adEntity: RenbeZoAdEntity): PlaybackViewer? {
        // The == true check treats a null isDpaAd as a non-DPA ad; DPA ads get no viewer from this
        // factory.
        if (adEntity.isDpaAd == true) {
            logger.log(TAG, "Use DPAWebViewCoreViewer for DPA ads")
            return null
        }

        val mediaMetaData = adEntity.adMediaMetaData
        val topMediaFile = mediaMetaData?.assets?.topMediaFile ?: run {
            logger.log(TAG, "Top media file is null!")
            return null
        }
        val topMediaUri = Uri.fromFile(topMediaFile)
        // A missing thumbnail is allowed and becomes a null URI rather than stopping the build.
        val thumbnailUri =
            adEntity.adMediaMetaData?.assets?.thumbnail?.orNull()?.let { Uri.fromFile(it) }
        val pageModel =
            pageModelFactory.createPageModel(
                topMediaUri.toString(),
                thumbnailUri?.toString(),
                adEntity.mediaType,
                adEntity.adType
            ) ?: run {
                logger.log(TAG, "Unable to create PlaybackPageModel!")
                return null
            }

        val corePreloader = preloader ?: run {
            logger.log(TAG, "PlaybackCorePreloader is null!")
            return null
        }
        // Preloading happens before the viewer is created and uses the same page model instance
        // that the data source will serve.
        corePreloader.preload(pageModel)
        val coreViewer = createViewer(SinglePageDataSource(pageModel), playerListener) ?: run {
            logger.log(TAG, "playback viewer is null!")
            return null
        }
        return PlaybackViewer(coreViewer.container, coreViewer)
    }

    private fun createViewer(
        dataSource: PlaybackDataSource,
        playerEventListener: PlayerListener
    ): PlaybackCoreViewer? {
        // The context is read again here instead of being reused from the preloader, so it can be
        // null here even when the preloader exists.
        contextProvider.get().context?.let { context ->
            return PlaybackCoreViewer(
                context,
                PlayerConfig(
                    PlayerConfig.ScaleType.CENTER_CROP,
                    true,
                    playbackConfig.isMuteEnabled()
                ),
                dataSource,
                playerEventListener
            )
        } ?: run {
            logger.log(TAG, "getViewer() Context is null!")
            return null
        }
    }

    internal companion object {
        private const val TAG = "AdPlayback"
    }
}
