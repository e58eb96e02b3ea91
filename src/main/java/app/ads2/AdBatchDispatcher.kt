/*
 * Attaches a targeting signal to each request of an ad batch, using a ClientConfig fetched lazily
 * from the provider. dispatch takes the content type and a long array parsed from the config's url
 * string. It replaces both with eventType's b() and c() unless the event type is NOT_APPLICABLE.
 * When the config is opted out, every signal also carries a serialized AdTypeInfo built with
 * toAdTypeCode, and the audience lifestyle lists are emptied. Otherwise a signal without that
 * payload is set only when the content type is non-empty.
 */
package app.ads2

import com.snap.renbezo.internal.a9_2
import com.snap.renbezo.internal.l9_2
import com.snap.renbezo.internal.w_2

class AdBatchDispatcher(clientProvider: Provider<ClientConfig>) : AdBatchHandler {

  /**
   * Kotlin's lazy with a plain initializer is synchronized, so the provider's get() runs at most
   * once, on the first read of config, and every later dispatch reuses that result.
   */
  val config by lazy(ConfigSupplier(clientProvider))

  // Resolves the config from the provider on first use.
  internal class ConfigSupplier(private val provider: Provider<ClientConfig>) : () -> ClientConfig {
    override fun invoke(): ClientConfig = provider.get()
  }

  override fun dispatch(batch: List<AdRequest3>) {
    // skip the whole batch if any request is not for the discover feed
    if (config.isRequired() && batch.any { it.adRequestAnalyticsInfo.placementType() != w_2.DISCOVER_FEED }) {
      return
    }
    var contentType = config.contentType
    var url = parseLongList(config.url)
    val eventType = config.eventType
    // UNSET is turned into null so the signal carries no element or interaction type rather than
    // the placeholder value.
    val elementType = config.elementType.takeIf { it != l9_2.CREATIVE_ELEMENT_INTERACTION_TYPE_UNSET }
    val interactionType = config.interactionType.takeIf { it != l9_2.CREATIVE_ELEMENT_INTERACTION_TYPE_UNSET }
    val isOfflineSignal = config.isSecure

    if (eventType != a9_2.NOT_APPLICABLE) {
      contentType = eventType.b()
      url = eventType.c()
    }
    if (config.isOptedOut) {
      val adTypeCode = toAdTypeCode(eventType)
      val retryCount = config.retryCount
      val adTypeInfo = AdTypeInfo()
      adTypeInfo.setAdType(adTypeCode)
      adTypeInfo.setRetryCount(retryCount)
      val adTypeBytes = ProtoMessage.toByteArray(adTypeInfo)
      batch.forEach { request ->
        request.adRequestTargetingParams.setTargetingSignal(
          AdTargetingSignal(
              contentType,
              url,
              adTypeBytes,
              elementType,
              interactionType,
              isOfflineSignal
          )
        )
        val targetingParams = request.adRequestTargetingParams
        // clear the audience targeting lists of every request
        targetingParams.getAudienceTargeting()?.also {
          // Runs only when audience targeting is present; three lists become empty while
          // audienceBasedRecentLifestyleCategories is set to null.
          targetingParams.setAudienceTargeting(
              it.copy(
                  lifetimeLifestyleCategories = emptyList(),
                  recentLifestyleCategories = emptyList(),
                  audienceBasedRecentLifestyleCategories = null,
                  audienceBasedLifetimeLifestyleCategories = emptyList()
              )
          )
        }
      }
    } else {
      if (contentType.isEmpty()) {
        val currentEventType = config.eventType
        if (currentEventType != a9_2.NOT_APPLICABLE) {
          contentType = currentEventType.b()
          url = currentEventType.c()
        }
      }
      // Unlike the opted-out branch, no signal is attached while the content type is still empty,
      // so the requests stay untouched.
      if (contentType.isNotEmpty()) {
        batch.forEach { request ->
          request.adRequestTargetingParams.setTargetingSignal(
              AdTargetingSignal(
                  contentType,
                  url,
                  null,
                  elementType,
                  interactionType,
                  isOfflineSignal
              )
          )
        }
      }
    }
  }

  /**
   * Maps each event type to an integer ad type code, and several types can share one code:
   * DPA_DEEP_LINK and DEEP_LINK_MOCK both give 10, and NOT_APPLICABLE gives 0.
   */
  fun toAdTypeCode(adType: a9_2): Int {
    return when (adType) {
      a9_2.TOP_SNAP_ONLY, a9_2.LONGFORM_TOP_SNAP, a9_2.COMMERCIAL, a9_2.EXTENDED_PLAY, a9_2.IMAGE -> 1
      a9_2.REMOTE_WEBVIEW, a9_2.COMMERCIAL_ATTACHMENT, a9_2.DPA_REMOTE_WEBVIEW, a9_2.PETRA_IMAGE_WEBVIEW, a9_2.PETRA_VIDEO_WEBVIEW -> 4
      a9_2.LONGFORM_VIDEO -> 2
      a9_2.APP_INSTALL, a9_2.DPA_APP_INSTALL, a9_2.PETRA_IMAGE_APP_INSTALL -> 3
      a9_2.DEEP_LINK, a9_2.DEEP_LINK_WEBVIEW, a9_2.DPA_DEEP_LINK, a9_2.DEEP_LINK_MOCK -> 10
      a9_2.COLLECTION, a9_2.COLLECTION_DEEP_LINK -> 16
      a9_2.AD_TO_CALL -> 18
      a9_2.AD_TO_LENS -> 15
      a9_2.AD_TO_SMS -> 19
      a9_2.AD_TO_PLACE_MOCK -> 20
      a9_2.LEAD_GEN_MOCK, a9_2.LEAD_GEN_V2_MOCK -> 21
      a9_2.STORY_AD -> 7
      a9_2.NO_FILL -> 6
      a9_2.PAY_TO_PROMOTE_MOCK -> 23
      a9_2.NOT_APPLICABLE -> 0
    }
  }

  /**
   * Blank input, including whitespace only, gives an empty array. Otherwise each comma-separated
   * part is trimmed and parsed, so " 5, 7" gives [5, 7], while an empty or non-numeric part, as in
   * "5,,7", makes toLong throw NumberFormatException.
   */
  fun parseLongList(longsStr: String): LongArray {
    return if (longsStr.isBlank()) {
      LongArray(0)
    } else {
      longsStr
          .split(",")
          .map { it.trim().toLong() }
          .toLongArray()
    }
  }
}
