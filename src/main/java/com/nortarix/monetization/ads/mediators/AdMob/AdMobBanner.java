/*
 * Keeps one AdView per banner object, built once by create() and reused by every later load, show
 * and refresh. Whether a shown event is reported depends on both mIsLoaded and whether mAdView has
 * a parent: either onAdLoaded fires while the view is attached, or show() attaches a view that has
 * already loaded. The failure listener, load() and destroy() share mHandler and mLoadRunnable, so
 * any new load or teardown cancels a pending retry. create() must run first, because load(),
 * show() and remove() do nothing while mAdView is null.
 */
package com.nortarix.monetization.ads.mediators.AdMob;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.infrastructure.enums.EMediators;
import com.nortarix.monetization.ads.infrastructure.interfaces.IBannerInterface;

/**
 * AdMob banner, loaded by its own AdView (banners are not cached). It sits at the bottom of the
 * content view while native code wants it shown. A failed load is tried again after
 * AdsModule.DELAY_MILLIS_ON_LOAD_FAIL milliseconds. All view work runs on the UI thread.
 */
public class AdMobBanner implements IBannerInterface {

    private final Activity mActivity;
    private final AdsModule mAdsModule;
    /**
     * Retries are posted to the main looper, so the retried load starts on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A single runnable instance, so removeCallbacks can cancel the pending retry.
     */
    private final Runnable mLoadRunnable = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };
    private AdView mAdView;
    private AdSize mAdSize;
    /**
     * Set on the first successful load and never cleared here, so it stays true even if a later
     * load fails.
     */
    private boolean mIsLoaded;
    /**
     * False by default, so show() attaches nothing until native code asks for the banner.
     */
    private boolean mShouldShowFromCpp;

    public AdMobBanner(Activity activity, AdsModule adsModule) {
        mActivity = activity;
        mAdsModule = adsModule;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public AdsModule getAdsModule() {
        return mAdsModule;
    }

    public String getAdUnitId() {
        return getActivity().getString(R.string.admob_banner_ad_unit_id);
    }

    public String[] getLogTags() {
        return new String[]{"AdMobAds", "AdMobAds_Banner"};
    }

    protected boolean isOffline() {
        return false;
    }

    /**
     * Adaptive to the screen width when remote config says so, smart otherwise; the same choice
     * AdsModule predicts the banner height from before a banner exists.
     */
    public AdSize getAdSize() {
        // The size is computed on the first call and then kept, so later calls return it even if
        // the screen width changes.
        if (mAdSize == null) {
            if (RemoteConfigManger.getInstance().shouldUseAdaptiveBanners()) {
                DisplayMetrics outMetrics = getActivity().getResources().getDisplayMetrics();
                // The adaptive size takes a width in dp: 1080 px at density 2.625 gives 411.43,
                // cut to 411.
                int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
                mAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity(), adWidth);
            } else {
                mAdSize = AdSize.SMART_BANNER;
            }
        }
        return mAdSize;
    }

    @Override
    public void create() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A second create() keeps the existing view and listener instead of building
                // another one.
                if (mAdView != null) {
                    return;
                }
                mAdView = new AdView(getActivity());
                mAdView.setAdUnitId(getAdUnitId());
                mAdView.setAdSize(getAdSize());
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        Logger.logmsg(getLogTags(), "Banner loaded");
                        mIsLoaded = true;
                        // Reported only if the view is already attached; otherwise show() reports
                        // it when it attaches a loaded view.
                        if (isShowing()) {
                            AdsModule.sBridge.reportEventBannerShown(EMediators.ADMOB.name());
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Logger.logmsg(getLogTags(), "Banner failed to load because [%s]. Trying again in [%d] ms", loadAdError.getMessage(), AdsModule.DELAY_MILLIS_ON_LOAD_FAIL);
                        // Every failure schedules one retry; the next load() removes it first, so
                        // retries do not pile up.
                        mHandler.postDelayed(mLoadRunnable, AdsModule.DELAY_MILLIS_ON_LOAD_FAIL);
                    }

                    @Override
                    public void onAdClicked() {
                        AdsModule.sBridge.reportEventBannerTap(EMediators.ADMOB.name());
                    }
                });
                load();
            }
        });
    }

    @Override
    public void load() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdView != null) {
                    // Cancels a queued retry, so an explicit load and a retry do not both send a
                    // request.
                    mHandler.removeCallbacks(mLoadRunnable);
                    Logger.logmsg(getLogTags(), "Loading %s banner with ad unit id [%s]", isOffline() ? "offline" : "online", getAdUnitId());
                    mAdView.loadAd(new AdRequest.Builder().build());
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return mIsLoaded;
    }

    @Override
    public int getHeight() {
        // Derived from the ad size rather than from a loaded view, so it can be read before any
        // banner has loaded.
        return getAdSize().getHeightInPixels(getActivity());
    }

    @Override
    public void setShouldShowFromCpp(boolean shouldShow) {
        mShouldShowFromCpp = shouldShow;
    }

    @Override
    public boolean isShowing() {
        // An attached view counts as showing even before its first ad has loaded.
        return mAdView != null && mAdView.getParent() != null;
    }

    @Override
    public void show(final ViewGroup contentView) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips the work when native code does not want the banner, when create() has not
                // run, when there is no target view, or when the banner is already on that view.
                if (!mShouldShowFromCpp || mAdView == null || contentView == null || mAdView.getParent() == contentView) {
                    return;
                }
                // A view can have only one parent, and addView throws if it is still attached
                // elsewhere, so it is detached first.
                if (mAdView.getParent() != null) {
                    ((ViewGroup) mAdView.getParent()).removeView(mAdView);
                }
                // The bottom-centre gravity only takes effect when contentView lays out its
                // children with FrameLayout params.
                contentView.addView(mAdView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
                Logger.logmsg(getLogTags(), "Banner attached to the content view");
                if (mIsLoaded) {
                    AdsModule.sBridge.reportEventBannerShown(EMediators.ADMOB.name());
                }
            }
        });
    }

    @Override
    public void refresh(ViewGroup contentView) {
        // Both calls go through runOnUiThread in this order, so the new request is made before the
        // view is attached.
        load();
        show(contentView);
    }

    @Override
    public void remove(Activity activity) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only detaches the view and keeps the AdView, so a later show() can attach it
                // again without another create().
                if (mAdView != null && mAdView.getParent() != null) {
                    ((ViewGroup) mAdView.getParent()).removeView(mAdView);
                }
            }
        });
    }

    @Override
    public boolean isExpired() {
        // Always false, so the resume check in AdsModule never asks for this banner to be
        // reloaded.
        return false;
    }

    @Override
    public void onResume() {
        // Forwards lifecycle to the AdView, and does nothing before create().
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void destroy() {
        // The retry is cancelled first, so no queued load calls loadAd on a destroyed view.
        mHandler.removeCallbacks(mLoadRunnable);
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
