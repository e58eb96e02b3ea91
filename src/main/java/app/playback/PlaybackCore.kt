/*
 * Builds ExoPlayer media sources for image requests and preloads urls into a disk cache. One
 * process-wide instance lazily creates a single cache and network factory, which both
 * createMediaSource and preload share. Bytes that preload stores can therefore be served from the
 * cache when a media source later reads the same url.
 */
package app.playback

import android.content.Context
import android.net.Uri
import app.ads2.Observable2
import app.ads2.SchedulerProvider
import app.media.ImageRequest
import app.source.EncryptedSource
import app.source.UrlValidator
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheUtil
import com.google.android.exoplayer2.util.Util
import java.io.IOException

class PlaybackCore private constructor(private val context: Context) {

    private val exoplayerCache by lazy {
        SimpleCacheFactory.instance.create(context)
    }

    private val defaultDataSourceFactory by lazy {
        // The user agent is derived from cacheName in the companion object.
        DefaultDataSourceFactory(context, Util.getUserAgent(context, cacheName))
    }

    private val cacheDataSourceFactory by lazy {
        CacheDataSourceFactory(exoplayerCache, defaultDataSourceFactory)
    }

    fun createMediaSource(request: ImageRequest): Observable2<MediaSource> {
        return Observable2
            .fromCallable {
                when {
                    // The url is checked before any factory is chosen, so an invalid url fails
                    // without building a source.
                    !UrlValidator.instance.isValid(request.url) ->
                        throw Exception("Failed to get media source for playback")
                }

                // Encrypted media is read through a decrypting factory; any other decrypter type is unsupported
                val decryptor = request.decrypter
                val dataSourceFactory: DataSource.Factory = when (decryptor) {
                    is EncryptedSource -> {
                        // The caching factory is passed as upstream, so encrypted bytes are
                        // fetched through the cache and handed to this factory with the key and
                        // iv.
                        EncryptedDataSourceFactory(cacheDataSourceFactory, decryptor.key, decryptor.iv)
                    }
                    null -> {
                        cacheDataSourceFactory
                    }
                    else -> {
                        throw UnsupportedOperationException("EncryptedDataSourceFactory not specified for $decryptor")
                    }
                }

                val factory = ProgressiveMediaSource.Factory(dataSourceFactory)
                factory.createMediaSource(Uri.parse(request.url))
            }
            .subscribeOn(SchedulerProvider.io())
    }

    // Downloads the media at the given url into the cache
    @Throws(IOException::class, InterruptedException::class)
    fun preload(url: String) {
        // This blocks until the whole resource is cached, so it should run off the main thread.
        // The two nulls leave out a progress listener and a cancel flag.
        CacheUtil.cache(
            DataSpec(Uri.parse(url)),
            exoplayerCache,
            CacheUtil.DEFAULT_CACHE_KEY_FACTORY,
            cacheDataSourceFactory.createDataSource(),
            null,
            null
        )
    }

    companion object {

        @Volatile private var instance: PlaybackCore? = null

        private val cacheName = "example-playback-core"

        fun getInstance(context: Context): PlaybackCore =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two racing callers from each
                // building an instance. Only the first caller's context is kept, and later
                // contexts are ignored.
                instance ?: PlaybackCore(context).also { instance = it }
            }
    }
}
