package app.ads2

import app.ads2.AdAttachment.AdToCall
import app.ads2.AdAttachment.AdToLens
import app.ads2.AdAttachment.AdToMessage
import app.ads2.AdAttachment.AdToPlace
import app.ads2.AdAttachment.AppInstall
import app.ads2.AdAttachment.CollectionAd
import app.ads2.AdAttachment.DeeplinkAttachment
import app.ads2.AdAttachment.LeadGeneration
import app.ads2.AdAttachment.LongformVideo
import app.ads2.AdAttachment.ShowcaseAttachment
import app.ads2.AdAttachment.WebviewAttachment
import app.ads2.AdvertiserFormActionProto.FieldRequestProto
import app.ads2.AdvertiserFormActionProto.FormHeaderProto
import com.snap.renbezo.internal.AdTypeConverter
import com.snap.renbezo.internal.AdErrorCode
import com.snap.renbezo.internal.AttachmentKind
import com.snap.renbezo.internal.ImageKind
import com.snap.renbezo.internal.MediaTypeConverter

class BottomSnapMapper(
  val adMapper: AdMapper,
  val itemStats: ImageUrlRewriter,
  val errorReporter: ErrorReporter
) {
  fun mapAuctionInfo(proto: AuctionInfoProto): AuctionInfo {
    return AuctionInfo(
        AdTypeConverter.fromValue(proto.adType()), MediaTypeConverter.fromValue(proto.mediaType()), proto.details?.value()
    )
  }

  fun mapFormHeader(header: FormHeaderProto?): FormHeader? {
    // A null header maps to null. A header without items gets an empty item list.
    header?.let {
      val imageList = header.subtitle()
      val itemList: MutableList<FormHeaderItem>? = header.items?.let { images ->
        ArrayList<FormHeaderItem>(images.size).apply {
          images.forEach { add(FormHeaderItem(it.label(), it.value())) }
        }
      }

      return FormHeader(it.title(), imageList, itemList ?: emptyList())
    } ?: run { return null }
  }

  fun mapFormRequestedField(field: FieldRequestProto): FieldRequest {
    return FieldRequest(
        mapAuctionInfo(field.auctionInfo), field.fieldName(), field.fieldLabel(), field.options?.let { it.toList() }
    )
  }

  fun mapCallPhoneAction(`in`: CallPhoneActionProto): AdToCall {
    if (`in`.phoneNumber() == null) {
      errorReporter.report(AdErrorCode.AD_TO_CALL_PHONE_NUMBER)
    }
    return AdToCall(PHONE_PREFIX + `in`.phoneNumber())
  }

  fun mapLensAction(`in`: LensActionProto): AdToLens {
    val snapcodeList: MutableList<SnapcodeInfo>
    if (`in`.snapcodes == null) {
      errorReporter.report(AdErrorCode.AD_TO_LENS_LENS_SNAPCODE)
    }

    `in`.snapcodes.let {
      val list = `in`.snapcodes
      snapcodeList = ArrayList(list.size)
      list.forEach {
        snapcodeList.add(SnapcodeInfo(it.data(), it.metadata()))
      }
    }

    return AdToLens(
        snapcodeList
    )
  }

  fun mapMessageAction(`in`: MessageActionProto): AdToMessage {
    if (`in`.phoneNumber() == null) {
      errorReporter.report(AdErrorCode.AD_TO_MESSAGE_PHONE_NUMBER)
    }
    if (`in`.messageId() == null) {
      errorReporter.report(AdErrorCode.AD_TO_MESSAGE_MESSAGE_ID)
    }
    return AdToMessage(MESSAGE_PREFIX + `in`.phoneNumber(), `in`.messageId(), `in`.messageBody())
  }

  fun mapPlaceAction(`in`: PlaceActionProto): AdToPlace {
    if (`in`.placeId() == null) {
      errorReporter.report(AdErrorCode.AD_TO_PLACE_PLACE_ID)
    }
    return AdToPlace(`in`.placeId())
  }

  fun mapAppInstallAction(`in`: AppInstallProto): AppInstall {
    if (`in`.androidPackageId() == null) {
      errorReporter.report(AdErrorCode.APP_INSTALL_ANDROID_PACKAGE_ID)
    }
    if (`in`.iconRenderInfo == null) {
      errorReporter.report(AdErrorCode.APP_INSTALL_ICON_RENDER_INFO)
    }
    // This writes into the input proto, so the caller's message holds "" afterwards.
    if (`in`.appStoreUrl() == null) {
      `in`.setAppStoreUrl("")
    }
    // appName is used only when it is set. Otherwise displayName is used, and "" when that is null
    // too.
    val appName: String = when {
      `in`.hasAppName() -> `in`.appName()
      else -> `in`.displayName()
    } ?: ""

    return AppInstall(
        `in`.androidPackageId(), appName, adMapper.mapRenderInfo(`in`.iconRenderInfo, ImageKind.APP_ICON),
        GlAppPopularityInfo(
            `in`.popularityInfo?.installCount?.value(), `in`.popularityInfo?.rating?.value()
        ), `in`.extras
    )
  }

  fun mapCollectionAction(`in`: CollectionActionProto): CollectionAd {
    if (`in`.defaultAttachment == null) {
      errorReporter.report(AdErrorCode.COLLECTION_DEFAULT_ATTACHMENT)
    }
    // A null item list is reported the same way as an empty one.
    if (`in`.items?.isEmpty() ?: true) {
      errorReporter.report(AdErrorCode.COLLECTION_ITEMS)
    }
  
    // The default attachment keeps its showcase form. Each item also gets the total item count for
    // image URL rewriting, e.g. 4 for a four-item collection.
    return CollectionAd(
        `in`.title() ?: "", mapCollectionItemAttachment(`in`.defaultAttachment, true),
        (`in`.items.map { mapCollectionItem(it, `in`.items.size) })

    )
  }

  fun mapDeeplinkAction(`in`: DeeplinkActionProto): DeeplinkAttachment {
    // Reported only when both URIs are missing; either one alone is enough.
    if (`in`.deepLinkUri() == null && `in`.alternateDeepLinkUri() == null) {
      errorReporter.report(AdErrorCode.DEEPLINK_URI)
    }
    if (`in`.iconRenderInfo == null) {
      errorReporter.report(AdErrorCode.DEEPLINK_ICON_RENDER_INFO)
    }
    val appName: String? = when {
      `in`.hasAppName() -> `in`.appName()
      else -> `in`.displayName()
    }
    return DeeplinkAttachment(
        when {
          // The alternate URI wins whenever it is set, even if deepLinkUri is also present.
          `in`.hasAlternateDeepLinkUri() -> `in`.alternateDeepLinkUri()
          else -> `in`.deepLinkUri()
        }, appName ?: "", `in`.packageId(), `in`.fallbackUrl() ?: "",
        AdProtoMappers.toDeepLinkFallbackType(`in`.fallbackType()),
        adMapper.mapRenderInfo(`in`.iconRenderInfo, ImageKind.APP_ICON)
    )
  }

  fun mapAdvertiserFormAction(`in`: AdvertiserFormActionProto): LeadGeneration {
    if (`in`.description() == null) {
      errorReporter.report(AdErrorCode.ADVERTISER_FORM_DESCRIPTION)
    }
    if (`in`.requestedFields == null) {
      errorReporter.report(AdErrorCode.REQUESTED_FIELDS)
    }
    if (`in`.privacyPolicyUrl() == null) {
      errorReporter.report(AdErrorCode.PRIVACY_POLICY_URL)
    }

    val description = `in`.description()
    val fieldList = `in`.requestedFields.map { mapFormRequestedField(it) }
    val privacyPolicy = `in`.privacyPolicyUrl()
    val formHeader = mapFormHeader(`in`.formHeader)
    // Banner and profile icon are optional; they stay null when absent and are not reported.
    val image = `in`.bannerRenderInfo?.let { adMapper.mapRenderInfo(it, ImageKind.BANNER) }
    val profileIcon = `in`.profileIconRenderInfo?.let { adMapper.mapRenderInfo(it, ImageKind.PROFILE_ICON) }

    return LeadGeneration(
        description, fieldList, privacyPolicy, formHeader, image, profileIcon
    )
  }

  fun mapLongformVideoAction(`in`: LongformVideoProto): LongformVideo {
    if (`in`.videoRenderInfo == null) {
      errorReporter.report(AdErrorCode.LONGFORM_VIDEO_VIDEO_RENDER_INFO)
    }
    return LongformVideo(
        adMapper.mapRenderInfo(`in`.videoRenderInfo, ImageKind.BASE_MEDIA_BOTTOM_SNAP), `in`.duration(),
        `in`.firstFrameRenderInfo?.let { adMapper.mapRenderInfo(it, ImageKind.FIRST_FRAME_BOTTOM_SNAP) }
    )
  }

  fun mapShowcaseAction(`in`: AdRequestMessage): ShowcaseAttachment {
    // An empty token is reported the same way as a missing one.
    if (`in`.attachmentToken() == null || `in`.attachmentToken().isEmpty()) {
      errorReporter.report(AdErrorCode.SHOWCASE_ATTACHMENT_TOKEN)
    }

    // The URL comes from the webview page when a webview exists, otherwise from the deeplink's
    // fallback URL. The deep link prefers the alternate URI.
    return ShowcaseAttachment(
        `in`.webview.let { webview ->
          if (webview != null) webview.webPage.url() else `in`.deeplink?.fallbackUrl()
        },
        `in`.deeplink?.alternateDeepLinkUri() ?: (`in`.deeplink?.deepLinkUri()),
        `in`.details?.text() ?: "", `in`.attachmentToken(), `in`.webview?.isPreloadEnabled() ?: false,
        `in`.deeplink?.packageId() ?: ""
    )
  }

  fun mapWebviewAction(`in`: WebviewActionProto): WebviewAttachment {
    if (`in`.webPage.url() == null) {
      errorReporter.report(AdErrorCode.WEBVIEW_URL)
    }
    return WebviewAttachment(
        WebviewData(`in`.webPage.url(), emptyList()), `in`.isPreloadEnabled(),
        `in`.extraParams(), `in`.settings()
    )
  }

  /**
   * Checks run in this order, so if several cases were set the earlier one wins, with app install
   * first. Any case not listed throws instead of returning a fallback.
   */
  fun mapBottomSnap(`in`: BottomSnapProto): AdAttachment {
    return when {
      `in`.hasAppInstall() -> {
        mapAppInstallAction(`in`.appInstall())
      }
      `in`.hasWebview() -> {
        mapWebviewAction(`in`.webview())
      }
      `in`.hasLongformVideo() -> {
        mapLongformVideoAction(`in`.longformVideo())
      }
      `in`.hasDeeplink() -> {
        mapDeeplinkAction(`in`.deeplink())
      }
      `in`.hasLens() -> {
        mapLensAction(`in`.lens())
      }
      `in`.hasCollection() -> {
        mapCollectionAction(`in`.collection())
      }
      `in`.hasAdToCall() -> {
        mapCallPhoneAction(`in`.adToCall())
      }
      `in`.hasAdToMessage() -> {
        mapMessageAction(`in`.adToMessage())
      }
      `in`.hasAdToPlace() -> {
        mapPlaceAction(`in`.adToPlace())
      }
      `in`.hasLeadGeneration() -> {
        mapAdvertiserFormAction(`in`.leadGeneration())
      }
      `in`.hasShowcase() -> {
        mapShowcaseAction(`in`.showcase())
      }
      else -> {
        throw IllegalStateException("Unsupported bottom snap type: ${`in`.typeCase()}")
      }
    }
  }

  fun mapCollectionItem(itemProto: CollectionItemProto, schemaNumItems: Int): CollectionItem {
    if (itemProto.iconRenderInfo == null) {
      errorReporter.report(AdErrorCode.COLLECTION_ITEM_ITEM_ICON)
    }
    if (itemProto.attachment == null) {
      errorReporter.report(AdErrorCode.COLLECTION_ITEM_ITEM_ATTACHMENT)
    }

    // Image URLs are rewritten after the render info is mapped, using the collection size and
    // whether this item is highlighted.
    return CollectionItem(
        adMapper.mapRenderInfo(itemProto.iconRenderInfo, ImageKind.APP_ICON).also {
      itemStats.rewriteImageUrls(
          it, schemaNumItems, itemProto.isHighlighted()
      )
    }, mapCollectionItemAttachment(itemProto.attachment), itemProto.title() ?: "", itemProto.isHighlighted()
    )
  }

  /**
   * isShowcase is true only for a collection's default attachment. Items pass false, so a showcase
   * on an item is mapped as its webview or deeplink instead.
   */
  fun mapCollectionItemAttachment(item: CollectionItemAttachmentProto, isShowcase: Boolean = false): CollectionItemAttachment {
    return when {
      item.hasWebview() -> {
        CollectionItemAttachment(
            AttachmentKind.WEBVIEW, mapWebviewAction(item.webview())
        )
      }
      item.hasDeeplink() -> {
        CollectionItemAttachment(
            AttachmentKind.DEEPLINK, mapDeeplinkAction(item.deeplink())
        )
      }
      item.hasAppInstall() -> {
        CollectionItemAttachment(
            AttachmentKind.APPINSTALL, mapAppInstallAction(item.appInstall())
        )
      }
      item.hasShowcase() -> {
        when {
          isShowcase -> {
            CollectionItemAttachment(
                AttachmentKind.SHOWCASE, mapShowcaseAction(item.showcase())
            )
          }
          // A showcase holding both a webview and a deeplink maps as a webview.
          item.showcase().webview != null -> {
            CollectionItemAttachment(
                AttachmentKind.WEBVIEW, mapWebviewAction(item.showcase().webview)
            )
          }
          item.showcase().deeplink != null -> {
            CollectionItemAttachment(
                AttachmentKind.DEEPLINK, mapDeeplinkAction(item.showcase().deeplink)
            )
          }
          else -> throw IllegalStateException(
              "Unknown showcase collection item attachment type: ${item.attachmentCase()}"
          )
        }
      }
      else -> {
        // The error is reported before throwing so it is recorded even though mapping aborts.
        errorReporter.report(AdErrorCode.COLLECTION_ITEM_ATTACHMENT_TYPE)
        throw IllegalStateException(
            "Unknown collection item attachment type: ${item.attachmentCase()}"
        )
      }
    }
  }

  private companion object {
    private const val PHONE_PREFIX = "tel://"
    private const val MESSAGE_PREFIX = "sms://"
  }
}
