/*
 * Collects request metadata, keeping both the values that are set and the keys that were
 * explicitly removed. put stores a key and value that must not be null and takes the key off the
 * removed list. remove records the key and drops its value. toMap and getRemovedKeys hand out
 * unmodifiable snapshots.
 */
package app.ads2;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestExtras {

    public static RequestExtras putLength(RequestExtras requestExtras, long length) {
        return requestExtras.putLong("exo_len", length);
    }

    public static RequestExtras putRedirect(RequestExtras requestExtras, Uri uri) {
        // A null uri removes the redirect key instead of storing a value.
        return uri == null ? requestExtras.remove("exo_redir") : requestExtras.putString("exo_redir", uri.toString());
    }

    public final Map<String, Object> extras = new HashMap();

    public final List<String> removedKeys = new ArrayList();

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>(this.extras);
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof byte[]) {
                byte[] bytes = (byte[]) value;
                // byte[] values are copied so the returned map cannot be used to change the stored
                // arrays.
                entry.setValue(Arrays.copyOf(bytes, bytes.length));
            }
        }
        return Collections.unmodifiableMap(map);
    }

    public RequestExtras remove(String key) {
        this.removedKeys.add(key);
        this.extras.remove(key);
        return this;
    }

    public RequestExtras putLong(String key, long value) {
        return put(key, value);
    }

    public final RequestExtras put(String key, Object value) {
        this.extras.put(Preconditions2.checkNotNull(key), Preconditions2.checkNotNull(value));
        // List.remove drops only the first matching entry from removedKeys.
        this.removedKeys.remove(key);
        return this;
    }

    public RequestExtras putString(String key, String value) {
        return put(key, value);
    }

    public List<String> getRemovedKeys() {
        return Collections.unmodifiableList(new ArrayList<>(this.removedKeys));
    }
}
