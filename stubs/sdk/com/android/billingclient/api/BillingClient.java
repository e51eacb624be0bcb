// Stand-in for Google Play Billing Library 5-7 (com.android.billingclient.api), a billing service
// no registry here serves. It answers unpaid, as a store that cannot be reached: the connection
// opens, but no product details come back and no purchase ever completes. Only a test may set it
// to paid, through setPaidForTest. Every listener is called on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    /** Products the store sells; null while unpaid. */
    private static Map<String, ProductDetails> catalogue;
    /** Purchases made and not consumed, by purchase token. */
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static int orderCount;

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean connected;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.purchasesUpdatedListener = listener;
    }

    /**
     * Hook for tests alone: from now on the store sells these products (each the JSON of a
     * ProductDetails) and a launched billing flow completes as paid. Owned purchases are dropped.
     */
    public static synchronized void setPaidForTest(String... productDetailsJson) throws JSONException {
        Map<String, ProductDetails> products = new LinkedHashMap<>();
        for (String json : productDetailsJson) {
            ProductDetails details = new ProductDetails(json);
            products.put(details.getProductId(), details);
        }
        catalogue = products;
        owned.clear();
    }

    /** Hook for tests alone: back to unpaid, the stand-in's normal answer. */
    public static synchronized void setUnpaidForTest() {
        catalogue = null;
        owned.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        /** A listener and pending purchases are required. */
        public BillingClient build() {
            if (context == null || listener == null) {
                throw new IllegalArgumentException("A context and a PurchasesUpdatedListener are required");
            }
            if (!pendingPurchases) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled");
            }
            return new BillingClient(context, listener);
        }
    }

    public boolean isReady() {
        return connected;
    }

    public void startConnection(BillingClientStateListener listener) {
        main.post(() -> {
            connected = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        connected = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        main.post(() -> {
            List<ProductDetails> found = new ArrayList<>();
            BillingResult result = check();
            if (result.getResponseCode() == BillingResponseCode.OK) {
                synchronized (BillingClient.class) {
                    for (QueryProductDetailsParams.Product product : params.productList) {
                        ProductDetails details = catalogue.get(product.productId);
                        if (details != null && details.getProductType().equals(product.productType)) {
                            found.add(details);
                        }
                    }
                }
            }
            listener.onProductDetailsResponse(result, found);
        });
    }

    /** The purchases this device owns, which the store keeps even offline. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        main.post(() -> {
            if (!connected) {
                listener.onQueryPurchasesResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"), new ArrayList<>());
                return;
            }
            List<Purchase> found = new ArrayList<>();
            synchronized (BillingClient.class) {
                for (Purchase purchase : owned.values()) {
                    if (params.productType.equals(typeOf(purchase))) {
                        found.add(purchase);
                    }
                }
            }
            listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), found);
        });
    }

    /**
     * Unpaid, the flow cannot open. Paid, it completes at once and the purchase reaches the
     * PurchasesUpdatedListener; a product owned and not consumed cannot be bought again.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = check();
        if (result.getResponseCode() != BillingResponseCode.OK) {
            return result;
        }
        Purchase purchase;
        synchronized (BillingClient.class) {
            JSONArray productIds = new JSONArray();
            boolean subs = false;
            for (BillingFlowParams.ProductDetailsParams p : params.productDetailsParamsList) {
                String id = p.productDetails.getProductId();
                if (!catalogue.containsKey(id)) {
                    return result(BillingResponseCode.ITEM_UNAVAILABLE, id + " is not sold");
                }
                for (Purchase o : owned.values()) {
                    if (o.getProducts().contains(id)) {
                        return result(BillingResponseCode.ITEM_ALREADY_OWNED, id + " is owned");
                    }
                }
                subs |= ProductType.SUBS.equals(p.productDetails.getProductType());
                productIds.put(id);
            }
            orderCount++;
            try {
                JSONObject json = new JSONObject()
                        .put("orderId", "GPA.0000-0000-0000-" + orderCount)
                        .put("packageName", activity.getPackageName())
                        .put("productIds", productIds)
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                        .put("purchaseToken", "token-" + orderCount)
                        .put("acknowledged", false)
                        .put("autoRenewing", subs);
                purchase = new Purchase(json.toString(), "");
            } catch (JSONException e) {
                return result(BillingResponseCode.ERROR, e.getMessage());
            }
            owned.put(purchase.getPurchaseToken(), purchase);
        }
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        main.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases));
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        main.post(() -> {
            BillingResult result;
            synchronized (BillingClient.class) {
                Purchase purchase = owned.get(params.purchaseToken);
                if (!connected) {
                    result = result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
                } else if (purchase == null) {
                    result = result(BillingResponseCode.ITEM_NOT_OWNED, "no purchase with this token");
                } else {
                    try {
                        JSONObject json = new JSONObject(purchase.getOriginalJson()).put("acknowledged", true);
                        owned.put(params.purchaseToken, new Purchase(json.toString(), purchase.getSignature()));
                        result = result(BillingResponseCode.OK, "");
                    } catch (JSONException e) {
                        result = result(BillingResponseCode.ERROR, e.getMessage());
                    }
                }
            }
            listener.onAcknowledgePurchaseResponse(result);
        });
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        main.post(() -> {
            BillingResult result;
            synchronized (BillingClient.class) {
                if (!connected) {
                    result = result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
                } else if (owned.remove(params.purchaseToken) == null) {
                    result = result(BillingResponseCode.ITEM_NOT_OWNED, "no purchase with this token");
                } else {
                    result = result(BillingResponseCode.OK, "");
                }
            }
            listener.onConsumeResponse(result, params.purchaseToken);
        });
    }

    /** OK only when connected to a store that can be reached (set paid by a test). */
    private BillingResult check() {
        if (!connected) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        synchronized (BillingClient.class) {
            if (catalogue == null) {
                return result(BillingResponseCode.SERVICE_UNAVAILABLE, "the store cannot be reached");
            }
        }
        return result(BillingResponseCode.OK, "");
    }

    private static String typeOf(Purchase purchase) {
        List<String> products = purchase.getProducts();
        ProductDetails details = products.isEmpty() || catalogue == null ? null : catalogue.get(products.get(0));
        return details == null ? null : details.getProductType();
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }
}
