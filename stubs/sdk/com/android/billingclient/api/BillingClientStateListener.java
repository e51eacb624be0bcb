// Stand-in for Google Play Billing Library 5-7 (com.android.billingclient.api), a billing service no registry here serves.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
