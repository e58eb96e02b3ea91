/*
 * Stand-in for the Play Billing Library client (com.android.billingclient.api.BillingClient, in the
 * shape of Billing Library 3.x), which no registry here serves. Billing is not rebuilt: the client
 * answers unpaid. The connection always succeeds, the purchase history is sPurchaseHistory (empty
 * unless a test fills it), and product details come from a local catalogue file. Every answer is
 * posted to the main looper, as the real client answers asynchronously.
 */
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    /**
     * System property naming the catalogue: a JSON array of {"productId", "price_amount_micros"}
     * objects. A relative path is taken from the working directory (the project root in the build).
     */
    public static final String CATALOG_PROPERTY = "billing.catalog";
    public static final String DEFAULT_CATALOG = "stubs/billing-catalog.json";

    /**
     * What queryPurchaseHistoryAsync answers with. Nothing in the program or the stand-ins fills
     * it, so the history is empty; only tests add records to it.
     */
    public static final List<PurchaseHistoryRecord> sPurchaseHistory = new ArrayList<>();

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int ERROR = 6;

        private BillingResponseCode() {
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mReady;

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * The PurchasesUpdatedListener is not kept: nothing is bought here, so it is never told.
     */
    public static final class Builder {

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        mHandler.post(() -> {
            mReady = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() {
        return mReady;
    }

    /**
     * Answers still pending are dropped, so nothing reaches a listener after this.
     */
    public void endConnection() {
        mReady = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
        final List<PurchaseHistoryRecord> history = new ArrayList<>(sPurchaseHistory);
        mHandler.post(() -> listener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK, ""), history));
    }

    /**
     * Answers with the catalogue's entries for the asked ids; an id not in the catalogue is left
     * out, as the store leaves out an unknown product. An unreadable catalogue answers ERROR.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final String path = System.getProperty(CATALOG_PROPERTY, DEFAULT_CATALOG);
        List<SkuDetails> details = new ArrayList<>();
        BillingResult result = new BillingResult(BillingResponseCode.OK, "");
        try {
            JSONArray catalog = new JSONArray(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            for (int i = 0; i < catalog.length(); i++) {
                JSONObject product = catalog.getJSONObject(i);
                String sku = product.getString("productId");
                if (params.getSkusList().contains(sku)) {
                    details.add(new SkuDetails(sku, product.getLong("price_amount_micros")));
                }
            }
        } catch (IOException | JSONException e) {
            details = null;
            result = new BillingResult(BillingResponseCode.ERROR, "Billing catalogue " + path + " unreadable: " + e);
        }
        final List<SkuDetails> answer = details;
        final BillingResult answerResult = result;
        mHandler.post(() -> listener.onSkuDetailsResponse(answerResult, answer));
    }
}
