/*
 * Offline variant of the AdMob interstitial: isOffline() returns true, the ad unit id comes from
 * the offline interstitial string resource, and logging uses only the "offline_ads" tag.
 */
package com.nortarix.monetization.ads.mediators.AdMob.offlineads;

import android.app.Activity;

import com.nortarix.global_module.Logger;
import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.mediators.AdMob.AdMobInterstitial;

public class AdMobOfflineInterstitial extends AdMobInterstitial {

    public AdMobOfflineInterstitial(AdsModule adsModule, Activity activity) {
        super(adsModule, activity);
        // getAdUnitId() is called after the super constructor returns, so the logged id is the
        // offline resource value. The activity must already be available for this lookup.
        Logger.logmsg("offline_ads", "Creating AdMob offline interstitial ad with ad unit id [%s]", getAdUnitId());
    }

    @Override
    public String getAdUnitId() {
        return getActivity().getString(R.string.admob_offline_interstitial_ad_unit_id);
    }

    @Override
    public String[] getLogTags() {
        return new String[] { "offline_ads" };
    }

    @Override
    protected boolean isOffline() {
        return true;
    }
}
