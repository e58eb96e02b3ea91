/*
 * Sealed base, so each media metadata variant carries RenbeZoMediaAssets.
 */
package app.ads.model

sealed class AdMediaMetaData(
    open val assets: RenbeZoMediaAssets
)
