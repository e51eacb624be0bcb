/*
 * Builds the product id lists for the billing layer and wraps a BillingDataSource for the rest of
 * the app. The constructor collects every sku and reduced sku from ProductHelper, splits them into
 * subscription and in-app arrays, and passes them to BillingDataSource.getInstance together with
 * an inner listener. That listener forwards events to the caller's BillingUpdatesListener and
 * fills two cached fields: productDetails grows with each details delivery, and purchases is
 * replaced by each full purchase list. The lookup methods search only productDetails, so they
 * return null or 0 until details have arrived, and the buy methods hand an id to
 * launchBillingFlow.
 */
package com.landerex.code.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.landerex.code.ProductHelper;
import com.landerex.code.models.Product;

import java.util.ArrayList;
import java.util.List;

public class BillingHelper {


    private static final String TAG = "Billing_Helper";
    private Activity activity;
    private BillingUpdatesListener billingUpdatesListener;
    private BillingDataSource billingDataSource;
    /**
     * Appended to on every onProductDetails callback and never cleared, so it can hold more than
     * one entry for the same id.
     */
    private List<ProductDetails> productDetails = new ArrayList<>();
    /**
     * Starts empty and is swapped for the list from each allPurchases callback.
     */
    private List<Purchase> purchases = new ArrayList<>();

    public BillingHelper(Activity activity, Context context, BillingUpdatesListener billingUpdatesListener) {
        Log.d(TAG, "BillingHelper: ");
        init(activity, context, billingUpdatesListener);

    }


    private void init(Activity activity, Context context, BillingUpdatesListener listener) {
        this.billingUpdatesListener = listener;
        this.activity = activity;

        Log.d(TAG, "init: 1");

        List<String> subsSkus = new ArrayList<>();
        List<String> inappSkus = new ArrayList<>();
        for (Product product: ProductHelper.getProducts()) {

            // Products with neither id are skipped, and a product with both ids contributes two
            // entries. Example: a subscription with sku "a" and reduced sku "b" adds "a" then "b"
            // to subsSkus, while an in-app product with only sku "c" adds just "c" to inappSkus.
            if (product.getSku() != null || product.getSkuReduced() != null) {
                if (product.isSubs()) {
                    if (product.getSku() != null) {
                        subsSkus.add(product.getSku());
                    }
                    if (product.getSkuReduced() != null) {
                        subsSkus.add(product.getSkuReduced());
                    }
                }else {
                    if (product.getSku() != null) {
                        inappSkus.add(product.getSku());
                    }
                    if (product.getSkuReduced() != null) {
                        inappSkus.add(product.getSkuReduced());
                    }
                }

            }
        }

        // The lists are copied into arrays of the same length, keeping their order, because
        // getInstance takes String arrays.
        String[] skus4 = new String[subsSkus.size()];
        String[] skus5 = new String[inappSkus.size()];

        for (int i = 0; i < subsSkus.size(); i++) {
            skus4[i] = subsSkus.get(i);
        }

        for (int i = 0; i < inappSkus.size(); i++) {
            skus5[i] = inappSkus.get(i);
        }


        Log.d(TAG, "init: ");
        try {
            // The in-app array is passed in both the second and fourth positions and the
            // subscription array in the third. If getInstance throws, the exception is only logged
            // and billingDataSource stays null.
            billingDataSource = BillingDataSource.getInstance(activity, skus5, skus4, skus5, new BillingUpdatesListener() {
                @Override
                public void onBillingClientSetupFinished() {
                    billingUpdatesListener.onBillingClientSetupFinished();

                }

                @Override
                public void onNewPurchase(Purchase purchase) {
                    // The caller is told first; the loop after it only logs each product id in the
                    // purchase.
                    billingUpdatesListener.onNewPurchase(purchase);
                    Log.d(TAG, "onNewPurchase: " + purchase.getOrderId() + " " + purchase.getProducts().size());
                    for (int i = 0; i < purchase.getProducts().size(); i++) {
                        Log.d(TAG, "onNewPurchase: purchase.getProducts().size() " +i+" "+purchase.getProducts().get(i));
                    }
                }

                @Override
                public void onPurchasesUpdated(List<Purchase> purchases) {
                    // Each purchase in the update is forwarded separately through onNewPurchase,
                    // in list order, so the caller never receives the list itself.
                    for (int i = 0; i < purchases.size(); i++) {
                        Log.d(TAG, "onPurchasesUpdated: " + purchases.get(i).getOriginalJson());
                        billingUpdatesListener.onNewPurchase(purchases.get(i));
                    }
                }

                @Override
                public void onConsume(Purchase purchase) {
                    billingUpdatesListener.onConsume(purchase);
                    Log.d(TAG, "onConsume: " + purchase.getOrderId());
                }

                // The purchases the device owns are kept for getPurchases.
                @Override
                public void allPurchases(List<Purchase> purchases) {
                    BillingHelper.this.purchases = purchases;
                }

                @Override
                public void onProductDetails(List<ProductDetails> skuDetails) {
                    // The cache is extended before the caller is told, so getPrice and the other
                    // lookups already see these details inside the caller's onProductDetails.
                    BillingHelper.this.productDetails.addAll(skuDetails);
                    billingUpdatesListener.onProductDetails(skuDetails);
                }

                @Override
                public void onErrorPurchase() {
                    billingUpdatesListener.onErrorPurchase();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "init: e " + e.getMessage());
        }

        Log.d(TAG, "init: 2");

    }


    /**
     * Uses only the sku string of the details object, so it behaves the same as buy(String) with
     * that id.
     */
    public void buy(SkuDetails skuDetails) {
        billingDataSource.launchBillingFlow(activity, skuDetails.getSku());
    }

    public void buy(String skuId) {
        billingDataSource.launchBillingFlow(activity, skuId);
    }

    /**
     * Makes the same call as buy(String); the billing layer gets no separate sign that the id is a
     * subscription.
     */
    public void buySub(String skuId) {
        billingDataSource.launchBillingFlow(activity, skuId);
    }


    /**
     * Returns null for a null id or when no cached details match. Otherwise a linear search
     * returns the first match, which is the earliest delivered entry for that id.
     */
    public ProductDetails getSkuDetail(String sku) {
        if (sku ==null) {
            return  null;
        }
        Log.d(TAG, "getSkuDetail: _"+sku+"_");
        for (int i = 0; i < productDetails.size(); i++) {
            if (sku.equals(productDetails.get(i).getProductId())) {
                return productDetails.get(i);
            }
        }
        Log.d(TAG, "getSkuDetail: _"+sku+"_ is null");
        return null;
    }

    /**
     * For INAPP products the one-time offer's formatted price is returned. Any other type is read
     * as a subscription, and the price comes from the first pricing phase of the first offer whose
     * phase list is not empty. Returns null when the id is unknown or no such offer or phase
     * exists.
     */
    public String getPrice(String sku) {
        ProductDetails skuDetails = getSkuDetail(sku);
        if (skuDetails != null) {
            if (skuDetails.getProductType().equals(BillingClient.ProductType.INAPP)) {
                if (skuDetails.getOneTimePurchaseOfferDetails() != null) {
                    Log.d(TAG, "getPrice: INAPP " + skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                    return skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                }
            } else {
                if (skuDetails.getSubscriptionOfferDetails() != null) {
                    for (int i = 0; i < skuDetails.getSubscriptionOfferDetails().size(); i++) {
                        if (skuDetails.getSubscriptionOfferDetails().get(i).getPricingPhases().getPricingPhaseList().size() > 0) {
                            Log.d(TAG, "getPrice: SUBS _" + sku + "_ " + skuDetails.getSubscriptionOfferDetails().get(i).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
                            return skuDetails.getSubscriptionOfferDetails().get(i).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                        }
                    }
                }
            }


        }
        return null;
    }

    /**
     * Picks the offer and phase exactly as getPrice does but returns the amount in micro-units,
     * where 1,990,000 means 1.99 in the product's currency. A result of 0 means no price was
     * found.
     */
    public long getPriceMicros(String sku) {
        ProductDetails skuDetails = getSkuDetail(sku);
        if (skuDetails != null) {
            if (skuDetails.getProductType().equals(BillingClient.ProductType.INAPP)) {
                if (skuDetails.getOneTimePurchaseOfferDetails() != null) {
                    Log.d(TAG, "getPriceMicros: INAPP " + skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                    return skuDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                }
            } else {
                if (skuDetails.getSubscriptionOfferDetails() != null) {
                    for (int i = 0; i < skuDetails.getSubscriptionOfferDetails().size(); i++) {
                        if (skuDetails.getSubscriptionOfferDetails().get(i).getPricingPhases().getPricingPhaseList().size() > 0) {
                            Log.d(TAG, "getPriceMicros: SUBS _" + sku + "_ " + skuDetails.getSubscriptionOfferDetails().get(i).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
                            return skuDetails.getSubscriptionOfferDetails().get(i).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
                        }
                    }
                }
            }


        }
        return 0;
    }

    /**
     * Picks the offer and phase exactly as getPrice does and returns its ISO 4217 currency code,
     * or null when none is found.
     */
    public String getCurrencyCode(String sku) {
        ProductDetails skuDetails = getSkuDetail(sku);
        if (skuDetails != null) {
            if (skuDetails.getProductType().equals(BillingClient.ProductType.INAPP)) {
                if (skuDetails.getOneTimePurchaseOfferDetails() != null) {
                    Log.d(TAG, "getCurrencyCode: INAPP " + skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                    return skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                }
            } else {
                if (skuDetails.getSubscriptionOfferDetails() != null) {
                    for (int i = 0; i < skuDetails.getSubscriptionOfferDetails().size(); i++) {
                        if (skuDetails.getSubscriptionOfferDetails().get(i).getPricingPhases().getPricingPhaseList().size() > 0) {
                            Log.d(TAG, "getCurrencyCode: SUBS _" + sku + "_ " + skuDetails.getSubscriptionOfferDetails().get(i).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
                            return skuDetails.getSubscriptionOfferDetails().get(i).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
                        }
                    }
                }
            }


        }
        return null;
    }

    /**
     * Returns the cached list reference itself: the empty initial list until allPurchases first
     * runs, then the latest list it delivered.
     */
    public List<Purchase> getPurchases() {
        return purchases;
    }


}
