/*
 * Turns a cookie response into webview data: the converted cookies, an index cookie that lists
 * cookie labels grouped by mode, and a target URL that carries that index plus optional overrides
 * from settings. buildWebviewData drives the flow, calling buildIndexCookie, then encodeCookie for
 * each cookie, then appendCookieParams. An empty response instead reports an issue and returns no
 * index cookie.
 */
package app.ads2

import android.net.Uri
import android.util.Base64
import com.snap.renbezo.internal.CookieType
import com.snap.renbezo.internal.Severity

class TopSnapWebviewDataBuilder(
  private val networkClient: Tracer,
  private val cookieStore: IdSource,
  private val logger: Logger,
  private val metrics: IssueReporter,
  settings: InstanceProvider<ClientConfig>
) : WebviewDataBuilder {

  private val settings = lazy { settings.get() }

  override fun buildWebviewData(cookieResponse: CookieResponse): WebviewData {
    if (cookieResponse.cookies.isEmpty()) {
      metrics.reportIssue(Severity.HIGH, "web_topsnap_no_cookies")
      return WebviewData(cookieResponse.getUrl(), emptyList())
    }

    // A non-empty source name from settings replaces the response URL as the base.
    val baseUrl = getSettings().getSourceName()
    val indexCookie = buildIndexCookie(cookieResponse.cookies.asList())
    val cookies =
        cookieResponse.cookies.map { cookie ->
          Cookie(cookie.getLabel(), encodeCookie(cookie.getCount()
              , cookie.getPayload()), cookieTypeFromInt
              (cookie.getMode()))
        }

    val targetUrl = appendCookieParams(
        if (baseUrl.isEmpty()) cookieResponse.getUrl() else baseUrl, indexCookie.value)

    return WebviewData(targetUrl, cookies, indexCookie)
  }
  /**
   * Mode 1 maps to PRODUCT, 2 to AD, and 0 or any other code to UNKNOWN.
   */
  fun cookieTypeFromInt(typeCode: Int) = when (typeCode) {
    cookie_type_ad -> CookieType.AD
    cookie_type_product -> CookieType.PRODUCT
    else -> CookieType.UNKNOWN
  }

  /**
   * The transform code comes from each cookie's getCount(). A code of 0 decodes the bytes as UTF-8
   * and 1 gives standard Base64. Any other value throws, which aborts the whole buildWebviewData
   * call.
   */
  fun encodeCookie(transformType: Int, content: ByteArray): String =
      networkClient.trace("TopSnapWebviewDataBuilder:encodeCookie") {
        when (transformType) {
          cookie_transform_type_none -> String(content, Charsets.UTF_8)
          cookie_transform_type_base64 -> encodeBase64(content)
          else -> throw IllegalStateException("Unsupported cookie content transformType: " +
                  "$transformType")
        }
      }
 fun encodeBase64(content: ByteArray): String =
      Base64.encodeToString(content, Base64.NO_WRAP)

  fun appendCookieParams(webviewUrl: String, cookieJson: String): String {
    val adCookie = getSettings().getHost()
    val productCookie = getSettings().getCountry()

    // The index cookie's value goes in as the index_cookie parameter, which the builder
    // percent-encodes.
    val uriBuilder = Uri.parse(webviewUrl).buildUpon().appendQueryParameter("index_cookie",
        cookieJson)

    // Overrides are added only when the setting is non-empty, and they use standard Base64 rather
    // than the URL-safe form.
    if (adCookie.isNotEmpty()) {
      uriBuilder.appendQueryParameter("ad_cookie_override",
          encodeBase64(adCookie.toByteArray(Charsets.UTF_8)))
    }

    if (productCookie.isNotEmpty()) {
      uriBuilder.appendQueryParameter("product_cookie_override",
          encodeBase64(productCookie.toByteArray(Charsets.UTF_8)))
    }
    return uriBuilder.build().toString()
  }

  fun buildIndexCookie(cookieData: List<CookieEntry>): Cookie {
    val indexCookieName = cookieStore.generateId().toString()

    val cookieJson = p20()

    // groupBy keeps the order in which modes are first seen. Mode 0 forms at most one group, so
    // its log and issue report happen once per call, and the log lists labels from the whole
    // input. Any other mode is passed under its decimal string, for example mode 2 as "2", with
    // its labels in input order.
    cookieData.groupBy { it.getMode() }.forEach { entry ->
      val cookieMode = entry.key
      val cookies = entry.value

      if (cookieMode == cookie_type_unknown) {
       logger.log("TopSnapWebviewDataBuilder", "Received cookies of unknown type: ${cookieData.map {
                    it.getLabel() }}")
        metrics.reportIssue(Severity.HIGH, "unknown_cookie_type")
        return@forEach
      }

      val cookiesArray = cz_2()

      cookies.forEach { cookie ->
        cookiesArray.k(cookie.getLabel())
      }

      cookieJson.m(cookieMode.toString(), cookiesArray)
    }
    // These four fixed entries are added after all mode groups, even when every cookie was
    // skipped.
    cookieJson.l("application_info", "application_info")
    cookieJson.l("device_info", "device_info")
    cookieJson.l("network_info", "network_info")
    cookieJson.l("ab_test_info", "ab_test_info")
    return Cookie(indexCookieName, cookieJson.toString(), CookieType.INDEX)
  }



  fun getSettings(): ClientConfig = settings.value

  companion object {
        // Supported cookie type values.
    private const val cookie_type_unknown = 0
    private const val cookie_type_product  = 1
    private const val cookie_type_ad = 2

    // Supported cookie content transform types.
    private const val cookie_transform_type_none = 0
    private const val cookie_transform_type_base64 = 1

  }
}
