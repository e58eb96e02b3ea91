/*
 * Declares the logging calls for ad events, media download results, download progress and ad
 * requests. A static helper fills in defaults for the last four arguments of the download-result
 * call and then forwards to the receiver's own method, so both call paths end in the one
 * implementation.
 */
package app.ads2;

import com.snap.renbezo.internal.AdCacheInfo;
import com.snap.renbezo.internal.RenbeZoAdType;
import com.snap.renbezo.internal.AdPlaybackOptions;
import com.snap.renbezo.internal.AdRequestConfig;
import com.snap.renbezo.internal.DownloadTracker;
import com.snap.renbezo.internal.MediaType;

public interface AdLogger {

    static abstract class AdLoggerDefaults {
        public static void logAdMediaDownloadResult(AdLogger receiver, String id, RenbeZoAdType renbeZoAdType, AdRequestConfig adRequestConfig, String cofRequestId, MediaDownloadResult mediaDownloadResult, boolean isCached, AdPlaybackOptions adPlaybackOptions, MediaType mediaType, AdCacheInfo adCacheInfo, int defaultsMask, Object obj) {
            // A non-null trailing object is refused with UnsupportedOperationException before
            // anything is logged.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: logAdMediaDownloadResult");
            }
            // Bits 32, 64, 128 and 256 replace isCached with false and adPlaybackOptions,
            // mediaType and adCacheInfo with null; lower bits are not read, so the first five
            // arguments always pass through. A mask of 288 (32 + 256) gives isCached false and
            // adCacheInfo null, with the other arguments unchanged.
            receiver.logAdMediaDownloadResult(id, renbeZoAdType, adRequestConfig, cofRequestId, mediaDownloadResult, (defaultsMask & 32) != 0 ? false : isCached, (defaultsMask & 64) != 0 ? null : adPlaybackOptions, (defaultsMask & 128) != 0 ? null : mediaType, (defaultsMask & 256) != 0 ? null : adCacheInfo);
        }
    }

    void logEvent(String message);

    void logAdMediaDownloadResult(String id, RenbeZoAdType renbeZoAdType, AdRequestConfig adRequestConfig, String requestId,
                                  MediaDownloadResult mediaDownloadResult, boolean isCached, AdPlaybackOptions adPlaybackOptions,
                                  MediaType mediaType, AdCacheInfo adCacheInfo);

    void logDownloadProgress(RenbeZoAdType renbeZoAdType, long progress, DownloadTracker.Callback callback);

    void logAdRequest(String adUnitId, String requestId, AdRequestTargetingParams targetingParams, AdRequestAnalyticsInfo adRequestAnalyticsInfo);
}
