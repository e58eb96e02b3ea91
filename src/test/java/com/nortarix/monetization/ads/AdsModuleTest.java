/*
 * Drives AdsModule through the static calls the native game makes. It checks the ads StandInAds
 * puts on screen, the cache counts, and the callbacks recorded in nativeCalls(). Ads are watched
 * or closed by clicking buttons on the ad view StandInAds reports as showing, then idling the main
 * looper so the result reaches the game. Each test starts with no showing ad and the app-open flag
 * cleared, and fill is restored after each test because one test turns it off. Covered cases:
 * interstitials from their units, answers when nothing can show, stored EEA and non-personalised
 * choices, rewarded video, premium users, banners and app-open ads.
 */
package com.nortarix.monetization.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.StandInAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortarix.global_module.utils.SharedPreferncesManager;
import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.mediators.AdMob.AdMobAppOpenManager;

import bubbles.offline.main.AppTestBase;
import bubbles.offline.main.BubbleShooterOriginal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

/**
 * The ads module as the activity creates it, driven through the static methods the native game
 * calls; what reaches the game is read from nativeCalls().
 */
public class AdsModuleTest extends AppTestBase {

    private static final String AD_FINISHED = "AdsModule.callBackAdFinished()";

    /**
     * Both showing flags are static and outlive a test, so they are cleared before each one.
     */
    @Before
    public void resetAds() throws Exception {
        AdMobAppOpenManager.getIsShowingAd().set(false);
        setStatic(StandInAds.class, "sShowingAd", null);
    }

    /**
     * No-fill is a static switch, so it is turned back off after every test.
     */
    @After
    public void fill() {
        StandInAds.setNoFill(false);
    }

    @Test
    public void interstitialsShowFromTheirUnitsAndTellTheGameWhenClosed() throws Exception {
        // Set before startActivity so the value is already in place when the activity starts.
        remoteValues("{\"should_show_static_interstitial\": true}");
        startActivity();
        goOnline();
        String main = activity.getString(R.string.admob_interstitial_ad_unit_id);
        String exit = activity.getString(R.string.admob_interstitial_exit_id);

        // The finished count carries on across the three calls (1, 2, 3), so each close must add
        // exactly one callback. The main unit is drawn from twice, the exit unit once.
        showAndClose(AdsModule::showFullScreenAdPopup, main, 1);
        showAndClose(AdsModule::showExitFullScreenAdPopup, exit, 2);
        showAndClose(() -> AdsModule.showFullScreenAdPopup(true), main, 3);
    }

    @Test
    public void gameIsAnsweredWhenNoAdCanBeShown() throws Exception {
        StandInAds.setNoFill(true);
        startActivity();

        // offline and nothing cached: every request is still answered
        AdsModule.showFullScreenAdPopup();
        AdsModule.showExitFullScreenAdPopup();
        AdsModule.showFullScreenAdPopup(true);
        AdsModule.showVideo("zone0");
        // 200 ms of main-looper time lets any delayed answers arrive before counting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertNull(StandInAds.getShowingAd());
        // The three interstitial requests give three finished callbacks. The video is answered on
        // its own, reported for zone0 as skipped.
        assertEquals(nativeCalls().toString(), 3, Collections.frequency(nativeCalls(), AD_FINISHED));
        assertTrue(nativeCalls().toString(), nativeCalls().contains("AdsModule.callBackVideoFinished(zone0, true)"));
    }

    @Test
    public void eeaAndNonPersonalisedChoicesOutliveTheSession() throws Exception {
        startActivity();
        AdsModule.setLocationToEEA(true);
        AdsModule.setUseNonPersonalizedAds(true);
        assertTrue(nativeCalls().contains("AdsModule.setUserInEea(true)"));

        // the next start: the stored EEA choice wins over the SIM country, and NPA is reported
        controller.pause().stop().destroy();
        // The activity is fully destroyed between the two starts, so only stored choices can carry
        // over.
        resetProcess();
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimCountryIso("us");
        startActivity();
        assertEquals(nativeCalls().toString(), Collections.singletonList("AdsModule.setUserInEea(true)"), eeaCalls());
        assertEquals("true", FirebaseAnalytics.getInstance(activity).getUserProperties().get("useNPA"));
    }

    /**
     * Copies the recorded calls and keeps only the setUserInEea entries, leaving the recorded list
     * itself untouched.
     */
    private List<String> eeaCalls() throws Exception {
        List<String> calls = new java.util.ArrayList<>(nativeCalls());
        calls.removeIf(call -> !call.startsWith("AdsModule.setUserInEea"));
        return calls;
    }

    @Test
    public void rewardedVideoReportsZoneAndSkippedAndAvailability() throws Exception {
        startActivity();
        // Twenty seconds of looper time lets the video cache fill before availability is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(nativeCalls().toString(), nativeCalls().contains("AdsModule.callBackVideoAvailable(true)"));
        assertTrue(AdsModule.hasVideoAd());

        AdsModule.showVideo("zone1");
        click(StandInAds.ID_WATCH_TO_END);
        // back from the ad, as from the ad's own activity on a device
        controller.pause();
        controller.resume();
        AdsModule.showVideo("zone2");
        click(StandInAds.ID_CLOSE);

        List<String> calls = nativeCalls();
        // Watching to the end reports zone1 as not skipped, while closing early reports zone2 as
        // skipped.
        assertTrue(calls.toString(), calls.contains("AdsModule.callBackVideoFinished(zone1, false)"));
        assertTrue(calls.toString(), calls.contains("AdsModule.callBackVideoFinished(zone2, true)"));
        // both cached videos are used up
        assertTrue(calls.toString(), calls.contains("AdsModule.callBackVideoAvailable(false)"));
        assertFalse(AdsModule.hasVideoAd());
    }

    @Test
    public void premiumUserGetsNoInterstitialNorBanner() throws Exception {
        startActivity();
        goOnline();
        // From here on, interstitial and banner requests must put nothing on screen and give a
        // zero banner height.
        AdsModule.updateIsPremium(true);

        AdsModule.showFullScreenAdPopup();
        AdsModule.showAdPopup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertNull(StandInAds.getShowingAd());
        assertNull(activity.findViewById(StandInAds.ID_LABEL));
        assertEquals(0, AdsModule.getBannerHeight());
        // Even when refused, the interstitial request still gets its finished callback.
        assertTrue(nativeCalls().toString(), nativeCalls().contains(AD_FINISHED));
    }

    @Test
    public void bannerShownAtItsHeightAndRemoved() throws Exception {
        startActivity();
        goOnline();

        AdsModule.showAdPopup();
        idle();
        assertNotNull(activity.findViewById(StandInAds.ID_LABEL));
        // The height reported to the game equals the height the banner view was laid out with.
        assertEquals(activity.findViewById(StandInAds.ID_LABEL).getLayoutParams().height, AdsModule.getBannerHeight());

        AdsModule.removeAds();
        idle();
        assertNull(activity.findViewById(StandInAds.ID_LABEL));
    }

    @Test
    public void appOpenAdShownOnReturnToForegroundButNotForPremium() throws Exception {
        startActivity();

        // A full cycle to the background and back, with stop and restart, is followed by 100 ms of
        // looper time before the app-open ad is checked.
        controller.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue("the app-open ad is showing", AdMobAppOpenManager.getIsShowingAd().get());
        click(StandInAds.ID_CLOSE);

        // After the user becomes premium, the same cycle must leave no ad showing.
        AdsModule.updateIsPremium(true);
        controller.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(StandInAds.getShowingAd());
    }

    @Test
    public void appOpenAdShownAtLaunchFromTheSecondSession() throws Exception {
        // A stored session count of 1 makes this launch the second session.
        SharedPreferncesManager.setInt(BubbleShooterOriginal.SESSION_COUNT, 1);
        startActivity();
        // Eight seconds of looper time are allowed for the launch ad to load and show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue("the launch ad is showing", AdMobAppOpenManager.getIsShowingAd().get());
    }

    /** Runs show; an ad of unit must be on screen; closing it must tell the game, finishedCalls in all. */
    private void showAndClose(Runnable show, String unit, int finishedCalls) throws Exception {
        // The unit's cached count before showing. Showing must use up exactly one.
        int cached = AdsModule.getInstance().getAdsCacheManager().getAvailableCount(unit);
        show.run();
        idle();
        assertEquals(unit, cached - 1, AdsModule.getInstance().getAdsCacheManager().getAvailableCount(unit));
        // Before the close, the count must still be one short, so the finished callback comes only
        // when the ad is closed.
        assertEquals(finishedCalls - 1, Collections.frequency(nativeCalls(), AD_FINISHED));
        click(StandInAds.ID_CLOSE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(nativeCalls().toString(), finishedCalls, Collections.frequency(nativeCalls(), AD_FINISHED));
    }

    /**
     * Fails with a message if no ad is showing. Otherwise it clicks the button with this id on the
     * showing ad's view and idles so the click is processed.
     */
    private static void click(int buttonId) {
        assertNotNull("no ad on screen", StandInAds.getShowingAd());
        StandInAds.getShowingAd().findViewById(buttonId).performClick();
        idle();
    }

    /**
     * Gives the active network the INTERNET capability through the shadow ConnectivityManager.
     */
    private void goOnline() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);
    }
}
