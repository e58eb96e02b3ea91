package ads.cache.format;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Events of one cached ad being shown. onUserEarnedReward comes from rewarded ads only.
 */
public interface AdShowCallback {
    void onAdClicked();

    void onAdDismissedFullScreenContent();

    void onAdFailedToShowFullScreenContent(AdError adError);

    void onAdImpression();

    void onAdShowedFullScreenContent();

    void onPaidEvent(AdValue adValue);

    void onUserEarnedReward(RewardItem rewardItem);
}
