/*
 * Builds the metadata an ad view needs from a parsed snap, choosing a metadata class by ad type.
 * createMediaAssets handles snaps with a media body and createCreative handles snaps with a DPA
 * body. Each returns null when the top snap body, the asset type or a required attachment field
 * does not match, so callers treat null as an unsupported ad. The bottom snap attachment supplies
 * the webview URL, or the app title and package id.
 */
package app.renbezo.ads

import com.snap.renbezo.internal.RenbeZoAdType
import app.ads.model.RenbeZoMediaAssets
import app.ads.model.AdMediaMetaData
import app.ads.model.AppInstallMediaMetaData
import app.ads.model.DpaMediaAssets
import app.ads.model.DpaMetaDataBase
import app.ads.model.DpaWebViewMetaData
import app.ads.model.AppInstallDpaMetaData
import app.ads.model.MediaAssetsBase
import app.ads.model.ThreeVMediaMetaData
import app.ads.model.WebViewMediaMetaData
import app.ads2.AdAttachment
import app.ads2.AdSnapData
import app.ads2.Logger2
import app.ads2.ResponseBody

class AdMediaAssetsFactory(private val logger: Logger2) {

    fun createMediaAssets(
        adType: RenbeZoAdType,
        snapData: AdSnapData,
        mediaAssets: MediaAssetsBase
    ): AdMediaMetaData? {
        val mediaBody = snapData.topSnapData as? ResponseBody.MediaBody ?: return null
        val attachment = snapData.bottomSnapData

        // Only the presence of the first location's info is checked; the name itself is not passed
        // into any metadata.
        val topMediaFileName = mediaBody.getMediaInfo().locations.firstOrNull()?.info

        val assets = mediaAssets as? RenbeZoMediaAssets ?: return null

        if (topMediaFileName == null) {
            logger.log(
                "RenbeZoMediaAssetsFactory",
                "Top media file name is empty!"
            )
            return null
        }

        return when (adType) {
            RenbeZoAdType.THREE_V -> ThreeVMediaMetaData(assets)
            RenbeZoAdType.REMOTE_WEBPAGE -> {
                val brandName = snapData.brandName
                val brandHeadline = snapData.brandHeadlineMsg
                // A webpage ad without a webview attachment or URL yields null, while the
                // app-install branch below accepts a missing attachment and passes a null title
                // and package id.
                val webviewUrl = (attachment as? AdAttachment.WebviewAttachment)?.webviewData?.url
                    ?: return null
                WebViewMediaMetaData(
                    assets,
                    brandName,
                    brandHeadline,
                    webviewUrl
                )
            }
            RenbeZoAdType.APP_INSTALL -> AppInstallMediaMetaData(
                assets,
                snapData.brandHeadlineMsg,
                (attachment as? AdAttachment.AppInstall)?.appTitle,
                (attachment as? AdAttachment.AppInstall)?.packageId
            )
            else -> null
        }
    }

    fun createCreative(
        adType: RenbeZoAdType,
        snapData: AdSnapData,
        mediaAssets: MediaAssetsBase
    ): DpaMetaDataBase? {
        val dpaBody = snapData.topSnapData as? ResponseBody.DpaBody ?: return null
        val attachment = snapData.bottomSnapData
        // Unlike createMediaAssets, a non-DPA asset object does not stop the call; dpaAssets is
        // then null and is handed to AppInstallDpaMetaData as is.
        val dpaAssets = mediaAssets as? DpaMediaAssets

        return when (adType) {
            RenbeZoAdType.APP_INSTALL -> {
                val headline = snapData.brandHeadlineMsg
                val appTitle = (attachment as? AdAttachment.AppInstall)?.appTitle
                val appId = (attachment as? AdAttachment.AppInstall)?.packageId
                val snapId = dpaBody.snapInfo.snapId

                AppInstallDpaMetaData(
                    dpaAssets,
                    headline,
                    appTitle,
                    appId,
                    snapId
                )
            }
            // The webview branch needs no assets, only the brand text, the URL and the snap id
            // from the DPA body.
            RenbeZoAdType.REMOTE_WEBPAGE -> {
                val brandName = snapData.brandName
                val brandHeadline = snapData.brandHeadlineMsg
                val url = (attachment as? AdAttachment.WebviewAttachment)?.webviewData?.url
                    ?: return null
                val snapId = dpaBody.snapInfo.snapId

                DpaWebViewMetaData(
                    brandName,
                    brandHeadline,
                    url,
                    snapId
                )
            }
            else -> null
        }
    }
}
