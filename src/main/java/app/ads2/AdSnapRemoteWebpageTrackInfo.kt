/*
 * Value holder in which -1 marks an unset load time or status code, and the other fields default
 * to false or null.
 */
package app.ads2

data class AdSnapRemoteWebpageTrackInfo(
    val loadedOnEntry: Boolean = false,
    val loadedOnExit: Boolean = false,
    val visiblePageLoadTimeSeconds: Float = -1f,
    val isPixelTrackingCookieAvailable: Boolean? = null,
    val statusCode: Long = -1L,
    val apkDownload: Boolean = false
)
