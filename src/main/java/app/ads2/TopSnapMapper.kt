/*
 * Converts a top snap payload into render data. Render info becomes a local snap with resolved
 * base and thumbnail media, and remote info becomes a remote snap loaded through the snapshot
 * loader provider. Any other type is reported and then thrown as an error.
 */
package app.ads2

import com.snap.renbezo.internal.b2_2
import com.snap.renbezo.internal.i2_2

class TopSnapMapper(
    private val mediaResolver: MediaResolver,
    private val snapProvider: InstanceProvider<SnapshotLoader>,
    private val errorLogger: ErrorReporter) {

    fun map(topSnap: TopSnapPayload): TopSnapData {
        // A null id becomes an empty string. Render info is checked first, so a payload with both
        // kinds of info becomes a local snap.
        val topSnapId = topSnap.id() ?: ""
        if (topSnap.hasRenderInfo()) {
            return buildTopSnapInfo(topSnapId, topSnap.renderInfo())
        } else if (topSnap.hasRemoteInfo()) {
            // addAuth is null when remote options are absent.
            return buildRemoteSnap(topSnapId, topSnap.remoteInfo(), topSnap.remoteOptions?.addAuth())
        } else {
            errorLogger.report(b2_2.TOP_SNAP_TYPE)
            error("Unsupported top snap type: " + topSnap.type())
        }
    }

    fun buildRemoteSnap(
        requestId: String,
        seed: ResponseRef,
        addAuth: Boolean?
    ): TopSnapData.RemoteTopSnap {
        // A loader is taken from the provider on every call.
        val snapshot: Snapshot = snapProvider.get().load(seed)

        return TopSnapData.RemoteTopSnap(
            requestId, snapshot, addAuth
        )
    }

    fun buildTopSnapInfo(
        requestId: String, renderInfo: TimedPairMessage
    ): TopSnapData.LocalTopSnap {
        // Missing base media is reported, but resolution is still attempted on it.
        if (renderInfo.baseMedia == null) {
            errorLogger.report(b2_2.TOP_SNAP_RENDER_INFO)
        }
        val durationMillis = renderInfo.durationMillis()
        val baseMediaAttachment = mediaResolver.resolve(renderInfo.baseMedia, i2_2.BASE_MEDIA_TOP_SNAP)
        // The thumbnail is resolved only when first-frame media exists; otherwise it is null.
        val thumbnailAttachment = renderInfo.firstFrameMedia?.let {
            mediaResolver.resolve(it, i2_2.FIRST_FRAME_TOP_SNAP)
        }

        return TopSnapData.LocalTopSnap(
            requestId,
            durationMillis,
            baseMediaAttachment,
            thumbnailAttachment
        )
    }
}
