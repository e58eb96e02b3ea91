package ads.cache.format;

import android.content.Context;

import java.util.Locale;

import ads.cache.queue.AdQueue;

/**
 * Builds the cache for one configured ad unit, by its format (matched case-insensitively, as
 * AdConfig validates it).
 */
public class AdUnitCacheFactory {

    public AdUnitCache create(String format, Context context, String adUnitId, AdQueue<?> queue, long loadInterval) {
        switch (format.toUpperCase(Locale.ROOT)) {
            case "REWARDED":
                return new RewardedAdUnitCache(context, adUnitId, queue, loadInterval);
            case "INTERSTITIAL":
                return new InterstitialAdUnitCache(context, adUnitId, queue, loadInterval);
            case "APP_OPEN":
                return new AppOpenAdUnitCache(context, adUnitId, queue, loadInterval);
            default:
                throw new IllegalArgumentException("Invalid Ad Format " + format);
        }
    }
}
