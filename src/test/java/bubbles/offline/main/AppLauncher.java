package bubbles.offline.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import bubbles.offline.api.Platform;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Arrays;

/**
 * Starts the app under Robolectric the way Android does (CarnivalApplication, then
 * BubbleShooterOriginal created, started, resumed and focused), runs the main looper, then plays the
 * engine's part: each line of standard input is a call that the native game makes on the Java side,
 * "Class.method arg..." for a static method (Class simple or fully qualified) or
 * "platform.method arg..." for Platform.getApiInstance(). It prints the value returned, any activity
 * started and any dialog shown, after five seconds of the app's time. Not a test: surefire's patterns
 * do not match its name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    private static final String[] PACKAGES = {"bubbles.offline.main.", "bubbles.offline.outsource.",
            "com.nortarix.monetization.ads.", "bubbles.offline.api.", ""};

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppLauncher.class);
        result.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // a device has an ANDROID_ID; Robolectric's has none until one is set
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c0a7d21e94b68");
        ActivityController<BubbleShooterOriginal> controller = Robolectric.buildActivity(BubbleShooterOriginal.class).setup();
        controller.windowFocusChanged(true);
        idle();
        BubbleShooterOriginal activity = controller.get();
        report(activity);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                Object value = call(line.split("\\s+"));
                System.out.println("= " + value);
            } catch (Exception e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                System.out.println("! " + cause);
            }
            // a few seconds of the app's time pass after each call, so delayed answers come
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            report(activity);
        }
        controller.pause().stop().destroy();
    }

    private static Object call(String[] words) throws Exception {
        int dot = words[0].lastIndexOf('.');
        String owner = words[0].substring(0, dot);
        String name = words[0].substring(dot + 1);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        Object target = owner.equals("platform") ? Platform.getApiInstance() : null;
        Class<?> type = target != null ? target.getClass() : find(owner);
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length
                        && (target != null || Modifier.isStatic(m.getModifiers()))) {
                    m.setAccessible(true);
                    Class<?>[] types = m.getParameterTypes();
                    Object[] values = new Object[args.length];
                    for (int i = 0; i < args.length; i++) values[i] = convert(types[i], args[i]);
                    return m.invoke(target, values);
                }
            }
        }
        throw new NoSuchMethodException(words[0] + " with " + args.length + " arguments");
    }

    private static Class<?> find(String name) throws ClassNotFoundException {
        for (String p : PACKAGES) {
            try {
                return Class.forName(p + name);
            } catch (ClassNotFoundException ignored) {
            }
        }
        throw new ClassNotFoundException(name);
    }

    private static Object convert(Class<?> type, String text) {
        if (type == int.class) return Integer.parseInt(text);
        if (type == long.class) return Long.parseLong(text);
        if (type == float.class) return Float.parseFloat(text);
        if (type == double.class) return Double.parseDouble(text);
        if (type == boolean.class) return Boolean.parseBoolean(text);
        return text;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog lastDialog;

    private static void report(BubbleShooterOriginal activity) {
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("activity started: " + started + (started.getExtras() != null ? " extras " + started.getExtras() : ""));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            System.out.println("dialog shown: " + describe(dialog));
        }
    }

    private static String describe(Dialog dialog) {
        if (dialog instanceof android.app.AlertDialog) {
            org.robolectric.shadows.ShadowAlertDialog shadow = shadowOf((android.app.AlertDialog) dialog);
            return "\"" + shadow.getTitle() + "\": " + shadow.getMessage();
        }
        StringBuilder text = new StringBuilder(dialog.getClass().getSimpleName());
        collectText(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collectText(android.view.View view, StringBuilder text) {
        if (view instanceof android.widget.TextView) {
            text.append(" [").append(((android.widget.TextView) view).getText()).append(']');
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectText(group.getChildAt(i), text);
        }
    }
}
