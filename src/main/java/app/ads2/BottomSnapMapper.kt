/*
 * Converts bottom-snap ad protos into AdAttachment models. mapBottomSnap picks the first
 * attachment branch that is set and hands it to a matching map method; collections recurse through
 * mapCollectionItem and mapCollectionItemAttachment, which reuse the webview, deeplink,
 * app-install and showcase mappers. Most mappers send missing required fields to errorReporter and
 * still go on to build the result, so a report does not stop the mapping. Render infos are
 * converted by adMapper with an ImageKind, and collection item icons are then passed to
 * imageUrlRewriter.
 */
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

/**
 * adMapper converts render infos, imageUrlRewriter adjusts collection item icons after mapping,
 * and errorReporter receives an AdErrorCode for each missing required field.
 */
class BottomSnapMapper(
  val adMapper: AdMapper,
  val imageUrlRewriter: ImageUrlRewriter,
  val errorReporter: ErrorReporter
) {
  /**
   * Ad type and media type go through their converters from the raw proto values; an absent
   * details field gives null details.
   */
  fun mapAuctionInfo(proto: AuctionInfoProto): AuctionInfo {
    return AuctionInfo(
        AdTypeConverter.fromValue(proto.adType()), MediaTypeConverter.fromValue(proto.mediaType()), proto.details?.value()
    )
  }

  /**
   * A null header gives null, and a header without items gives an empty item list rather than
   * null.
   */
  fun mapFormHeader(header: FormHeaderProto?): FormHeader? {
    header?.let {
      val subtitle = header.subtitle()
      // The list is sized to the proto item count up front, and each label/value pair keeps its
      // proto order.
      val itemList: MutableList<FormHeaderItem>? = header.items?.let { items ->
        ArrayList<FormHeaderItem>(items.size).apply {
          items.forEach { add(FormHeaderItem(it.label(), it.value())) }
        }
      }

      return FormHeader(it.title(), subtitle, itemList ?: emptyList())
    } ?: run { return null }
  }

  /**
   * Options are copied into a new list when present and stay null when absent, while the auction
   * info is built by mapAuctionInfo.
   */
  fun mapFormRequestedField(field: FieldRequestProto): FieldRequest {
    return FieldRequest(
        mapAuctionInfo(field.auctionInfo), field.fieldName(), field.fieldLabel(), field.options?.let { it.toList() }
    )
  }

  fun mapCallPhoneAction(proto: CallPhoneActionProto): AdToCall {
    if (proto.phoneNumber() == null) {
      errorReporter.report(AdErrorCode.AD_TO_CALL_PHONE_NUMBER)
    }
    return AdToCall(PHONE_PREFIX + proto.phoneNumber())
  }

  fun mapLensAction(proto: LensActionProto): AdToLens {
    val snapcodeList: MutableList<SnapcodeInfo>
    if (proto.snapcodes == null) {
      errorReporter.report(AdErrorCode.AD_TO_LENS_LENS_SNAPCODE)
    }

    // Each snapcode becomes a SnapcodeInfo in proto order, and the list is sized to the snapcode
    // count.
    proto.snapcodes.let {
      val list = proto.snapcodes
      snapcodeList = ArrayList(list.size)
      list.forEach {
        snapcodeList.add(SnapcodeInfo(it.data(), it.metadata()))
      }
    }

    return AdToLens(
        snapcodeList
    )
  }

  fun mapMessageAction(proto: MessageActionProto): AdToMessage {
    if (proto.phoneNumber() == null) {
      errorReporter.report(AdErrorCode.AD_TO_MESSAGE_PHONE_NUMBER)
    }
    if (proto.messageId() == null) {
      errorReporter.report(AdErrorCode.AD_TO_MESSAGE_MESSAGE_ID)
    }
    return AdToMessage(MESSAGE_PREFIX + proto.phoneNumber(), proto.messageId(), proto.messageBody())
  }

  fun mapPlaceAction(proto: PlaceActionProto): AdToPlace {
    if (proto.placeId() == null) {
      errorReporter.report(AdErrorCode.AD_TO_PLACE_PLACE_ID)
    }
    return AdToPlace(proto.placeId())
  }

  fun mapAppInstallAction(proto: AppInstallProto): AppInstall {
    if (proto.androidPackageId() == null) {
      errorReporter.report(AdErrorCode.APP_INSTALL_ANDROID_PACKAGE_ID)
    }
    if (proto.iconRenderInfo == null) {
      errorReporter.report(AdErrorCode.APP_INSTALL_ICON_RENDER_INFO)
    }
    // The empty URL is written onto the proto passed in, so the caller's proto is changed as well.
    if (proto.appStoreUrl() == null) {
      proto.setAppStoreUrl("")
    }
    // An explicit app name wins over the display name, and if the chosen value is null the name
    // becomes "".
    val appName: String = when {
      proto.hasAppName() -> proto.appName()
      else -> proto.displayName()
    } ?: ""

    // Install count and rating are each null when popularity info or that field is absent.
    return AppInstall(
        proto.androidPackageId(), appName, adMapper.mapRenderInfo(proto.iconRenderInfo, ImageKind.APP_ICON),
        GlAppPopularityInfo(
            proto.popularityInfo?.installCount?.value(), proto.popularityInfo?.rating?.value()
        ), proto.extras
    )
  }

  fun mapCollectionAction(proto: CollectionActionProto): CollectionAd {
    if (proto.defaultAttachment == null) {
      errorReporter.report(AdErrorCode.COLLECTION_DEFAULT_ATTACHMENT)
    }
    // Null and empty item lists both report COLLECTION_ITEMS.
    if (proto.items?.isEmpty() ?: true) {
      errorReporter.report(AdErrorCode.COLLECTION_ITEMS)
    }
  
    // The default attachment is mapped with isShowcase = true so that a showcase default keeps
    // SHOWCASE kind, and every item receives the total item count, for example 4 for a four-item
    // collection.
    return CollectionAd(
        proto.title() ?: "", mapCollectionItemAttachment(proto.defaultAttachment, true),
        (proto.items.map { mapCollectionItem(it, proto.items.size) })

    )
  }

  fun mapDeeplinkAction(proto: DeeplinkActionProto): DeeplinkAttachment {
    if (proto.deepLinkUri() == null && proto.alternateDeepLinkUri() == null) {
      errorReporter.report(AdErrorCode.DEEPLINK_URI)
    }
    if (proto.iconRenderInfo == null) {
      errorReporter.report(AdErrorCode.DEEPLINK_ICON_RENDER_INFO)
    }
    // An explicit app name is preferred over the display name; a null result becomes "" in the
    // attachment.
    val appName: String? = when {
      proto.hasAppName() -> proto.appName()
      else -> proto.displayName()
    }
    return DeeplinkAttachment(
        when {
          // When both URIs are present, the alternate deep link is used and the primary one is
          // ignored.
          proto.hasAlternateDeepLinkUri() -> proto.alternateDeepLinkUri()
          else -> proto.deepLinkUri()
        }, appName ?: "", proto.packageId(), proto.fallbackUrl() ?: "",
        AdProtoMappers.toDeepLinkFallbackType(proto.fallbackType()),
        adMapper.mapRenderInfo(proto.iconRenderInfo, ImageKind.APP_ICON)
    )
  }

  fun mapAdvertiserFormAction(proto: AdvertiserFormActionProto): LeadGeneration {
    if (proto.description() == null) {
      errorReporter.report(AdErrorCode.ADVERTISER_FORM_DESCRIPTION)
    }
    if (proto.requestedFields == null) {
      errorReporter.report(AdErrorCode.REQUESTED_FIELDS)
    }
    if (proto.privacyPolicyUrl() == null) {
      errorReporter.report(AdErrorCode.PRIVACY_POLICY_URL)
    }

    val description = proto.description()
    // Each requested field is mapped in order through mapFormRequestedField.
    val fieldList = proto.requestedFields.map { mapFormRequestedField(it) }
    val privacyPolicy = proto.privacyPolicyUrl()
    val formHeader = mapFormHeader(proto.formHeader)
    // Banner and profile icon are optional; each is null when its render info is absent.
    val image = proto.bannerRenderInfo?.let { adMapper.mapRenderInfo(it, ImageKind.BANNER) }
    val profileIcon = proto.profileIconRenderInfo?.let { adMapper.mapRenderInfo(it, ImageKind.PROFILE_ICON) }

    return LeadGeneration(
        description, fieldList, privacyPolicy, formHeader, image, profileIcon
    )
  }

  fun mapLongformVideoAction(proto: LongformVideoProto): LongformVideo {
    if (proto.videoRenderInfo == null) {
      errorReporter.report(AdErrorCode.LONGFORM_VIDEO_VIDEO_RENDER_INFO)
    }
    // The first-frame image is optional and is null when no first-frame render info is set.
    return LongformVideo(
        adMapper.mapRenderInfo(proto.videoRenderInfo, ImageKind.BASE_MEDIA_BOTTOM_SNAP), proto.duration(),
        proto.firstFrameRenderInfo?.let { adMapper.mapRenderInfo(it, ImageKind.FIRST_FRAME_BOTTOM_SNAP) }
    )
  }

  fun mapShowcaseAction(proto: AdRequestMessage): ShowcaseAttachment {
    // Both a null token and an empty token report SHOWCASE_ATTACHMENT_TOKEN.
    if (proto.attachmentToken() == null || proto.attachmentToken().isEmpty()) {
      errorReporter.report(AdErrorCode.SHOWCASE_ATTACHMENT_TOKEN)
    }

    // The URL comes from the webview page when a webview is present and otherwise from the
    // deeplink fallback URL; text and package id default to "", and preload defaults to false.
    return ShowcaseAttachment(
        proto.webview.let { webview ->
          if (webview != null) webview.webPage.url() else proto.deeplink?.fallbackUrl()
        },
        proto.deeplink?.alternateDeepLinkUri() ?: (proto.deeplink?.deepLinkUri()),
        proto.details?.text() ?: "", proto.attachmentToken(), proto.webview?.isPreloadEnabled() ?: false,
        proto.deeplink?.packageId() ?: ""
    )
  }

  fun mapWebviewAction(proto: WebviewActionProto): WebviewAttachment {
    // A missing URL is reported, and the webview data is still built with an empty list as its
    // second argument.
    if (proto.webPage.url() == null) {
      errorReporter.report(AdErrorCode.WEBVIEW_URL)
    }
    return WebviewAttachment(
        WebviewData(proto.webPage.url(), emptyList()), proto.isPreloadEnabled(),
        proto.extraParams(), proto.settings()
    )
  }

  /**
   * Branches are checked in a fixed order and the first one set decides the result; when no branch
   * is set, an IllegalStateException naming the type case is thrown.
   */
  fun mapBottomSnap(proto: BottomSnapProto): AdAttachment {
    return when {
      proto.hasAppInstall() -> {
        mapAppInstallAction(proto.appInstall())
      }
      proto.hasWebview() -> {
        mapWebviewAction(proto.webview())
      }
      proto.hasLongformVideo() -> {
        mapLongformVideoAction(proto.longformVideo())
      }
      proto.hasDeeplink() -> {
        mapDeeplinkAction(proto.deeplink())
      }
      proto.hasLens() -> {
        mapLensAction(proto.lens())
      }
      proto.hasCollection() -> {
        mapCollectionAction(proto.collection())
      }
      proto.hasAdToCall() -> {
        mapCallPhoneAction(proto.adToCall())
      }
      proto.hasAdToMessage() -> {
        mapMessageAction(proto.adToMessage())
      }
      proto.hasAdToPlace() -> {
        mapPlaceAction(proto.adToPlace())
      }
      proto.hasLeadGeneration() -> {
        mapAdvertiserFormAction(proto.leadGeneration())
      }
      proto.hasShowcase() -> {
        mapShowcaseAction(proto.showcase())
      }
      else -> {
        throw IllegalStateException("Unsupported bottom snap type: ${proto.typeCase()}")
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

    // The icon is mapped first and then the same object is handed to rewriteImageUrls along with
    // the item count and highlight flag, and that object is what the item holds.
    return CollectionItem(
        adMapper.mapRenderInfo(itemProto.iconRenderInfo, ImageKind.APP_ICON).also {
      imageUrlRewriter.rewriteImageUrls(
          it, schemaNumItems, itemProto.isHighlighted()
      )
    }, mapCollectionItemAttachment(itemProto.attachment), itemProto.title() ?: "", itemProto.isHighlighted()
    )
  }

  /**
   * isShowcase is true only for a collection's default attachment; for a showcase in any other
   * slot, the webview branch is used if present and otherwise the deeplink branch.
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
        // The error is reported before the exception, so the failure is recorded even if the
        // caller catches the throw.
        errorReporter.report(AdErrorCode.COLLECTION_ITEM_ATTACHMENT_TYPE)
        throw IllegalStateException(
            "Unknown collection item attachment type: ${item.attachmentCase()}"
        )
      }
    }
  }

  /**
   * URI scheme prefixes for the call and message attachments.
   */
  private companion object {
    private const val PHONE_PREFIX = "tel://"
    private const val MESSAGE_PREFIX = "sms://"
  }
}
