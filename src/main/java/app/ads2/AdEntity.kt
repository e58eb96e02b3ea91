/*
 * Holds the state of one ad for a client id: its snap ids and matching snap entities, the request
 * and its response, and status enums that start at fixed defaults. resetSnapIds replaces the id
 * list and the entity map together, so the two stay in step.
 */
package app.ads2

import com.snap.renbezo.internal.f3_2
import com.snap.renbezo.internal.pb_2
import com.snap.renbezo.internal.vc_2
import com.snap.renbezo.internal.z8_2
import com.snap.renbezo.internal.z9_2

data class AdEntity(
    val adClientId: String,
    var snapIds: List<String>,
    var adSnapEntities: Map<String, AdSnapEntity>,
    val adRequest: AdRequest2,
    var adRequestResponse: AdResponsePayload? = null,
    val adLifecycleInfo: AdMetricsData? = null,
    var adSkipReason: pb_2 = pb_2.None,
    val shouldClearOnSessionEnd: Boolean = false,
    val adMetadata: AdMetadata? = null,
    var adTrackContext: AdTrackContext? = null,
    var adCacheEntry: RequestRecord? = null,
    private val petraAdSignals: AbstractTask? = null,
    var adMediaState: vc_2 = vc_2.AD_RESOLVING,
    var adLoggingInfo: AdLoggingInfo,
    var preloadId: String? = null,
    var webPreloadState: f3_2 = f3_2.NOT_STARTED,
    var adResponseSource: z9_2 = z9_2.UNKNOWN
) {
    fun setPetraAdSignals(petraAdSignals: AbstractTask?) {
        Unit
    }

    fun getAdDisplayType(): z8_2 = adRequest.requestInfo.adDisplayType
    fun isEmbeddedWebview(): Boolean = getAdDisplayType() == z8_2.EMBEDDED_WEBVIEW

    /**
     * For a count of 3, this builds three ids from adClientId with indexes 0, 1 and 2, each mapped
     * to a fresh AdSnapEntity. The linked map keeps the same order as the list. A count of 0
     * leaves both empty.
     */
    fun resetSnapIds(adSnapCount: Int) {
        val newSnapIds = arrayListOf<String>()
        val newAdSnapEntities = linkedMapOf<String, AdSnapEntity>()
        repeat(adSnapCount) { index ->
            val snapId = AdRequestBuilder.buildSnapId(adClientId, index)
            newSnapIds.add(snapId)
            newAdSnapEntities[snapId] = AdSnapEntity(adSnapId = snapId)
        }
        snapIds = newSnapIds
        adSnapEntities = newAdSnapEntities
    }
}
