/*
 * Converts integer wire values into the enum constants of the matching internal types, with one
 * `when` per target type. The functions share no state, and each one is independent of the others.
 * Any value not listed throws an IllegalStateException through `error()`, and its message includes
 * that value.
 */
package app.ads2

object AdProtoMappers {

    /**
     * The accepted values are sparse. For example, 5, 8, 11 to 14 and 17 have no branch here, so
     * passing 5 throws instead of returning a default.
     */
    fun toAdType(value: Int): com.snap.renbezo.internal.r8 = when (value) {
        1 -> com.snap.renbezo.internal.r8.THREE_V
        2 -> com.snap.renbezo.internal.r8.LONGFORM_VIDEO
        3 -> com.snap.renbezo.internal.r8.APP_INSTALL
        4 -> com.snap.renbezo.internal.r8.REMOTE_WEBPAGE
        6 -> com.snap.renbezo.internal.r8.NO_FILL
        7 -> com.snap.renbezo.internal.r8.STORY
        9 -> com.snap.renbezo.internal.r8.LENS_SLOT
        10 -> com.snap.renbezo.internal.r8.DEEP_LINK_ATTACHMENT
        15 -> com.snap.renbezo.internal.r8.AD_TO_LENS
        16 -> com.snap.renbezo.internal.r8.COLLECTION
        18 -> com.snap.renbezo.internal.r8.AD_TO_CALL
        19 -> com.snap.renbezo.internal.r8.AD_TO_MESSAGE
        20 -> com.snap.renbezo.internal.r8.AD_TO_PLACE
        21 -> com.snap.renbezo.internal.r8.LEAD_GENERATION
        22 -> com.snap.renbezo.internal.r8.SHOWCASE
        23 -> com.snap.renbezo.internal.r8.PROMOTE_PUBLISHER_STORY
        else -> error("Unsupported AdTypeProto value = $value")
    }

    /**
     * Only 1, 17 and 19 are accepted. Everything between them, such as 2, is rejected.
     */
    fun toMediaType(value: Int): com.snap.renbezo.internal.xb_2 = when (value) {
        1 -> com.snap.renbezo.internal.xb_2.VIDEO
        17 -> com.snap.renbezo.internal.xb_2.IMAGE
        19 -> com.snap.renbezo.internal.xb_2.HTML
        else -> error("Not recognized media type value $value")
    }

    fun toDeepLinkFallbackType(value: Int): com.snap.renbezo.internal.j8_2 = when (value) {
        1 -> com.snap.renbezo.internal.j8_2.DEELINK_FALLBACK_WEBVIEW
        2 -> com.snap.renbezo.internal.j8_2.DEELINK_FALLBACK_APP_INSTALL
        3 -> com.snap.renbezo.internal.j8_2.DEEPLINK_FALLBACK_DEFAULT_BROWSER
        else -> error("Not recognized deep link fallback type value $value")
    }

    /**
     * This is the only mapper here that accepts 0, which it maps to UNKNOWN. Any value above 3
     * still throws.
     */
    fun toSkippableType(value: Int): com.snap.renbezo.internal.h9_2 = when (value) {
        0 -> com.snap.renbezo.internal.h9_2.UNKNOWN
        1 -> com.snap.renbezo.internal.h9_2.NONE
        2 -> com.snap.renbezo.internal.h9_2.PARTIAL
        3 -> com.snap.renbezo.internal.h9_2.FULL
        else -> error("Not recognized skippable type $value")
    }

    /**
     * Values 1 to 4 map in order. The value 0 and anything above 4 throw.
     */
    fun toMediaLocationType(value: Int): com.snap.renbezo.internal.w6_2 = when (value) {
        1 -> com.snap.renbezo.internal.w6_2.ZIP
        2 -> com.snap.renbezo.internal.w6_2.DISCOVER
        3 -> com.snap.renbezo.internal.w6_2.URL
        4 -> com.snap.renbezo.internal.w6_2.BOLT
        else -> error("Not recognized media location type $value")
    }
}
