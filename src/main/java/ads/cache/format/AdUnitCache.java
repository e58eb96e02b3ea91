package ads.cache.format;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

import ads.cache.queue.AdQueue;

/**
 * Keeps the queue of one ad unit filled: a load starts for every free slot at once, and again every
 * loadInterval milliseconds, all on the main looper. A failed load leaves its slot free until the
 * next round. Showing takes the oldest ad from the queue.
 */
public abstract class AdUnitCache {
    protected final Context context;
    protected final String adUnitId;
    private final AdQueue<Object> queue;
    private final long loadInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Loads started and not answered yet. They count as taken slots, so no more ads are asked for
     * than the queue can hold.
     */
    private int loadsInFlight;
    private final Runnable refill = new Runnable() {
        @Override
        public void run() {
            for (int slot = queue.size() + loadsInFlight; slot < queue.getQueueSize(); ++slot) {
                ++loadsInFlight;
                loadAd();
            }
            handler.postDelayed(this, loadInterval);
        }
    };

    @SuppressWarnings("unchecked")
    AdUnitCache(Context context, String adUnitId, AdQueue<?> queue, long loadInterval) {
        this.context = context;
        this.adUnitId = adUnitId;
        // The manager builds the queue before the format is known; only this cache fills it.
        this.queue = (AdQueue<Object>) queue;
        this.loadInterval = loadInterval;
        this.handler.post(this.refill);
    }

    public int getAvailableCount() {
        return this.queue.size();
    }

    /**
     * Shows the oldest cached ad. With none cached, the callback hears that it failed to show.
     * Call on the main thread.
     */
    public abstract void showAd(Activity activity, AdShowCallback callback);

    /**
     * Starts one load, which must end in queueAd or loadFailed.
     */
    abstract void loadAd();

    void queueAd(Object ad, ResponseInfo responseInfo) {
        --this.loadsInFlight;
        this.queue.offer(ad, responseInfo);
    }

    void loadFailed(LoadAdError loadAdError) {
        --this.loadsInFlight;
        Log.d("[AdsCache]", "Failed to load an ad for " + this.adUnitId + ": " + loadAdError.getMessage());
        this.queue.onLoadFailed();
    }

    @Nullable
    Object takeAd(AdShowCallback callback) {
        Object ad = this.queue.poll();
        if (ad == null) {
            callback.onAdFailedToShowFullScreenContent(new AdError(0, "No cached ad for " + this.adUnitId, "ads.cache"));
        }
        return ad;
    }

    FullScreenContentCallback toContentCallback(final AdShowCallback callback) {
        return new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                callback.onAdClicked();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                callback.onAdDismissedFullScreenContent();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                callback.onAdFailedToShowFullScreenContent(adError);
            }

            @Override
            public void onAdImpression() {
                callback.onAdImpression();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                callback.onAdShowedFullScreenContent();
            }
        };
    }
}
