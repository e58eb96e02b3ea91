/*
 * Describes which ad formats and features the client supports, and every flag defaults to off,
 * empty or null. toBuilder copies these values into a FeatureFlagsMessage. Booleans go through
 * setters, and ad type lists become Int arrays of each element's b() code. The optional versions
 * and the format type are written only when non-null.
 */
package app.ads2

import com.snap.renbezo.internal.ea_2
import com.snap.renbezo.internal.r8
import com.snap.renbezo.internal.wc_2

data class FeatureFlags constructor(
    val isPetraCapable: Boolean = false,
    val isDpaCapable: Boolean = false,
    val capableAdTypes: List<r8> = emptyList(),
    val canSupportCognacSkippableAds: Boolean = false,
    val canSupportExtendedPlayAds: Boolean = false,
    val dpaCapableAdTypes: List<r8> = emptyList(),
    val petraFeatureFlags: PetraFeatureFlags? = null,
    val canSupportShowsSkippableAds: Boolean = false,
    val supportedAdTypes: List<r8> = emptyList(),
    val canSupportCollectionV2: Boolean = false,
    val canSupportCollectionAppInstall: Boolean = false,
    val topSnapProductsInShowcaseAttachment: Boolean = false,
    val canSupportCollectionShowcaseAttachment: Boolean = false,
    val canSupportLeadGenV15: Boolean = false,
    val supportedLeadGenVersion: Int? = null,
    val canSupportDefaultBrowserDeeplinkFallback: Boolean = false,
    val supportedDpaComposerTemplateVersion: Int? = null,
    val additionalFormatType: wc_2? = null,
    val composerSupportedItemTypes: List<ea_2> = emptyList()
) {
    fun toBuilder(): FeatureFlagsMessage {
        val builder = FeatureFlagsMessage()
        builder.setDpaCapable(isDpaCapable)
        builder.setPetraCapable(isPetraCapable)
        // toSet drops duplicate codes while keeping first-occurrence order. For example, types
        // coded 3, 5, 3 become [3, 5].
        builder.capableAdTypes = capableAdTypes.map { it.b() }.toSet().toIntArray()
        builder.setCanSupportCognacSkippableAds(canSupportCognacSkippableAds)
        builder.setCanSupportExtendedPlayAds(canSupportExtendedPlayAds)
        builder.dpaCapableAdTypes = dpaCapableAdTypes.map { it.b() }.toSet().toIntArray()
        builder.setCanSupportShowsSkippableAds(canSupportShowsSkippableAds)
        // Unlike the two capable lists, this one is not deduplicated, so repeated codes stay in
        // the array.
        builder.supportedAdTypes = supportedAdTypes.map { it.b() }.toIntArray()
        builder.setCanSupportCollectionV2(canSupportCollectionV2)
        builder.setCanSupportCollectionAppInstall(canSupportCollectionAppInstall)
        builder.setTopSnapProductsInShowcaseAttachment(topSnapProductsInShowcaseAttachment)
        builder.setCanSupportCollectionShowcaseAttachment(canSupportCollectionShowcaseAttachment)
        builder.setCanSupportLeadGenV15(canSupportLeadGenV15)
        builder.setCanSupportDefaultBrowserDeeplinkFallback(canSupportDefaultBrowserDeeplinkFallback)
        // When the version is null, the builder field is left unset.
        supportedLeadGenVersion?.let {
            builder.supportedLeadGenVersion = AdEnumMapper.wrapInteger(it)
        }
        supportedDpaComposerTemplateVersion?.let {
            builder.supportedDpaComposerTemplateVersion = AdEnumMapper.wrapInteger(it)
        }
        additionalFormatType?.let {
            // The format type is sent as its c() value, not the b() code used for list entries.
            builder.setAdditionalFormatType(it.c())
        }
        // This is always assigned, so an empty list yields an empty array.
        composerSupportedItemTypes
            .map { item -> item.b() }
            .toSet()
            .toIntArray()
            .let {
                builder.composerSupportedItemTypes = it
            }
        return builder
    }
}
