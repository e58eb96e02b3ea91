/*
 * Offline variant of the AdMob banner: isOffline() returns true, the ad unit id is read from the
 * offline banner string resource, and logs go only under the "offline_ads" tag.
 */
package com.nortarix.monetization.ads.mediators.AdMob.offlineads;

import android.app.Activity;

import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.mediators.AdMob.AdMobBanner;

public class AdMobOfflineBanner extends AdMobBanner {
    public AdMobOfflineBanner(Activity activity, AdsModule adsModule) {
        super(activity, adsModule);
    }

    @Override
    protected boolean isOffline() {
        return true;
    }

    @Override
    public String getAdUnitId() {
        return getActivity().getString(R.string.admob_offline_banner_ad_unit_id);
    }

    @Override
    public String[] getLogTags() {
        // Replaces the parent's tags entirely, so no banner tags are added and a new array is
        // created on each call.
        return new String[]{"offline_ads"};
    }
}
