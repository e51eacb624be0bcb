package com.landerex.code.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.landerex.code.Helper;
import com.landerex.code.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class MissionsFragmentTest {

    private MissionDashFragment dash;

    @Before
    public void openMissions() {
        EarnScreens.start();
        dash = EarnScreens.open("go:missions", MissionDashFragment.class);
    }

    private RecyclerView tab(int page, int rows) {
        RecyclerView list = EarnScreens.page(dash, page, MissionsFragment.class).getView().findViewById(R.id.list);
        EarnScreens.row(list, rows, 0);
        return list;
    }

    @Test
    public void continuingMissionCountsDownAndIsDelivered() {
        View row = EarnScreens.row(tab(0, 2), 2, 0);
        assertEquals("Deliver", EarnScreens.text(row, R.id.deliver_the_mission));
        assertEquals("1/1", EarnScreens.text(row, R.id.progress_info));
        EarnScreens.seconds(1);
        assertEquals("01:59:59", EarnScreens.text(row, R.id.remaining));

        row.findViewById(R.id.deliver_the_mission).performClick();
        EarnScreens.hit("deliverMission", 1);
        assertEquals("1", EarnScreens.sent("deliverMission", "id"));
        MainLooper.idleUntil(() -> Helper.getUser().getGold() == 1100);
        // counted for the daily missions, and reported at once as it reaches the nearest goal
        MainLooper.idleUntil(() -> String.valueOf(EarnScreens.server.lastParams("api/userActivity")).contains("\"t\":24,\"v\":1"));
    }

    @Test
    public void goRunsTheMissionsAction() {
        View row = EarnScreens.row(tab(0, 2), 2, 1);
        assertEquals("Go", EarnScreens.text(row, R.id.deliver_the_mission));
        assertEquals("Gold by your level", EarnScreens.text(row, R.id.reward_gg));
        row.findViewById(R.id.deliver_the_mission).performClick();
        MainLooper.idleUntil(() -> EarnScreens.shown() instanceof PassDecodeDashFragment);
    }

    @Test
    public void takeChecksTipsAndWhetherTheMissionIsOpen() {
        RecyclerView available = tab(1, 2);
        EarnScreens.row(available, 2, 1).findViewById(R.id.take_the_mission).performClick();
        assertEquals("Open from level 3", EarnScreens.toast());

        View event = EarnScreens.row(available, 2, 0);
        assertEquals("Take it for 5 tips", EarnScreens.text(event, R.id.open_with_tip));
        EarnScreens.tips(4);
        event.findViewById(R.id.open_with_tip).performClick();
        assertTrue(EarnScreens.rightSheetShown());
        assertEquals(2, available.getAdapter().getItemCount());

        EarnScreens.tips(20);
        event.findViewById(R.id.open_with_tip).performClick();
        EarnScreens.hit("takeMission", 1);
        assertEquals("3", EarnScreens.sent("takeMission", "id"));
        MainLooper.idleUntil(() -> "Mission taken".equals(EarnScreens.toast()));
        EarnScreens.hit("getMissionsContinuing", 2);
    }
}
