/*
 * Stand-in for the Play Billing Library's PurchaseHistoryRecord (com.android.billingclient.api),
 * which no registry here serves: one past purchase, its product id and its time. Only tests create
 * records (into BillingClient.sPurchaseHistory); the stand-in client answers unpaid.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHistoryRecord {

    private final String mOriginalJson;
    private final JSONObject mParsedJson;

    /**
     * From the purchase JSON, e.g. {"productId":"bundle30coins","purchaseTime":1700000000000}, and
     * its signature (kept by the real client, unused here).
     */
    public PurchaseHistoryRecord(String originalJson, String signature) throws JSONException {
        mOriginalJson = originalJson;
        mParsedJson = new JSONObject(originalJson);
    }

    public String getSku() {
        return mParsedJson.optString("productId");
    }

    public long getPurchaseTime() {
        return mParsedJson.optLong("purchaseTime");
    }

    @Override
    public String toString() {
        return "PurchaseHistoryRecord. Json: " + mOriginalJson;
    }
}
