/*
 * Local files for an ad: a required top media file, plus thumbnail, icon and additional-format
 * media and thumbnail, each wrapped in MediaFileReference.
 */
package app.ads.model

import app.ads2.MediaFileReference
import java.io.File

data class RenbeZoMediaAssets(
  val topMediaFile: File,
  val thumbnail: MediaFileReference<File>,
  val iconFile: MediaFileReference<File>,
  val additionalFormatMediaFile: MediaFileReference<File>,
  private val additionalFormatThumbnailFile: MediaFileReference<File>
) : MediaAssetsBase()
