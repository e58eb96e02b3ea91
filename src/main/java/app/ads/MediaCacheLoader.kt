/*
 * Downloads ad media named by the "url" query parameter of a media URI and writes it to the app's
 * external cache directory, returning the file as an optional reference. The "media_location"
 * parameter selects the handling: BOLT and URL payloads are saved, while ZIP, DISCOVER and UNKNOWN
 * report an UNSUPPORTED_MEDIA_TYPE metric and yield an empty result. The context and the payload
 * service are resolved lazily on first use.
 */
package app.ads

import android.net.Uri
import renbezo.support.AdContextProvider
import app.ads2.AdStatsClient
import app.ads2.MediaDownloader
import ads.renbezo.AdMetric
import com.snap.renbezo.internal.FailureReason
import com.snap.renbezo.internal.MediaLocation
import com.snap.renbezo.internal.MediaSource
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import vb.e0
import app.ads2.ca_2
import app.ads2.i3_2
import app.ads2.l3_2
import app.ads2.pn
import app.ads2.sm

/**
 * A loader for ad media files to a local cached file that is returned as an
 * optional file reference
 */
class MediaCacheLoader(
    contextProvider: pn<AdContextProvider>,
    factory: AdServerServiceFactory,
    val metrics: AdStatsClient
) : MediaDownloader<i3_2<File>> {

  private val contextHolder: AdContextProvider by lazy { contextProvider.get() }

  private val downloader: PayloadService by lazy {
    factory.withBaseUrl()
        .a(PayloadService::class.java)
  }

  override fun loadMedia(
      uri: Uri,
      source: MediaSource,
      logRenderReference: Boolean,
      requestId: String,
      parentId: String,
      failureReason: FailureReason
  ): l3_2<i3_2<File>> {
    val url: String? = uri.getQueryParameter("url")
    val mediaLocationString = uri.getQueryParameter("media_location")
    // A missing parameter maps to UNKNOWN, but a value that names no MediaLocation constant makes
    // valueOf throw IllegalArgumentException before any request is made.
    val mediaLocation = if (mediaLocationString == null) MediaLocation.UNKNOWN else MediaLocation.valueOf(
        mediaLocationString)
    // A download happens only for a non-empty url with a known location; any other input returns
    // an empty result without a network call.
    if (url != null && url.isNotEmpty() && mediaLocation != MediaLocation.UNKNOWN) {
      return payloadService()
          .fetchPayload(url)
          .u(ca_2.c())
          .G {
            cacheResponseBody(
                mediaLocation,
                url,
                it
            )
          }
    }
    return l3_2.f(i3_2.a())
  }

  /**
   * A response without a body, or no cache directory, yields an empty result.
   */
  private fun cacheResponseBody(
      mediaLocation: MediaLocation,
      url: String,
      response: sm<e0>): i3_2<File> =
      response.a()
          ?.let { payload ->
            when (mediaLocation) {
              // The cache file is named after url.hashCode() in decimal, so the same URL always
              // maps to the same file and a repeat download replaces it. The body stream is closed
              // by use whether or not writing succeeds.
              MediaLocation.BOLT, MediaLocation.URL ->
                payload.byteStream().use { writeToCacheFile(it, url.hashCode().toString()) }
                    ?.let { i3_2.d(it) } ?: i3_2.a()
              // UNKNOWN is filtered out in loadMedia before this point, but it is listed so the
              // when covers every constant.
              MediaLocation.ZIP, MediaLocation.DISCOVER, MediaLocation.UNKNOWN -> {
                metrics.reportMetric(
                    AdMetric.UNSUPPORTED_MEDIA_TYPE.withDimensions(
                        "media_type",
                        mediaLocation.name
                    )
                )
                i3_2.a()
              }
            }
          }
          ?: i3_2.a()

  private fun payloadService() = downloader

  private fun writeToCacheFile(stream: InputStream, urlKey: String): File? {
    // There is no file when the context or its external cache directory is null, and the caller
    // turns that null into an empty result.
    val cacheDirectory = getCacheDirectory() ?: return null
    val file =
        File(cacheDirectory, urlKey)

    // FileOutputStream truncates an existing file, and the copy runs in 1024-byte chunks until
    // read returns -1. Only the output stream is closed here; the input stream is closed by the
    // caller.
    FileOutputStream(file).use { fileOutputStream ->
      val tempBuf = ByteArray(1024)
      var bytesRead = stream.read(tempBuf)
      while (bytesRead != -1) {
        fileOutputStream.write(tempBuf, 0, bytesRead)
        bytesRead = stream.read(tempBuf)
      }
    }
    return file
  }

  private fun getCacheDirectory(): File? {
    // Android's externalCacheDir is null when shared storage is unavailable.
    return contextHolder.getContext()
        ?.externalCacheDir
  }
}
