// Stand-in for the Google Mobile Ads AdView: a banner view. A loaded banner shows a label that says
// it is an ad; a click on it counts as a click on the ad. It does not refresh on its own.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private String mAdUnitId;
    private AdSize mAdSize;
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        final LoadAdError error = StandInAds.loadError(mAdUnitId);
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener == null) {
                    return;
                }
                if (error != null) {
                    mAdListener.onAdFailedToLoad(error);
                    return;
                }
                removeAllViews();
                TextView label = new TextView(getContext());
                label.setId(StandInAds.ID_LABEL);
                label.setText(StandInAds.LABEL);
                label.setGravity(Gravity.CENTER);
                label.setBackgroundColor(Color.LTGRAY);
                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mAdListener != null) {
                            mAdListener.onAdClicked();
                        }
                    }
                });
                addView(label, new LayoutParams(mAdSize.getWidthInPixels(getContext()), mAdSize.getHeightInPixels(getContext())));
                mAdListener.onAdLoaded();
            }
        });
    }

    /** The stand-in does not refresh, so there is nothing to pause. */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        removeAllViews();
        mAdListener = null;
    }
}
