/*
 * Holds a nullable download count and a nullable rating, each of which may be absent.
 */
package app.ads2

data class AppPopularityInfo(val appDownloads: Long?, val appRating: Float?)
