package renbezo.image

import android.net.Uri
import media.Decrypter
import media.ImageRequest

abstract class UrlScheme() {
  companion object {
    private const val URL_KEY: String = "snap.url"
  }

  /**
   * Returns the [String] unique to this UriScheme.
   */
  abstract fun getScheme(): String

  /**
   * Resolve and return a [Uri] from the given [ImageRequest].
   */
  abstract fun resolveUri(imageRequest: ImageRequest): Uri

  /**
   * Returns the appropriate [Decrypter] for this link.
   */
  abstract fun getDecrypter(uri: Uri): Decrypter?

  fun buildUri(imageRequest: ImageRequest): Uri.Builder {
    // The real URL rides in the snap.url query parameter of a custom-scheme Uri, so handlers can
    // choose by scheme.
    return Uri.Builder()
        .scheme(getScheme())
        .appendQueryParameter(URL_KEY, imageRequest.url)
  }

  fun getUrlParameter(uri: Uri): String {
    val url = uri.getQueryParameter(URL_KEY)
    // Throws for a Uri that lacks snap.url, such as one not made by buildUri.
    if (url == null) {
      throw IllegalArgumentException("Uri missing URL parameter.")
    }

    return url
  }
}
