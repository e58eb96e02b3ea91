/*
 * Sealed root for everything that AdEvent.toEffects can return.
 */
package app.ads.model

sealed class SnapAdEffect
