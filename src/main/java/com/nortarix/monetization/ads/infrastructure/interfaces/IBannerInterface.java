package com.nortarix.monetization.ads.infrastructure.interfaces;

import android.app.Activity;
import android.view.ViewGroup;

public interface IBannerInterface extends IAdInterface {
    /**
     * Builds the banner view and starts its first load.
     */
    void create();

    /**
     * Height of the banner in pixels.
     */
    int getHeight();

    /**
     * Loads a new banner and shows it on the given view.
     */
    void refresh(ViewGroup contentView);

    /**
     * Whether native code wants the banner on screen.
     */
    void setShouldShowFromCpp(boolean shouldShow);

    void remove(Activity activity);

    void show(ViewGroup contentView);
}
