/*
 * Webview URL with its cookie list and an optional index cookie, null by default.
 */
package app.ads2

data class WebviewData(
    val url: String,
    val cookieInfoList: List<Cookie>,
    val indexCookieInfo: Cookie? = null
)
