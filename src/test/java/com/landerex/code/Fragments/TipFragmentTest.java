/*
 * Opens the first owned tip from the third page of the go:tips dashboard, which shows TipFragment
 * with three chest rows. chest() finds a row by the price text on its buy button, because the
 * chests arrive shuffled. open() counts the rows whose buy button is GONE. The test buys the chest
 * priced 3 and waits for two open chests. It then checks that with EarnScreens.tips(4) the chest
 * priced 5 shows the right sheet and sends no second buyTipItem request.
 */
package com.landerex.code.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.landerex.code.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class TipFragmentTest {

    /**
     * Assigned mid-test, once TipFragment is shown; chest() and open() rely on it.
     */
    private RecyclerView chests;

    /** The closed chest priced so many tips (the chests come shuffled). */
    private View chest(String price) {
        for (int i = 0; i < 3; i++) {
            View row = EarnScreens.row(chests, 3, i);
            if (EarnScreens.text(row, R.id.buy).equals(price)) return row;
        }
        // Fails the test if none of the three rows carries the price.
        throw new AssertionError("no chest for " + price);
    }

    private int open() {
        int open = 0;
        for (int i = 0; i < 3; i++) {
            // A chest counts as open when its buy button is GONE.
            if (EarnScreens.row(chests, 3, i).findViewById(R.id.buy).getVisibility() == View.GONE) open++;
        }
        return open;
    }

    @Test
    public void anOwnedTipOpensItsChests() {
        EarnScreens.start();
        TipsDashFragment dash = EarnScreens.open("go:tips", TipsDashFragment.class);
        RecyclerView owned = EarnScreens.page(dash, 2, TipsFragment.class).getView().findViewById(R.id.list);
        View tip = EarnScreens.row(owned, 1, 0);
        assertEquals("Ready to open", EarnScreens.text(tip, R.id.right));
        tip.performClick();
        MainLooper.idleUntil(() -> EarnScreens.shown() instanceof TipFragment);
        chests = EarnScreens.shown().getView().findViewById(R.id.list);
        EarnScreens.hit("getTip", 1);
        // The tip opened is id 4, the one getTip is asked for.
        assertEquals("4", EarnScreens.sent("getTip", "id"));

        chest("3").performClick();
        EarnScreens.hit("buyTipItem", 1);
        assertEquals("42", EarnScreens.sent("buyTipItem", "id"));
        MainLooper.idleUntil(() -> open() == 2);

        EarnScreens.tips(4);
        chest("5").performClick();
        assertTrue(EarnScreens.rightSheetShown());
        // The hit count stays at 1, so the chest priced 5 caused no request.
        assertEquals(1, EarnScreens.server.hits("api/buyTipItem"));
    }
}
