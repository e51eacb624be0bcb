/*
 * Opens the first store page and, from a row's gold button, the BuyProductFragment, then checks
 * the purchase requests and result texts for a gold product and for a diamonds product whose first
 * reply asks for a retry. Both the screen and its texts fill in from server answers, so the checks
 * poll the main looper.
 */
package com.landerex.code.Fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.landerex.code.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class BuyProductFragmentTest {

    private RecyclerView list;

    /**
     * Each test starts from a freshly opened store page.
     */
    @Before
    public void openCards() {
        EarnScreens.start();
        StoresFragment stores = EarnScreens.open("go:store", StoresFragment.class);
        list = EarnScreens.page(stores, 0, StoreFragment.class).getView().findViewById(R.id.list);
    }

    private View open(int pos) {
        EarnScreens.row(list, 2, pos).findViewById(R.id.buy_gg).performClick();
        // The purchase screen is shown only after the main looper runs, so open waits for it and
        // returns that screen's view.
        MainLooper.idleUntil(() -> EarnScreens.shown() instanceof BuyProductFragment);
        return EarnScreens.shown().getView();
    }

    private static void waitShown(View screen, int id, String text) {
        // Both conditions are needed: a hidden view already holding the same text must not end the
        // wait.
        MainLooper.idleUntil(() -> screen.findViewById(id).getVisibility() == View.VISIBLE
                && EarnScreens.text(screen, id).equals(text));
    }

    @Test
    public void buyWithGoldShowsTheServersMessage() {
        View screen = open(0);
        assertEquals("Buy with gold", EarnScreens.text(screen, R.id.type_text));
        assertEquals("Delivered to your account right after the purchase.", EarnScreens.text(screen, R.id.res_message));
        // no cash price while billing answers unpaid
        assertEquals(View.GONE, screen.findViewById(R.id.buy_cash).getVisibility());

        screen.findViewById(R.id.buy_gg).performClick();
        EarnScreens.hit("buyProduct", 1);
        assertEquals("1", EarnScreens.sent("buyProduct", "product_id"));
        assertEquals("gg", EarnScreens.sent("buyProduct", "buy_type"));
        waitShown(screen, R.id.res_message, "Purchase done");
        assertEquals("Your code is in your inbox.", EarnScreens.text(screen, R.id.res_info));
        // A finished purchase leaves nothing to retry, so the action button is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.button).getVisibility());
    }

    @Test
    public void diamondsReplyWithAnActionThatTheButtonRetries() {
        View screen = open(1);
        assertEquals("Buy with diamonds", EarnScreens.text(screen, R.id.type_text));
        screen.findViewById(R.id.buy_gg).performClick();
        EarnScreens.hit("buyProduct", 1);
        assertEquals("diamond", EarnScreens.sent("buyProduct", "buy_type"));
        // The reply carries an action, and the button takes that action's label.
        waitShown(screen, R.id.button_text, "Take it anyway");
        assertEquals("Out of stock for diamonds.", EarnScreens.text(screen, R.id.res_message));

        screen.findViewById(R.id.button).performClick();
        EarnScreens.hit("buyProduct", 2);
        // The retry sends the action's name both as last_action and as a parameter of its own.
        assertEquals("take_it_anyway", EarnScreens.sent("buyProduct", "last_action"));
        assertEquals("take_it_anyway", EarnScreens.sent("buyProduct", "take_it_anyway"));
        waitShown(screen, R.id.res_message, "Purchase done");
        // The second reply completes the purchase and hides the button again.
        assertEquals(View.GONE, screen.findViewById(R.id.button).getVisibility());
    }
}
