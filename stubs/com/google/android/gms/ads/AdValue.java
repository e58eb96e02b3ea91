// Stand-in for the Google Mobile Ads AdValue: the paid value of an ad, in micros of its currency.
// The stand-in's ads are not paid for, so none is ever made here.
package com.google.android.gms.ads;

public final class AdValue {
    private final int mPrecisionType;
    private final long mValueMicros;

    public AdValue(int precisionType, long valueMicros) {
        mPrecisionType = precisionType;
        mValueMicros = valueMicros;
    }

    public int getPrecisionType() {
        return mPrecisionType;
    }

    public long getValueMicros() {
        return mValueMicros;
    }
}
