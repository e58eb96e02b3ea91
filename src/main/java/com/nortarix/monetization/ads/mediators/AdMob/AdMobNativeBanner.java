/*
 * Shows an AdMob native ad as a banner inside a pop-up window that sits near the bottom of the
 * activity's decor view. The constructor builds a NativeAdsManager for the native banner ad unit,
 * and load() hands loading to it. show() runs on the UI thread: it creates the pop-up lazily,
 * gives its FrameLayout content view to the manager once, puts the manager's ad view into that
 * frame, and then shows the window. remove() dismisses it. Remote config can force a fake no-fill,
 * which makes isLoaded() report false.
 */
package com.nortarix.monetization.ads.mediators.AdMob;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.AdsModule;

import java.util.ArrayList;
import java.util.List;

public class AdMobNativeBanner extends AdMobBanner {

    /**
     * Set to true just before the pop-up is shown and back to false if showing throws; remove()
     * leaves it unchanged.
     */
    private boolean mIsNativeShowing;
    protected final NativeAdsManager mNativeAdsManager;

    public AdMobNativeBanner(Activity activity, AdsModule adsModule) {

        super(activity, adsModule);
        // getAdUnitId() is the override below, so the manager gets the native banner unit id
        // rather than the one AdMobBanner would use.
        mNativeAdsManager = new NativeAdsManager(adsModule, getAdUnitId());
    }

    @Override
    public void remove(Activity activity) {

        // The activity argument is ignored and the pop-up is dismissed on getActivity()'s UI
        // thread. popUpIsShowing is cleared even when there was no window to dismiss.
        Runnable item = new Runnable() {
            @Override
            public void run() {
                if (hasPopUpWindow() && getPopUpWindow().isShowing()) {
                    getPopUpWindow().dismiss();
                }

                popUpIsShowing = false;
            }
        };

        getActivity().runOnUiThread(item);
    }

    @Override
    public void show() {

        // Returns without posting anything when the flag says not to show, so no pop-up is created
        // in that case.
        if (!getShouldShowFromCpp()) {
            return;
        }

        Runnable item = new Runnable() {
            @Override
            public void run() {
                if (!hasPopUpWindow()) {
                    createPopUpWindow();
                }

                // The pop-up's content view is assumed to be a FrameLayout, and the cast fails if
                // it is any other type.
                FrameLayout ourContentView = (FrameLayout) getPopUpWindow().getContentView();

                // Get the content window to manager if we haven't gotten it yet
                if (getNativeAdsManager().getPopUpContentView() == null && ourContentView != null) {
                    Logger.logmsg(getLogTags(), "Setting popUp content window in manager");
                    getNativeAdsManager().setPopUpContentView(ourContentView);
                }

                // Attach native ad view to our pop up window
                NativeAdView nativeAdView = getNativeAdsManager().getNativeAdView();
                if (nativeAdView != null && getNativeAdsManager().getPopUpContentView() != null) {
                    // A view with a parent cannot be added again, so the frame is cleared first.
                    // This lets the same ad view be re-added on repeated show() calls and keeps
                    // only one ad in the frame.
                    getNativeAdsManager().getPopUpContentView().removeAllViews();
                    getNativeAdsManager().getPopUpContentView().addView(nativeAdView);

                    getPopUpWindow().setContentView(ourContentView);
                    getPopUpWindow().update(); // Refresh the content view
                    Logger.logmsg(getLogTags(), "Setting pop up window with native ad view");

                    // Binding happens only after the ad view is inside the window's content.
                    getNativeAdsManager().attachAdToView();

                    // Show pop up window if we can show it
                    if (canShowNativeBanner()) {
                        showPopUpWindow();
                    }

                    // Load a new native ad if the current one has expired
                    if (getNativeAdsManager().isExpired()) {
                        // Reloading comes after the current ad is attached, so the expired ad
                        // stays visible until the manager replaces it.
                        getNativeAdsManager().loadNativeAd(getActivity());
                    }
                } else {
                    if (nativeAdView == null) {
                        Logger.logmsg(getLogTags(), "Trying to set pop up window with native ad view but native ad view is null");
                    }

                    if (getNativeAdsManager().getPopUpContentView() == null) {
                        Logger.logmsg(getLogTags(), "Trying to set pop up window with native ad view but pop up content view is null");
                    }
                }
            }
        };

        getActivity().runOnUiThread(item);
    }

    public int getNativeBannerHeight() {
        // The height comes from a dimension resource in pixels, and showPopUpWindow uses it to
        // place the pop-up.
        return getActivity().getResources().getDimensionPixelSize(R.dimen.native_banner_height);
    }

    public NativeAdsManager getNativeAdsManager() {
        return mNativeAdsManager;
    }

    public static boolean isActiveInFireBase() {
        return RemoteConfigManger.getInstance().isNativeBannerActiveOnRemoteConfig();
    }

    @Override
    public boolean isLoaded() {
        // A fake no-fill from remote config overrides the real load state.
        if (isFakeNoFillActive()) {
            return false;
        }

        return mIsLoaded;
    }

    @Override
    public void load() {
        getNativeAdsManager().loadNativeAd(getActivity());
    }

    @Override
    public String getAdUnitId() {
        return getActivity().getString(R.string.native_ad_unit_id_banner);
    }

    private int getScreenHeight() {
        return getDecorView().getHeight();
    }

    private View getDecorView() {
        return getActivity().getWindow().getDecorView();
    }

    private int getPopUpXOffset() {
        // Centres the ad horizontally, e.g. a 1080 px wide decor view with a 728 px wide ad gives
        // (1080 - 728) / 2 = 176.
        return (getScreenWidth() - getAdSize().getWidthInPixels(getActivity())) / 2;
    }

    private int getScreenWidth() {
        return getDecorView().getWidth();
    }

    private boolean canShowNativeBanner() {
        // Returns true when an ad is loaded or a load is in progress.
        return getNativeAdsManager() != null && (getNativeAdsManager().hasALoadedAd() || getNativeAdsManager().isInLoadingProgress());
    }

    @Override
    public boolean isFakeNoFillActive() {
        return RemoteConfigManger.getInstance().isFakeNoFillForNativeBanner();
    }

    private void setIsNativeShowing(boolean value) {

        mIsNativeShowing = value;
    }

    private void showPopUpWindow() {

        // Set before the attempt; if showAtLocation throws, it is cleared and no listener is told.
        setIsNativeShowing(true);

        Logger.logmsg(getLogTags(), "Showing pop up window");

        try {
            // The y position leaves 10% extra above the banner height. For a 150 px banner on a
            // 2000 px decor view, the offset is 165 and the window is placed at y = 1835.
            int offsetYInPixels = (int) (getNativeBannerHeight() * 1.1);
            getPopUpWindow().showAtLocation(getAdsModule().getActivityContentView(), Gravity.NO_GRAVITY, 0, getScreenHeight() - offsetYInPixels);

            getPopUpWindow().update();

            // The listener below is told only after showAtLocation and update both succeed.
            popUpIsShowing = true;
        } catch (Exception e) {
            Logger.logmsg(getLogTags(), "Exception when trying to show pop up window because [%s]", e.getMessage());
            setIsNativeShowing(false);
            return;
        }

        if (getAdLoadListener() != null) {
            getAdLoadListener().onAdIsShowing();
        }
    }

    @Override
    public String[] getLogTags() {

        // Tags are built once and cached in mLogTags, and only while logging is enabled. The array
        // that is returned comes from the superclass method.
        if (Logger.isLoggingEnabled() && mLogTags == null) {
            List<String> tags = new ArrayList<>();

            tags.add("nortarix_banner_waterfall");
            tags.add("admob_native_banner");

            mLogTags = tags.toArray(new String[0]);
        }

        return super.getLogTags();
    }
}
