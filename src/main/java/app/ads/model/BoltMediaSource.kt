/*
 * Remote counterpart of RenbeZoMediaAssets: one required media location, plus thumbnail, icon and
 * additional-format media and thumbnail, each wrapped in MediaFileReference.
 */
package app.ads.model

import app.ads2.MediaFileReference
import app.ads2.MediaLocation

data class BoltMediaSource(
  val mediaUrl: MediaLocation,
  val thumbnailUrl: MediaFileReference<MediaLocation>,
  val iconUrl: MediaFileReference<MediaLocation>,
  val additionalFormatMediaUrl: MediaFileReference<MediaLocation>,
  val additionalFormatThumbnailUrl: MediaFileReference<MediaLocation>
) : BoltMediaSourceBase()
