/*
 * App-install metadata with a required headline; app title and package id may be null.
 */
package app.ads.model

data class AppInstallMediaMetaData(
        override val assets: RenbeZoMediaAssets,
        val brandHeadlineMsg: String,
        val appTitle: String?,
        val packageId: String?
) : AdMediaMetaData(assets)
