package com.landerex.code.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.landerex.code.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.MainLooper;

/**
 * The daily record the missions rest on (DailyHelper, as MainActivity and the missions screen use
 * it): the missions screen is built even when the report fails, what was counted stays until the
 * server has taken it, and nothing taken is sent twice.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyReportTest {

    @Test
    public void missionsOpenWhenTheReportFailsAndItsEventsGoWithTheNextReport() {
        EarnScreens.start();
        EarnScreens.server.answer("api/userActivity", 500, "");
        MissionDashFragment dash = EarnScreens.open("go:missions", MissionDashFragment.class);
        EarnScreens.hit("userActivity", 1);
        ViewPager pager = dash.getView().findViewById(R.id.view_pager);
        MainLooper.idleUntil(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());

        // the app start MainActivity counted is sent again with the next report, and taken
        EarnScreens.server.reset();
        EarnScreens.open("go:missions", MissionDashFragment.class);
        EarnScreens.hit("userActivity", 1);
        assertTrue(EarnScreens.sent("userActivity", "data").contains("\"t\":1,"));

        EarnScreens.open("go:missions", MissionDashFragment.class);
        EarnScreens.hit("getMissionsContinuing", 2);
        assertEquals(1, EarnScreens.server.hits("api/userActivity"));
    }
}
