/*
 * Keeps at most one current RenbeZo interaction and one current Banner interaction, and drives
 * their view tracking. A start call builds a fresh interaction with one FrameBucketTracker, sized
 * by the ad's view duration, and takes a sequence number from the shared counter. Resume adds a
 * tracker for RenbeZo and replaces it for Banner, while pause and swipe-up finish the newest
 * tracker with the interaction's adRequest. Every new tracker gets the session's muted flag, and
 * bannerEnded stops endBannerSession from refreshing the banner tracker twice until a swipe-up
 * resets it.
 */
package ad.interaction

import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.ads2.AdEntity
import app.ads2.AdSnapRemoteWebpageTrackInfo
import ads.Clock
import app.ads2.FrameBucketTracker
import ads.Logger2
import ads.Provider
import app.ads2.ViewabilityConfig
import com.snap.renbezo.internal.qe
import com.snap.renbezo.internal.ta_2
import model.AdModel

/**
 * A session class for Banner, RenbeZo which manages the track
 * operations across different RenbeZo/Banner views.
 */
class RenbeZoSession(private val logger: Logger2,
                   private val clock: Clock,
                   private val viewabilityConfigProvider: Provider<ViewabilityConfig>,
                   private val sequenceCounter: AdFetcher) {
    private var renbezoInteraction : RenbeZoInteraction? = null
    private var bannerInteraction : BannerInteraction? = null
    private var muted: Boolean = false
    private var viewDuration: Long = 0
    private var bannerViewDuration: Long = 0
    /**
     * The provider is asked only once, when the first tracker is built, and that config is reused
     * for every later tracker.
     */
    private val viewabilityConfig: ViewabilityConfig by lazy { viewabilityConfigProvider.get() }
    /**
     * Set by endBannerSession and cleared only by onBannerSwipeUp; startBannerInteraction leaves
     * it as it is.
     */
    private var bannerEnded: Boolean = false

    companion object {
        private const val LOG_TAG = "RenbeZoSession"
    }

    /**
     * Returns 0 when there is no response or the response is a no-fill. Otherwise the first snap
     * timestamp is the duration, so timestamps of 6000 and 12000 give 6000.
     */
    private fun computeViewDuration(adEntity: AdEntity): Long {
        val adResponse = adEntity.adRequestResponse?.adResponse ?: return 0
        val snapDurationMillis = if (!adResponse.isNoFill) adResponse.snapTimestamps[0] else 0
        return snapDurationMillis
    }
    
    /**
     * The log is only diagnostic; callers still get null and must handle it.
     */
    fun getRenbezoInteraction(): RenbeZoInteraction? {
        if(renbezoInteraction == null) {
            logger.log(LOG_TAG,"No renbezo interaction available!")
        }
        return renbezoInteraction
    }

    fun getBannerInteraction(): BannerInteraction? {
        if(bannerInteraction == null) {
            logger.log(LOG_TAG,"No banner interaction available!")
        }
        return bannerInteraction
    }

    /**
     * Each call takes a new number, so calling it twice after start leaves an unused value in the
     * counter.
     */
    fun assignRenbezoSequence() {
        val renbezoData = renbezoInteraction
        if(renbezoData == null) {
            logger.log(LOG_TAG, "renbezo interaction data is null!")
        } else{
            // Banner and RenbeZo draw from the same counter, so their numbers never repeat; e.g. a
            // counter at 5 gives this interaction 5 and leaves 6 for the next.
            renbezoData.trackSequenceNumber = sequenceCounter.counter.getAndIncrement()
        }
    }

    fun assignBannerSequence() {
        val bannerData = bannerInteraction
        if(bannerData == null) {
            logger.log(LOG_TAG, "banner interaction data is null!")
        } else {
            bannerData.trackSequenceNumber = sequenceCounter.counter.getAndIncrement()
        }
    }

    /**
     * The flag is set even when there is no banner interaction, so a banner started later is not
     * refreshed here until a swipe-up clears the flag.
     */
    fun endBannerSession() {
        if (!bannerEnded) {
            bannerInteraction?.topSnapInteractions?.lastOrNull()?.refresh()
            bannerEnded = true
        }
    }

    /**
     * There is no guard flag here, so every call refreshes the newest tracker again.
     */
    fun stopRenbezoTrack() {
        renbezoInteraction?.topSnapInteractions?.lastOrNull()?.refresh()
    }

    fun startRenbezoInteraction(
            lifecycleOwner: LifecycleOwner,
            playingAdModel: AdModel,
            playingAdEntity: AdEntity,
            playingAdContainer: FrameLayout
    ) {
        // A new registry for each interaction, moved at once to resumed. Pause moves it to stopped
        // and resume moves it back.
        val adSessionLifecycle = LifecycleRegistry(lifecycleOwner)
        adSessionLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        // Stored so that trackers added on resume get the same duration.
        viewDuration = computeViewDuration(playingAdEntity)

        // Replaces any earlier interaction without finishing its trackers.
        renbezoInteraction = RenbeZoInteraction(
                playingAdModel = playingAdModel,
                playingAdEntity = playingAdEntity,
                playingAdContainer = playingAdContainer,
                adSessionLifecycle = adSessionLifecycle,
                topSnapInteractions = listOf(FrameBucketTracker(clock, viewabilityConfig, viewDuration)).toMutableList(), // Create a new FrameBucketTracker for each interaction
                trackSequenceNumber = sequenceCounter.counter.getAndIncrement(),
                bottomSnapInteraction = BottomSnapInteraction(adSnapRemoteWebpageTrackInfo = AdSnapRemoteWebpageTrackInfo(pixelTrackingCookieAvailable = muted)) // Create a new BottomSnapInteraction
        )
        // Trackers are muted after they are built; both resume methods repeat this step for their
        // new tracker.
        renbezoInteraction?.topSnapInteractions?.lastOrNull()?.setMuted(muted)
    }

    fun startBannerInteraction(bannerView: View, playingAdEntity: AdEntity) {
        // Kept apart from viewDuration, so a banner and a RenbeZo ad can each keep their own
        // duration.
        bannerViewDuration = computeViewDuration(playingAdEntity)

        bannerInteraction = BannerInteraction(
                playingAdView = bannerView,
                playingAdEntity = playingAdEntity,
                topSnapInteractions = listOf(FrameBucketTracker(clock, viewabilityConfig, bannerViewDuration)).toMutableList(), // Create a new FrameBucketTracker for each interaction
                trackSequenceNumber = sequenceCounter.counter.getAndIncrement(),
                bottomSnapInteraction = BottomSnapInteraction() // Create a new BottomSnapInteraction
        )
        bannerInteraction?.topSnapInteractions?.lastOrNull()?.setMuted(muted)
    }

    fun clearRenbezoSnaps() {
        // After clearing, stop and pause find no tracker and do nothing, and adRequest reports a
        // track duration of 0 until resume adds a tracker.
        renbezoInteraction?.topSnapInteractions?.clear()
    }

    fun resumeRenbezoInteraction() {
        val renbezoData = renbezoInteraction
        if(renbezoData == null) {
            logger.log(LOG_TAG, "renbezo interaction data is null!")
        } else {
            renbezoData.adSessionLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
            // Older trackers stay in the list. After two resumes there are three, and adRequest
            // still takes its duration from the first.
            renbezoData.topSnapInteractions.add(FrameBucketTracker(clock, viewabilityConfig, viewDuration))// Create a new FrameBucketTracker for each interaction
            renbezoData.topSnapInteractions.lastOrNull()?.setMuted(muted)
            // Dropping the exit data marks the interaction as active again after an earlier exit.
            renbezoData.exitEvents = null
        }
    }

    fun resumeBannerInteraction() {
        val bannerData = bannerInteraction
        if(bannerData == null) {
            logger.log(LOG_TAG, "banner interaction data is null!")
        } else {
            // Unlike RenbeZo, a banner keeps only one tracker, so the old one is dropped before a
            // new one is added.
            bannerData.topSnapInteractions.clear()
            bannerData.topSnapInteractions.add(FrameBucketTracker(clock, viewabilityConfig, bannerViewDuration))// Create a new FrameBucketTracker for each interaction
            bannerData.topSnapInteractions.lastOrNull()?.setMuted(muted)
            bannerData.exitEvents = null
        }
    }

    fun pauseRenbezoInteraction() {
        renbezoInteraction?.run {
            // The lifecycle is stopped before the tracker is finished, so observers see the stop
            // first.
            adSessionLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            // The newest tracker is closed with the request fields the interaction holds now.
            topSnapInteractions.lastOrNull()?.finish(this.adRequest)
        } ?: logger.log(LOG_TAG, "renbezo interaction data is null!")
    }

    fun onBannerSwipeUp(exitData: qe) {
        bannerInteraction?.apply {
            adSwiped = true
            // adSwiped is set before finish, so the request sent reports true. Swapping the two
            // lines would send false.
            this.topSnapInteractions.lastOrNull()?.finish(adRequest)
            exitEvents = exitData
            attachmentTriggerType = ta_2.SWIPE_UP
        } ?: logger.log(LOG_TAG, "banner interaction data is null")
        // Runs even without a banner interaction, so the next endBannerSession can refresh again.
        bannerEnded = false
    }

    fun setRenbezoExitEvents(exitData: qe) {
        // Unlike the other methods, this one does nothing and logs nothing when there is no
        // interaction.
        renbezoInteraction?.exitEvents = exitData
    }
}
