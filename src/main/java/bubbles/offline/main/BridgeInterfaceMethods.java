/*
 * Implements the shared BridgeInterfaceHeader for this game. Most requests are answered from the
 * running BubbleShooterOriginal activity, held in its static _activity field. The context comes
 * from Cocos2dxActivity, and the rest come from module singletons such as the preference manager
 * and AdsModule. Queued native calls are handed unchanged to NativeMethodsExecutorManager. The
 * report and track methods, and setCocosForceRender, have empty bodies, so calls to them have no
 * effect. Methods that dereference _activity throw if it has not been set yet, while getActivity
 * simply returns it, possibly null.
 */
package bubbles.offline.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;

import bubbles.offline.R;
import bubbles.offline.tools.NativeMethodsExecutorManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortarix.global_module.BridgeInterfaceHeader;
import com.nortarix.global_module.utils.SharedPreferncesManager;
import com.nortarix.monetization.ads.AdsModule;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BridgeInterfaceMethods implements BridgeInterfaceHeader {

    @Override
    public void addToNativeMethodsQueue(String className, String functionName, Class[] argsClass, Object[] args) {
        Log.i("CallBackExecutorManager","addToNativeMethodsQueue !");
        // Calls are only queued here. Running them is up to NativeMethodsExecutorManager.
        NativeMethodsExecutorManager.addToQueue(className, functionName, argsClass, args);
    }

    @Override
    public Activity getActivity() {
        return BubbleShooterOriginal._activity;
    }

    @Override
    public ViewGroup getActivityContentView() {
        return BubbleShooterOriginal._activity.mActivityContentView;
    }

    @Override
    public Drawable getBgDrawable() {
        // Loads the drawable resource R.drawable.bg through the activity's resources on each call.
        return BubbleShooterOriginal._activity.getResources().getDrawable(R.drawable.bg);
    }

    @Override
    public Context getContext() {
        return Cocos2dxActivity.getContext();
    }

    @Override
    public FirebaseAnalytics getFireBaseAnalyticsInstance() {
        // FirebaseAnalytics.getInstance returns the process-wide analytics instance for the given
        // context.
        return FirebaseAnalytics.getInstance(BubbleShooterOriginal._activity);
    }

    @Override
    public ActivityResultLauncher<String> getRequestPermissionLauncher() {
        return BubbleShooterOriginal._activity.getRequestPermissionLauncher();
    }

    @Override
    public SharedPreferences getSharedPreferncesInstance() {
        // The manager is initialised on first use with the Cocos context if nothing else has done
        // so, such as CarnivalApplication.onCreate. This way callers never get an instance from an
        // uninitialised manager.
        if(!SharedPreferncesManager.isInitialised())
            SharedPreferncesManager.init(getContext());
        return SharedPreferncesManager.getInstance();
    }

    @Override
    public boolean hasVideoAd() {
        return AdsModule.hasVideoAd();
    }

    @Override
    public boolean isCocosLoaded() {
        // Reads a static flag on BubbleShooterOriginal, so the answer reflects whatever that class
        // last stored.
        return BubbleShooterOriginal.isCocos2dxLoaded;
    }

    /**
     * The ad-reporting callbacks below are deliberately empty, so any module calling them records
     * nothing.
     */
    @Override
    public void reportEventAdOpenTap() {
    }

    @Override
    public void reportEventBannerShown(String bannerType) {
    }

    @Override
    public void reportEventBannerTap(String bannerType) {
    }

    @Override
    public void reportEventInterstitialShown(String sponsor) {
    }

    @Override
    public void reportEventInterstitialTap(String sponsor) {
    }

    @Override
    public void reportVideoEnded(String sponsor) {
    }

    @Override
    public void reportVideoStarted(String sponsor) {
    }

    @Override
    public void reportVideoTap(String sponsor) {
    }

    @Override
    public void setCocosForceRender(boolean isForceRender) {
    }

    @Override
    public void trackEventAppsFlyerPaidEvent(
            String nortarixAppVersion,
            long currentTimeMillis,
            String nortarixDeviceId,
            int adType,
            String sponsorId,
            String unitId) {
    }


}
