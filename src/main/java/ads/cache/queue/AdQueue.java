package ads.cache.queue;

import com.google.android.gms.ads.ResponseInfo;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Loaded ads of one ad unit, oldest first, at most queueSize of them. Ads are added and taken on
 * the main looper; the count may be read from any thread.
 */
public class AdQueue<T> {
    private final int queueSize;
    private final String adUnitId;
    private final AdLoadListener listener;
    private final Queue<T> ads = new ConcurrentLinkedQueue<T>();

    public AdQueue(int queueSize, String adUnitId, AdLoadListener listener) {
        this.queueSize = queueSize;
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public int size() {
        return this.ads.size();
    }

    public int getQueueSize() {
        return this.queueSize;
    }

    /**
     * Adds a loaded ad and tells the listener. A full queue drops the ad and returns false.
     */
    public boolean offer(T ad, ResponseInfo responseInfo) {
        if (this.ads.size() >= this.queueSize) {
            return false;
        }
        this.ads.add(ad);
        this.listener.onAdAvailable(this.adUnitId, responseInfo);
        return true;
    }

    /**
     * Takes the oldest ad, or returns null. Taking the last one tells the listener the unit has
     * run out.
     */
    public T poll() {
        T ad = this.ads.poll();
        if (ad != null && this.ads.isEmpty()) {
            this.listener.onAdUnavailable(this.adUnitId);
        }
        return ad;
    }

    /**
     * A load failed. With nothing queued the listener hears that the unit has no ad.
     */
    public void onLoadFailed() {
        if (this.ads.isEmpty()) {
            this.listener.onAdUnavailable(this.adUnitId);
        }
    }
}
