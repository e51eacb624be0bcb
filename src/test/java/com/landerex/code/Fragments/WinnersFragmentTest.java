/*
 * A Robolectric test shows the winners screen, then a profile through go:profile_2. It checks that
 * neither list gets items and no getWinners request is sent, while the profile itself is still
 * fetched.
 */
package com.landerex.code.Fragments;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.landerex.code.MainActivity;
import com.landerex.code.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.MainLooper;
import stub.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class WinnersFragmentTest {

    /** Helper.limitedApp() is true by the code's own choice, so the winners list loads no page. */
    @Test
    public void inTheLimitedAppNoWinnersPageIsLoaded() {
        AppServer server = SocialScreens.server();
        MainActivity activity = SocialScreens.start();
        activity.setFragment(WinnersFragment.newInstance());
        WinnersFragment screen = SocialScreens.waitFor(activity, WinnersFragment.class);
        RecyclerView list = screen.getView().findViewById(R.id.list);
        // The wait stops once WinnersAdapter is set, so the empty count below is measured on the
        // real adapter, not on a list that has none yet.
        MainLooper.idleUntil(() -> list.getAdapter() instanceof WinnersAdapter);

        ProfileFragment profile = SocialScreens.open(activity, "go:profile_2", ProfileFragment.class);
        // A getProfile hit shows the profile has loaded, so its empty winners list is a result,
        // not a screen still waiting for data.
        MainLooper.idleUntil(() -> server.hits("api/getProfile") > 0);
        RecyclerView winners = profile.getView().findViewById(R.id.list);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, winners.getAdapter().getItemCount());
        assertEquals(0, server.hits("api/getWinners"));
    }
}
