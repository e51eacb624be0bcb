/*
 * Tests the pass decode screens reached by go:pass. Before each test, setup checks one row of the
 * ended page (page 1) and then keeps the open page (page 0) and its list. sheet taps a row of the
 * two-row open list and waits for the PassDecodeFragment child tagged by that name. tryPass types
 * a password and taps buy. The tests cover a wrong and then a right try, a result that arrives
 * after the sheet has closed, and the gold and tip checks that stop a try before any request.
 */
package com.landerex.code.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.landerex.code.Helper;
import com.landerex.code.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class PassDecodeFragmentTest {

    private PassDecodesFragment open;
    private RecyclerView list;

    @Before
    public void openPassDecode() {
        EarnScreens.start();
        PassDecodeDashFragment dash = EarnScreens.open("go:pass", PassDecodeDashFragment.class);
        RecyclerView ended = EarnScreens.page(dash, 1, PassDecodesFragment.class).getView().findViewById(R.id.list);
        // The ended entry names its winner, the number of tries and the chest won.
        assertEquals("Friend Two won after 7 tries: Chest 3", EarnScreens.text(EarnScreens.row(ended, 1, 0), R.id.user_info));
        open = EarnScreens.page(dash, 0, PassDecodesFragment.class);
        list = open.getView().findViewById(R.id.list);
    }

    private View sheet(int pos) {
        EarnScreens.row(list, 2, pos).performClick();
        MainLooper.idleUntil(() -> open.getChildFragmentManager().findFragmentByTag("PassDecodeFragment") != null);
        return open.getChildFragmentManager().findFragmentByTag("PassDecodeFragment").getView();
    }

    private void tryPass(View sheet, String pass) {
        ((EditText) sheet.findViewById(R.id.pass)).setText(pass);
        sheet.findViewById(R.id.buy).performClick();
    }

    @Test
    public void wrongThenRightPassword() {
        View sheet = sheet(0);
        // The first entry costs 50 gold a try.
        assertEquals("Try for 50 gold", EarnScreens.text(sheet, R.id.buy_text));
        tryPass(sheet, "1111");
        EarnScreens.hit("passDecodeTry", 1);
        assertEquals("1111", EarnScreens.sent("passDecodeTry", "pass"));
        MainLooper.idleUntil(() -> "Wrong password".equals(EarnScreens.toast()));
        // After a wrong try the sheet shows the last try by the player with its count.
        assertEquals("Last try: Player One (1 tries)", EarnScreens.text(sheet, R.id.user_info));

        tryPass(sheet, "1234");
        MainLooper.idleUntil(() -> "Right password! You won the chest".equals(EarnScreens.toast()));
        // A right password hides the buy button.
        assertEquals(View.GONE, sheet.findViewById(R.id.buy).getVisibility());

        // closing the sheet reloads that entry alone
        ((PassDecodeFragment) open.getChildFragmentManager().findFragmentByTag("PassDecodeFragment")).dismiss();
        EarnScreens.hit("getPassDecode", 1);
        assertEquals("1", EarnScreens.sent("getPassDecode", "id"));
    }

    @Test
    public void aTryAnsweredAfterTheSheetClosedStillTellsTheResult() {
        tryPass(sheet(0), "1111");
        // the user closes the sheet before the server answers
        ((PassDecodeFragment) open.getChildFragmentManager().findFragmentByTag("PassDecodeFragment")).dismiss();
        // Running the pending transactions removes the sheet at once, so the answer can only
        // arrive after it has gone.
        open.getChildFragmentManager().executePendingTransactions();
        MainLooper.idleUntil(() -> "Wrong password".equals(EarnScreens.toast()));
    }

    @Test
    public void triesNeedGoldAndTips() {
        // With 10 gold the first entry's try is refused with a toast, before any request.
        Helper.getUser().setGold(10);
        tryPass(sheet(0), "1111");
        assertEquals("Insufficient gold", EarnScreens.toast());

        // The second entry costs 5 tips; with 4 tips the try opens the right sheet, and after a
        // second no passDecodeTry request has been made.
        EarnScreens.tips(4);
        View sheet = sheet(1);
        assertEquals("Try for 5 tips", EarnScreens.text(sheet, R.id.buy_text));
        tryPass(sheet, "1111");
        assertTrue(EarnScreens.rightSheetShown());
        EarnScreens.seconds(1);
        assertEquals(0, EarnScreens.server.hits("api/passDecodeTry"));
    }
}
