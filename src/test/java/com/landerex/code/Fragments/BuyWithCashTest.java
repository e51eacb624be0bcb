package com.landerex.code.Fragments;

import static org.junit.Assert.assertEquals;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.PaidBillingClient;
import com.landerex.code.ProductHelper;
import com.landerex.code.R;
import com.landerex.code.billing.BillingDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stub.MainLooper;

/** Billing set to paid by test code: a completed purchase reaches the server through ProductHelper. */
@RunWith(RobolectricTestRunner.class)
public class BuyWithCashTest {

    private static String inapp(String id, String price, long micros) {
        return "{\"productId\":\"" + id + "\",\"type\":\"inapp\",\"oneTimePurchaseOfferDetails\":{\"formattedPrice\":\""
                + price + "\",\"priceAmountMicros\":" + micros + ",\"priceCurrencyCode\":\"EUR\"}}";
    }

    @Before
    public void paid() throws Exception {
        PaidBillingClient.install(inapp("gold_pack_1", "0,99 €", 990000), inapp("gold_pack_1_r", "0,49 €", 490000));
        fresh();
        EarnScreens.start();
        MainLooper.idleUntil(() -> ProductHelper.getPrice("gold_pack_1") != null);
    }

    @After
    public void unpaid() {
        PaidBillingClient.uninstall();
        fresh();
    }

    /** The billing connection and the app's billing helper are made again with the current client. */
    private static void fresh() {
        ReflectionHelpers.setStaticField(BillingDataSource.class, "instance", null);
        ProductHelper.stop();
    }

    @Test
    public void reducedPurchaseIsSentToTheServer() {
        StoresFragment stores = EarnScreens.open("go:store", StoresFragment.class);
        RecyclerView list = EarnScreens.page(stores, 1, StoreFragment.class).getView().findViewById(R.id.list);
        View pack = EarnScreens.row(list, 2, 0);
        assertEquals("0,99 €", EarnScreens.text(pack, R.id.normal_price).trim());

        // the cash button checks stock and discount, then buys the reduced product at once
        pack.findViewById(R.id.buy_cash).performClick();
        EarnScreens.hit("buyProduct", 1);
        assertEquals("3", EarnScreens.sent("getIsReducedForUser", "product_id"));
        assertEquals("cash", EarnScreens.sent("buyProduct", "buy_type"));
        assertEquals("gold_pack_1_r", EarnScreens.sent("buyProduct", "sku"));
        assertEquals("0.49", EarnScreens.sent("buyProduct", "price"));
        assertEquals("eur", EarnScreens.sent("buyProduct", "currency"));
        View screen = EarnScreens.shown().getView();
        MainLooper.idleUntil(() -> EarnScreens.text(screen, R.id.res_message).equals("Purchase done"));
        assertEquals("Buy now 0,49 €", EarnScreens.text(screen, R.id.reduced_price).trim());
    }

    @Test
    public void priceWithoutReductionIsNotStruckThrough() throws Exception {
        // only the pack's own price is sold: nothing is reduced
        PaidBillingClient.install(inapp("gold_pack_1", "0,99 €", 990000));
        fresh();
        // one store request, and time for any earlier one to answer, so no later answer swaps the
        // billing helper for one without prices while the store binds
        ProductHelper.getBillingHelper();
        long settled = System.currentTimeMillis() + 1000;
        MainLooper.idleUntil(() -> System.currentTimeMillis() > settled && ProductHelper.getPrice("gold_pack_1") != null);
        StoresFragment stores = EarnScreens.open("go:store", StoresFragment.class);
        RecyclerView list = EarnScreens.page(stores, 1, StoreFragment.class).getView().findViewById(R.id.list);
        TextView price = EarnScreens.row(list, 2, 0).findViewById(R.id.normal_price);
        assertEquals("0,99 €", price.getText().toString().trim());
        assertEquals(0, price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
