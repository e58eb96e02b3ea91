/*
 * Obtains the WebView CookieManager and turns any Exception from that lookup into a log line, a
 * HIGH diagnostics report and a null result, so callers must handle null.
 */
package app.ads2

import android.webkit.CookieManager
import com.snap.renbezo.internal.a8_2

class CookieManagerLoader(
    private val diagnostics: DiagnosticsEndpoint,
    private val logger: Logger2
) {
    private val logTag = QualifiedName.of("CookieManagerLoader")

    fun loadCookieManager(): CookieManager? =
        try {
            CookieManager.getInstance()
        } catch (throwable: Exception) {
            logger.log("CookieManagerLoader", "Error obtaining cookie manager: $throwable")
            diagnostics.report(
                a8_2.HIGH,
                logTag,
                "cookie_manager_load_failed",
                throwable
            )
            null
        }

    companion object {
    }
}
