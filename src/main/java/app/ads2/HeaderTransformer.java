/*
 * Produces a transformed header map from the given headers and l5_2 options.
 */
package app.ads2;

import com.snap.renbezo.internal.l5_2;

import java.util.Map;

public interface HeaderTransformer {
    Map<String, String> transformHeaders(Map<String, String> headers, l5_2 options);
}
