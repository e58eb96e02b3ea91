/*
 * Passes every response through unchanged. For render data, it sends one cookie request per cookie
 * of each WebView top snap, using that snap's webview URL. Each request carries a max-age and an
 * absolute expiry, both derived from the config's minIntervalMillis.
 */
package app.ads2

class WebViewTopSnapResponseProcessor(
        private val workerFactory: WorkerFactory,
        private val requestSender: RequestSender,
        private val cacheTtlProvider: ClientConfig,
        private val clock: Clock,
        private val errorLogger: ErrorLogger
) : ResponseProcessor {

    override fun process(response: Response): Response {
        if (response is AdResponseRenderData) {
            processCookies(response)
        }
        return response
    }

    fun cookieHeader(cookie: Cookie, ttlMillis: Long): String {
        // max-age is in whole seconds: 90500 ms gives 90.
        return cookie.name + "=" + cookie.value + ";max-age=" + ttlMillis / 1000
    }

    private fun createRequest(url: String, cookie: Cookie): p90 {
        val ttlMillis = cacheTtlProvider.minIntervalMillis
        val request = CookieRequest(cookie.name,
                url, cookieHeader(cookie, ttlMillis), clock.currentTimeMillis() + ttlMillis)
        return requestSender.send(request, false)
    }

    fun subscribeCookies(url: String, cookies: List<Cookie>) {
        SubscribeUtils2.subscribe(j2_2.g(cookies)
                .H(workerFactory.createWorker("WebViewTopSnapResponseProcessor"))
                .U { createRequest(url, it) },
                { },
                { },
                errorLogger
        )
    }

    private fun processCookies(response: AdResponseRenderData) {
        for (snapData in response.snapDataList) {
            val topData = snapData.topSnapData
            if (topData is ResponseBody.WebView) {
                val webviewData = topData.webviewData
                // toMutableList copies, so adding the index cookie leaves the response's list
                // unchanged.
                val cookies = webviewData.cookieInfoList.toMutableList()
                webviewData.indexCookieInfo?.let { cookies.add(it) }
                if (!cookies.isEmpty()) {
                    subscribeCookies(webviewData.url, cookies)
                }
            }
        }
    }
}
