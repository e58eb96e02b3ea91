package com.nortarix.monetization.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortarix.global_module.Logger;
import com.nortarix.global_module.utils.Interval;
import com.nortarix.monetization.ads.infrastructure.interfaces.IInterstitialInterface;

/**
 * A short layer before an interstitial, the in-game form of the progress dialog in AdsModule: it
 * covers the content view with a spinner and "Ad is loading", takes the touches meanwhile, and
 * after 2 seconds removes itself and shows the interstitial. Without an interstitial or a view to
 * cover, native code is told at once that no interstitial was shown.
 */
public class InterstitialPreLayer {

    public void showPreInterstitial(final ViewGroup contentView, final IInterstitialInterface interstitial, final Activity activity, final AdsModule adsModule) {
        if (contentView == null || interstitial == null || activity == null) {
            Logger.logmsg("AdMobAds_Interstitial", "Pre interstitial layer has nothing to show");
            adsModule.callBackDismissInterstitialAd();
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final LinearLayout layer = new LinearLayout(activity);
                layer.setOrientation(LinearLayout.VERTICAL);
                layer.setGravity(Gravity.CENTER);
                layer.setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
                // Clickable, so touches stop here and do not reach the game under it.
                layer.setClickable(true);
                layer.addView(new ProgressBar(activity));
                TextView message = new TextView(activity);
                message.setText("Ad is loading");
                message.setTextColor(Color.WHITE);
                layer.addView(message);
                contentView.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                Logger.logmsg("AdMobAds_Interstitial", "Pre interstitial layer shown");
                layer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contentView.removeView(layer);
                        interstitial.show();
                    }
                }, Interval.getMillisecondsFromSeconds(2f));
            }
        });
    }
}
