// Stand-in for the Google Mobile Ads ResponseInfo: which response a loaded ad came from.
package com.google.android.gms.ads;

import java.util.UUID;

public final class ResponseInfo {
    private final String mResponseId = UUID.randomUUID().toString();

    @Override
    public String toString() {
        return "ResponseInfo{responseId=" + mResponseId + "}";
    }
}
