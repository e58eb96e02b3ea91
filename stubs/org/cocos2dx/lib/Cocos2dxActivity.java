/*
 * Stand-in for the Cocos2d-x engine activity (org.cocos2dx.lib.Cocos2dxActivity), which is not
 * served by any registry. It loads the native game library the way the engine does and gives the
 * game a plain View where the engine would put its GL surface. There is no GL thread here.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;

/**
 * Extends the AndroidX activity stand-in, because the game calls registerForActivityResult.
 */
public class Cocos2dxActivity extends ComponentActivity {

    private static final String TAG = "Cocos2dxActivity";
    // Manifest meta-data of the activity naming the native library to load.
    private static final String META_DATA_LIB_NAME = "android.app.lib_name";

    private static Cocos2dxActivity sContext = null;
    /**
     * A JNI library binds to one class loader, and loading it again from the same loader is
     * pointless, so it is tried once for each class loader (each Robolectric sandbox).
     */
    private static boolean sNativeLibraryTried = false;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private View mGLSurfaceView = null;

    public static Context getContext() {
        return sContext;
    }

    public View getGLSurfaceView() {
        return mGLSurfaceView;
    }

    /**
     * The engine runs r on its GL thread. Here there is none, so r is posted to the main looper.
     */
    public void runOnGLThread(Runnable r) {
        mMainHandler.post(r);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onLoadNativeLibraries();

        sContext = this;
        Cocos2dxHelper.init(this);

        // The game surface fills a frame layout, which is the content view.
        FrameLayout frameLayout = new FrameLayout(this);
        mGLSurfaceView = new View(this);
        frameLayout.addView(mGLSurfaceView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(frameLayout);
    }

    /**
     * Loads the library named by the activity's "android.app.lib_name" meta-data. A failure is
     * logged and the activity goes on without the native game.
     */
    protected void onLoadNativeLibraries() {
        if (sNativeLibraryTried) {
            return;
        }
        sNativeLibraryTried = true;
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            String libName = info.metaData != null ? info.metaData.getString(META_DATA_LIB_NAME) : null;
            if (libName == null) {
                Log.e(TAG, "No " + META_DATA_LIB_NAME + " meta-data; native library not loaded");
                return;
            }
            System.loadLibrary(libName);
        } catch (PackageManager.NameNotFoundException | UnsatisfiedLinkError e) {
            Log.e(TAG, "Native library not loaded", e);
        }
    }
}
