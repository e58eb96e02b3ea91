/*
 * Immutable value holder for the flags, ids and timing values of one config sync trigger.
 */
package app.ads2

internal data class ConfigSyncMetadata(
    val isInitialSync: Boolean,
    val wasRequestTriggeredInForeground: Boolean,
    val isPreLogin: Boolean,
    val deviceId: String,
    val triggerSessionId: String,
    val openToTriggerDelay: Long,
    val triggerTimestamp: Long
)
