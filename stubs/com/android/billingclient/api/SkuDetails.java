/*
 * Stand-in for the Play Billing Library's SkuDetails (com.android.billingclient.api), which no
 * registry here serves: a product id and its price in micros (1990000 is 1.99), read by
 * BillingClient from the local catalogue.
 */
package com.android.billingclient.api;

public class SkuDetails {

    private final String mSku;
    private final long mPriceAmountMicros;

    SkuDetails(String sku, long priceAmountMicros) {
        mSku = sku;
        mPriceAmountMicros = priceAmountMicros;
    }

    public String getSku() {
        return mSku;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }
}
