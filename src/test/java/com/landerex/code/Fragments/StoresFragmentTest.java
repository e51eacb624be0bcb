/*
 * Checks StoresFragment, opened fresh with go:store through EarnScreens before each test. The
 * tests cover the tab titles, the heroes tab, gift card prices, and bookmarking through the
 * setWishId request. They also check that the wish info dialog shows when no wish is set, and that
 * the opening tab follows the user's wish id. Two tests build their data with store(), which
 * parses stubs/server/data/getStore.json into a ProductDash. The reordering test injects that data
 * through StoresFragment's static dash field and sets the field back to null once the new screen
 * is shown.
 */
package com.landerex.code.Fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.landerex.code.Helper;
import com.landerex.code.R;
import com.landerex.code.models.ProductDash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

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
        // The tabs appear after the store data loads, so the test waits for all three.
        MainLooper.idleUntil(() -> tabs.getTabCount() == 3);
        assertEquals("Gift cards", tabs.getTabAt(0).getText().toString());
        assertEquals("Heroes", tabs.getTabAt(2).getText().toString());

        // the heroes tab lists only the extras the user does not own yet
        UserExtrasFragment heroes = EarnScreens.page(stores, 2, UserExtrasFragment.class);
        View row = EarnScreens.row(heroes.getView().findViewById(R.id.comp_list), 1, 0);
        assertEquals("Monthly pass", EarnScreens.text(row, R.id.profile_comp_name));
        assertEquals(View.VISIBLE, row.findViewById(R.id.buy).getVisibility());
        // The heroes tab keeps its collect button GONE.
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
        // Before any click, the bookmark read through bookmark(list, 1) must show the disabled
        // drawable.
        assertEquals(R.drawable.bookmark_disabled, bookmark(list, 1));

        gold.findViewById(R.id.bookmark).performClick();
        // EarnScreens.hit waits for the setWishId request, and wish_id 1 is the value this card
        // sends.
        EarnScreens.hit("setWishId", 1);
        assertEquals("1", EarnScreens.sent("setWishId", "wish_id"));
        // The bookmark drawable is read only after the local user's wish id becomes 1, which
        // happens after the request.
        MainLooper.idleUntil(() -> Helper.getUser().getWishId() == 1);
        // both cards of the wished group are marked
        assertEquals(R.drawable.bookmark_enabled, bookmark(list, 1));
    }

    @Test
    public void withoutAWishTheWishInfoShows() {
        // the user has no wish yet, so the store explains the bookmarks
        MainLooper.idleUntil(() -> stores.getChildFragmentManager().findFragmentByTag("InfoFragment") != null);
    }

    @Test
    public void wishTabAfterTheHeroesTab() throws Exception {
        // the heroes tab first: the wished group 2 is on the packs tab, page 2
        ProductDash dash = store();
        // Rotating by 1 moves each tab one place right and the last tab to the front, so the tab
        // at index 1 moves to index 2.
        Collections.rotate(dash.getTabs(), 1);
        ReflectionHelpers.setStaticField(StoresFragment.class, "dash", dash);
        Helper.getUser().setWishId(2);
        EarnScreens.activity.goAction("go:store");
        // A new go:store replaces the screen, so the test waits until the shown fragment is no
        // longer the one from openStore.
        MainLooper.idleUntil(() -> EarnScreens.shown() != stores);
        ReflectionHelpers.setStaticField(StoresFragment.class, "dash", null);
        ViewPager pager = EarnScreens.shown().getView().findViewById(R.id.view_pager);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void bookmarkBesideAPlaceholderRow() throws Exception {
        Helper.getUser().setWishId(2);
        // The list handed to StoreFragment.newInstance starts with a null entry, followed by the
        // first product from the stored data.
        EarnScreens.activity.setFragment(StoreFragment.newInstance(Arrays.asList(null, store().getProducts().get(0)), true, 1));
        MainLooper.idleUntil(() -> EarnScreens.shown() instanceof StoreFragment);
        View card = EarnScreens.row(EarnScreens.shown().getView().findViewById(R.id.list), 2, 1);
        card.findViewById(R.id.bookmark).performClick();
        EarnScreens.hit("setWishId", 1);
        assertEquals("1", EarnScreens.sent("setWishId", "wish_id"));
    }

    private static ProductDash store() throws Exception {
        // The relative path is resolved against the working directory of the test run.
        return Helper.getGson().fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/data/getStore.json"))), ProductDash.class);
    }

    private static int bookmark(RecyclerView list, int pos) {
        ImageView mark = EarnScreens.row(list, 2, pos).findViewById(R.id.bookmark);
        // getCreatedFromResId gives the drawable resource the image was built from, so bookmark
        // states are compared as resource ids.
        return shadowOf(mark.getDrawable()).getCreatedFromResId();
    }
}
