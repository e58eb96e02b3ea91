/*
 * Stand-in for the Play Billing Library's SkuDetailsResponseListener
 * (com.android.billingclient.api), which no registry here serves: the answer to
 * querySkuDetailsAsync.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
