/*
 * Stand-in for the Play Billing Library's PurchasesUpdatedListener
 * (com.android.billingclient.api), which no registry here serves: the purchases of a purchase
 * flow; never told here, as nothing is bought.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
