/*
 * Serves image requests through one process-wide Picasso instance. Each ImageRequest is first
 * mapped to a UrlScheme, which rewrites it into a custom URI that carries the real URL as a query
 * parameter. Picasso then sends that URI to the handler that accepts its scheme:
 * FileRequestHandler or SnapImageRequestHandler. The downloader is built once and shared by
 * Picasso and SnapImageRequestHandler, and fetch and into pass Picasso's callbacks through to the
 * caller's ImageCallback.
 */
package renbezo.image

import android.content.Context
import android.webkit.URLUtil
import android.widget.ImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import crypto.EncryptedSource
import media.ImageCallback
import media.ImageLoader
import media.ImageRequest

class PicassoImageLoader private constructor(context: Context) : ImageLoader {
  companion object {
    @Volatile private var instance: PicassoImageLoader? = null
      fun get(context: Context): PicassoImageLoader =
          instance ?: synchronized(this) {
            // The application context is stored, so the singleton never keeps an activity alive;
            // the second null check stops two threads from both constructing.
            instance ?: PicassoImageLoader(context.applicationContext).also { instance = it }
          }
  }

  private val downloader: OkHttp3Downloader by lazy {
    // The disk cache is capped at 50 × 1024 × 1024 = 52,428,800 bytes.
    OkHttp3Downloader(context, 50L * 1024 * 1024)
  }

  private val handler: SnapImageRequestHandler by lazy {
    SnapImageRequestHandler(downloader)
  }

  private val picasso: Picasso by lazy {
    Picasso.Builder(context)
        .downloader(downloader)
        .addRequestHandler(handler)
        .addRequestHandler(FileRequestHandler())
        .build()
  }

  private fun createRequest(request: ImageRequest): RequestCreator {
    val uri = selectScheme(request).resolveUri(request)
    return picasso.load(uri)
  }

  /**
   * File URLs win even if a decrypter is set; otherwise no decrypter means HttpScheme, an
   * EncryptedSource means DecryptScheme, and any other Decrypter type throws.
   */
  private fun selectScheme(request: ImageRequest): UrlScheme {
    if (URLUtil.isFileUrl(request.url)) {
      return FileScheme
    }

    val decrypter = request.decrypter
    return when(decrypter) {
      null -> HttpScheme
      is EncryptedSource -> DecryptScheme
      else -> throw IllegalArgumentException("UriScheme for Decrypter is not implemented")
    }
  }

  /**
   * Loads the image into Picasso's cache without a target view.
   */
  override fun fetch(request: ImageRequest, callback: ImageCallback) {
    createRequest(request).fetch(object : Callback {
      override fun onError(e: Exception) {
        callback.onError(e)
      }

      override fun onSuccess() {
        callback.onSuccess()
      }
    })
  }

  override fun into(request: ImageRequest, view: ImageView, callback: ImageCallback) {
    createRequest(request).into(view, object : Callback {
      override fun onError(e: Exception) {
        callback.onError(e)
      }

      override fun onSuccess() {
        callback.onSuccess()
      }
    })
  }

  override fun cancel(view: ImageView) {
    picasso.cancelRequest(view)
  }
}
