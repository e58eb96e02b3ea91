/*
 * Keeps the queue of a rewarded ad unit filled and shows from it. Besides the full-screen events,
 * the caller also hears of the reward the user earns.
 */
package ads.cache.format;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import ads.cache.queue.AdQueue;

final class RewardedAdUnitCache extends AdUnitCache {

    RewardedAdUnitCache(Context context, String adUnitId, AdQueue<?> queue, long loadInterval) {
        super(context, adUnitId, queue, loadInterval);
    }

    @Override
    void loadAd() {
        RewardedAd.load(this.context, this.adUnitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                queueAd(ad, ad.getResponseInfo());
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // The failure frees the slot; if nothing is queued, the queue tells its listener
                // the unit has no ad.
                loadFailed(loadAdError);
            }
        });
    }

    @Override
    public void showAd(Activity activity, final AdShowCallback callback) {
        // The cast holds because only this cache fills its queue, and loadAd puts only RewardedAd
        // objects there.
        RewardedAd ad = (RewardedAd) takeAd(callback);
        if (ad != null) {
            ad.setFullScreenContentCallback(toContentCallback(callback));
            // The reward comes through this listener, apart from the full-screen callback;
            // callback is final so the anonymous listener can capture it.
            ad.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    callback.onUserEarnedReward(rewardItem);
                }
            });
        }
    }
}
