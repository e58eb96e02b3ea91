/*
 * Holds Petra settings; the private enable flag is exposed only through isEnabled.
 */
package app.ads2

data class PetraSetting constructor(
    private val enable: Boolean = false,
    val supportedNativeTemplate: String = "",
    val supportedAdTypes: String = ""
) {
    fun isEnabled(): Boolean {
        return enable
    }
}
