/*
 * Drives the link buttons the native game calls as static methods on BubbleShooterOriginal and
 * reads back the intents the activity starts for a result. Privacy and terms open fixed pages.
 * Rate us prefers the store URI and falls back to the https page when no installed activity
 * resolves the store URI. The test controls this by registering resolve info for one URI at a
 * time. The share test returns from the share activity twice, first cancelled and then OK, and
 * counts callBackShareCompleted in the recorded native calls.
 */
package bubbles.offline.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.nortarix.crosspromotion.CrossPromotion;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Collections;

/** GUIDE job 5: privacy, terms, rate us (market, else https) and the WhatsApp share. */
public class LinksTest extends AppTestBase {

    private static final String RATE_HTTPS = "https://play.google.com/store/apps/details?id=bubbles.offline";
    private static final String RATE_MARKET = "market://details?id=bubbles.offline";
    /**
     * The exact recorded text of the share callback. It is counted with Collections.frequency, so
     * a second delivery would fail the test.
     */
    private static final String SHARED = "BubbleShooterOriginal.callBackShareCompleted()";

    @Test
    public void linksOpenAndRateUsFallsBackToHttps() {
        startActivity();
        BubbleShooterOriginal.privacyAndPolicyClicked();
        assertEquals("http://www.bubblestudio.example/privacy-policy/", nextStarted());
        BubbleShooterOriginal.termsAndConditionsClicked();
        assertEquals("https://www.bubblestudio.example/terms-and-conditions/", nextStarted());

        // only the links that some installed app handles can be opened
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // At first only the https page resolves, so the first rate us must land on it. The market
        // URI becomes openable only after it is registered below.
        handled(RATE_HTTPS);
        CrossPromotion.isCPOpened = false; // the links above set it
        BubbleShooterOriginal.rateUsClicked();
        assertEquals("no store app", RATE_HTTPS, nextStarted());
        handled(RATE_MARKET);
        BubbleShooterOriginal.rateUsClicked();
        assertEquals(RATE_MARKET, nextStarted());
        assertTrue(CrossPromotion.isCPOpened);
    }

    @Test
    public void shareCompletionReachesTheGameOnceOnReturn() throws Exception {
        startActivity();
        BubbleShooterOriginal.shareButtonClicked();
        IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.whatsapp", share.intent.getPackage());
        assertTrue(share.intent.getStringExtra(Intent.EXTRA_TEXT).endsWith(RATE_HTTPS));

        // A cancelled share must not reach the game.
        returnFromShare(share, Activity.RESULT_CANCELED);
        assertFalse(nativeCalls().contains(SHARED));
        returnFromShare(share, Activity.RESULT_OK);
        // An extra pause and resume after the OK result shows the completion is not sent again on
        // a later return.
        controller.pause().resume();
        assertEquals(1, Collections.frequency(nativeCalls(), SHARED));
    }

    /**
     * Follows the order on a device: the activity is paused while the share app is in front,
     * receives the result, then resumes.
     */
    private void returnFromShare(IntentForResult share, int resultCode) {
        controller.pause();
        shadowOf(activity).receiveResult(share.intent, resultCode, null);
        controller.resume();
    }

    /**
     * Takes the next intent started for a result, requires request code 100, and returns its data
     * URI for comparison. It throws if nothing was started.
     */
    private String nextStarted() {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        return started.intent.getDataString();
    }

    /**
     * Registers a viewer activity for an ACTION_VIEW intent of exactly this URI. With activity
     * checks on, only registered URIs can then be opened.
     */
    private static void handled(String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.viewer";
        info.activityInfo.name = "Viewer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }
}
