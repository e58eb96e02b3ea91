/*
 * Web-view media metadata whose brand, headline and url are all required.
 */
package app.ads.model

data class WebViewMediaMetaData(
        override val assets: RenbeZoMediaAssets,
        val brandName: String,
        val brandHeadlineMsg: String,
        val url: String) : AdMediaMetaData(assets)
