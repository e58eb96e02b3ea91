/*
 * Wraps an AdEntity with its media type, ad type, slot and additional format, plus optional media
 * and DPA metadata. Entities that are not DPA leave isDpaAd false and dpaMetaData null by default.
 */
package app.ads.model

import com.snap.renbezo.internal.RenbeZoAdType
import com.snap.renbezo.internal.AdditionalFormatType
import com.snap.renbezo.internal.MediaType
import app.ads2.AdEntity

/**
 * Callers read the TTL through effectiveAdCacheTtlSecs. A value of 0 or -5 gives 3600, and 120
 * stays 120.
 */
data class RenbeZoAdEntity(
  val entity: AdEntity,
  val mediaType: MediaType?,
  val adType: RenbeZoAdType,
  val adMediaMetaData: AdMediaMetaData? = null,
  val snapRenbeZoSlot: SnapRenbeZoSlot,
  val additionalFormatType: AdditionalFormatType,
  private val adCacheTtlSecs: Long = 3600,
  val isDpaAd: Boolean = false,
  val dpaMetaData: DpaMetaDataBase? = null,
) {
  // Non-positive TTLs fall back to one hour
  val effectiveAdCacheTtlSecs: Long
    get() = if (adCacheTtlSecs <= 0) 3600 else adCacheTtlSecs
}
