/*
 * Shared defaults for the ad cache. AdConfig uses the two patterns to accept ad unit ids. The two
 * callbacks do nothing but write debug lines under the "[AdsCache]" tag. The fields are public,
 * static and not final, so any code can replace them for later readers.
 */
package ads.cache;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.regex.Pattern;

import ads.cache.format.AdShowCallback;
import ads.cache.queue.AdLoadListener;

public final class AdsCacheDefaults {
    /**
     * Matches ids such as "ca-app-pub-123/456". The digit runs may be empty.
     */
    public static Pattern adUnitPattern = Pattern.compile("^ca-\\S*-pub-\\d*/\\d*$", Pattern.CASE_INSENSITIVE);
    /**
     * Accepts a slash, a digit run and two word-character segments, as in "/123/home/banner". Each
     * run may be empty, so "///" also passes. The pattern is anchored at both ends, so AdConfig's
     * find() has to match the whole id.
     */
    public static Pattern adManagerPattern = Pattern.compile("^/\\d*/\\w*/\\w*$", Pattern.CASE_INSENSITIVE);
    /**
     * AdsCacheManager copies this listener in its constructor. Replacing the field therefore only
     * affects managers built after the change.
     */
    public static AdLoadListener defaultLoadCallback = new AdLoadListener(){

        @Override
        public void onAdUnavailable(String adUnitId) {
            Log.d("[AdsCache]", "Ad is not available");
        }

        @Override
        public void onAdAvailable(String adUnitId, ResponseInfo responseInfo) {
            Log.d("[AdsCache]", "Ad is available");
        }
    };
    public static AdShowCallback defaultShowCallback = new AdShowCallback(){

        @Override
        public void onAdClicked() {
            Log.d("[AdsCache]", "Default callback onAdClicked");
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            Log.d("[AdsCache]", "Default callback onAdDismissedFullScreenContent()");
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@Nullable AdError adError) {
            Log.d("[AdsCache]", "Default callback onAdFailedToShowFullScreenContent");
        }

        @Override
        public void onAdImpression() {
            Log.d("[AdsCache]", "Default callback onAdImpression");
        }

        @Override
        public void onAdShowedFullScreenContent() {
            Log.d("[AdsCache]", "Default callback onAdShowedFullScreenContent");
        }

        @Override
        public void onPaidEvent(AdValue adValue) {
            // Unlike the other methods here, this one reads its argument, logging the value in
            // micros and its precision type.
            Log.d("[AdsCache]", "Default onPaidEvent with value=" + adValue.getValueMicros() + ", precision=" + adValue.getPrecisionType());
        }

        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            Log.d("[AdsCache]", "Default callback onUserEarnedReward");
        }
    };
}
