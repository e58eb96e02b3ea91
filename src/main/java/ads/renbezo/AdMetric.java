/*
 * Names the ad metrics and files every constant under the SDK_AD partition. Each constant can
 * build a CustomDimensions object carrying one dimension or none. The dimension's value may be a
 * string, an enum or a boolean. Every method hands the constant itself to MetricDefinition's
 * default implementations, so the shared behaviour is not written here.
 */
package ads.renbezo;

import com.snap.renbezo.internal.Partition;

import app.ads2.CustomDimensions;
import app.ads2.MetricDefinition;

public enum AdMetric implements MetricDefinition<AdMetric> {
    LOAD_INTERSTITIAL,
    LOAD_REWARD,
    LOAD_BANNER,
    OPS_ISSUE,
    RENBEZO_REGISTER_REQUEST_LATENCY,
    RENBEZO_REGISTER_REQUEST_STATUS,
    RENBEZO_AD_TRACK_INFO,
    WEBVIEW_LOAD_LATENCY,
    RENBEZO_RESPONSE_INFO,
    RENBEZO_AD_REQUEST_FAILED_SUBMIT_INFO,
    MEDIA_FETCH_STATUS,
    MEDIA_FETCH_LATENCY,
    TOP_SNAP_VIEW_TIME,
    BOTTOM_SNAP_VIEW_TIME,
    BID_TOKEN_LOAD_SUCCESS,
    BID_WIN_LOAD,
    LOAD_AD_MARKUP_SUCCESS,
    BID_TOKEN_LOAD_ERROR,
    MEDIA_DOWNLOAD,
    MEDIA_CACHE_HIT,
    UNKNOWN_MEDIA_TYPE,
    UNKNOWN_MEDIA_LOCATION,
    HAS_APP_ID_INIT,
    MISS_APP_ID_INIT,
    JAVA_CRASH,
    CRASH_TIME,
    DEVICE_CLUSTER_METRIC,
    UNDELIVERABLE_CLIENT_EXCEPTION,
    UNSUPPORTED_MEDIA_TYPE,
    REQUEST_ENDPOINT,
    RENBEZO_REQUEST_FAIL,
    RENBEZO_REQUEST_ERROR,
    RENBEZO_JS_BRIDGE_GET_SRID,
    RENBEZO_JS_BRIDGE_SEND_SRID,
    RENBEZO_DPA_WEBVIEW_AD,
    RENBEZO_DPA_APPINSTALL_AD,
    RENBEZO_DPA_WEBVIEW_LOAD_LATENCY,
    OKHTTP_ERROR,
    CRASH_UPLOAD_STATUS,
    MUTED_AD;

    /**
     * All constants return the same partition, so the constant's name is what tells the metrics
     * apart.
     */
    @Override
    public Partition partition() {
        return Partition.SDK_AD;
    }

    @Override
    public String partitionNameString() {
        // Passes this constant to the interface default, which derives the string.
        return MetricDefinition.DefaultImpls.partitionNameString(this);
    }

    /**
     * The String, Enum and boolean overloads each pass one key and value to the matching default
     * implementation.
     */
    public CustomDimensions<AdMetric> withDimensions(String key, String value) {
        return MetricDefinition.DefaultImpls.withDimensions(this, key, value);
    }

    public CustomDimensions<AdMetric> withDimensions(String key, Enum<?> value) {
        return MetricDefinition.DefaultImpls.withDimensions(this, key, value);
    }

    @Override
    public CustomDimensions<AdMetric> withoutDimensions() {
        // Use this for a metric with no dimension key.
        return MetricDefinition.DefaultImpls.withoutDimensions(this);
    }

    public CustomDimensions<AdMetric> withDimensions(String key, boolean value) {
        return MetricDefinition.DefaultImpls.withDimensions(this, key, value);
    }
}
