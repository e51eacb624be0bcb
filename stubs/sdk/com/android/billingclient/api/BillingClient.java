// Stand-in for Google Play Billing Library 5-7 (com.android.billingclient.api), a billing service
// no registry here serves. It answers unpaid, as a store that cannot be reached: the connection
// opens, but no product details come back and no purchase ever completes. Builder.build() makes
// its client through the replaceable factory; the one paid client is test code (src/test/java),
// which a test installs there. Every listener is called on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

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

    /** Makes the client that Builder.build() returns. */
    public interface Factory {
        BillingClient create(Context context, PurchasesUpdatedListener listener);
    }

    /** This stand-in, which answers unpaid; a test may put another factory here. */
    public static Factory factory = BillingClient::new;

    protected final Context context;
    protected final PurchasesUpdatedListener purchasesUpdatedListener;
    protected final Handler main = new Handler(Looper.getMainLooper());
    private boolean connected;

    protected BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.purchasesUpdatedListener = listener;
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
            return factory.create(context, listener);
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

    /** No product details: the store cannot be reached. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        main.post(() -> listener.onProductDetailsResponse(unpaid(), new ArrayList<>()));
    }

    /** The device owns nothing. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        main.post(() -> listener.onQueryPurchasesResponse(connected ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"), new ArrayList<>()));
    }

    /** The flow cannot open, so no purchase completes. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return unpaid();
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        main.post(() -> listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "no purchase with this token")));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        main.post(() -> listener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "no purchase with this token"), params.purchaseToken));
    }

    private BillingResult unpaid() {
        return connected ? result(BillingResponseCode.SERVICE_UNAVAILABLE, "the store cannot be reached")
                : result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }

    protected static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }
}
