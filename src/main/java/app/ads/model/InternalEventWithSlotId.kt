/*
 * Pairs an AdEvent with a slot id that may be null.
 */
package app.ads.model

data class InternalEventWithSlotId(
    val internalEvent: AdEvent,
    val slotId: String?
)
