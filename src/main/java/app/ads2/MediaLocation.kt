/*
 * Groups four values, three fixed and one mutable, with value equality, hashing and text over all
 * four.
 */
package app.ads2

import com.snap.renbezo.internal.i2_2
import com.snap.renbezo.internal.w6_2
import com.snap.renbezo.internal.xb_2

class MediaLocation(
    val mediaLocationType: w6_2,
    var info: String,
    val mediaType: xb_2,
    val mediaAssetType: i2_2) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is MediaLocation) return false

    if (mediaLocationType != other.mediaLocationType) return false
    if (info != other.info) return false
    if (mediaType != other.mediaType) return false
    if (mediaAssetType != other.mediaAssetType) return false

    return true
  }

  override fun hashCode(): Int {
    var result = mediaLocationType.hashCode()
    // Because info is a var that feeds the hash, it must not be changed while the instance is held
    // in a hash-based set or used as a map key, or lookups will miss it.
    result = 31 * result + info.hashCode()
    result = 31 * result + mediaType.hashCode()
    result = 31 * result + mediaAssetType.hashCode()
    return result
  }

  override fun toString(): String =
        "MediaLocation(mediaLocationType=$mediaLocationType, info=$info, " +
            "mediaType=$mediaType, mediaAssetType=$mediaAssetType)"
}
