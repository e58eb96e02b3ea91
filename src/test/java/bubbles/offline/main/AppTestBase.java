package bubbles.offline.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nortarix.crosspromotion.CrossPromotion;
import com.nortarix.monetization.ads.AdsModule;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Starts the app as Android does (Robolectric creates CarnivalApplication from the manifest), with the
 * process-wide statics of the activity reset, since all tests share one process. The native game
 * stand-in appends each call that reaches it to the file NATIVE_GAME_LOG; nativeCalls() returns the
 * calls made since the test began.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String TEST_DEVICE_ID = "5f3c0a7d21e94b68";

    protected ActivityController<BubbleShooterOriginal> controller;
    protected BubbleShooterOriginal activity;
    private long nativeLogStart;

    @Before
    public void resetProcess() throws Exception {
        BubbleShooterOriginal.mOnCocosLoadedFinished.set(false);
        BubbleShooterOriginal.mHasCreatedAds.set(false);
        BubbleShooterOriginal.isCocos2dxLoaded = false;
        setStatic(BubbleShooterOriginal.class, "mHasInternetConnection", null);
        AdsModule.sIsPremium = false;
        AdsModule.sIsCocosLoaded = false;
        CrossPromotion.isCPOpened = false;
        // a device has an ANDROID_ID; Robolectric's has none until one is set
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, TEST_DEVICE_ID);
        nativeLogStart = Files.exists(nativeLog()) ? Files.size(nativeLog()) : 0;
    }

    /** The stand-in's remote config file is dropped and fetched again: the defaults are served. */
    @After
    public void serveRemoteDefaults() throws IOException {
        String file = System.clearProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY);
        if (file == null) return;
        Files.delete(Paths.get(file));
        FirebaseRemoteConfig.getInstance().fetchAndActivate(successful -> { });
        idle();
    }

    /** The next fetch of remote config reads these values (a flat JSON object). */
    protected static void remoteValues(String json) throws IOException {
        Path file = Files.createTempFile("remote", ".json");
        Files.write(file, json.getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY, file.toString());
    }

    /** Created, started, resumed, visible and focused, with the main looper run. */
    protected BubbleShooterOriginal startActivity() {
        controller = Robolectric.buildActivity(BubbleShooterOriginal.class).setup();
        controller.windowFocusChanged(true);
        idle();
        activity = controller.get();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected List<String> nativeCalls() throws IOException {
        idle();
        if (!Files.exists(nativeLog())) return Collections.emptyList();
        byte[] all = Files.readAllBytes(nativeLog());
        String text = new String(all, (int) nativeLogStart, all.length - (int) nativeLogStart, StandardCharsets.UTF_8);
        return text.isEmpty() ? Collections.emptyList() : Arrays.asList(text.split("\n"));
    }

    private static Path nativeLog() {
        return Paths.get(System.getenv("NATIVE_GAME_LOG"));
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
