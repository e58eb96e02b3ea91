/*
 * Offline variant of the AdMob rewarded video: isOffline() returns true, the ad unit id comes from
 * the offline rewarded-video string resource, and logs go only under "offline_ads".
 */
package com.nortarix.monetization.ads.mediators.AdMob.offlineads;

import android.app.Activity;

import com.nortarix.global_module.Logger;
import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.mediators.AdMob.AdMob_RewardedVideo;

public class AdMobOfflineRv extends AdMob_RewardedVideo {
    public AdMobOfflineRv(Activity activity, AdsModule adsModule) {
        super(activity, adsModule);
        // The id is logged after super returns, using this class's override, so the value shown is
        // the offline rewarded-video unit.
        Logger.logmsg("offline_ads", "Creating AdMob offline RV ad with ad unit id [%s]", getAdUnitId());
    }

    @Override
    public String getAdUnitId() {
        return getActivity().getString(R.string.admob_offline_rv_ad_unit_id);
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
