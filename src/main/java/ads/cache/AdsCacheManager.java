/*
 * Builds one ad cache per ad unit id and sends count and show requests to it. loadAds reads
 * configuration from the JSON array field or, when that is null, from a string-array resource
 * named in the application meta-data. It turns each entry into an AdConfig, has AdUnitCacheFactory
 * build a cache with its own AdQueue, and swaps in a new read-only map. getAvailableCount and
 * showAd only log for an unknown id, so they find nothing before a successful loadAds.
 */
package ads.cache;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import ads.cache.format.AdShowCallback;
import ads.cache.format.AdUnitCache;
import ads.cache.format.AdUnitCacheFactory;
import ads.cache.queue.AdLoadListener;
import ads.cache.queue.AdQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsCacheManager {
    private final Context context;
    private final AdLoadListener defaultListener;
    @Nullable
    private JSONArray configJson = null;
    /**
     * The map is replaced as a whole rather than changed in place. A later loadAds therefore drops
     * the caches of ids that are no longer configured.
     */
    private Map<String, AdUnitCache> adsByUnitId = Collections.unmodifiableMap(new HashMap<String, AdUnitCache>());

    public AdsCacheManager(Context context) {
        this.context = context;
        this.defaultListener = AdsCacheDefaults.defaultLoadCallback;
    }

    // Resource id of the string-array configuration named in the application meta-data, or 0.
    private int readConfigResourceId() {
        try {
            // Without GET_META_DATA, ApplicationInfo.metaData is not filled in.
            Bundle bundle = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Bundle.getInt returns 0 for an absent key, and no meta-data at all gives 0 too, which
            // callers treat as no configuration.
            return bundle == null ? 0 : bundle.getInt("com.google.ads.android.adscache.adsconfig");
        }
        catch (PackageManager.NameNotFoundException e) {
            Log.e("[AdsCache]", "Package Name not found", e);
            return 0;
        }
    }

    private ArrayList<AdConfig> parseConfigs() {
        ArrayList<AdConfig> arrayList = new ArrayList<AdConfig>();
        // Without JSON, a missing resource id throws instead of giving an empty list. One bad
        // entry throws from AdConfig and stops the whole load.
        if (this.configJson == null) {
            int resId = this.readConfigResourceId();
            if (resId != 0) {
                String[] entries = this.context.getResources().getStringArray(resId);
                int count = entries.length;
                int index = 0;
                while (index < count) {
                    String entry = entries[index];
                    arrayList.add(new AdConfig(entry));
                    ++index;
                }
            } else {
                throw new IllegalArgumentException("Configuration not found!");
            }
        } else {
            // A JSONException is only logged, and items parsed before it are still returned. For
            // example, items 0 and 1 are kept if item 2 lacks "queueSize". An invalid id or format
            // from AdConfig still throws.
            try {
                for (int index = 0; index < this.configJson.length(); ++index) {
                    JSONObject item = this.configJson.getJSONObject(index);
                    AdConfig adConfig = new AdConfig(item.getString("adUnitId"), item.getString("format"), item.getInt("queueSize"), item.getLong("loadInterval"));
                    arrayList.add(adConfig);
                }
            }
            catch (JSONException jsonException) {
                Log.e("[AdsCache]", "Error Parsing JSON configuration", jsonException);
            }
        }
        return arrayList;
    }

    public int getAvailableCount(String adUnitId) {
        if (this.adsByUnitId.containsKey(adUnitId)) {
            return this.adsByUnitId.get(adUnitId).getAvailableCount();
        }
        Log.e("[AdsCache]", "Failed to load the available Ads count - " + adUnitId + " Ad Unit not available in AdsCache");
        return 0;
    }

    public void loadAds() {
        ArrayList<AdConfig> arrayList = this.parseConfigs();
        // An empty result returns early, so the previous map stays in place.
        if (arrayList.size() == 0) {
            Log.d("[AdsCache]", "No configuration available");
            return;
        }
        HashMap<String, AdUnitCache> hashMap = new HashMap<String, AdUnitCache>();
        // A duplicate ad unit id overwrites the earlier entry, so only the last config for an id
        // keeps a cache.
        for (AdConfig adConfig : arrayList) {
            AdUnitCacheFactory factory = new AdUnitCacheFactory();
            AdUnitCache cache = factory.create(adConfig.adFormat, this.context, adConfig.adUnitId, new AdQueue<>(adConfig.queueSize, adConfig.adUnitId, this.defaultListener), adConfig.loadInterval);
            hashMap.put(adConfig.adUnitId, cache);
        }
        this.adsByUnitId = Collections.unmodifiableMap(hashMap);
    }

    public void showAd(String adUnitId, Activity activity, AdShowCallback callback) {
        if (this.adsByUnitId.containsKey(adUnitId)) {
            Log.d("[AdsCache]", "Tried to show ad for " + adUnitId);
            // The callback goes to the cache unchanged, and the cache decides what happens when it
            // has no ad.
            this.adsByUnitId.get(adUnitId).showAd(activity, callback);
        } else {
            Log.e("[AdsCache]", "Failed to show Ad - " + adUnitId + " Ad Unit not available in AdsCache");
        }
    }
}
