/*
 * Rewrites image URLs inside a rendition in place. When the flag is on and the density is from 2
 * to 4, each image part located by URL gets a new location built from the fixed base, the unpadded
 * Base64 of its old URL and a size suffix chosen by density. The same object comes back, so
 * callers also see the change.
 */
package app.ads2

import android.util.Base64
import com.snap.renbezo.internal.w6_2
import com.snap.renbezo.internal.xb_2

internal class ImageUrlRewriter {

    private companion object {
        private const val BASE = "https://cf-st.sc-cdn.net/aps/bolt/"
        private const val SUFFIX_PREFIX = "._RS"
        private const val SUFFIX_SUFFIX = ",90"
    }

    fun rewriteImageUrls(
        renditionInfo: MediaRenditionInfo,
        screenDensity: Int,
        isCacheableImagesEnabled: Boolean
    ): MediaRenditionInfo {
        if (!isCacheableImagesEnabled) return renditionInfo

        renditionInfo.mediaLocations.forEach { part ->
            if (part.mediaType != xb_2.IMAGE) return@forEach
            if (part.mediaLocationType != w6_2.URL) return@forEach
            // Densities of 1 or below and above 4 keep the original URL, so the else branch of
            // buildSizeSuffix is never reached from here.
            if (screenDensity <= 1 || screenDensity > 4) return@forEach

            val encoded = try {
                val raw = part.info.toByteArray(Charsets.UTF_8)
                val b64 = Base64.encodeToString(raw, Base64.NO_WRAP)
                stripPadding(b64)
            } catch (e: Exception) {
                // If encoding fails, this part keeps its URL and the loop moves on to the next
                // part.
                return@forEach
            }

            part.info = buildString {
                append(BASE)
                append(encoded)
                append(buildSizeSuffix(screenDensity))
            }
        }
        return renditionInfo
    }

    /**
     * Density 2 gives "._RS160,90", densities 3 and 4 give "._RS90,90", and any other value falls
     * back to 160.
     */
    fun buildSizeSuffix(density: Int): String {
        val code = when (density) {
            2 -> 160
            3 -> 90
            4 -> 90
            else -> 160
        }
        return "$SUFFIX_PREFIX$code$SUFFIX_SUFFIX"
    }

    // Trims the value and removes all '=' padding characters.
    fun stripPadding(value: String): String {
        val trimmed = value.trim()
        return Regex("[=]").replace(trimmed, "")
    }
}
