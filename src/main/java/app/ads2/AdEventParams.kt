/*
 * Carries the values of one ad event as an immutable record with value equality, hashing and a
 * readable form. Most properties come straight from the constructor, many with defaults such as
 * exitEvent of qe.OTHER and remoteWebPageFirstPageStatusCode of -1L, while four constructor
 * arguments are dropped. equals and hashCode cover exactly the same thirty stored properties, so
 * two instances that compare equal always hash equally. toString prints the dropped four as
 * literal null so its text still follows the full argument list.
 */
package app.ads2

import com.snap.renbezo.internal.pb_2
import com.snap.renbezo.internal.q1_2
import com.snap.renbezo.internal.qe
import com.snap.renbezo.internal.r8
import com.snap.renbezo.internal.w_2

/**
 * adReportData, adHideData, leadGenTrackSubmission and dpaComposerTrackInfo are accepted
 * but not kept; they always read, compare, hash and print as null.
 */
class AdEventParams(
    val adClientId: String,
    val adSnapIndex: Int,
    val adSnapId: String,
    val adTopSnapMediaDurationMillis: Long,
    val adIndexPos: Int,
    val adType: r8,
    val loggingStoryId: String,
    val isUnskippable: Boolean,
    val adProduct: w_2,
    val isLoaded: Boolean,
    val adSkipReason: pb_2,
    val adTrackContext: AdTrackContext? = null,
    val adDeepLinkUri: String? = null,
    val deepLinkFromCard: Boolean = false,
    val deepLinkFallbackToAppStore: Boolean = false,
    val deepLinkFallbackToWebView: Boolean = false,
    val deepLinkFallbackToDefaultBrowser: Boolean = false,
    val deepLinkInteractedUri: String? = null,
    val adAppInstallUri: String? = null,
    val longformVideoViewTimeMillis: Long = 0L,
    val remoteWebPageLoadedOnEntry: Boolean = false,
    val remoteWebPageLoadedOnExit: Boolean = false,
    val remoteWebPageVisibleLoadTimeMillis: Long = 0L,
    val remoteWebPageFirstPageStatusCode: Long = -1L,
    val apkDownloadWithinWebPage: Boolean = false,
    val collectionAdInteractionIndexPos: Int? = null,
    val collectionAttachmentAdType: r8? = null,
    val exitEvent: qe = qe.OTHER,
    val isSwipeToCallOrMessage: Boolean = false,
    adReportData: AdReportData? = null,
    adHideData: AdHideData? = null,
    val entryEvent: q1_2? = null,
    leadGenTrackSubmission: LeadGenTrackSubmission? = null,
    dpaComposerTrackInfo: DpaComposerTrackInfo? = null) {

  /**
   * Unlike the other three dropped arguments, this one gets a property declared in the class, but
   * its getter ignores the constructor argument of the same name.
   */
  val dpaComposerTrackInfo: DpaComposerTrackInfo?
    get() = null

  /**
   * Compares field by field and returns false at the first mismatch; the four dropped arguments
   * take no part, since they can never differ.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // The is check accepts only AdEventParams, and the class is final, so no subclass can make the
    // comparison one-sided.
    if (other !is AdEventParams) return false

    if (adClientId != other.adClientId) return false
    if (adSnapIndex != other.adSnapIndex) return false
    if (adSnapId != other.adSnapId) return false
    // Long, Int and Boolean fields compare by value, while reference-typed fields go through !=
    // which calls their equals.
    if (adTopSnapMediaDurationMillis != other.adTopSnapMediaDurationMillis) return false
    if (adIndexPos != other.adIndexPos) return false
    if (adType != other.adType) return false
    if (loggingStoryId != other.loggingStoryId) return false
    if (isUnskippable != other.isUnskippable) return false
    if (adProduct != other.adProduct) return false
    if (isLoaded != other.isLoaded) return false
    if (adSkipReason != other.adSkipReason) return false
    // Nullable fields compare without throwing: two nulls are equal, and null against a value is
    // unequal without calling equals.
    if (adTrackContext != other.adTrackContext) return false
    if (adDeepLinkUri != other.adDeepLinkUri) return false
    if (deepLinkFromCard != other.deepLinkFromCard) return false
    if (deepLinkFallbackToAppStore != other.deepLinkFallbackToAppStore) return false
    if (deepLinkFallbackToWebView != other.deepLinkFallbackToWebView) return false
    if (deepLinkFallbackToDefaultBrowser != other.deepLinkFallbackToDefaultBrowser) return false
    if (deepLinkInteractedUri != other.deepLinkInteractedUri) return false
    if (adAppInstallUri != other.adAppInstallUri) return false
    if (longformVideoViewTimeMillis != other.longformVideoViewTimeMillis) return false
    if (remoteWebPageLoadedOnEntry != other.remoteWebPageLoadedOnEntry) return false
    if (remoteWebPageLoadedOnExit != other.remoteWebPageLoadedOnExit) return false
    if (remoteWebPageVisibleLoadTimeMillis != other.remoteWebPageVisibleLoadTimeMillis) return false
    if (remoteWebPageFirstPageStatusCode != other.remoteWebPageFirstPageStatusCode) return false
    if (apkDownloadWithinWebPage != other.apkDownloadWithinWebPage) return false
    if (collectionAdInteractionIndexPos != other.collectionAdInteractionIndexPos) return false
    if (collectionAttachmentAdType != other.collectionAttachmentAdType) return false
    if (exitEvent != other.exitEvent) return false
    if (isSwipeToCallOrMessage != other.isSwipeToCallOrMessage) return false
    if (entryEvent != other.entryEvent) return false

    return true
  }

  /**
   * Folds each field into a running Int with the multiply-by-31 step, in constructor order, and
   * Int overflow simply wraps around.
   */
  override fun hashCode(): Int {
    var result = adClientId.hashCode()
    // Int fields are added as their own value, so an adSnapIndex of 3 adds 3.
    result = 31 * result + adSnapIndex
    result = 31 * result + adSnapId.hashCode()
    // Long.hashCode() folds the high and low 32 bits together with xor.
    result = 31 * result + adTopSnapMediaDurationMillis.hashCode()
    result = 31 * result + adIndexPos
    result = 31 * result + adType.hashCode()
    result = 31 * result + loggingStoryId.hashCode()
    // Booleans add 1 for true and 0 for false, not the values Boolean.hashCode() would give.
    result = 31 * result + (if (isUnskippable) 1 else 0)
    result = 31 * result + adProduct.hashCode()
    result = 31 * result + (if (isLoaded) 1 else 0)
    result = 31 * result + adSkipReason.hashCode()
    // Kotlin's hashCode on a nullable receiver returns 0 for null, so a missing adTrackContext
    // adds nothing after the multiply.
    result = 31 * result + adTrackContext.hashCode()
    result = 31 * result + adDeepLinkUri.hashCode()
    result = 31 * result + (if (deepLinkFromCard) 1 else 0)
    result = 31 * result + (if (deepLinkFallbackToAppStore) 1 else 0)
    result = 31 * result + (if (deepLinkFallbackToWebView) 1 else 0)
    result = 31 * result + (if (deepLinkFallbackToDefaultBrowser) 1 else 0)
    result = 31 * result + deepLinkInteractedUri.hashCode()
    result = 31 * result + adAppInstallUri.hashCode()
    result = 31 * result + longformVideoViewTimeMillis.hashCode()
    result = 31 * result + (if (remoteWebPageLoadedOnEntry) 1 else 0)
    result = 31 * result + (if (remoteWebPageLoadedOnExit) 1 else 0)
    result = 31 * result + remoteWebPageVisibleLoadTimeMillis.hashCode()
    // With the default -1L the high and low halves are both all ones, so xor gives 0 and the
    // default status code hashes the same as 0L.
    result = 31 * result + remoteWebPageFirstPageStatusCode.hashCode()
    result = 31 * result + (if (apkDownloadWithinWebPage) 1 else 0)
    result = 31 * result + collectionAdInteractionIndexPos.hashCode()
    result = 31 * result + collectionAttachmentAdType.hashCode()
    result = 31 * result + exitEvent.hashCode()
    result = 31 * result + (if (isSwipeToCallOrMessage) 1 else 0)
    // adReportData and adHideData always hash as null
    result = 31 * result
    // Multiplying by 31 with no addend is the same as adding 0, the hash of null, and keeps each
    // later field at the same position in the fold.
    result = 31 * result
    result = 31 * result + entryEvent.hashCode()
    // leadGenTrackSubmission and dpaComposerTrackInfo always hash as null
    result = 31 * result
    result = 31 * result
    return result
  }

  /**
   * Builds the text with string templates; the four dropped arguments are written as the fixed
   * text null rather than read from any property.
   */
  override fun toString(): String =
      "AdEventParams(adClientId=$adClientId, adSnapIndex=$adSnapIndex, adSnapId=$adSnapId, " +
          "adTopSnapMediaDurationMillis=$adTopSnapMediaDurationMillis, adIndexPos=$adIndexPos, " +
          "adType=$adType, loggingStoryId=$loggingStoryId, isUnskippable=$isUnskippable, " +
          "adProduct=$adProduct, isLoaded=$isLoaded, adSkipReason=$adSkipReason, " +
          "adTrackContext=$adTrackContext, adDeepLinkUri=$adDeepLinkUri, " +
          "deepLinkFromCard=$deepLinkFromCard, " +
          "deepLinkFallbackToAppStore=$deepLinkFallbackToAppStore, " +
          "deepLinkFallbackToWebView=$deepLinkFallbackToWebView, " +
          "deepLinkFallbackToDefaultBrowser=$deepLinkFallbackToDefaultBrowser, " +
          "deepLinkInteractedUri=$deepLinkInteractedUri, adAppInstallUri=$adAppInstallUri, " +
          "longformVideoViewTimeMillis=$longformVideoViewTimeMillis, " +
          "remoteWebPageLoadedOnEntry=$remoteWebPageLoadedOnEntry, " +
          "remoteWebPageLoadedOnExit=$remoteWebPageLoadedOnExit, " +
          "remoteWebPageVisibleLoadTimeMillis=$remoteWebPageVisibleLoadTimeMillis, " +
          "remoteWebPageFirstPageStatusCode=$remoteWebPageFirstPageStatusCode, " +
          "apkDownloadWithinWebPage=$apkDownloadWithinWebPage, " +
          "collectionAdInteractionIndexPos=$collectionAdInteractionIndexPos, " +
          "collectionAttachmentAdType=$collectionAttachmentAdType, exitEvent=$exitEvent, " +
          "isSwipeToCallOrMessage=$isSwipeToCallOrMessage, adReportData=null, adHideData=null, " +
          "entryEvent=$entryEvent, leadGenTrackSubmission=null, dpaComposerTrackInfo=null)"
}
