/*
 * Listens to playback player callbacks and logs each one under the PlayerEventListener tag. Only
 * media state updates go further: they are wrapped in a MediaStateEvent and posted through
 * callback, so the rest of the ad code learns of player state changes through that channel alone.
 */
package app.media.download

import app.ads.model.InternalEventWithSlotId
import app.ads.model.MediaStateEvent
import app.ads2.ExceptionText
import app.ads2.Logger2
import app.ads2.TypeUtil
import app.playback.ImageRequest
import app.playback.PageInfo
import app.playback.PlaybackPageState
import app.playback.PlayerListener
import app.playback.PlayerState

internal class PlayerEventLogger(
    private val logger: Logger2,
    private val callback: TypeUtil<InternalEventWithSlotId>
) : PlayerListener {
    override fun onPageVisible(
        imageRequest: ImageRequest,
        playbackPageState: PlaybackPageState,
        playerState: PlayerState
    ) {
        logger.log("PlayerEventListener", "onPageVisible")
    }

    override fun onPageChanging(
        currentPage: ImageRequest?,
        nextPage: ImageRequest?,
        pageState: PlaybackPageState,
        pageInfo: PageInfo,
        playerState: PlayerState,
        durationMs: Long
    ) {
        logger.log("PlayerEventListener", "onPageChanging")
    }

    override fun onPageHidden(
        currentPage: ImageRequest?,
        pageState: PlaybackPageState,
        playerState: PlayerState?
    ) {
        logger.log("PlayerEventListener", "onPageHidden")
    }

    /**
     * The error is logged as text through ExceptionText and is not passed on.
     */
    override fun onMediaError(mediaId: String?, error: Throwable) {
        logger.log(
            "PlayerEventListener",
            "onMediaError $mediaId ${ExceptionText.describe(error)}"
        )
    }

    override fun onMediaStateUpdate(mediaId: String?, playerState: PlayerState?) {
        logger.log("PlayerEventListener", "onMediaStateUpdate to $playerState")
        // The slot id is passed as null, and the player state, which may itself be null, is
        // forwarded as it is.
        callback.post(InternalEventWithSlotId(MediaStateEvent(playerState), null))
    }

    override fun onRequestClosePlayer() {
        logger.log("PlayerEventListener", "onRequestClosePlayer")
    }
}
