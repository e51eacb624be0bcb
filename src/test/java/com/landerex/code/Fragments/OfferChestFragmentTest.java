/*
 * Tests the offer chest sheet reached from its main menu chip. open taps the chip and waits until
 * the sheet, a child of the menu fragment tagged OfferChestFragment, has its list adapter. The
 * test takes a chest twice. First a stubbed answer with one_more keeps the chip, then after a
 * server reset the chest is taken again. Both times it checks the reward overlay's text and
 * whether the chip remains.
 */
package com.landerex.code.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landerex.code.MainActivity;
import com.landerex.code.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.MainLooper;
import stub.server.AppServer;

/** B3: the offer chest sheet from its main menu chip: GET_OFFER_CHEST, TAKE_OFFER_CHEST, the reward overlay. */
@RunWith(RobolectricTestRunner.class)
public class OfferChestFragmentTest {

    @Test
    public void chestShowsItsRewardsAndTakingOneShowsTheReward() {
        MainActivity activity = MainMenuFragmentTest.start();
        AppServer server = MainMenuFragmentTest.server;
        // the first chest leaves one more: its chip comes back
        server.answer("api/takeOfferChest", 200, "{\"suc\":true,\"one_more\":true,\"reward\":{\"item_type\":2,\"reward\":5}}");
        // Taking a reward closes the sheet, and the overlay's reward view shows the amount from
        // the answer.
        open(activity).findViewById(R.id.take_reward).performClick();
        MainLooper.idleUntil(() -> sheet(activity) == null);
        assertEquals("5", ((TextView) activity.findViewById(R.id.reward)).getText().toString());
        assertNotNull(MainMenuFragmentTest.chip(activity, R.string.offer_chest));

        // After the reset the stub answer is cleared and hits are counted from zero, so one
        // takeOfferChest request is expected from the second take.
        server.reset();
        View view = open(activity);
        RecyclerView list = view.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getItemCount());
        view.findViewById(R.id.take_reward).performClick();
        // The take button hides at once, before the answer, so a second tap cannot send another
        // request.
        assertEquals(View.GONE, view.findViewById(R.id.take_reward).getVisibility());
        MainLooper.idleUntil(() -> sheet(activity) == null);
        assertEquals(1, server.hits("api/takeOfferChest"));
        assertEquals("500", ((TextView) activity.findViewById(R.id.reward)).getText().toString());
        assertNull(MainMenuFragmentTest.chip(activity, R.string.offer_chest));
    }

    /** Taps the chest chip and waits for the sheet's rewards. */
    static View open(MainActivity activity) {
        MainMenuFragmentTest.chip(activity, R.string.offer_chest).performClick();
        MainLooper.idleUntil(() -> sheet(activity) != null && sheet(activity).getView() != null
                && ((RecyclerView) sheet(activity).getView().findViewById(R.id.list)).getAdapter() != null);
        return sheet(activity).getView();
    }

    static OfferChestFragment sheet(MainActivity activity) {
        // The sheet is looked up in the menu fragment's child manager by its tag; it is null once
        // dismissed.
        return (OfferChestFragment) MainMenuFragmentTest.menu(activity).getChildFragmentManager().findFragmentByTag("OfferChestFragment");
    }
}
