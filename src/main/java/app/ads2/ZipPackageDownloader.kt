package app.ads2

import android.net.Uri
import com.snap.renbezo.internal.AdRequestSettings
import com.snap.renbezo.internal.ErrorPriority
import com.snap.renbezo.internal.MediaAssetType

/** Builds download requests for zip media packages. */
class ZipPackageDownloader<T : Any> constructor(
    packageSourceProvider: pn<AdRequestFactory<T>>,
    loggerProvider: pn<ErrorReporter>,
    val logger: AdLogger,
    val urlBuilder: UrlBuilder
) {
    /**
     * The provider is not called when this class is built; get() runs on the first read of
     * packageSource, and later reads reuse that value.
     */
    val packageSourceLazy: Lazy<AdRequestFactory<T>> = lazy {
        packageSourceProvider.get()
    }
    val packageSource: AdRequestFactory<T> by packageSourceLazy
    /**
     * Same deferral as packageSourceLazy: the reporter is fetched only when the first report is
     * made.
     */
    val eventReporterLazy: Lazy<ErrorReporter> = lazy {
        loggerProvider.get()
    }
    val eventReporter: ErrorReporter by eventReporterLazy

    val errorScope = ErrorScopes.DEFAULT.create("ZipPackageDownloader")

    fun buildUrl(path: String): Uri {
        return urlBuilder.buildUri(path)
    }

    /** Builds the request that downloads the zip package. */
    fun requestZip(
        path: String,
        requestId: String,
        adId: String,
        requestSettings: AdRequestSettings,
        adInfo: AdMetadata,
        retryCount: Int = 0
    ): l3_2<T> {
        val adType = adInfo.adType

        // retryCount passes through unchanged and defaults to 0, so a first attempt and a retry
        // differ only in this value.
        return packageSource.fetch(
            buildUrl(path),
            request = ZipRequestFactory.createRequest(
                requestId,
                adId,
                requestSettings,
                adType,
                MediaAssetType.ZIP,
                retryCount = retryCount
            ),
            adId = adId,
            settings = requestSettings
        )
    }

    fun reportEmptyZipUrl(adInfo: AdMetadata) {
        // The package info may be null; Kotlin's toString() on null gives "null", so this never
        // throws on a missing package.
        eventReporter.report(
            ErrorPriority.HIGH,
            errorScope,
            "empty_zip_url",
            Exception(adInfo.richMediaZipPackageInfo.toString())
        )
    }

    /**
     * Checks if [selectedMedia] contains media with [MediaAssetType.ZIP] media location type.
     */
    fun hasZipMedia(
        selectedMedia: SelectedMediaLocations
    ): Boolean {
        // The secondary locations are checked only when no primary location is ZIP. Two empty
        // lists give false.
        return selectedMedia.primaryMediaLocations().any { media ->
            media.mediaLocationType == MediaAssetType.ZIP
        } || selectedMedia.secondaryMediaLocations().any { media ->
            media.mediaLocationType == MediaAssetType.ZIP
        }
    }

    /**
     * Checks that the zip media selection and the zip package info agree.
     * Returns true only when zip media is selected and zip package info is available.
     * Selected zip media without package info is reported as an error,
     * package info without selected zip media is logged.
     */
    fun validatePackage(
        selectedMedia: SelectedMediaLocations,
        adInfo: AdMetadata
    ): Boolean {
        val isZipMediaSelected = hasZipMedia(selectedMedia)
        val areBinariesAvailable = adInfo.richMediaZipPackageInfo != null

        if (isZipMediaSelected && !areBinariesAvailable) {
            eventReporter.report(
                ErrorPriority.HIGH,
                errorScope,
                "empty_zip_package",
                IllegalStateException("No zip package info available")
            )
            // Selected zip media with no package info is the only case reported as an error.
            return false
        }
        if (!isZipMediaSelected && areBinariesAvailable) {
            logger.log("ZipPackageDownloader", "No zip media is selected.")
            return false
        }
        // Reached only when both flags agree, so this is true only when both are set and false
        // when neither is.
        return isZipMediaSelected || areBinariesAvailable
    }

    companion object
}
