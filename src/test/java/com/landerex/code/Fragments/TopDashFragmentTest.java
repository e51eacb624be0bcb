/*
 * Walks through the leaders screen opened with go:tops for signed-in user 1. On the first visit
 * the screen shows an InfoFragment with the welcome_leaders title, which the test dismisses. The
 * test then waits for two tabs and two topUsers requests. It lays out page 0's list until two rows
 * exist and checks that the first row is rank 1, Player One, on the blue card colour. Clicking the
 * second row opens the profile with id 2. A second go:tops must not show the info again by itself,
 * but the info button still opens it.
 */
package com.landerex.code.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.landerex.code.MainActivity;
import com.landerex.code.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.MainLooper;
import stub.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class TopDashFragmentTest {

    /**
     * Returns the first InfoFragment child that already has a view, so a dialog that is added but
     * not yet created counts as absent.
     */
    private static InfoFragment info(Fragment parent) {
        for (Fragment f : parent.getChildFragmentManager().getFragments())
            if (f instanceof InfoFragment && f.getView() != null) return (InfoFragment) f;
        return null;
    }

    @Test
    public void leadersShowTheirInfoOnceAndRankTheUsersOfEachTab() {
        AppServer server = SocialScreens.server();
        MainActivity activity = SocialScreens.start();
        TopDashFragment dash = SocialScreens.open(activity, "go:tops", TopDashFragment.class);
        MainLooper.idleUntil(() -> info(dash) != null);
        assertEquals(activity.getString(R.string.welcome_leaders),
                ((TextView) info(dash).getView().findViewById(R.id.title)).getText().toString());
        // The welcome dialog is dismissed before the tabs are read.
        info(dash).dismiss();

        TabLayout tabs = dash.getView().findViewById(R.id.tabs);
        MainLooper.idleUntil(() -> tabs.getTabCount() == 2);
        assertEquals("Gold", tabs.getTabAt(0).getText().toString());
        ViewPager pager = dash.getView().findViewById(R.id.view_pager);
        // The ranked lists are read only after two topUsers requests have reached the server.
        MainLooper.idleUntil(() -> server.hits("api/topUsers") == 2);

        // The page-0 fragment's root view is the RecyclerView itself.
        RecyclerView list = (RecyclerView) ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        // Measure and layout run inside the wait because rows are created only during layout, and
        // the data may arrive after an earlier pass.
        MainLooper.idleUntil(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            return list.getChildCount() == 2;
        });
        View first = list.getChildAt(0);
        assertEquals("1", ((TextView) first.findViewById(R.id.pos)).getText().toString());
        // Player One is the name SocialScreens.start() stores for user 1.
        assertEquals("Player One", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.blue),
                ((ColorDrawable) first.findViewById(R.id.card).getBackground()).getColor());
        list.getChildAt(1).performClick();
        ProfileFragment profile = SocialScreens.waitFor(activity, ProfileFragment.class);
        MainLooper.idleUntil(() -> server.hits("api/getProfile") > 0);
        // The profile request must name user 2, the user on the clicked second row.
        assertEquals("2", server.lastParams("api/getProfile").get("id"));

        TopDashFragment again = SocialScreens.open(activity, "go:tops", TopDashFragment.class);
        MainLooper.idleUntil(() -> tabs.getTabCount() == 2);
        // On the second visit the info dialog must not appear by itself.
        assertNull(info(again));
        again.getView().findViewById(R.id.info).performClick();
        // The info button opens the same InfoFragment on request.
        MainLooper.idleUntil(() -> info(again) != null);
    }
}
