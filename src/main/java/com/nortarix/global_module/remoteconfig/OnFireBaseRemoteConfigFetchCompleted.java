package com.nortarix.global_module.remoteconfig;

/**
 * Told once, on the main thread, when a remote config fetch has ended. success is false when the
 * fetch failed; the values served are then the ones active before (or the defaults).
 */
public interface OnFireBaseRemoteConfigFetchCompleted {
    void onFetchCompleted(boolean success);
}
