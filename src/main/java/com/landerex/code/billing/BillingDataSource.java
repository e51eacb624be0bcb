/*
 * Wraps one BillingClient shared across the app. Once the connection is set up,
 * queryProductDetails loads details for the one-time and subscription lists and keeps them by
 * product id for launchBillingFlow. Only when every detail query has answered does it ask for
 * owned purchases. Owned and newly bought purchases both go through processPurchases, which
 * reports completed ones and then consumes or acknowledges them. All results go to the one
 * listener set by the latest getInstance call.
 */
package com.landerex.code.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One connection to the billing client for the whole app. It loads the details of the known
 * products, then the purchases the device owns, and hands both to the current listener. Purchases
 * of auto-consume products are consumed; others are acknowledged.
 */
public class BillingDataSource implements PurchasesUpdatedListener, BillingClientStateListener {

    private static final String TAG = "Billing_DataSource";
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static BillingDataSource instance;

    private final BillingClient billingClient;
    /**
     * Replaced on each getInstance call; every callback goes to whichever listener is current when
     * it runs.
     */
    private BillingUpdatesListener listener;
    private List<String> inappSkus = new ArrayList<>();
    private List<String> subsSkus = new ArrayList<>();
    private List<String> autoConsumeSkus = new ArrayList<>();
    /**
     * Filled from detail answers and read by launchBillingFlow; a reload overwrites entries with
     * the same id but does not remove others.
     */
    private final Map<String, ProductDetails> details = new HashMap<>();
    /**
     * How many detail queries have not answered yet; the answer that brings it to 0 starts
     * queryPurchases.
     */
    private int pendingQueries;

    private BillingDataSource(Context context) {
        // Built from the application context that getInstance passes, so the singleton does not
        // hold an activity.
        billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // Connects asynchronously; loading starts in onBillingSetupFinished.
        billingClient.startConnection(this);
    }

    /**
     * The product lists and the listener of the latest call replace the earlier ones; when already
     * connected, details and purchases are loaded again for that listener.
     */
    public static synchronized BillingDataSource getInstance(Activity activity, String[] knownInappSkus, String[] knownSubsSkus, String[] autoConsumeSkus, BillingUpdatesListener listener) {
        boolean created = instance == null;
        if (created) {
            instance = new BillingDataSource(activity.getApplicationContext());
        }
        // The arrays are copied into new lists, so later changes to the caller's arrays are not
        // seen.
        instance.inappSkus = new ArrayList<>(Arrays.asList(knownInappSkus));
        instance.subsSkus = new ArrayList<>(Arrays.asList(knownSubsSkus));
        instance.autoConsumeSkus = new ArrayList<>(Arrays.asList(autoConsumeSkus));
        instance.listener = listener;
        // A new instance loads once its connection is set up, and so does an existing one that is
        // not yet connected, using this listener.
        if (!created && instance.billingClient.isReady()) {
            instance.listener.onBillingClientSetupFinished();
            instance.queryProductDetails();
        }
        return instance;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        Log.d(TAG, "onBillingSetupFinished: " + billingResult.getResponseCode());
        // A failed setup tells the listener nothing and loads nothing.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            listener.onBillingClientSetupFinished();
            queryProductDetails();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Reconnects at once; a successful reconnection loads details and purchases again through
        // onBillingSetupFinished.
        billingClient.startConnection(this);
    }

    /**
     * Queries one-time and subscription products (an empty list is skipped); the owned purchases
     * are queried once both answers are in, so details always come first.
     */
    private void queryProductDetails() {
        // Example: if both lists are non-empty the count is 2, and purchases are queried from the
        // second answer; if both are empty they are queried at once.
        pendingQueries = 0;
        if (!inappSkus.isEmpty()) pendingQueries++;
        if (!subsSkus.isEmpty()) pendingQueries++;
        if (pendingQueries == 0) {
            queryPurchases();
            return;
        }
        queryProductDetails(inappSkus, BillingClient.ProductType.INAPP);
        queryProductDetails(subsSkus, BillingClient.ProductType.SUBS);
    }

    private void queryProductDetails(List<String> skus, String type) {
        // An empty list sends no query, so it cannot decrement pendingQueries beyond what was
        // counted.
        if (skus.isEmpty()) return;
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String sku : skus) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(type).build());
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                        Log.d(TAG, "onProductDetailsResponse: " + type + " " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                        // Only successful answers fill details and reach the listener.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                            for (ProductDetails productDetails : list) {
                                details.put(productDetails.getProductId(), productDetails);
                            }
                            listener.onProductDetails(list);
                        }
                        // Counted even on failure, so a failed detail query still lets purchases
                        // load.
                        if (--pendingQueries == 0) {
                            queryPurchases();
                        }
                    }
                });
    }

    private void queryPurchases() {
        // Both answers add to this list; listener.allPurchases is called from the subscription
        // answer with what has been collected by then.
        final List<Purchase> all = new ArrayList<>();
        final String[] types = {BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS};
        for (String type : types) {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build(),
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                all.addAll(purchases);
                                // Owned purchases go through the same step as new ones, so a
                                // completed auto-consume purchase that is still owned is reported
                                // and consumed again here.
                                processPurchases(purchases);
                            }
                            if (BillingClient.ProductType.SUBS.equals(type)) {
                                listener.allPurchases(all);
                            }
                        }
                    });
        }
    }

    /**
     * A product without loaded details cannot be bought; the listener hears of it as an error.
     */
    public void launchBillingFlow(Activity activity, String productId) {
        // Only ids returned by a successful detail query are found here.
        ProductDetails productDetails = details.get(productId);
        if (productDetails == null) {
            Log.d(TAG, "launchBillingFlow: no details for " + productId);
            listener.onErrorPurchase();
            return;
        }
        BillingFlowParams.ProductDetailsParams.Builder params = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails);
        if (BillingClient.ProductType.SUBS.equals(productDetails.getProductType())
                && productDetails.getSubscriptionOfferDetails() != null
                && !productDetails.getSubscriptionOfferDetails().isEmpty()) {
            // Subscriptions are bought with an offer token; the first offer is used.
            params.setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken());
        }
        List<BillingFlowParams.ProductDetailsParams> list = new ArrayList<>();
        list.add(params.build());
        BillingResult result = billingClient.launchBillingFlow(activity,
                BillingFlowParams.newBuilder().setProductDetailsParamsList(list).build());
        // A launch that cannot start is reported as an error; the purchase itself arrives later in
        // onPurchasesUpdated.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.d(TAG, "launchBillingFlow: " + result.getResponseCode() + " " + result.getDebugMessage());
            listener.onErrorPurchase();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Any other code, a cancelled purchase included, is reported as onErrorPurchase.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            processPurchases(purchases);
        } else {
            listener.onErrorPurchase();
        }
    }

    /**
     * Reports each completed purchase, then consumes it (auto-consume products) or acknowledges it.
     */
    private void processPurchases(List<Purchase> purchases) {
        for (final Purchase purchase : purchases) {
            // Pending and other non-completed purchases are skipped; a later update or load that
            // shows them completed handles them then.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
            // The listener hears of the purchase before it is consumed or acknowledged.
            listener.onNewPurchase(purchase);
            boolean consume = false;
            for (String sku : purchase.getProducts()) {
                // One matching product is enough to consume the whole purchase.
                consume |= autoConsumeSkus.contains(sku);
            }
            if (consume) {
                billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                        new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String token) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    // onConsume runs only for a successful consume; a failed one
                                    // leaves the purchase owned, so the next purchase load reports
                                    // it again.
                                    listener.onConsume(purchase);
                                }
                            }
                        });
            } else if (!purchase.isAcknowledged()) {
                // Purchases that are already acknowledged are skipped; the result of this call is
                // only logged.
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                        new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                Log.d(TAG, "acknowledged: " + billingResult.getResponseCode());
                            }
                        });
            }
        }
    }
}
