package com.nortarix.global_module;

/**
 * The activity lifecycle events that the ads module passes on to its ads and ad SDKs.
 */
public enum ELifeCycle {
    PAUSE,
    RESUME,
    DESTROY
}
