/*
 * Stand-in for the Play Billing Library's BillingClientStateListener
 * (com.android.billingclient.api), which no registry here serves: the state of the connection.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
