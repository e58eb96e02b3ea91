package ads.cache.queue;

import com.google.android.gms.ads.ResponseInfo;

/**
 * Told by an AdQueue when its ad unit runs out of ads and when a loaded ad comes in.
 */
public interface AdLoadListener {
    void onAdUnavailable(String adUnitId);

    void onAdAvailable(String adUnitId, ResponseInfo responseInfo);
}
