/*
 * Holds cache URL constants, each built lazily on first read and then reused. The FUS and CI URLs
 * come from the first entry of their targeting lists, and the shadow variants pass true instead of
 * false.
 */
package app.ads2

import android.net.Uri

internal abstract class AdCacheUrls {
    companion object {
        val AD_CACHE_BASE_URI: Uri by lazy {
            Uri.Builder().scheme("Ads").authority("Cache").build()
        }

        val FUS_CACHE_URL: String by lazy {
            fusTargetingParams[0].toCacheUrl(false)
        }

        val SHADOW_FUS_CACHE_URL: String by lazy {
            fusTargetingParams[0].toCacheUrl(true)
        }

        val CI_CACHE_URL: String by lazy {
            ciTargetingParams[0].toCacheUrl(false)
        }

        val SHADOW_CI_CACHE_URL: String by lazy {
            ciTargetingParams[0].toCacheUrl(true)
        }
    }
}
