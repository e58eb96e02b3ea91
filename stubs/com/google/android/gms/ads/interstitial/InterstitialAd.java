// Stand-in for the Google Mobile Ads InterstitialAd: loads as StandInAds says and shows once, as a
// placeholder dialog.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandInAds;

public class InterstitialAd {
    private final ResponseInfo mResponseInfo = new ResponseInfo();
    private FullScreenContentCallback mFullScreenContentCallback;
    private boolean mShown;

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        // Fills or fails from the ad unit id's format and the no-fill switch alone, ignoring the
        // context and AdRequest, unlike the real network request.
        StandInAds.deliver(adUnitId, loadCallback, new InterstitialAd());
    }

    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        mFullScreenContentCallback = fullScreenContentCallback;
    }

    public void show(Activity activity) {
        if (mShown) {
            StandInAds.failReused(mFullScreenContentCallback);
            return;
        }
        mShown = true;
        StandInAds.showFullScreen(activity, mFullScreenContentCallback, null);
    }
}
