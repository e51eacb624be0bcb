/*
 * Tests TipsFragment, the first page of the go:tips dashboard, using row 0 of its list, which is
 * set up before each test. unlockDialog() taps that row and waits for a TipOpenFragment among the
 * fragment's child fragments. One test checks the Early access label, the countdown text, and that
 * buying sends buyTip and reloads getTipNews. The other checks the wrong-password toast and that,
 * after EarnScreens.tips(0), the buy button opens the right sheet without a request. It also
 * checks that the right password leads to a buyTip request.
 */
package com.landerex.code.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.landerex.code.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class TipsFragmentTest {

    private TipsFragment news;
    private View row;

    @Before
    public void openTips() {
        EarnScreens.start();
        TipsDashFragment dash = EarnScreens.open("go:tips", TipsDashFragment.class);
        news = EarnScreens.page(dash, 0, TipsFragment.class);
        row = EarnScreens.row(news.getView().findViewById(R.id.list), 1, 0);
    }

    /**
     * The dialog is attached as a child of the tips page, so it is looked for there after the
     * click.
     */
    private View unlockDialog() {
        row.performClick();
        MainLooper.idleUntil(() -> dialog() != null);
        return dialog().getView();
    }

    /**
     * Returns the first TipOpenFragment child of the page, or null once it has been removed.
     */
    private TipOpenFragment dialog() {
        for (androidx.fragment.app.Fragment f : news.getChildFragmentManager().getFragments()) {
            if (f instanceof TipOpenFragment) return (TipOpenFragment) f;
        }
        return null;
    }

    @Test
    public void countdownAndBuy() {
        assertEquals("Early access", EarnScreens.text(row, R.id.right));
        EarnScreens.seconds(1);
        // After EarnScreens.seconds(1), the row's time field must read 00:00:01.
        assertEquals("00:00:01", EarnScreens.text(row, R.id.time));

        View dialog = unlockDialog();
        assertEquals("This tip costs 2 tips", EarnScreens.text(dialog, R.id.info));
        dialog.findViewById(R.id.buy).performClick();
        EarnScreens.hit("buyTip", 1);
        assertEquals("1", EarnScreens.sent("buyTip", "id"));
        // bought: the dialog closes and the list loads again
        EarnScreens.hit("getTipNews", 2);
        // A finished purchase must also remove the dialog from the page's child fragments.
        MainLooper.idleUntil(() -> dialog() == null);
    }

    @Test
    public void passwordUnlocksAndShortTipsOpenTheTipsSheet() {
        View dialog = unlockDialog();
        ((EditText) dialog.findViewById(R.id.pass)).setText("5");
        dialog.findViewById(R.id.login).performClick();
        // The wrong-password toast is checked only after EarnScreens.seconds(2) has run.
        EarnScreens.seconds(2);
        assertEquals("Wrong password", EarnScreens.toast());

        EarnScreens.tips(0);
        dialog.findViewById(R.id.buy).performClick();
        assertTrue(EarnScreens.rightSheetShown());
        // Zero buyTip hits shows that the sheet opened instead of a purchase request.
        assertEquals(0, EarnScreens.server.hits("api/buyTip"));

        // the right password unlocks the tip whatever the balance
        ((EditText) dialog.findViewById(R.id.pass)).setText("4");
        dialog.findViewById(R.id.login).performClick();
        EarnScreens.seconds(2);
        // Exactly one buyTip request follows the right password, although the tip count set
        // earlier is 0.
        EarnScreens.hit("buyTip", 1);
    }
}
