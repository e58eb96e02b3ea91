/*
 * Web-view metadata that forwards its topSnapUrl to the DpaMetaDataBase constructor.
 */
package app.ads.model

data class DpaWebViewMetaData(
        val brandName: String,
        val brandHeadlineMsg: String,
        val attachmentUrl: String?,
        override val topSnapUrl: String
) : DpaMetaDataBase(topSnapUrl)
