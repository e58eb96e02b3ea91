/*
 * Picasso handler for FileScheme URIs: it pulls the original URL back out of the URI's query
 * parameter, decodes the file at that URL's path into a bitmap and reports it as loaded from disk.
 */
package renbezo.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.squareup.picasso.Picasso
import com.squareup.picasso.Request
import com.squareup.picasso.RequestHandler

internal class FileRequestHandler() : RequestHandler() {
  override fun canHandleRequest(data: Request?): Boolean {
    return data!!.uri.scheme == FileScheme.getScheme()
  }

  override fun load(data: Request?, networkPolicy: Int): Result? {
    val uri: Uri = Uri.parse(FileScheme.getUrlParameter(data!!.uri))
    val bitmap: Bitmap = BitmapFactory.decodeFile(uri.path)
    return RequestHandler.Result(bitmap, Picasso.LoadedFrom.DISK)
  }
}
