/*
 * Plays one interstitial ad. play() finds the ad already loaded for a slot, picks a player from
 * its type, subscribes to the shared event relay and stores the player and ad. display(),
 * dismiss() and the lifecycle callbacks only forward to that stored player, so they do nothing
 * unless play() returned true first. The paused and impressionSent flags shape display(), and
 * session end events reach the SessionListener until onDestroy disposes the subscription.
 */
package renbezo.core

import renbezo.loader.AdLoader
import android.widget.FrameLayout
import androidx.annotation.VisibleForTesting
import app.ads.model.AdEventType
import app.ads.model.RenbeZoAdEntity
import app.ads.model.InternalEventWithSlotId
import app.ads.model.SessionEndEvent
import app.ads.model.SnapRenbeZoSlot
import app.ads2.DisposableBag
import app.ads2.Logger2
import app.ads2.SchedulerProvider
import app.ads2.TypeUtil
import com.snap.renbezo.internal.qe
import com.snap.renbezo.internal.r8
import com.snap.renbezo.player.RenbeZoPlayer
import com.snap.renbezo.player.AppInstallAdPlayer
import com.snap.renbezo.player.NoFillAdPlayer
import com.snap.renbezo.player.ThreeVAdPlayer
import com.snap.renbezo.player.WebViewAdPlayer

class InterstitialAdsController(
  private val threeVPlayer: ThreeVAdPlayer,
  private val appInstallPlayer: AppInstallAdPlayer,
  private val webViewPlayer: WebViewAdPlayer,
  private val noFillPlayer: NoFillAdPlayer,
  private val logger: Logger2,
  private val schedulers: SchedulerProvider,
  private val eventRelay: TypeUtil<InternalEventWithSlotId>,
  private val adLoader: AdLoader,
  private val sessionListener: SessionListener
) : AdSession {

  /**
   * Set only by a play() that returns true; while it is null every forwarding call is a no-op.
   */
  private var currentPlayer: RenbeZoPlayer? = null

  private var currentAd: RenbeZoAdEntity? = null

  /**
   * Set by onPause and onStop and cleared on resume or display; it decides whether display()
   * resumes or starts playback.
   */
  private var paused = false

  /**
   * Keeps the IMPRESSION event to one per controller, even when display() runs again after a
   * pause.
   */
  private var impressionSent = false

  private val disposables = DisposableBag()

  /**
   * @param forSlot the slot whose loaded ad should be played
   * @return true if the preconditions are satisfied to play ad, false otherwise
   */
  override fun play(forSlot: SnapRenbeZoSlot?): Boolean {
    // A null slot or slotType skips the lookup, so it ends in the same "not loaded" result as an
    // ad that was never loaded.
    val adEntity = forSlot?.slotType?.let { adLoader.findLoadedAd(forSlot) }?.adEntity()
    if (adEntity == null) {
      logger.log(InterstitialAdsController.TAG, "Ad is not loaded!")
      return false
    }

    val player: RenbeZoPlayer? = resolvePlayer(adEntity);

    if (player == null) {
      logger.log(InterstitialAdsController.TAG, "Unsupported ad type $adEntity")
      return false
    }

    // A no-fill ad is only tracked, never played
    if (player == noFillPlayer) {
      player.fireNoFillAdTrack(adEntity.adResponse.adCallTrackInfo, adEntity.adResponse.adTrackInfo, adEntity)
      // Returning false makes RenbeZoFacade.createAdSession return null.
      return false
    }

    // Subscribes only after every check has passed; relay errors are logged, not rethrown.
    val subscription = eventRelay
      .observeOn(schedulers.eventScheduler(InterstitialAdsController.TAG))
      .subscribe({ event -> onRenbezoEvent(event) },
          { error ->
            logger.log(InterstitialAdsController.TAG, "Unable to handle internal event!")
          })

    disposables.add(subscription)

    // Assigned last, so a false return leaves no player and later calls stay no-ops.
    this.currentPlayer = player
    this.currentAd = adEntity

    return true
  }

  override fun display(layout: FrameLayout) {
    currentAd?.also { adEntity ->
      if (!impressionSent) {
        eventRelay.emit(InternalEventWithSlotId(AdEventType.IMPRESSION, adEntity.slotInfo.slotId))
        impressionSent = true
      }

      // After onPause or onStop, display() calls resumeAdPlay and ignores the given layout.
      if(paused) {
        paused = false
        currentPlayer?.resumeAdPlay()
      } else {
        currentPlayer?.playAd(layout, adEntity)
      }
    }
  }

  override fun dismiss() {
    currentPlayer?.onDialogDismissed()
  }

  @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
  fun resolvePlayer(adEntity: RenbeZoAdEntity): RenbeZoPlayer? {
    return when (adEntity.adType) {
      r8.THREE_V -> threeVPlayer
      r8.APP_INSTALL -> appInstallPlayer
      r8.REMOTE_WEBPAGE -> webViewPlayer
      r8.NO_FILL -> noFillPlayer
      else -> null
    }
  }

  override fun onBackPressed() {
    currentPlayer?.onBackPressed()
  }

  override fun onDestroy() {
    // Disposed before the player is torn down, so no further relay events reach onRenbezoEvent.
    disposables.dispose()
    currentPlayer?.onDestroy()
  }

  override fun onPause() {
    currentPlayer?.pauseAdPlay()
    paused = true
  }

  override fun onResume() {
    // Does nothing if there was no prior onPause or onStop.
    if (paused) {
      paused = false
      currentPlayer?.resumeAdPlay()
    }
  }

  override fun onStop() {
    // Passes the flag before setting it, so after onPause then onStop the player receives true.
    currentPlayer?.stopAdPlay(qe.BACKGROUND, paused)
    paused = true
  }

  @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
  fun onRenbezoEvent(renbezoEvent: InternalEventWithSlotId) {
    logger.log(
            InterstitialAdsController.TAG,
            "Got renbezo event " + renbezoEvent.internalEvent + " with slot Id = " + renbezoEvent.slotId
    )

    // Relay events are not filtered by slot id here; only session end events notify the listener.
    if (renbezoEvent.internalEvent is SessionEndEvent) {
      // publish the end of session event
      sessionListener.onSessionEnd()
    }
  }

  companion object {
    private const val TAG = "InterstitialAdsApi "
  }
}
