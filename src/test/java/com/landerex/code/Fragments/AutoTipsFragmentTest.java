/*
 * Checks buying an auto tip from the AutoTipsFragment page of the tips dashboard. A row the user
 * cannot afford only shows a toast, an affordable row sends buyTipAuto and the list is fetched
 * again, and a purchase made just before the screen closes is still confirmed. Gold is set
 * straight on Helper's user, so each case is decided on the client.
 */
package com.landerex.code.Fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.landerex.code.Helper;
import com.landerex.code.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class AutoTipsFragmentTest {

    @Test
    public void buyAnAutoTipWhenGoldAndTipsAreEnough() {
        EarnScreens.start();
        TipsDashFragment dash = EarnScreens.open("go:tips", TipsDashFragment.class);
        RecyclerView list = EarnScreens.page(dash, 3, AutoTipsFragment.class).getView().findViewById(R.id.list);
        View row = EarnScreens.row(list, 1, 0);
        assertEquals("1 tips and 100 gold", EarnScreens.text(row, R.id.title));
        assertEquals("3 of 10 places taken", EarnScreens.text(row, R.id.info));

        // 99 is one below the 100 gold named in the row title, so the click ends in the toast.
        Helper.getUser().setGold(99);
        row.performClick();
        assertEquals("Insufficient gold", EarnScreens.toast());
        // The refused click leaves the single row in place.
        assertEquals(1, list.getAdapter().getItemCount());

        Helper.getUser().setGold(1000);
        row.performClick();
        EarnScreens.hit("buyTipAuto", 1);
        assertEquals("1", EarnScreens.sent("buyTipAuto", "id"));
        MainLooper.idleUntil(() -> "Auto tip bought".equals(EarnScreens.toast()));
        // getAutoTips reaching two requests shows the list is fetched again after the purchase.
        EarnScreens.hit("getAutoTips", 2);
    }

    @Test
    public void aTipBoughtJustBeforeLeavingIsStillConfirmed() {
        // no screen animations, so going back closes the screen before the server answers
        EarnScreens.start().setAnim(0, 0, 0, 0);
        TipsDashFragment dash = EarnScreens.open("go:tips", TipsDashFragment.class);
        RecyclerView list = EarnScreens.page(dash, 3, AutoTipsFragment.class).getView().findViewById(R.id.list);
        Helper.getUser().setGold(1000);
        EarnScreens.row(list, 1, 0).performClick();
        // popBackStackImmediate removes the screen at once, before the reply arrives; the
        // confirmation toast must still appear.
        EarnScreens.activity.getSupportFragmentManager().popBackStackImmediate();
        MainLooper.idleUntil(() -> "Auto tip bought".equals(EarnScreens.toast()));
    }
}
