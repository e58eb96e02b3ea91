// Stand-in for the Google Mobile Ads service: what its ad classes share here, no network. A load
// fills for a well-formed ad unit id (unless setNoFill(true)) and fails otherwise, answering on the
// main looper. A full-screen ad shows as a plain dialog that says it is an ad.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.regex.Pattern;

/**
 * For tests: the showing full-screen ad is getShowingAd(); its buttons are found by the ids
 * ID_CLOSE and ID_WATCH_TO_END (rewarded ads only), or by their texts. Clicking the label
 * (ID_LABEL) counts as a click on the ad. Dismissal is reported when the main looper runs.
 */
public final class StandInAds {

    public static final String DOMAIN = "com.google.android.gms.ads";
    public static final String LABEL = "Advertisement";
    public static final String CLOSE = "Close";
    public static final String WATCH_TO_END = "Watch to the end";
    public static final int ID_LABEL = 0x00AD0001;
    public static final int ID_CLOSE = 0x00AD0002;
    public static final int ID_WATCH_TO_END = 0x00AD0003;

    /** Error codes as the service numbers them. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NO_FILL = 3;
    public static final int ERROR_CODE_AD_REUSED = 1;

    /** "ca-app-pub-<digits>/<digits>" or an Ad Manager path "/<digits>/<name>/<name>". */
    private static final Pattern AD_UNIT_PATTERN = Pattern.compile("^ca-\\S*-pub-\\d*/\\d*$|^/\\d*/\\w*/\\w*$", Pattern.CASE_INSENSITIVE);

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static volatile boolean sNoFill;
    @Nullable
    private static Dialog sShowingAd;

    private StandInAds() {
    }

    /** While true, every load of a well-formed ad unit fails with no fill. */
    public static void setNoFill(boolean noFill) {
        sNoFill = noFill;
    }

    /** The full-screen ad on screen, or null. */
    @Nullable
    public static Dialog getShowingAd() {
        return sShowingAd;
    }

    /** The error a load for this ad unit ends with now, or null when it fills. */
    @Nullable
    static LoadAdError loadError(String adUnitId) {
        if (adUnitId == null || !AD_UNIT_PATTERN.matcher(adUnitId).find()) {
            return new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id: " + adUnitId, DOMAIN);
        }
        if (sNoFill) {
            return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", DOMAIN);
        }
        return null;
    }

    /** Answers a load of ad for adUnitId on the main looper. */
    public static <AdT> void deliver(String adUnitId, final AdLoadCallback<AdT> callback, final AdT ad) {
        final LoadAdError error = loadError(adUnitId);
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onAdLoaded(ad);
                } else {
                    callback.onAdFailedToLoad(error);
                }
            }
        });
    }

    static void post(Runnable runnable) {
        sMainHandler.post(runnable);
    }

    /** An ad object shows once; showing it again fails. */
    public static void failReused(@Nullable FullScreenContentCallback callback) {
        if (callback != null) {
            callback.onAdFailedToShowFullScreenContent(new AdError(ERROR_CODE_AD_REUSED, "The ad has already been shown.", DOMAIN));
        }
    }

    /**
     * Shows the placeholder of a full-screen ad; call on the main thread. onWatchedToEnd is given
     * for a rewarded ad only and runs when the "watch to the end" button is clicked, before the
     * dismissal.
     */
    public static void showFullScreen(Activity activity, @Nullable FullScreenContentCallback contentCallback, @Nullable final Runnable onWatchedToEnd) {
        final FullScreenContentCallback callback = contentCallback != null ? contentCallback : new FullScreenContentCallback() {
        };
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView label = new TextView(activity);
        label.setId(ID_LABEL);
        label.setText(LABEL);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onAdClicked();
            }
        });
        layout.addView(label);

        if (onWatchedToEnd != null) {
            Button watch = new Button(activity);
            watch.setId(ID_WATCH_TO_END);
            watch.setText(WATCH_TO_END);
            watch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onWatchedToEnd.run();
                    dialog.dismiss();
                }
            });
            layout.addView(watch);
        }

        Button close = new Button(activity);
        close.setId(ID_CLOSE);
        close.setText(CLOSE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        layout.addView(close);

        dialog.setContentView(layout);
        // Closing by the back key also counts as a close.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (sShowingAd == dialog) {
                    sShowingAd = null;
                }
                callback.onAdDismissedFullScreenContent();
            }
        });
        dialog.show();
        sShowingAd = dialog;
        callback.onAdShowedFullScreenContent();
        callback.onAdImpression();
    }
}
