/*
 * Fills the queue of one app-open ad unit and shows from it. Each load's callback ends the load in
 * queueAd or loadFailed, which frees the slot the refill counted. showAd takes the oldest ad and
 * routes its events to the caller.
 */
package ads.cache.format;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import ads.cache.queue.AdQueue;

final class AppOpenAdUnitCache extends AdUnitCache {

    AppOpenAdUnitCache(Context context, String adUnitId, AdQueue<?> queue, long loadInterval) {
        super(context, adUnitId, queue, loadInterval);
    }

    @Override
    void loadAd() {
        AppOpenAd.load(this.context, this.adUnitId, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd ad) {
                // The response info goes to the queue along with the ad, and the queue passes it
                // on to its listener.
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
        AppOpenAd ad = (AppOpenAd) takeAd(callback);
        // Null means takeAd has already told the callback that showing failed, so nothing more is
        // done.
        if (ad != null) {
            ad.setFullScreenContentCallback(toContentCallback(callback));
            ad.show(activity);
        }
    }
}
