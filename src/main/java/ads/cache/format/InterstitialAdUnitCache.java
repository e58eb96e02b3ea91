/*
 * Follows the same load-and-show path for an interstitial ad unit. The load callback ends each
 * load in queueAd or loadFailed. showAd takes the oldest queued ad and shows it on the given
 * activity.
 */
package ads.cache.format;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import ads.cache.queue.AdQueue;

final class InterstitialAdUnitCache extends AdUnitCache {

    InterstitialAdUnitCache(Context context, String adUnitId, AdQueue<?> queue, long loadInterval) {
        super(context, adUnitId, queue, loadInterval);
    }

    @Override
    void loadAd() {
        // Each load builds a fresh request. Until its callback runs, the slot stays counted as in
        // flight, so the refill does not start another load for it.
        InterstitialAd.load(this.context, this.adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                queueAd(ad, ad.getResponseInfo());
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                loadFailed(loadAdError);
            }
        });
    }

    @Override
    public void showAd(Activity activity, AdShowCallback callback) {
        InterstitialAd ad = (InterstitialAd) takeAd(callback);
        if (ad != null) {
            // The content callback is set before show, so every full-screen event of this ad
            // reaches the caller.
            ad.setFullScreenContentCallback(toContentCallback(callback));
            ad.show(activity);
        }
    }
}
