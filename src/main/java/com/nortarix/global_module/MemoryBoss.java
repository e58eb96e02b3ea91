package com.nortarix.global_module;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

/**
 * Watches memory pressure once registered with registerComponentCallbacks, and logs each signal
 * under Logger.MEMORY_USAGE. It only reports; nothing is freed here.
 */
public class MemoryBoss implements ComponentCallbacks2 {

    /**
     * The level is one of the ComponentCallbacks2 TRIM_MEMORY_ constants, for example 20
     * (TRIM_MEMORY_UI_HIDDEN) when the app's UI has gone to the background.
     */
    @Override
    public void onTrimMemory(int level) {
        Logger.logmsg(Logger.MEMORY_USAGE, "onTrimMemory level [%d]", level);
    }

    @Override
    public void onLowMemory() {
        Logger.logmsg(Logger.MEMORY_USAGE, "onLowMemory");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
