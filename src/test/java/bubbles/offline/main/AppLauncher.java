/*
 * run builds the app's state once, then reads standard input line by line. Each line goes first to
 * device() for the player's and device's commands, and otherwise to call(), which finds the target
 * by reflection and converts the text arguments to the parameter types. After each line the main
 * looper advances five seconds, then report() prints activities started, a newly shown dialog, and
 * whether the activity has begun finishing. The output for a line is "> line", then "= value" or
 * "! cause", then what the app did. The controller and activity fields are shared by every
 * command, and lastDialog and finishing stop report() from printing the same dialog or finishing
 * state again.
 */
package bubbles.offline.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import bubbles.offline.api.Platform;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app under Robolectric the way Android does (CarnivalApplication, then
 * BubbleShooterOriginal created, started, resumed and focused), runs the main looper, then plays the
 * engine's, the player's and the device's part: each line of standard input is a call that the native
 * game makes on the Java side, "Class.method arg..." for a static method (Class simple or fully
 * qualified), "platform.a.b arg..." or "activity.a.b arg..." for Platform.getApiInstance() or the game
 * activity (a, ... no-argument calls before the last), or one of the commands in README (tap, result,
 * back, background, foreground, wait, focus, network, installed, trim, crash). It prints the value
 * returned, any activity started and any dialog shown, after five seconds of the app's time. Not a
 * test: surefire's patterns do not match its name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /**
     * find() tries these prefixes in order, so a simple name found in two packages resolves to the
     * earlier one. The empty last prefix lets a fully qualified name through unchanged.
     */
    private static final String[] PACKAGES = {"bubbles.offline.main.", "bubbles.offline.outsource.",
            "com.nortarix.monetization.ads.", "bubbles.offline.api.", ""};

    public static void main(String[] args) {
        // Running the class through JUnitCore lets RobolectricTestRunner set up the Android
        // environment, which a plain main method does not have.
        Result result = JUnitCore.runClasses(AppLauncher.class);
        result.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // android.util.Log output goes to standard output, so the app's own logs appear between
        // the command lines.
        ShadowLog.stream = System.out;
        // a device has an ANDROID_ID; Robolectric's has none until one is set
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c0a7d21e94b68");
        // and a phone on Wi-Fi has internet
        network(true);
        // setup() creates, starts, resumes and makes the activity visible; focus follows
        // separately, as on a device.
        controller = Robolectric.buildActivity(BubbleShooterOriginal.class).setup();
        controller.windowFocusChanged(true);
        idle();
        activity = controller.get();
        // This first report shows whatever the start itself opened, before any input is read.
        report();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped and not echoed.
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                // rest is everything after the first word, so "tap Not now" keeps its inner space
                // for an exact match against the button text.
                String[] words = line.split("\\s+");
                if (!device(words, line.substring(words[0].length()).trim())) {
                    System.out.println("= " + call(words));
                }
            } catch (Exception e) {
                // Method.invoke wraps the called method's exception in an
                // InvocationTargetException; printing its cause shows the game-side exception
                // instead of the wrapper.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                System.out.println("! " + cause);
            }
            // a few seconds of the app's time pass after each call, so delayed answers come
            passTime(5);
            report();
        }
        controller.pause().stop().destroy();
    }

    private ActivityController<BubbleShooterOriginal> controller;
    private BubbleShooterOriginal activity;
    private boolean finishing;

    /** The player's and the device's part; false when words are a call of the game. */
    private boolean device(String[] words, String rest) throws Exception {
        switch (words[0]) {
            case "tap": // the view with this text in the dialog on screen
                Dialog shown = shownDialog();
                // Buttons are TextViews, so the search finds them in the decor view of the topmost
                // dialog still showing.
                View view = shown == null ? null : viewWithText(shown.getWindow().getDecorView(), rest);
                if (view == null) throw new IllegalArgumentException("no \"" + rest + "\" in a dialog on screen");
                view.performClick();
                return true;
            case "result": // the activity started last for a result ends, back to the game
                // The call takes the entry off the shadow's list, so a second "result" answers the
                // next activity started for a result.
                IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
                if (started == null) throw new IllegalStateException("no activity started for a result");
                // Pausing before and resuming after delivers the result the way it arrives when
                // the started screen closes and the game returns.
                controller.pause();
                // Only the exact word OK counts as success; anything else, including nothing,
                // cancels with no data.
                boolean ok = rest.equals("OK");
                shadowOf(activity).receiveResult(started.intent, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, ok ? started.intent : null);
                controller.resume();
                return true;
            case "back":
                Dialog dialog = shownDialog(); // a dialog on screen gets the key first
                if (dialog != null) dialog.onBackPressed(); else activity.onBackPressed();
                return true;
            case "background":
                // This follows the order of leaving for the home screen (pause, lose focus, stop),
                // and "foreground" reverses it.
                controller.pause().windowFocusChanged(false).stop();
                return true;
            case "foreground":
                controller.restart().resume().windowFocusChanged(true);
                return true;
            case "wait":
                // rest must be a whole number of seconds; any other text throws
                // NumberFormatException, printed as "!".
                passTime(Integer.parseInt(rest));
                return true;
            case "focus":
                controller.windowFocusChanged(Boolean.parseBoolean(rest));
                return true;
            case "network":
                // The shadow's state changes before the broadcast, so a receiver that reads
                // connectivity sees the new state.
                network(rest.equals("on"));
                activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                return true;
            case "installed":
                activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + rest)));
                return true;
            case "trim":
                // The application and the activity get the same trim level, one after the other.
                activity.getApplication().onTrimMemory(Integer.parseInt(rest));
                activity.onTrimMemory(Integer.parseInt(rest));
                return true;
            case "crash": // an uncaught exception on a thread of the app
                // The exception leaves the thread uncaught, so whichever default handler is set
                // handles it. join() waits, so the handler's output comes before the report.
                Thread thread = new Thread(() -> {
                    throw new RuntimeException(rest);
                }, "crash");
                thread.start();
                thread.join();
                return true;
            default:
                return false;
        }
    }

    /** Wi-Fi, with internet or disconnected. */
    private static void network(boolean on) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Both the older NetworkInfo answer and the capabilities answer are set, so code asking
        // either way sees the same state.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        // When off, the capabilities stay empty, without INTERNET.
        if (on) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    /**
     * For example, "activity.getAdsModule.getAdsInitialized" calls getAdsModule() on the activity
     * and then getAdsInitialized() on its result. "BubbleShooterOriginal.isTablet" has neither
     * prefix, so it becomes a static call on a class that find() resolves.
     */
    private Object call(String[] words) throws Exception {
        String[] names = words[0].split("\\.");
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        Object target = names[0].equals("platform") ? Platform.getApiInstance() : names[0].equals("activity") ? activity : null;
        if (target == null) {
            int dot = words[0].lastIndexOf('.');
            // Splitting at the last dot keeps a fully qualified class name whole. A word with no
            // dot gives -1 here, the substring throws, and the line prints as "!".
            return invoke(find(words[0].substring(0, dot)), null, words[0].substring(dot + 1), args);
        }
        for (int i = 1; i < names.length - 1; i++) {
            // Calls in the middle of the chain take no arguments. If one returns null, the next
            // getClass() throws NullPointerException.
            target = invoke(target.getClass(), target, names[i], new String[0]);
        }
        return invoke(target.getClass(), target, names[names.length - 1], args);
    }

    /**
     * The search goes up through the superclasses and takes the first declared method with a
     * matching name and argument count, whatever its parameter types. With a null target only
     * static methods match, and no match throws NoSuchMethodException.
     */
    private static Object invoke(Class<?> type, Object target, String name, String[] args) throws Exception {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length
                        && (target != null || Modifier.isStatic(m.getModifiers()))) {
                    // This allows private and package-private methods to be called too.
                    m.setAccessible(true);
                    Class<?>[] types = m.getParameterTypes();
                    Object[] values = new Object[args.length];
                    for (int i = 0; i < args.length; i++) values[i] = convert(types[i], args[i]);
                    // A void method returns null here, which prints as "= null".
                    return m.invoke(target, values);
                }
            }
        }
        throw new NoSuchMethodException(name + " with " + args.length + " arguments");
    }

    private static Class<?> find(String name) throws ClassNotFoundException {
        for (String p : PACKAGES) {
            try {
                // A miss throws ClassNotFoundException, which is swallowed so the next prefix is
                // tried; only after all prefixes fail is the exception thrown.
                return Class.forName(p + name);
            } catch (ClassNotFoundException ignored) {
            }
        }
        throw new ClassNotFoundException(name);
    }

    private static Object convert(Class<?> type, String text) {
        // Only these five primitive types are parsed. Any other parameter type, boxed types
        // included, gets the raw String, which Method.invoke rejects unless the type accepts a
        // String. parseBoolean gives false for anything but "true" in any case.
        if (type == int.class) return Integer.parseInt(text);
        if (type == long.class) return Long.parseLong(text);
        if (type == float.class) return Float.parseFloat(text);
        if (type == double.class) return Double.parseDouble(text);
        if (type == boolean.class) return Boolean.parseBoolean(text);
        return text;
    }

    private static void idle() {
        // This runs the tasks that are due without moving the clock, so delayed posts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's time passes. */
    private static void passTime(int seconds) {
        // Moving the clock runs each delayed task as its time comes within the span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * This holds the dialog last printed, so a dialog that stays latest and showing is reported
     * only once.
     */
    private static Dialog lastDialog;

    private static Dialog shownDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Dialogs are walked from the last one shown back to the first, skipping any that were
        // dismissed, so the topmost still on screen is returned.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    private void report() {
        Intent started;
        // getNextStartedActivity takes each intent off the list, so every started activity is
        // printed once.
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("activity started: " + started + (started.getExtras() != null ? " extras " + started.getExtras() : ""));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked, so if two are shown within one step only the second
        // is printed.
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            System.out.println("dialog shown: " + describe(dialog));
        }
        if (activity.isFinishing() && !finishing) {
            finishing = true;
            System.out.println("activity finishing");
        }
    }

    /** Title and message of an alert, then the buttons that can be tapped. */
    private static String describe(Dialog dialog) {
        // For an alert this gives, for example, "Title": message [OK] [Cancel].
        StringBuilder text = new StringBuilder();
        if (dialog instanceof AlertDialog) {
            org.robolectric.shadows.ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
            text.append("\"").append(shadow.getTitle()).append("\": ").append(shadow.getMessage());
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button button = ((AlertDialog) dialog).getButton(which);
                // Buttons with empty text are unused slots and are left out.
                if (button != null && button.getText().length() > 0) text.append(" [").append(button.getText()).append(']');
            }
        } else {
            // Other dialogs print their class name followed by every TextView's text, in
            // depth-first order.
            text.append(dialog.getClass().getSimpleName());
            collectText(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    private static void collectText(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectText(group.getChildAt(i), text);
        }
    }

    private static View viewWithText(View view, String text) {
        // Views that are not shown are skipped, so a tap never reaches a hidden view, and the
        // first match in depth-first order wins.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
