/*
 * Combines the server's store catalogue with Google Play Billing and reports purchases back to the
 * server. getBillingHelper fetches the store data and creates the BillingHelper only inside that
 * response. Until the response arrives it returns null, and the BillingHelper's purchase callbacks
 * forward each order not yet sent to sendInApp. The buy methods store a ProductOkListener and the
 * chosen product in static fields, then either start a Play purchase (cash) or post a tip or gg
 * purchase to the server. Server replies and billing errors all end in onOk. init must run first,
 * because the requests and the BillingHelper use the activity and context it stores.
 */
package com.landerex.code;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.landerex.code.billing.BillingHelper;
import com.landerex.code.billing.BillingUpdatesListener;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.Product;
import com.landerex.code.models.ProductDash;
import com.landerex.code.models.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

public class ProductHelper {
    private static String TAG = "Billing_Helper_Product";
    /**
     * Replaced as a whole by the store response; getProduct searches it linearly.
     */
    private static List<Product> products = new ArrayList<>();
    private static BillingHelper billingHelper;
    private static Activity activity;
    private static Context context;
    private static ProductOkListener okListener;
    private static ProductDash dash = null;
    /**
     * Purchases already sent to the server, used to skip an order id that was seen before. It is
     * cleared whenever getBillingHelper starts a store fetch.
     */
    private static List<com.android.billingclient.api.Purchase> dontSend = new ArrayList<>();
    /**
     * The product chosen by the last buy call; onOk clears it.
     */
    private static Product product = null;


    public static List<Product> getProducts() {
        return products;
    }

    public static void setProducts(List<Product> list) {
        products = list;
    }


    /**
     * Matches the exact sku and, before returning, overwrites the product's price with the Play
     * price for that sku. That price is null while the BillingHelper does not exist. sku must not
     * be null when the list has entries, because equals is called on it.
     */
    public static Product getProduct(String sku) {
        Log.d(TAG, "getProduct: " + products.size());
        for (int i = 0; i < products.size(); i++) {

            if (products.get(i).getSku() != null && sku.equals(products.get(i).getSku())) {
                products.get(i).setPrice(getPrice(products.get(i).getSku()));
                return products.get(i);
            }
        }
        return null;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Stores the application context, not the activity, as context, then starts the store fetch.
     */
    public static void init(Activity act) {
        activity = act;
        context = act.getApplicationContext();
        getBillingHelper();


    }

    /**
     * After the helper is dropped, the next getBillingHelper call fetches the store again and
     * builds a new BillingHelper.
     */
    public static void stop() {
        billingHelper = null;
    }


    public static Activity getActivity() {
        return activity;
    }

    public static ProductDash getDash() {
        return dash;
    }

    public static BillingHelper getBillingHelper() {
        // Every call made while billingHelper is still null clears dontSend and sends a GET to the
        // store endpoint. The helper is assigned only in the response listener, so this method
        // returns null until a response arrives.
        if (billingHelper == null) {
            dontSend = new ArrayList<>();
            new Request(getContext())
                    .addListener(ProductDash.class, new ClassListener<ProductDash>() {
                        @Override
                        public boolean onData(ProductDash data) {
                            // The catalogue is replaced before the BillingHelper exists, so
                            // getProduct can find products while their prices are still null.
                            dash = data;
                            setProducts(dash.getProducts());

                            billingHelper = new BillingHelper(getActivity(), getContext(), new BillingUpdatesListener() {
                                @Override
                                public void onNewPurchase(com.android.billingclient.api.Purchase data) {
                                    Log.d(TAG, "onNewPurchase: " + data.getOrderId() + " " + data.getProducts().size());
                                    Log.d(TAG, "onNewPurchase: " + data.getOriginalJson());

                                    for (int i = 0; i < data.getProducts().size(); i++) {
                                        Log.d(TAG, "onNewPurchase: " + "purchase.getProducts().size() " + i + " " + data.getProducts().get(i));
                                    }
                                    /// Daha önce bildirilmiş ise bildirme.
                                    if (sendServer(data.getOrderId())) {

                                        // The purchase is recorded before it is sent. A second
                                        // callback for the same order id, for example onConsume
                                        // after onNewPurchase, is therefore skipped.
                                        dontSend.add(data);
                                        sendInApp(data);
                                    }


                                }

                                @Override
                                public void allPurchases(List<com.android.billingclient.api.Purchase> purchases) {

                                }

                                @Override
                                public void onPurchasesUpdated(List<com.android.billingclient.api.Purchase> purchases) {
                                    Log.d(TAG, "onPurchasesUpdated: " + purchases.size());

                                }

                                @Override
                                public void onBillingClientSetupFinished() {

                                }

                                @Override
                                public void onErrorPurchase() {
                                    Log.d(TAG, "onErrorPurchase: ");
                                    // A billing error ends the flow with a null reply to the
                                    // listener.
                                    onOk(null);
                                }

                                @Override
                                public void onConsume(com.android.billingclient.api.Purchase data) {
                                    Log.d(TAG, "onConsume: " + data.getOrderId() + " " + data.getProducts().size());
                                    Log.d(TAG, "onConsume: " + data.getOriginalJson());
                                    /// Daha önce bildirilmiş ise bildirme.
                                    if (sendServer(data.getOrderId())) {

                                        dontSend.add(data);
                                        sendInApp(data);
                                    }


                                }

                                @Override
                                public void onProductDetails(List<ProductDetails> skuDetailsList) {
                                    Log.d(TAG, "onProductDetails: " + skuDetailsList.size());
                                     // Receiving product details also calls onOk(null), which
                                     // clears the chosen product and notifies any listener stored
                                     // at that moment.
                                     onOk(null);

                                }
                            });


                            return false;
                        }
                    }).get(AppUrl.GET_STORE);


        }

        return billingHelper;
    }

    /**
     * Returns true only when no recorded purchase has this order id, found by a linear scan.
     */
    private static boolean sendServer(String orderId) {
        for (int i = 0; i < dontSend.size(); i++) {
            if (orderId.equals(dontSend.get(i).getOrderId())) {

                return false;
            }
        }
        return true;
    }

    public static List<com.android.billingclient.api.Purchase> purchases() {
        // Reads billingHelper directly rather than through getBillingHelper, so the helper must
        // already exist.
        List<com.android.billingclient.api.Purchase> purchases = billingHelper.getPurchases();
        if (purchases.size() == 0) {
            Log.d(TAG, "purchases: " + "size 0");
        }
        for (com.android.billingclient.api.Purchase purchase : purchases) {
            Log.d(TAG, "purchases: " + purchase.getSkus() + " " + purchase.getPurchaseState());

        }
        return (purchases);
    }

    /**
     * Clears the chosen product first, then notifies the listener if one is set. The listener
     * stays stored, so a later onOk call reaches it again.
     */
    private static void onOk(ResponseMessage data) {
        product = null;


        if (okListener != null)
            okListener.onOK(data);
    }


    /**
     * This lookup and the ones below may start a store fetch through getBillingHelper. Until the
     * BillingHelper exists they return null, 0 or false.
     */
    public static String getPrice(String sku) {

        if (getBillingHelper() == null) {
            Log.d(TAG, "getPrice: " + "billing helper null");
            return null;
        }

        return getBillingHelper().getPrice(sku);
    }

    public static long getPriceMicros(String sku) {


        if (getBillingHelper() == null) {
            Log.d(TAG, "getPriceMicros: " + "billing helper null");
            return 0;
        }
        return getBillingHelper().getPriceMicros(sku);
    }

    public static String getCurrencyCode(String sku) {

        if (getBillingHelper() == null) {
            Log.d(TAG, "getCurrencyCode: " + "billing helper null");
            return null;
        }

        return getBillingHelper().getCurrencyCode(sku);
    }

    public static boolean isSubs(String sku) {
        if (getBillingHelper() == null)
            return false;
        // Returns true only when Play product details exist for the sku and their type is SUBS.
        if(getBillingHelper().getSkuDetail(sku) != null){
            return getBillingHelper().getSkuDetail(sku).getProductType().equals(BillingClient.ProductType.SUBS);

        }

        return false;

    }


    private static void sendInApp(com.android.billingclient.api.Purchase purchase) {
        // The report is built on the UI thread. A null purchase, or one with no products, ends the
        // flow with onOk(null).
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (purchase == null) {
                    Log.d(TAG, "sendInApp: purchase is null");
                    onOk(null);
                    return;
                }
                if (purchase.getProducts().size() == 0) {
                    Log.d(TAG, "sendInApp: purchase product size is 0");
                    onOk(null);
                    return;
                }
                // Only the first product id of the purchase is used. Its details must already be
                // loaded, because they are used without a null check.
                final ProductDetails skuDetail = ProductHelper.getBillingHelper().getSkuDetail(purchase.getProducts().get(0));
                Log.d(TAG, "sendInApp: " + skuDetail.getProductId());
                // Subscriptions are sent with buy_type set_sku and is_subs 1, and one-time
                // products with cash and 0. The price is the formatted Play price reduced to
                // digits and commas, with commas turned into dots: "12,99 €" becomes "12.99". A
                // missing price is sent as "0" and a missing currency as "?".
                new Request(context, TAG)
                        .addListener(ResponseMessage.class, new ClassListener<ResponseMessage>() {
                            @Override
                            public boolean onData(ResponseMessage data) {

                                onOk(data);


                                return false;
                            }
                        })

                        .addParams("buy_type", (skuDetail.getProductType().equals(BillingClient.ProductType.SUBS) ? "set_sku" : "cash"))
                        .addParams("sku", skuDetail.getProductId())
                        .addParams("products", Helper.getGson().toJson(purchase.getProducts()))
                        .addParams("product_id", skuDetail.getProductId())
                        .addParams("product_type", skuDetail.getProductType())
                        .addParams("is_subs", (skuDetail.getProductType().equals(BillingClient.ProductType.SUBS) ? 1 : 0))
                        .addParams("is_auto_renewing", (purchase.isAutoRenewing() ? 1 : 0))
                        .addParams("order_id", purchase.getOrderId())
                        .addParams("full_json", purchase.getOriginalJson())
                        .addParams("price", (getPrice(skuDetail.getProductId()) != null ? getPrice(skuDetail.getProductId()).replaceAll("[^0-9,]", "").replaceAll(",", ".") : "0"))
                        .addParams("price_micro", getPriceMicros(skuDetail.getProductId()))
                        .addParams("currency", (getCurrencyCode(skuDetail.getProductId()) != null ? getCurrencyCode(skuDetail.getProductId()).toLowerCase() : "?"))

                        .post(AppUrl.BUY_PRODUCT);


            }
        });

    }

    /**
     * For a product marked reduced, the reduced sku is bought instead of the regular one. The
     * server report comes later from the purchase callbacks, not from this call, and the
     * BillingHelper must already exist.
     */
    public static void buyWithCash(Product product, ProductOkListener ok) {
        okListener = ok;
        ProductHelper.product = product;
        if(product.getIsReduced()) {

            Log.d(TAG, "buyWithCash: "+product.getSkuReduced());
            getBillingHelper().buy(product.getSkuReduced());
        }
        else {
            Log.d(TAG, "buyWithCash: "+product.getSku());
            getBillingHelper().buy(product.getSku());
        }
    }

    public static void buyWithTip(Product product, ProductOkListener ok) {
        // If the gold helper rejects the dia amount, the method returns before the listener is
        // stored, so the caller gets no onOK.
        if(! Helper.getActivity().getGoldHelper().totalRightOk(product.getDia())){
            return;
        }

        okListener = ok;
        ProductHelper.product = product;
        // Tip purchases are settled by the server alone: only the product id and buy_type tip are
        // posted, and the reply goes to onOk.
        new Request(context, TAG)
                .addListener(ResponseMessage.class, new ClassListener<ResponseMessage>() {
                    @Override
                    public boolean onData(ResponseMessage data) {

                        onOk(data);


                        return false;
                    }
                })
                .addParams("product_id", product.getId())
                .addParams("buy_type", "tip")
                .post(AppUrl.BUY_PRODUCT);

    }
    public static void buyWithGG(Product product, ProductOkListener ok) {
        // Follows the same flow as buyWithTip, but checks the product's gold and sends buy_type
        // gg.
        if(! Helper.getActivity().getGoldHelper().totalGoldOk(product.getGold())){
            return;
        }


        okListener = ok;
        ProductHelper.product = product;
        new Request(context, TAG)
                .addListener(ResponseMessage.class, new ClassListener<ResponseMessage>() {
                    @Override
                    public boolean onData(ResponseMessage data) {

                        onOk(data);


                        return false;
                    }
                })
                .addParams("product_id", product.getId())
                .addParams("buy_type", "gg")
                .post(AppUrl.BUY_PRODUCT);

    }


    /**
     * Receives the server's reply for a purchase, or null when the flow ended without one.
     */
    public interface ProductOkListener {
        void onOK(ResponseMessage data);
    }


}
