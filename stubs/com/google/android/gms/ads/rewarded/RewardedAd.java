// Stand-in for the Google Mobile Ads RewardedAd: loads as StandInAds says and shows once, as a
// placeholder dialog. The reward (one "reward") is granted when "watch to the end" is clicked, not
// when the ad is closed early.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandInAds;

public class RewardedAd {
    private static final RewardItem REWARD = new RewardItem() {
        @Override
        public int getAmount() {
            return 1;
        }

        @Override
        public String getType() {
            return "reward";
        }
    };

    private final ResponseInfo mResponseInfo = new ResponseInfo();
    private FullScreenContentCallback mFullScreenContentCallback;
    private boolean mShown;

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        StandInAds.deliver(adUnitId, loadCallback, new RewardedAd());
    }

    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        mFullScreenContentCallback = fullScreenContentCallback;
    }

    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        if (mShown) {
            StandInAds.failReused(mFullScreenContentCallback);
            return;
        }
        mShown = true;
        StandInAds.showFullScreen(activity, mFullScreenContentCallback, new Runnable() {
            @Override
            public void run() {
                if (rewardListener != null) {
                    rewardListener.onUserEarnedReward(REWARD);
                }
            }
        });
    }
}
