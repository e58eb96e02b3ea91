/*
 * Builds AdCookie values, each tagged with a fixed key, the environment and a duration. The
 * application, device and network cookies read a message from the store, serialize it with
 * MessageBase.toByteArray and Base64-encode it. The A/B test cookie uses the string form of a p20
 * object instead. All four end in buildCookie.
 */
package app.ads2

import android.util.Base64

class CookieBuilder constructor(
    val store: ViewabilityConfig
) {

    fun abTestCookie(
        environment: String,
        duration: Long
    ): AdCookie {
        val cookieValue = p20().apply {
            k("DPA_DISABLE_CTA", true)
        }.toString()

        return buildCookie("ab_test_info", environment, cookieValue, duration)
    }

    fun applicationInfoCookie(environment: String, duration: Long): AdCookie {
        val applicationInfo = store.applicationInfo()

        val encodedStr = encodeToBase64(applicationInfo)

        return buildCookie("application_info", environment, encodedStr, duration)
    }

    fun deviceInfoCookie(environment: String, duration: Long): AdCookie {
        val deviceInfo = store.deviceInfoProvider().deviceInfo()

        val encodedStr = encodeToBase64(deviceInfo)

        return buildCookie("device_info", environment, encodedStr, duration)
    }

    fun networkInfoCookie(environment: String, duration: Long): AdCookie {
        val networkInfo = store.networkInfoProvider().connection().details().networkInfo()

        val encodedStr = encodeToBase64(networkInfo)

        return buildCookie("network_info", environment, encodedStr, duration)
    }

    /**
     * NO_WRAP keeps line breaks out of the encoded value, so it stays on the single cookie line.
     */
    fun encodeToBase64(message: MessageBase): String = Base64.encodeToString(
        MessageBase.toByteArray(message),
        Base64.NO_WRAP
    )

    fun buildCookie(
        key: String,
        environment: String,
        value: String,
        duration: Long
    ): AdCookie {
        // The duration is written as given, e.g. key "device_info", value "abc" and duration 3600
        // give "device_info=abc; expires=3600".
        val cookieValue = "$key=$value; expires=$duration"
        return AdCookie(key, environment, cookieValue, duration)
    }

    companion object
}
