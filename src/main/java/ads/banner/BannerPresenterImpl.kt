/*
 * Runs one banner ad from load to click. c loads a bid through adTracker, turns it into a media
 * file and package name, and emits success or failure as c0 events on eventEmitter; a relays those
 * events to its listener. d attaches the view and pushes true into visibilitySubject, which lets
 * the chain set up by scheduleAdShow play the ad once a bid is pending. After the ad is shown, a
 * visibility tracker reports the first visible event to adRepository, and click streams open the
 * store page or the info dialog. All subscriptions go into disposables, which b clears along with
 * the view and the tracker.
 */
package ads.banner

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.snap.renbezo.internal.a8_2
import com.snap.renbezo.internal.qe
import com.snap.renbezo.internal.r8
import com.snap.renbezo.internal.wc_2
import com.snap.renbezo.ui.AdInfoDialogFragment
import com.snap.renbezo.external.a_2
import fa.f0
import fa.p_2
import fa.v_2
import g7.c
import g7.j
import j7.d
import java.io.File
import java.util.concurrent.TimeUnit
import ad.interaction.b_2
import renbezo.config.g_2
import renbezo.config.i
import renbezo.config.k
import app.ads.model.c0
import app.ads.model.l0_2
import app.ads.model.q_2
import app.ads.model.r0_2
import app.ads.model.u_2
import app.ads2.b1_2
import app.ads2.eu
import app.ads2.ew
import app.ads2.fn
import app.ads2.h_2
import app.ads2.j2_2
import app.ads2.l3_2
import app.ads2.rn
import app.ads2.ry
import app.ads2.s3_2
import app.ads2.t90
import app.ads2.ty
import app.ads2.u6_2
import app.ads2.x7_2
import app.ads2.z3_2

class BannerPresenterImpl(
    private val logger: b1_2,
    private val adTracker: c,
    private val eventSource: s3_2,
    private val adRepository: j,
    private val bannerTracker: b_2,
    private val analytics: z3_2,
    private val renbeZoGate: i,
    private val renbeZoConfig: k,
    private val renbeZoSettings: g_2,
    private val errorReporter: ew,
    private val eventEmitter: u6_2<c0>
) : e7.a_2 {
    private var adView: u_2? = null
    private var visibilityTracker: d? = null
    private var eventListener: l0_2? = null
    private var packageName: String? = null
    private var mediaFile: File? = null
    /**
     * Reset on every load, so requestFirstVisibility reports only the first visible event of each
     * loaded ad.
     */
    private var visibilityHandled = false
    /**
     * Set by storeBid when a bid arrives and cleared by onAdShown; isVisibleAndBid plays the ad
     * only while this is non-null.
     */
    private var pendingBid: u6.d? = null
    /**
     * Starts true, so the first e(true) calls bannerTracker.n() and sets this to false;
     * handleAdClick sets it back to true, so the next visible report counts again.
     */
    private var impressionLogged = true
    private val disposables = h_2()
    /**
     * d pushes true into this subject; each chain built by scheduleAdShow reads its values.
     */
    private var visibilitySubject: ty<Boolean> = ty.h0()
    private val bannerLog = ry.d.b(TAG)

    /**
     * Each c0 from eventEmitter, observed on eventSource.c, goes to handleAdEvent; stream errors
     * are only logged.
     */
    override fun a(listener: l0_2) {
        eventListener = listener
        fn.a(
            eventEmitter.j(eventSource.c(TAG)).A(
                this::forwardEvent,
                this::logEventError
            ),
            disposables
        )
    }

    /**
     * Once adView is null, getAdView returns null, so a later playAdOnReady or onAdShown finds no
     * view.
     */
    override fun b() {
        adView = null
        disposables.e()
        visibilityTracker?.j()
        visibilityTracker = null
    }

    override fun c(
        adUnitId: r0_2,
        encryptionConfig: String?,
        encryptedBid: wc_2?
    ) {
        // An exception thrown while building the load chain is reported at HIGH and becomes a
        // failure c0 with a null ad unit id. Errors raised inside the chain go to onLoadError
        // instead.
        try {
            loadBanner(adUnitId, encryptionConfig, encryptedBid)
        } catch (e: Exception) {
            errorReporter.a(a8_2.HIGH, bannerLog, "bid_token_load_error", e)
            logger.a(TAG, "load banner ad error $e")
            eventEmitter.a(c0(u6.g_2(IllegalStateException("RenbeZo banner ad load error")), null))
        }
    }

    private fun loadBanner(
        adUnitId: r0_2,
        encryptionConfig: String?,
        encryptedBid: wc_2?
    ) {
        // The disabled check runs before the gate check, so a disabled kit always reports "RenbeZo
        // disabled".
        if (renbeZoSettings.d()) {
            logger.a(TAG, "ad kit disabled, skip load banner ad")
            eventEmitter.a(c0(u6.g_2(IllegalStateException("RenbeZo disabled")), null))
            return
        }

        // When loading is refused, the failure message is the text returned by renbeZoConfig.a().
        if (!canLoadAd()) {
            val reason = renbeZoConfig.a()
            eventEmitter.a(c0(u6.g_2(IllegalStateException(reason)), null))
            return
        }

        // The bid-win metric is counted only when an encryption config is present; LOAD_BANNER is
        // counted on every load that passes both checks.
        if (!encryptionConfig.isNullOrEmpty()) {
            analytics.d(z6.d.BID_WIN_LOAD.withDimensions("load_type", "banner"))
        }
        analytics.c(z6.d.LOAD_BANNER)
        visibilityHandled = false

        // storeBid keeps the bid, buildAdResult turns it into a success or an error, the k
        // callback receives the media result and the i callback receives the error. Every
        // subscription is added to disposables, so b cancels it.
        fn.a(
            adTracker.a(encryptionConfig, adUnitId, encryptedBid)
                .G(::storeBid)
                .C(::buildAdResult)
                .k { mediaReady -> onMediaDownloaded(adUnitId, mediaReady) }
                .i { error -> onLoadError(adUnitId, error) }
                .b(
                    { mediaReady -> onMediaReady(mediaReady) },
                    { error -> onMediaFailure(error) }
                ),
            disposables
        )
    }

    private fun storeBid(bid: u6.d): u6.d {
        pendingBid = bid
        return bid
    }

    /**
     * A NO_FILL bid becomes an error whose message onLoadError matches by text. Any other bid
     * needs media with f() true and a package name. For example, a result that is not a q_2 leaves
     * packageName null and yields the NullPointerException error.
     */
    private fun buildAdResult(bid: u6.d): x7_2 =
        when {
            bid.c() == r8.NO_FILL -> t90.g(IllegalStateException("No Fill Ad"))
            else -> {
                val adResult = bid.b()
                val media = adResult?.a()?.a()
                // Written before the media check, so a failed load still overwrites the package
                // name from the previous ad.
                packageName = (bid.b() as? q_2)?.d()

                if (media != null && media.f() && packageName != null) {
                    logger.a(TAG, "Successfully loaded banner ad")
                    t90.f(v_2.a(media.c(), packageName))
                } else {
                    val error = NullPointerException("Media file or package ID not found")
                    logger.a(TAG, "Failed to load banner ad - media file or package ID not found")
                    t90.g(error)
                }
            }
        }

    /**
     * Keeps the file for playAdOnReady, emits the loaded event with the ad unit id and BANNER, and
     * then arms the play chain.
     */
    private fun onMediaDownloaded(adUnitId: r0_2, mediaReady: p_2) {
        mediaFile = mediaReady.a()
        eventEmitter.a(c0(u6.h_2(adUnitId.a(), a_2.BANNER), adUnitId.a()))
        scheduleAdShow()
    }

    private fun onLoadError(adUnitId: r0_2, error: Throwable) {
        // This compares against the exact message built in buildAdResult, so the two strings must
        // stay equal. On no fill, the stored bid goes to adTracker.d and adRepository.a(false) is
        // called. The failure event is emitted for every error.
        if (error.message == "No Fill Ad") {
            pendingBid?.let { adTracker.d(it) }
            fn.a(
                adRepository.a(false).r(::onRetrySuccess, ::onRetryError),
                disposables
            )
        }
        eventEmitter.a(c0(u6.g_2(error), adUnitId.a()))
        logger.a(TAG, "Failed to load banner ad, error: $error")
    }

    private fun onRetrySuccess(success: Boolean) { }
    private fun onRetryError(error: Throwable) { }
    private fun onMediaReady(mediaReady: p_2) { }
    private fun onMediaFailure(error: Throwable) { }

    /**
     * One c0 can carry several types, and each is passed to the listener with event.b(). Events
     * that arrive before a is called find no listener and are dropped.
     */
    private fun handleAdEvent(event: c0) {
        logger.a(TAG, "Got banner event $event")
        event.a().a().forEach { type ->
            eventListener?.onEvent(type, event.b())
        }
    }

    /**
     * Loading is allowed when either renbeZoConfig.c() or renbeZoGate.a() is true.
     */
    private fun canLoadAd(): Boolean =
        renbeZoConfig.c() || renbeZoGate.a()

    // Plays the loaded ad once the view is attached and a bid is pending.
    private fun scheduleAdShow() {
        // Runs after every successful download, so each load adds another chain on
        // visibilitySubject. Because Q's result is nullable here, a null result means nothing
        // subscribes and nothing is added to disposables.
        visibilitySubject
            .i(::isVisibleAndBid)
            .j(eventSource.a(TAG))
            .Q(::playAdOnReady)
            ?.A(::onPlayResult, ::onPlayError)
            ?.also { fn.a(it, disposables) }
    }

    private fun isVisibleAndBid(visible: Boolean): Boolean =
        visible && pendingBid != null

    /**
     * Hands the bid to adTracker.d before playing. Returns null when no view is attached;
     * otherwise onAdShown runs through K after playback.
     */
    private fun playAdOnReady(visible: Boolean): eu? {
        pendingBid?.let { adTracker.d(it) }
        return getAdView()
            ?.playAd(mediaFile, packageName)
            ?.b(j2_2.F(f0.a))
            ?.K { onAdShown() }
    }

    /**
     * Tracking needs both the view and pendingBid.f(). Clearing pendingBid afterwards makes
     * isVisibleAndBid false, so a later true on visibilitySubject does not replay the same ad.
     */
    private fun onAdShown() {
        val view = getAdView()?.view()
        val fd = pendingBid?.f()
        if (view != null && fd != null) bannerTracker.k(view, fd)
        logger.a(TAG, "Successfully showed banner ad")
        pendingBid = null
        startTracker()
    }

    private fun onPlayResult(result: f0) { }
    private fun onPlayError(error: Throwable) { }

    private fun forwardEvent(event: c0) = handleAdEvent(event)
    private fun logEventError(error: Throwable) {
        logger.a(TAG, "Unable to emit external banner events $error")
    }

    /**
     * Emits a click event keyed by adTracker.b() and opens the store page for packageName in the
     * view's context. With no package name no intent is built, and p receives null instead of
     * SWIPE_UP.
     */
    private fun handleAdClick(click: f0) {
        logger.a(TAG, "Banner ad clicked")
        eventEmitter.a(c0(u6.p_2.a, adTracker.b()))
        val intent = packageName?.let {
            val uri = Uri.parse("https://play.google.com/store/apps/details?id=$it")
            Intent(Intent.ACTION_VIEW, uri).also { i ->
                getAdView()?.view()?.context?.startActivity(i)
            }
        }
        bannerTracker.h()
        bannerTracker.p(qe.SWIPE_UP.takeIf { intent != null })
        impressionLogged = true
        logger.a(TAG, "Banner session stopped")
    }

    private fun logClickError(error: Throwable) {
        logger.a(TAG, "Banner ad click subscription failed")
    }

    /**
     * The click value is ignored; each click that passed handleAdClick is mapped to
     * adRepository.a(true).
     */
    private fun requestVisibleState(click: f0): rn =
        adRepository.a(true)

    private fun onClickResult(result: Boolean) { }
    private fun onClickFailure(error: Throwable) { }

    private fun handleInfoClick(click: f0) {
        logger.a(TAG, "Banner ad info button clicked")
        showAdInfoDialog()
    }

    private fun logInfoClickError(error: Throwable) {
        logger.a(TAG, "Banner ad info button click subscription failed")
    }

    private fun startTracker() {
        // The activity comes from the i7 helper or, failing that, from the context of the content
        // view.
        adView?.view()?.let { view ->
            val activity = i7.b_2.a.c(view.context)
                ?: view.findViewById<ViewGroup>(android.R.id.content).context as Activity

            // The tracker of a previously shown ad is released before it is replaced.
            visibilityTracker?.j()
            visibilityTracker = null
            try {
                // If construction fails the tracker stays null, and the null-safe calls below then
                // register and subscribe nothing.
                visibilityTracker = d(activity)
            } catch (e: Exception) {
                logger.a(TAG, "Could not create VisibilityTracker, error: $e")
            }

            visibilityTracker?.i(view, 50, 100)
            // Only true values from the tracker pass isVisible; each is then mapped through
            // requestFirstVisibility on eventSource.d.
            visibilityTracker
                ?.k()
                ?.H(eventSource.c(TAG))
                ?.O()
                ?.i(::isVisible)
                ?.H(eventSource.d(TAG))
                ?.V(::requestFirstVisibility)
                ?.A(::onVisibleResult, { error: Throwable ->
                    logVisibilityError(error)
                })
                ?.also { fn.a(it, disposables) }
        }
    }

    private fun isVisible(visible: Boolean): Boolean =
        visible

    // Only the first visible event is reported to the repository.
    private fun requestFirstVisibility(visible: Boolean): rn {
        // For example, the first true calls adRepository.a(false) and sets the flag; later trues
        // get l3_2.f(false) and do not touch the repository until loadBanner resets the flag.
        return if (!visibilityHandled) {
            visibilityHandled = true
            adRepository.a(false)
        } else {
            l3_2.f(false)
        }
    }

    private fun onVisibleResult(result: Boolean) { }

    private fun logVisibilityError(error: Throwable) {
        logger.a(TAG, error.message.orEmpty())
    }

    /**
     * Stores the view and pushes true so scheduleAdShow's filter can pass. Both click streams get
     * 300 ms through d; main clicks run handleAdClick on eventSource.a, then requestVisibleState
     * on eventSource.b. Each call adds new subscriptions that only b clears.
     */
    override fun d(adViewInstance: u_2) {
        adView = adViewInstance
        visibilitySubject.a(true)
        adView?.clicks()
            ?.d(300L, TimeUnit.MILLISECONDS)
            ?.j(eventSource.a(TAG))
            ?.I(::handleAdClick)
            ?.l(::logClickError)
            ?.j(eventSource.b(TAG))
            ?.V(::requestVisibleState)
            ?.A(::onClickResult, ::onClickFailure)
            ?.also { fn.a(it, disposables) }

        adView?.adInfoClicks()
            ?.d(300L, TimeUnit.MILLISECONDS)
            ?.A(::handleInfoClick, ::logInfoClickError)
            ?.also { fn.a(it, disposables) }
    }

    /**
     * Only a visible report counts, and only once until a click re-arms impressionLogged; false is
     * ignored.
     */
    override fun e(visible: Boolean) {
        if (impressionLogged && visible) {
            bannerTracker.n()
            impressionLogged = false
        }
    }

    fun getAdView(): u_2? = adView

    /**
     * The dialog is shown only when the view's context is a FragmentActivity, but the log line is
     * written either way.
     */
    fun showAdInfoDialog() {
        val dialog: DialogFragment = AdInfoDialogFragment(true, adRepository)
        val activity = adView?.view()?.context as? FragmentActivity
        activity?.let {
            dialog.show(it.supportFragmentManager, TAG)
        }
        logger.a(TAG, "Showed ad info dialog in banner ad")
    }

    companion object {
        private const val TAG = "BannerPresenterImpl"
    }
}
