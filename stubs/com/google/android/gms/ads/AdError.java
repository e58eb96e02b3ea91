// Stand-in for the Google Mobile Ads AdError: a code and a message.
package com.google.android.gms.ads;

public class AdError {
    private final int mCode;
    private final String mMessage;
    private final String mDomain;

    public AdError(int code, String message, String domain) {
        mCode = code;
        mMessage = message;
        mDomain = domain;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return mDomain + " error " + mCode + ": " + mMessage;
    }
}
