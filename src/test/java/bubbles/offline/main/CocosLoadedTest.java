/*
 * Tests run the activity start through Cocos loading and check what follows: calls recorded in the
 * native game log, removal of an oversized cache, the load listener, the returned-day count taken
 * from the install time, and the WebView update dialog, decided by the WebView version. The
 * after-test hook resets the static video flag, because the tests share one process and a flag
 * left set would replay the video call in later tests.
 */
package bubbles.offline.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.nortarix.global_module.utils.SharedPreferncesManager;
import com.nortarix.monetization.ads.AdsModule;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** GUIDE job 3: what the activity does once Cocos has loaded. */
public class CocosLoadedTest extends AppTestBase {

    @After
    public void noVideoToReplay() {
        AdsModule.sShouldCallVideoAvailable = false;
    }

    @Test
    public void cocosLoadedTellsTheGameAndCleansTheCache() throws Exception {
        // With "us" as the SIM country, the game is told the user is outside the EEA.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("us");
        AdsModule.sShouldCallVideoAvailable = true; // a video became available before Cocos loaded
        // AsyncTask work runs on the calling thread, so the cache cleanup has finished by the time
        // startActivity returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.bin");
        try (RandomAccessFile file = new RandomAccessFile(cached, "rw")) {
            // 51 << 20 is 51 × 1,048,576 = 53,477,376 bytes, one MiB over 50.
            file.setLength(51L << 20); // past the 50 MB limit
        }
        startActivity();

        List<String> calls = nativeCalls();
        assertTrue(calls.toString(), calls.containsAll(Arrays.asList("BubbleShooterOriginal.notifyNetWorkConnected()",
                "AdsModule.callBackVideoAvailable(true)")));
        // the consent stand-in answers "in the EEA or unknown": false comes only from the SIM country
        assertTrue(calls.toString(), calls.contains("AdsModule.setUserInEea(false)"));
        assertTrue(BubbleShooterOriginal.isCocos2dxLoaded);
        assertFalse(cached.exists());
        boolean[] told = {false};
        // The listener runs inside this call because loading has already happened.
        activity.addOnCocosLoadListener(() -> told[0] = true);
        assertTrue("a listener added after the load is told at once", told[0]);
    }

    @Test
    public void returnedDayEventCountsWholeDays() throws Exception {
        long now = System.currentTimeMillis();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("bubbles.offline")
                .firstInstallTime = now - TimeUnit.HOURS.toMillis(3 * 24 + 20);
        startActivity();
        assertTrue(nativeCalls().toString(), nativeCalls().contains("BubbleShooterOriginal.callBackReturnedDayEvent(3)"));
        // The extra is stamped at or after this start, so the next count runs from now.
        assertTrue("counted from now on", activity.getIntent().getLongExtra("lastUserReturnEvent", 0) >= now);
    }

    @Test
    public void oldWebViewDialogAt91NotAt92() throws Exception {
        // A WebView with major version 91 gets the update dialog.
        ShadowWebView.setCurrentWebViewPackage(webView("91.0.4472.120"));
        startActivity();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Update Android System WebView", shadowOf(dialog).getTitle());
        assertTrue(SharedPreferncesManager.getBool(BubbleShooterOriginal.SHARED_PREF_KEY_SHOWN_ALERT_WEB_VIEW, false));
        // The positive button opens the WebView's store page.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.google.android.webview", shadowOf(activity).getNextStartedActivity().getDataString());

        controller.pause().stop().destroy();
        // resetProcess clears the activity's statics but not preferences, so the preference flag
        // set above is still there for the version 92 start.
        resetProcess();
        ShadowWebView.setCurrentWebViewPackage(webView("92.0.4515.105"));
        startActivity();
        // The latest alert is still the one from the 91 start, so the second start created none.
        assertSame("no new dialog", dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    private static PackageInfo webView(String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = BubbleShooterOriginal.GOOGLE_ANDROID_WEBVIEW_PACKAGE_NAME;
        info.versionName = versionName;
        return info;
    }
}
