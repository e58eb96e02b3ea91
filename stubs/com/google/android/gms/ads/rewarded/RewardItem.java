// Stand-in for the Google Mobile Ads RewardItem: what a rewarded ad pays out.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
