/*
 * Immutable value holder pairing an SDK name and flavor with three integer version parts.
 */
package app.ads2

internal data class SdkInfo(
    val sdkName: String,
    val flavor: String,
    val majorVersion: Int,
    val minorVersion: Int,
    val patchVersion: Int
)
