/*
 * Checks that starting the app, after the config has loaded, replaces the ManraOfferInit instance
 * with an initialised one that holds offers. It then goes to the offer walls list through its go
 * action and waits with OfferWallsFragmentTest.open. Tapping the row titled Offers must start
 * ManraOffersActivity. The static instance survives between tests in one process, so the test
 * compares it with the one seen before start.
 */
package com.landerex.code.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.drabetra.drabetra.ManraOfferInit;
import com.drabetra.drabetra.ManraOffersActivity;
import com.landerex.code.Helper;
import com.landerex.code.MainActivity;
import com.landerex.code.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stub.MainLooper;

/**
 * B11 from the app: after the config (offer_manra_offer) MainActivity initialises the offer wall,
 * and its entry in the offer walls list opens the wall's offers screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ManraFromAppTest {

    @Test
    public void configInitialisesTheWallAndItsEntryOpensTheOffers() {
        // The instance from before start lets the wait tell a fresh initialisation from one left
        // over by an earlier test.
        ManraOfferInit before = ManraOfferInit.getInstance();
        MainActivity activity = EarnScreens.start();
        MainLooper.idleUntil(() -> ManraOfferInit.getInstance() != before && ManraOfferInit.isInited());
        assertTrue(Helper.getOdul().isOfferManraOffer());
        assertTrue(ManraOfferInit.getInstance().getOfferCount() > 0);

        // terms_1 is stored as true before the list opens, as the offer walls tests also do.
        Helper.getShared().newEntry("terms_1", true);
        EarnScreens.open("go:show_offers", OfferWallsFragment.class);
        OfferWallsFragment walls = OfferWallsFragmentTest.open(activity);
        RecyclerView list = walls.getView().findViewById(R.id.list);
        View manra = null;
        // The loop keeps the last row whose title is Offers; with no such row, manra stays null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("Offers".equals(EarnScreens.text(list.getChildAt(i), R.id.title))) manra = list.getChildAt(i);
        }
        manra.performClick();
        // Advancing the main looper one second lets the wall's activity start, which may be posted
        // with a delay.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent wall = shadowOf(activity).getNextStartedActivity();
        assertEquals(ManraOffersActivity.class.getName(), wall.getComponent().getClassName());
    }
}
