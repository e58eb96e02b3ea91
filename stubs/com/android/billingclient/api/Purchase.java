/*
 * Stand-in for the Play Billing Library's Purchase (com.android.billingclient.api), which no
 * registry here serves. Nothing is bought through the stand-in client, so none is ever created.
 */
package com.android.billingclient.api;

public class Purchase {

    private Purchase() {
    }
}
