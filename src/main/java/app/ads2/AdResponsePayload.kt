/*
 * Carries one served ad response with its raw bytes, tracking fields and cache lifetimes, and
 * exposes URL-safe text forms of the ad and user bytes, each computed once on first read.
 */
package app.ads2

import android.os.StrictMode
import android.util.Base64
import com.snap.renbezo.internal.DemandSource

data class AdResponsePayload(
  val requestId: String,
  var adResponse: Response,
  val rawAdData: ByteArray?,
  var rawUserData: ByteArray?,
  val trackUrl: String?,
  private val viewReceipt: ByteArray?,
  val serveItemId: String?,
  val serveItemIndex: Int,
  private val pixelId: String?,
  val demandSource: DemandSource,
  private val thirdPartyTrackInfo: ThirdPartyTrackInfo?,
  private val serveItem: ByteArray?,
  val servedFromOfflineStore: Boolean,
  val serverConfiguredCacheTtlSec: Long,
  val serverConfiguredBackupCacheTtlSec: Long,
  val adInsertionConfig: AdInsertionConfig?,
  val serveTimestamp: Long,
  val adSwipeUpLikely: Boolean
) {

  val encodedAdData: String? by lazy { rawAdData?.let { base64UrlEncode(it) } }
  /**
   * Lazy, so if rawUserData is replaced after the first read, this keeps the earlier encoding;
   * null raw bytes give null.
   */
  val encodedUserData: String? by lazy { rawUserData?.let { base64UrlEncode(it) } }

  fun resolveServeItemId(): String? {
    return if (adResponse.usesServeItemId()) serveItemId else adResponse.getItemId()
  }

  // URL-safe Base64 without padding.
  fun base64UrlEncode(bytes: ByteArray): String? {
    StrictMode.noteSlowCall("Base64 encoding a large string")
    // NO_WRAP keeps the output on one line; the replacements then turn, for example, "a/b+c=" into
    // "a_b-c".
    return Base64.encodeToString(bytes, Base64.NO_WRAP)
        ?.replace("/", "_")
        ?.replace("+", "-")
        ?.replace("=", "")
  }
}
