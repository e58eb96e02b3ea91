package bubbles.offline.tools;

import android.app.Activity;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Runs the game's static native callbacks, named by class and method, on the engine's thread.
 * While the activity is not focused the calls are collected instead, and
 * popAllCollectedCallbacks releases them in the order they came. Calls may come from any thread
 * (billing, ads), so the focus flag and the collected calls are guarded by one lock.
 */
public class NativeMethodsExecutorManager {

    private static final String TAG = "CallBackExecutorManager";
    private static final Object sLock = new Object();
    private static final List<Runnable> sCollectedCallbacks = new ArrayList<>();
    // Calls run until the activity first reports that it lost focus.
    private static boolean sActivityOnFocus = true;

    /**
     * argTypes and args may be null for a method without arguments. A call that fails (missing
     * class or method, game library not loaded, exception in the callback) is logged and dropped.
     */
    public static void addToQueue(final String className, final String methodName, final Class[] argTypes, final Object[] args) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                invoke(className, methodName, argTypes, args);
            }
        };
        synchronized (sLock) {
            if (sActivityOnFocus)
                execute(call);
            else
                sCollectedCallbacks.add(call);
        }
    }

    /**
     * Does nothing while the activity is not focused; the calls stay collected until then.
     */
    public static void popAllCollectedCallbacks() {
        synchronized (sLock) {
            if (!sActivityOnFocus)
                return;
            // Copied first, so a callback that queues again cannot change the list being run.
            List<Runnable> calls = new ArrayList<>(sCollectedCallbacks);
            sCollectedCallbacks.clear();
            for (Runnable call : calls)
                execute(call);
        }
    }

    public static void setActivityOnFocus(boolean onFocus) {
        synchronized (sLock) {
            sActivityOnFocus = onFocus;
        }
    }

    /**
     * Hands the call to the engine's GL thread, or runs it here when no engine activity exists.
     */
    private static void execute(Runnable call) {
        Activity activity = Cocos2dxHelper.getActivity();
        if (activity instanceof Cocos2dxActivity)
            ((Cocos2dxActivity) activity).runOnGLThread(call);
        else
            call.run();
    }

    private static void invoke(String className, String methodName, Class[] argTypes, Object[] args) {
        try {
            Method method = Class.forName(className).getDeclaredMethod(methodName, argTypes);
            method.setAccessible(true);
            method.invoke(null, args);
        } catch (InvocationTargetException e) {
            // Also how an UnsatisfiedLinkError arrives when the game library is not loaded.
            Log.e(TAG, "Native call " + className + "." + methodName + " failed", e.getCause());
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            Log.e(TAG, "Could not call " + className + "." + methodName, e);
        }
    }
}
