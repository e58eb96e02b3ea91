/*
 * Downloads the media files an ad needs and packages them as media assets. fetchMedia starts
 * downloads from one source descriptor for main media, thumbnail, icon, additional-format media
 * and its thumbnail, and uses an absent reference for each optional URL that is missing. It zips
 * the five results through ResultCombiner, records latency and a status count, then builds a
 * RenbeZoMediaAssets that requires the main file. fetchThumbnail downloads one optional URL and
 * wraps the reference, present or absent, in SingleMediaAssets. Both read the client id,
 * identifier, snap type and logging info from the ad's payload and first snap.
 */
package renbezo.media;

import android.os.SystemClock;

import app.ads.model.RenbeZoMediaAssets;
import app.ads.model.BoltMediaSource;
import app.ads.model.MediaAssetsBase;
import app.ads.model.SingleMediaAssets;
import app.ads.model.SingleMediaSource;

import app.ads2.AdEntity;
import app.ads2.AdResponsePayload;
import app.ads2.AdResponseRenderData;
import app.ads2.AdSnapData;
import app.ads2.AdStatsClient;
import app.ads2.Combiner5;
import app.ads2.MediaFileReference;
import app.ads2.MediaLocation;
import app.ads2.Observable2;

import app.media.download.AdMediaDownloader;

import ads.renbezo.AdMetric;

import com.snap.renbezo.internal.r8;
import com.snap.renbezo.internal.w_2;

import java.io.File;

import tuple.Quintuple;

public final class MediaFetcher {
    private final AdMediaDownloader downloader;
    private final AdStatsClient metrics;

    public MediaFetcher(AdMediaDownloader downloader, AdStatsClient metrics) {
        this.downloader = downloader;
        this.metrics = metrics;
    }

    /**
     * Packs the five zipped references into a Quintuple in argument order; buildFileResult reads
     * positions in that same order, so the zip call's argument order decides which file lands
     * where.
     */
    public static final class ResultCombiner
            implements Combiner5<MediaFileReference<File>, MediaFileReference<File>,
                    MediaFileReference<File>, MediaFileReference<File>, MediaFileReference<File>,
                    Quintuple<MediaFileReference<File>, MediaFileReference<File>,
                            MediaFileReference<File>, MediaFileReference<File>, MediaFileReference<File>>> {
        @Override
        public final Quintuple<MediaFileReference<File>, MediaFileReference<File>,
                MediaFileReference<File>, MediaFileReference<File>, MediaFileReference<File>> combine(
                MediaFileReference<File> a1, MediaFileReference<File> a2,
                MediaFileReference<File> a3, MediaFileReference<File> a4,
                MediaFileReference<File> a5) {
            return new Quintuple<>(a1, a2, a3, a4, a5);
        }
    }

    /**
     * Every download gets the same client id, identifier, snap type, logging info, first snap and
     * true flag; only the location differs.
     */
    public final Observable2<MediaAssetsBase> fetchMedia(AdEntity entity, BoltMediaSource source) {
        AdResponsePayload payload = entity.getAdRequestResponse();
        // A missing payload yields an error observable instead of a thrown exception, so callers
        // see it through the stream.
        if (payload == null) {
            return Observable2.error(new IllegalStateException("Empty payload"));
        }

        AdResponseRenderData renderData = (AdResponseRenderData) payload.getAdResponse();
        // Only the first snap supplies the ad type and the snap argument for every download; an
        // empty snap list makes get(0) throw here, outside the stream.
        AdSnapData firstSnap = (AdSnapData) renderData.getSnapDataList().get(0);
        r8 adType = firstSnap.getAdSnapType();
        w_2 loggingInfo = renderData.getAdLoggingInfo();

        MediaLocation iconUrl = (MediaLocation) source.getIconUrl().orNull();
        Observable2<MediaFileReference<File>> mainSingle = downloader.download(
                renderData.getAdClientId(), renderData.getAdIdentifier(),
                source.getMediaUrl(), adType, true, loggingInfo, firstSnap
        );

        // Each optional URL maps to either a download or an already-available absent reference, so
        // zip always gets exactly five sources.
        Observable2<MediaFileReference<File>> additionalSingle = source.getAdditionalFormatMediaUrl().isPresent()
                ? downloader.download(renderData.getAdClientId(), renderData.getAdIdentifier(),
                (MediaLocation) source.getAdditionalFormatMediaUrl().get(), adType, true, loggingInfo, firstSnap)
                : Observable2.just(MediaFileReference.absent());

        Observable2<MediaFileReference<File>> additionalThumbSingle = source.getAdditionalFormatThumbnailUrl().isPresent()
                ? downloader.download(renderData.getAdClientId(), renderData.getAdIdentifier(),
                (MediaLocation) source.getAdditionalFormatThumbnailUrl().get(), adType, true, loggingInfo, firstSnap)
                : Observable2.just(MediaFileReference.absent());

        Observable2<MediaFileReference<File>> thumbSingle = source.getThumbnailUrl().isPresent()
                ? downloader.download(renderData.getAdClientId(), renderData.getAdIdentifier(),
                (MediaLocation) source.getThumbnailUrl().get(), adType, true, loggingInfo, firstSnap)
                : Observable2.just(MediaFileReference.absent());

        // The icon follows the same pattern, through a null check on the earlier orNull value and
        // in two steps instead of one.
        Observable2<MediaFileReference<File>> iconSingle = (iconUrl != null)
                ? downloader.download(renderData.getAdClientId(), renderData.getAdIdentifier(),
                iconUrl, adType, true, loggingInfo, firstSnap)
                : null;

        Observable2<MediaFileReference<File>> iconOrDefault = (iconSingle != null)
                ? iconSingle
                : Observable2.just(MediaFileReference.absent());

        // Taken when this method runs, so the latency recorded on success spans from this call
        // until all five references are available.
        long downloadStart = SystemClock.elapsedRealtime();

        // Zip order is main, thumbnail, icon, additional, additional thumbnail, which become
        // Quintuple positions one to five. Metrics run in doOnSuccess before map, so a result
        // without a main file still records latency and status before buildFileResult throws.
        return Observable2.zip(mainSingle, thumbSingle, iconOrDefault, additionalSingle, additionalThumbSingle, new ResultCombiner())
                .doOnSuccess(result -> recordFetchMetrics(this, downloadStart, result))
                .map(result -> mapFetchResult(this, result));
    }

    /**
     * Unlike fetchMedia, a missing URL is not an error: the result wraps an absent reference, and
     * no metrics are recorded.
     */
    public final Observable2<MediaAssetsBase> fetchThumbnail(AdEntity entity, SingleMediaSource options) {
        AdResponsePayload payload = entity.getAdRequestResponse();
        if (payload == null) {
            return Observable2.error(new IllegalStateException("Empty payload"));
        }

        AdResponseRenderData renderData = (AdResponseRenderData) payload.getAdResponse();
        AdSnapData firstSnap = (AdSnapData) renderData.getSnapDataList().get(0);
        r8 adType = firstSnap.getAdSnapType();
        w_2 loggingInfo = renderData.getAdLoggingInfo();
        MediaLocation mediaUrl = (MediaLocation) options.getMediaUrl().orNull();

        Observable2<MediaFileReference<File>> mediaSingle = (mediaUrl != null)
                ? downloader.download(renderData.getAdClientId(), renderData.getAdIdentifier(),
                mediaUrl, adType, true, loggingInfo, firstSnap)
                : null;

        Observable2<MediaFileReference<File>> fallbackSingle = (mediaSingle != null)
                ? mediaSingle
                : Observable2.just(MediaFileReference.absent());

        return fallbackSingle.map(ref -> wrapFile((MediaFileReference) ref));
    }

    /**
     * Only the main file is required: it is unwrapped to a File, while the thumbnail, icon and
     * both additional-format references pass on as references that may be absent. A result whose
     * first reference is absent throws IllegalStateException inside map, so the stream fails.
     */
    private final RenbeZoMediaAssets buildFileResult(
            Quintuple<? extends MediaFileReference<File>, ? extends MediaFileReference<File>,
                    ? extends MediaFileReference<File>, ? extends MediaFileReference<File>,
                    ? extends MediaFileReference<File>> result) {
        MediaFileReference<File> main = result.getFirst();
        MediaFileReference<File> thumb = result.getSecond();

        if (!main.isPresent()) {
            throw new IllegalStateException("Can not download media file");
        }
        return new RenbeZoMediaAssets(
                main.get(),
                thumb,
                result.getThird(),
                result.getFourth(),
                result.getFifth()
        );
    }

    private static final void recordFetchMetrics(MediaFetcher fetcher, long startTime,
                                                  Quintuple<? extends MediaFileReference<File>, ? extends MediaFileReference<File>,
                                                          ? extends MediaFileReference<File>, ? extends MediaFileReference<File>,
                                                          ? extends MediaFileReference<File>> result) {
        // Elapsed milliseconds from downloadStart to the success callback, measured on the
        // monotonic realtime clock so wall-clock changes don't skew it.
        fetcher.metrics.recordLatency(AdMetric.MEDIA_FETCH_LATENCY,
                SystemClock.elapsedRealtime() - startTime);
        // Records a fetch status count tagged fetch_method=bolt, and only from the success path.
        AdStatsClient.DefaultImpls.recordCount$default(fetcher.metrics,
                AdMetric.MEDIA_FETCH_STATUS.withDimensions("fetch_method", "bolt"),
                0L, 2, null);
    }

    /**
     * Static bridge used by the map lambda; it only delegates to buildFileResult.
     */
    private static final MediaAssetsBase mapFetchResult(MediaFetcher fetcher,
                                                         Quintuple<? extends MediaFileReference<File>, ? extends MediaFileReference<File>,
                                                                 ? extends MediaFileReference<File>, ? extends MediaFileReference<File>,
                                                                 ? extends MediaFileReference<File>> result) {
        return fetcher.buildFileResult(result);
    }

    /**
     * Wraps the reference as it is, present or absent, without checking it.
     */
    private static final MediaAssetsBase wrapFile(MediaFileReference<File> ref) {
        return new SingleMediaAssets(ref);
    }
}
