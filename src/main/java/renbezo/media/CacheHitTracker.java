/*
 * Reports media cache hits to a stats client as increments. Each flush reads the cache's running
 * hit total, records only the rise since the last flush, and stores the new total as the baseline.
 */
package renbezo.media;

import cache.MediaCache;

import app.ads2.AdStatsClient;

import ads.renbezo.AdMetric;

public final class CacheHitTracker {
    private final MediaCache source;
    private final AdStatsClient reporter;
    private int count;

    public CacheHitTracker(MediaCache source, AdStatsClient reporter) {
        this.source = source;
        this.reporter = reporter;
    }

    public final int getCount() {
        return this.count;
    }

    public final void flushCacheHits() {
        synchronized (this) {
            int totalHits = this.source.getHitCount();
            int delta = totalHits - this.getCount();
            // A total at or below the baseline, for example 5 after 8, reports nothing, yet the
            // baseline still becomes 5.
            if (delta > 0) {
                this.reporter.recordCount(AdMetric.MEDIA_CACHE_HIT, delta);
            }
            this.setCount(totalHits);
        }
    }

    public final void setCount(int n) {
        this.count = n;
    }
}
