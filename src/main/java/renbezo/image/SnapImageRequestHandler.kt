/*
 * Picasso handler for HttpScheme and DecryptScheme URIs. It recovers the external URL from the
 * URI, loads it through the shared Downloader and rejects failed or empty responses. It then hands
 * Picasso the body stream, wrapped by the scheme's decrypter when the scheme supplies one.
 */
package renbezo.image

import com.squareup.picasso.Downloader
import com.squareup.picasso.Picasso
import com.squareup.picasso.Request
import com.squareup.picasso.RequestHandler
import ic.a0_2
import ic.o_2
import java.io.IOException
import java.util.concurrent.TimeUnit
import vb.b0
import vb.d

class SnapImageRequestHandler(private val downloader: Downloader) : RequestHandler() {
  companion object {
    private const val CACHE_CONTROL_DAYS = 1
  }

  override fun canHandleRequest(data: Request?): Boolean {
    val scheme = data!!.uri.scheme
    return scheme == DecryptScheme.getScheme() || scheme == HttpScheme.getScheme()
  }

  override fun load(data: Request?, networkPolicy: Int): Result? {
    val uri = data!!.uri
    // Picasso calls load only after canHandleRequest accepts the URI, so this branch is reached
    // only for these two schemes.
    val uriScheme =
        when (uri.scheme) {
          HttpScheme.getScheme() -> HttpScheme
          DecryptScheme.getScheme() -> DecryptScheme
          else -> throw IllegalArgumentException("SnapImageRequestHandler does not support ${uri.scheme}")
        }

    val externalUrl = uriScheme.getUrlParameter(uri)

    val cacheControl = d.a_2().c(CACHE_CONTROL_DAYS, TimeUnit.DAYS).a()
    val request = b0.a_2().o(externalUrl).c(cacheControl).b()
    val response = downloader.load(request)
    val responseBody = response.a()
    // The body is closed before throwing, so its connection is not left open.
    if (!response.r() || responseBody == null) {
      responseBody?.close()
      throw IOException("HTTP with response ${response.h()}")
    }

    val loadedFrom = if (response.c() == null) Picasso.LoadedFrom.NETWORK else Picasso.LoadedFrom.DISK
    // Only DISK results are checked for a zero content length; an empty NETWORK body passes
    // through.
    if (loadedFrom == Picasso.LoadedFrom.DISK && responseBody.contentLength() == 0L) {
      responseBody.close()
      throw IOException("Received response with 0 content-length header.")
    }

    var source: a0_2 = responseBody.source()
    val decrypter = uriScheme.getDecrypter(uri)
    if (decrypter != null) {
      // The decrypted stream replaces the raw source, and both read from the same response body.
      source = o_2.l(decrypter.decrypt(responseBody.source().inputStream()))
    }

    return RequestHandler.Result(source, loadedFrom)
  }
}
