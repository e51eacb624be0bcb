/*
 * A BillingClient that sells a fixed catalogue and completes every purchase at once. Its
 * catalogue, owned purchases and order counter are static, so every client built after install
 * shares them. install parses each ProductDetails JSON into the catalogue keyed by product id,
 * empties the owned purchases, and points the inherited factory at this constructor; uninstall
 * points it back at BillingClient's. launchBillingFlow records a purchased Purchase under its
 * token, queryPurchasesAsync lists owned purchases by product type, and consumeAsync drops one.
 * Every listener is posted to main rather than called in line, so callers see results only once
 * the main looper runs.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Test code only: a billing client that answers paid. The store sells the products given to
 * install (each the JSON of a ProductDetails) and a launched flow completes at once.
 */
public class PaidBillingClient extends BillingClient {

    /**
     * Keyed by product id in insertion order; a later JSON with the same id replaces the earlier
     * one.
     */
    private static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    /**
     * Keyed by purchase token; filled by launchBillingFlow, emptied by install and shrunk by
     * consumeAsync.
     */
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    /**
     * Not reset by install, so order ids and tokens keep rising across installs in one process.
     */
    private static int orders;

    private PaidBillingClient(Context context, PurchasesUpdatedListener listener) {
        super(context, listener);
    }

    /** Clients built from now on answer paid. */
    public static void install(String... productDetailsJson) throws JSONException {
        catalogue.clear();
        owned.clear();
        for (String json : productDetailsJson) {
            ProductDetails details = new ProductDetails(json);
            catalogue.put(details.getProductId(), details);
        }
        factory = PaidBillingClient::new;
    }

    /** Back to the stand-in's own unpaid client. */
    public static void uninstall() {
        factory = BillingClient::new;
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.productList) {
            ProductDetails details = catalogue.get(p.productId);
            // A requested id missing from the catalogue, or listed under another type, is dropped
            // without an error, and the result follows the request's order.
            if (details != null && details.getProductType().equals(p.productType)) found.add(details);
        }
        main.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : owned.values()) {
            // The type comes from the catalogue entry of the purchase's first product, since a
            // Purchase holds no type of its own here.
            if (params.productType.equals(catalogue.get(purchase.getProducts().get(0)).getProductType())) found.add(purchase);
        }
        main.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), found));
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Only the first product in the flow params is bought.
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        List<Purchase> purchases = new ArrayList<>();
        try {
            // Incremented before the JSON is built, so the first purchase gets order suffix 1 and
            // token "token-1".
            orders++;
            purchases.add(new Purchase(new JSONObject()
                    .put("orderId", "GPA.0000-" + orders)
                    .put("packageName", activity.getPackageName())
                    .put("productIds", new JSONArray().put(details.getProductId()))
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("purchaseToken", "token-" + orders)
                    .put("autoRenewing", ProductType.SUBS.equals(details.getProductType())).toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Stored before the update is posted, so a query made from inside onPurchasesUpdated
        // already lists the purchase.
        owned.put(purchases.get(0).getPurchaseToken(), purchases.get(0));
        main.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases));
        // OK returns at once, while the purchase itself reaches purchasesUpdatedListener only when
        // main runs.
        return result(BillingResponseCode.OK, "");
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        // Changes no state: owned purchases keep whatever acknowledged value their JSON gave them.
        main.post(() -> listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, "")));
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        // Removed at once, before the callback; an unknown token leaves the map unchanged but
        // still answers OK.
        owned.remove(params.purchaseToken);
        main.post(() -> listener.onConsumeResponse(result(BillingResponseCode.OK, ""), params.purchaseToken));
    }
}
