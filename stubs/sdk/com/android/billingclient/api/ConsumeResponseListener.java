// Stand-in for Google Play Billing Library 5-7 (com.android.billingclient.api), a billing service no registry here serves.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
