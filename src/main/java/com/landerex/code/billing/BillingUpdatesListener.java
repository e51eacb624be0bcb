package com.landerex.code.billing;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Listener to the updates that happen when purchases list was updated or consumption of the
 * purchase finished.
 */
public interface BillingUpdatesListener {
    /**
     * BillingHelper passes these on unchanged, but it never calls onPurchasesUpdated or
     * allPurchases.
     */
    void onBillingClientSetupFinished();
    void onNewPurchase(Purchase purchase);
    void onPurchasesUpdated(List<Purchase> purchases);
    void onConsume(Purchase purchase);
    void onProductDetails(List<ProductDetails> skuDetails);
    void allPurchases(List<Purchase> purchases);
    void onErrorPurchase();
}
