/*
 * Sealed root with no members; BoltMediaSource is a subclass of it.
 */
package app.ads.model

sealed class BoltMediaSourceBase
