package app.ads2

import com.snap.renbezo.internal.h9_2
import com.snap.renbezo.internal.r8
import com.snap.renbezo.internal.u1_2
import com.snap.renbezo.internal.zb_2

/**
 * Data describing a single ad snap.
 */
data class AdSnapData (
    val adClientId: String,
    val creativeId: String,
    val adSnapType: r8,
    val brandName: String,
    val brandHeadlineMsg: String,
    val slugType: zb_2,
    val topSnapData: ResponseBody,
    val bottomSnapData: AdAttachment?,
    val additionalFormatsData: List<AdditionalFormatData>?,
    val isSharable: Boolean,
    val richMediaZipPackageInfo: RichMediaZipPackageInfo?,
    val politicalAdInfo: PoliticalAdInfo?,
    val isUnskippable: Boolean,
    val unskippableDurationMs: Long,
    val skippableType: h9_2,
    val adDemandSource: u1_2,
    val adProfileInfo: AdProfileInfo?,
    val additionalFormats: List<AdditionalFormatData>?,
    val payToPromoteInfo: PayToPromoteInfo?,
    val adId: String?,
)
