/*
 * Tests the offer walls list and the OfferToro offers. The first test opens the list from the main
 * menu and checks the with_tips flag sent, the entries and the tip ticker. It also checks that an
 * entry hides the list while its SDK wall starts, and that tips are not asked for again on the
 * next open. The second test opens one OfferToro offer from its chip's dialog and again from
 * OfferWallFragment's list. open waits until the content frame holds an OfferWallsFragment with
 * bound rows, dialog finds the chip dialog by tag in the menu's child manager, and text reads a
 * TextView's string.
 */
package com.landerex.code.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.adscendmedia.sdk.ui.OffersActivity;
import com.landerex.code.Helper;
import com.landerex.code.MainActivity;
import com.landerex.code.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stub.MainLooper;
import stub.server.AppServer;

/**
 * B4: the offer walls list (GET_OFFER_WALLS, the tips ticker, an entry opening its SDK's wall) and
 * the OfferToro offers in OfferWallFragment and OfferDialogFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferWallsFragmentTest {

    @Test
    public void offerWallsListShowsTheWallsAndTipsAndAnEntryOpensItsWall() {
        MainActivity activity = MainMenuFragmentTest.start();
        AppServer server = MainMenuFragmentTest.server;
        // terms_1 is stored as true before the offer wall item is tapped.
        Helper.getShared().newEntry("terms_1", true);
        MainMenuFragmentTest.item(activity, activity.getString(R.string.offer_wall)).performClick();
        OfferWallsFragment walls = open(activity);

        // A first open asks for the tips with with_tips set to 1.
        assertEquals("1", server.lastParams("api/getOfferWalls").get("with_tips"));
        List<String> titles = new ArrayList<>();
        RecyclerView list = walls.getView().findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) titles.add(text(list.getChildAt(i), R.id.title));
        // no Pollfish survey was received, so its entry is dropped
        assertFalse(titles.contains("Pollfish"));
        assertTrue(titles.contains("OfferToro"));
        // The row is found by its place in the titles list, which was read from the same children
        // in order.
        View adscend = list.getChildAt(titles.indexOf("AdscendMedia"));
        assertEquals("Surveys and apps", text(adscend, R.id.sub_title));
        assertTrue(text(walls.getView(), R.id.tip).contains("* Complete an offer to earn gold"));

        adscend.performClick();
        assertEquals(View.GONE, list.getVisibility());
        // While the wall loads, the loading text ends with the bonus line for 1250 gold.
        assertTrue(text(walls.getView(), R.id.loading_text).endsWith(activity.getString(R.string.offer_bonus, "1250")));
        // One second of main looper time lets the SDK activity start, and the list shows again.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent wall = shadowOf(activity).getNextStartedActivity();
        assertEquals(OffersActivity.class.getName(), wall.getComponent().getClassName());
        assertEquals(View.VISIBLE, list.getVisibility());

        // the tips are kept for a day: the next list does not ask for them
        activity.goAction("go:show_offers");
        open(activity);
        assertEquals("0", server.lastParams("api/getOfferWalls").get("with_tips"));
    }

    @Test
    public void offerToroOffersOpenFromTheChipsDialogAndFromTheList() throws Exception {
        // an offer id of its own: an offer once opened is not offered again in this process
        String toro = new String(Files.readAllBytes(Paths.get("stubs/server/data/offertoro.json"))).replace("1001", "2001")
                .replace("${_base}", AppServer.startForTests().base());
        MainActivity activity = MainMenuFragmentTest.start("offertoro/", toro);
        MainMenuFragmentTest.chip(activity, R.string.earn_gg, "1500").performClick();
        MainLooper.idleUntil(() -> dialog(activity) != null && dialog(activity).getView() != null);
        View view = dialog(activity).getView();
        assertTrue(text(view, R.id.info).startsWith("Play a puzzle game Install and reach level 5"));
        assertEquals(activity.getString(R.string.earn_gg, "1500"), text(view, R.id.okay));

        view.findViewById(R.id.okay).performClick();
        MainLooper.idleUntil(() -> dialog(activity) == null);
        // The started link carries offer 2001, the user id 1 as both USER_ID and subid1, and the
        // device GAID.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("/offer/2001&USER_ID=1&subid1=1&GAID=" + Helper.getGAID()));
        // The offer is marked as shown for the day, so its 1500 gold chip goes away.
        assertTrue(Helper.isDailyOfferShowed("2001"));
        assertNull(MainMenuFragmentTest.chip(activity, R.string.earn_gg, "1500"));

        OfferWallFragment offers = OfferWallFragment.newInstance();
        activity.setFragment(offers);
        MainLooper.idleUntil(() -> offers.getView() != null);
        // The list is filled by an explicit call to getOfferToroApi once the fragment has a view.
        offers.getOfferToroApi();
        RecyclerView list = offers.getView().findViewById(R.id.list);
        // Only the one stubbed offer is listed; tapping its reward opens the same offer link.
        MainLooper.idleUntil(() -> list.getChildCount() == 1);
        assertEquals(activity.getString(R.string.earn_gg, "1500"), text(list.getChildAt(0), R.id.title));
        list.getChildAt(0).findViewById(R.id.reward).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("/offer/2001&USER_ID=1&"));
    }

    static OfferWallsFragment open(MainActivity activity) {
        // Waits until the list has at least one bound child, not just until the fragment is shown.
        MainLooper.idleUntil(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            return f instanceof OfferWallsFragment && f.getView() != null
                    && ((RecyclerView) f.getView().findViewById(R.id.list)).getChildCount() > 0;
        });
        return (OfferWallsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static OfferDialogFragment dialog(MainActivity activity) {
        return (OfferDialogFragment) MainMenuFragmentTest.menu(activity).getChildFragmentManager().findFragmentByTag("OfferDialogFragment");
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
