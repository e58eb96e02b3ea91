// Stand-in for the Google Mobile Ads AdSize: banner sizes in dp and their size in pixels.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;
    /** Full width; 32, 50 or 90 dp high on screens up to 400 dp, up to 720 dp, or higher. */
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

    private final int mWidth;
    private final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * A banner as wide as given (dp) with the width's 320x50 ratio, but never higher than 90 dp or
     * 15% of the screen height, and never lower than 50 dp.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        int screenHeightDp = Math.round(metrics(context).heightPixels / metrics(context).density);
        int height = Math.min(Math.round(width * 50 / 320f), Math.min(90, Math.round(screenHeightDp * 0.15f)));
        return new AdSize(width, Math.max(50, height));
    }

    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = metrics(context);
        int height = mHeight;
        if (height == AUTO_HEIGHT) {
            float screenHeightDp = metrics.heightPixels / metrics.density;
            height = screenHeightDp <= 400 ? 32 : screenHeightDp <= 720 ? 50 : 90;
        }
        return Math.round(height * metrics.density);
    }

    public int getWidthInPixels(Context context) {
        DisplayMetrics metrics = metrics(context);
        return mWidth == FULL_WIDTH ? metrics.widthPixels : Math.round(mWidth * metrics.density);
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
