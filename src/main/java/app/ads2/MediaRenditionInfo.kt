/*
 * Pairs a media type with its list of media locations.
 */
package app.ads2

import com.snap.renbezo.internal.xb_2

internal data class MediaRenditionInfo(
    val mediaType: xb_2,
    val mediaLocations: List<MediaLocation>,
)
