/*
 * Defines the sealed event type and turns each event into the effects it fans out to. Because the
 * `when` is an expression over a sealed type, a new subclass will not compile until it gets a
 * branch here. AdDismissed emits two effects in that order, and slot-bearing events copy their
 * slot data into the effect.
 */
package app.ads.model

sealed class AdEvent {
    // Maps this event to the effects it triggers
    fun toEffects(): List<SnapAdEffect> = when (this) {
        is AdSlotRemoved -> listOf(AdSlotRemovedEffect(slotId))
        is AdFetcher -> listOf(AdFetcherEffect)
        is AdDismissed -> listOf(AdDismissedEffectFirst, AdDismissedEffectSecond)
        is AdFailed -> listOf(AdFailedEffect)
        is AdImpressed -> listOf(AdImpressedEffect)
        // These two are matched by equality rather than by type, and they yield no effects, as
        // AdEnded does.
        AdPlaceholder, AdEmpty -> emptyList()
        is AdClicked -> listOf(AdClickedEffect)
        is AdEnded -> emptyList()
        is FrequencyCapper -> listOf(FrequencyCapperEffect)
        is AdLoadFailed -> listOf(AdLoadFailedEffect(slotId = slotId))
        is AdLoadSucceeded -> listOf(SnapAdLoadSucceeded(slotId = slotId, slotType = slotType))
        is AdExpired -> listOf(SnapAdExpired(slotId = slotId, slotType = slotType))
    }
}
