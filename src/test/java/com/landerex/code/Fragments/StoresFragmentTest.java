package com.landerex.code.Fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.landerex.code.Helper;
import com.landerex.code.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class StoresFragmentTest {

    private StoresFragment stores;

    @Before
    public void openStore() {
        EarnScreens.start();
        stores = EarnScreens.open("go:store", StoresFragment.class);
    }

    @Test
    public void tabsFromTheStoreAndTheHeroesTab() {
        TabLayout tabs = stores.getView().findViewById(R.id.tabs);
        MainLooper.idleUntil(() -> tabs.getTabCount() == 3);
        assertEquals("Gift cards", tabs.getTabAt(0).getText().toString());
        assertEquals("Heroes", tabs.getTabAt(2).getText().toString());

        // the heroes tab lists only the extras the user does not own yet
        UserExtrasFragment heroes = EarnScreens.page(stores, 2, UserExtrasFragment.class);
        View row = EarnScreens.row(heroes.getView().findViewById(R.id.comp_list), 1, 0);
        assertEquals("Monthly pass", EarnScreens.text(row, R.id.profile_comp_name));
        assertEquals(View.VISIBLE, row.findViewById(R.id.buy).getVisibility());
        assertEquals(View.GONE, heroes.getView().findViewById(R.id.collect).getVisibility());
    }

    @Test
    public void listPricesAndBookmark() {
        StoreFragment cards = EarnScreens.page(stores, 0, StoreFragment.class);
        RecyclerView list = cards.getView().findViewById(R.id.list);
        View gold = EarnScreens.row(list, 2, 0);
        assertEquals("Gift Card 5", EarnScreens.text(gold, R.id.title));
        assertEquals("500", EarnScreens.text(gold, R.id.gg));
        // unpaid billing gives no cash price, so the cash button stays hidden
        assertEquals(View.GONE, gold.findViewById(R.id.buy_cash).getVisibility());
        assertEquals(R.drawable.bookmark_disabled, bookmark(list, 1));

        gold.findViewById(R.id.bookmark).performClick();
        EarnScreens.hit("setWishId", 1);
        assertEquals("1", EarnScreens.sent("setWishId", "wish_id"));
        MainLooper.idleUntil(() -> Helper.getUser().getWishId() == 1);
        // both cards of the wished group are marked
        assertEquals(R.drawable.bookmark_enabled, bookmark(list, 1));
    }

    private static int bookmark(RecyclerView list, int pos) {
        ImageView mark = EarnScreens.row(list, 2, pos).findViewById(R.id.bookmark);
        return shadowOf(mark.getDrawable()).getCreatedFromResId();
    }
}
