/*
 * Lets page JavaScript ask for the current serve item id. getSRID records and logs the request,
 * then pushSrid looks the id up from the fetcher's current entity and answers by calling
 * WebJSBridge.setSRID in the page.
 */
package app.renbezo.webview

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.renbezo.fetcher.AdFetcher
import app.ads2.AdStatsClient
import app.ads2.Logger2
import ads.renbezo.AdMetric
import org.json.JSONObject

class WebJsBridge(
    val metrics: AdStatsClient,
    private val webView: WebView,
    private val sessionProvider: AdFetcher,
    val logger: Logger2
) {

    private val mainLooperHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Null when there is no current entity or when any step of the chain is null.
     */
    private fun findSrid(): String? =
        sessionProvider.getCurrentEntity()
            ?.getEntity()
            ?.getAdRequestResponse()
            ?.getServeItemId()

    private fun pushSrid() {
        findSrid()?.let { srid ->
            // Quoted as a JS string literal so the id cannot break out of the call
            val script = "WebJSBridge.setSRID(${JSONObject.quote(srid)})"

            // JavascriptInterface methods run on a WebView background thread and
            // evaluateJavascript must run on the main thread, hence the post.
            mainLooperHandler.post {
                webView.evaluateJavascript(script, null)

                metrics.record(AdMetric.RENBEZO_JS_BRIDGE_SEND_SRID)

                logger.log(
                    "RenbeZoJsProtocol",
                    "sendSRID($srid)"
                )
            }
        }
    }

    /**
     * Nothing is returned to the caller; when no id is found the page gets no setSRID call, though
     * the metric and the log are still recorded.
     */
    @JavascriptInterface
    fun getSRID() {
        metrics.record(AdMetric.RENBEZO_JS_BRIDGE_GET_SRID)

        logger.log(
            "RenbeZoJsProtocol",
            "getSRID()"
        )

        pushSrid()
    }
}
