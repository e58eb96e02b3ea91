package app.ads.model

/**
 * Sealed, so subclasses such as RenbeZoMediaAssets must share its package and module.
 */
sealed class MediaAssetsBase
