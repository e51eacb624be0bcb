/*
 * Tests the machines list opened through go:gg_machine, which holds three rows: a running
 * countdown, a collectable machine and one for sale. Collecting or buying must send that row's id
 * to collectMachine or buyMachine and move the machine to the top as running. Buying with fewer
 * tips than the price must open the tips sheet and send nothing. Every read goes through
 * EarnScreens.row, which waits for three rows and scrolls the requested row into view.
 */
package com.landerex.code.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landerex.code.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class GGMachinesFragmentTest {

    private RecyclerView list;

    @Before
    public void openMachines() {
        EarnScreens.start();
        list = EarnScreens.open("go:gg_machine", GGMachinesFragment.class).getView().findViewById(R.id.list);
    }

    private String text(int pos, int id) {
        return ((TextView) EarnScreens.row(list, 3, pos).findViewById(id)).getText().toString();
    }

    @Test
    public void countdownCollectAndBuy() {
        EarnScreens.row(list, 3, 0);
        // Two seconds of main looper time let the countdown tick before its text is read.
        EarnScreens.seconds(2);
        // 219601 s less two ticks: hours past 60 are not wrapped
        assertEquals("60:59:59", text(0, R.id.time));
        assertEquals("Collect", text(1, R.id.collect_text));
        assertEquals("Buy for 10 tips", text(2, R.id.collect_text));

        EarnScreens.row(list, 3, 1).findViewById(R.id.collect).performClick();
        EarnScreens.hit("collectMachine", 1);
        assertEquals("21", EarnScreens.sent("collectMachine", "id"));
        // the collected machine runs again at the top, and shows once
        MainLooper.idleUntil(() -> text(0, R.id.title).equals("Gold machine 2"));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, EarnScreens.row(list, 3, 0).findViewById(R.id.time).getVisibility());

        EarnScreens.row(list, 3, 2).findViewById(R.id.collect).performClick();
        EarnScreens.hit("buyMachine", 1);
        assertEquals("3", EarnScreens.sent("buyMachine", "id"));
        MainLooper.idleUntil(() -> text(0, R.id.title).equals("Gold machine 3"));
        // A machine that was just bought shows at the top with its collect button hidden.
        assertEquals(View.GONE, EarnScreens.row(list, 3, 0).findViewById(R.id.collect).getVisibility());
    }

    @Test
    public void buyWithoutEnoughTipsOpensTheTipsSheet() {
        // 9 tips is one fewer than the 10 that the buy button asks for.
        EarnScreens.tips(9);
        EarnScreens.row(list, 3, 2).findViewById(R.id.collect).performClick();
        assertTrue(EarnScreens.rightSheetShown());
        // This extra second lets any delayed request go out, so zero hits below means nothing was
        // sent.
        EarnScreens.seconds(1);
        assertEquals(0, EarnScreens.server.hits("api/buyMachine"));
    }
}
