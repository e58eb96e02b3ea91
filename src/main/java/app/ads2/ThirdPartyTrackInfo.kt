/*
 * Turns an array of track infos into at most one ThirdPartyTrackInfo.
 */
package app.ads2

import com.snap.renbezo.internal.TrackInfoFactory

/**
 * Wraps the [PetraTrackInfo] built from the first track info that carries Petra data.
 */
data class ThirdPartyTrackInfo(
    val petraTrackInfo: PetraTrackInfo
) {

    companion object {

        fun fromTrackInfos(trackInfos: Array<TrackInfo>): ThirdPartyTrackInfo? {
            for (trackInfo in trackInfos) {
                val petraInfo = trackInfo.petraInfo() ?: continue
                val petraTrackInfo = PetraTrackInfo(
                    id = petraInfo.id(),
                    mediaInfo = TrackInfoFactory.Companion.create(petraInfo.mediaInfo())
                )
                // The loop returns at the first match, so entries after it are never examined.
                return ThirdPartyTrackInfo(petraTrackInfo)
            }
            // This line is reached for an empty array or when every entry lacks Petra data, so
            // callers must handle null.
            return null
        }
    }
}
