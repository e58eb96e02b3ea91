/*
 * Stand-in for the Play Billing Library's PurchaseHistoryResponseListener
 * (com.android.billingclient.api), which no registry here serves: the answer to
 * queryPurchaseHistoryAsync.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {

    void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList);
}
