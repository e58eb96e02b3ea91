/*
 * Translates a request result code into a matching outcome constant, one per listed code, with
 * None for null and for any code not listed.
 */
package app.ads2;

import com.snap.renbezo.internal.j3_2;
import com.snap.renbezo.internal.pb_2;

public abstract class AdResultMapper {
    public static final pb_2 mapResultCode(j3_2 resultCode) {
        // Null is checked first because a switch on a null enum reference throws
        // NullPointerException.
        if (resultCode == null) {
            return pb_2.None;
        }
        switch (resultCode) {
            case NO_OP:
                return pb_2.NoOpAd;
            case HOLD_OUT:
                return pb_2.HoldOut;
            case NETWORK_ERROR:
                return pb_2.AdRequestNetworkError;
            case RESPONSE_PARSE_ERROR:
                return pb_2.AdRequestParseError;
            case THROTTLED:
                return pb_2.RequestThrottled;
            default:
                return pb_2.None;
        }
    }
}
