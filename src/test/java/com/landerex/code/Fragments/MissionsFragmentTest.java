/*
 * Tests for the missions dashboard, opened before each test through the go:missions action. tab
 * picks a page of the dash as a MissionsFragment and waits until its list has the given number of
 * rows. Tests read rows through EarnScreens helpers and check server hits and the parameters sent.
 * They cover delivery with its timer, row reuse on scroll, reloading after a take, the go action,
 * and the level and tip checks made before taking a mission. Page 0 is the continuing tab and page
 * 1 the available tab.
 */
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

    /**
     * The row call waits for the given row count and discards the row, so callers get a list that
     * is already filled.
     */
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
        // One second after binding, the row's time reads one second under two hours.
        assertEquals("01:59:59", EarnScreens.text(row, R.id.remaining));

        row.findViewById(R.id.deliver_the_mission).performClick();
        EarnScreens.hit("deliverMission", 1);
        assertEquals("1", EarnScreens.sent("deliverMission", "id"));
        // Gold reaching 1100 shows that the delivery reward has been applied to the stored user.
        MainLooper.idleUntil(() -> Helper.getUser().getGold() == 1100);
        // counted for the daily missions, and reported at once as it reaches the nearest goal
        MainLooper.idleUntil(() -> String.valueOf(EarnScreens.server.lastParams("api/userActivity")).contains("\"t\":24,\"v\":1"));
    }

    /**
     * Builds the JSON of a type 20 mission with the given id. Its item is unfinished at a count of
     * 2 of 5, and remaining is the value to be shown as its time.
     */
    private static String mission(int id, int remaining) {
        return "{\"id\": " + id + ", \"title\": \"Mission " + id + "\", \"info\": \"\", \"type\": 20, \"reward_gg\": 10, \"reward_tip\": 0, \"reward_xp\": 1,"
                + " \"hour\": 2, \"is_repeat\": false, \"tip\": 0, \"is_available\": true, \"level\": 1, \"is_sum\": false,"
                + " \"item\": {\"is_ok\": false, \"con_count\": 5, \"count\": 2, \"remaining\": " + remaining + "}}";
    }

    @Test
    public void aScrolledRowShowsOnlyItsOwnMissionsTime() {
        StringBuilder continuing = new StringBuilder("[");
        // Missions 1 to 11 carry a time of 7200 and mission 12 carries -1. If a recycled row kept
        // an earlier mission's timer, the twelfth row would show a time instead of being empty.
        for (int id = 1; id < 12; id++) continuing.append(mission(id, 7200)).append(",");
        EarnScreens.server.answer("api/getMissionsContinuing", 200, continuing.append(mission(12, -1)).append("]").toString());
        MissionDashFragment first = dash;
        EarnScreens.activity.goAction("go:missions");
        // go:missions puts a new dash in place, so the wait and the new tab lookups need the dash
        // that replaced the first one.
        MainLooper.idleUntil(() -> EarnScreens.shown() != first);
        dash = (MissionDashFragment) EarnScreens.shown();
        RecyclerView list = tab(0, 12);
        // scrolling down hands the rows of the first missions to the last ones
        for (int i = 0; i < 100 && list.findViewHolderForAdapterPosition(11) == null; i++) {
            list.scrollBy(0, 100);
            EarnScreens.seconds(0);
        }
        View last = list.findViewHolderForAdapterPosition(11).itemView;
        EarnScreens.seconds(1);
        assertEquals("Mission 12", EarnScreens.text(last, R.id.title));
        assertEquals("", EarnScreens.text(last, R.id.remaining));
    }

    @Test
    public void aMissionTakenAfterComingBackRefreshesTheContinuingTab() {
        // Opening the tips screen and popping it returns to the missions dash as a user coming
        // back would.
        EarnScreens.open("go:tips", TipsDashFragment.class);
        EarnScreens.activity.getSupportFragmentManager().popBackStackImmediate();
        tab(0, 2);
        // Loads counted before the take, so exactly one more load of the continuing tab is
        // expected afterwards.
        int loads = EarnScreens.server.hits("api/getMissionsContinuing");
        EarnScreens.row(tab(1, 2), 2, 0).findViewById(R.id.open_with_tip).performClick();
        EarnScreens.hit("takeMission", 1);
        EarnScreens.hit("getMissionsContinuing", loads + 1);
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
        // The second available mission is locked by level, so the toast names the level and
        // nothing is sent.
        EarnScreens.row(available, 2, 1).findViewById(R.id.take_the_mission).performClick();
        assertEquals("Open from level 3", EarnScreens.toast());

        View event = EarnScreens.row(available, 2, 0);
        assertEquals("Take it for 5 tips", EarnScreens.text(event, R.id.open_with_tip));
        // With 4 tips against a price of 5, the right sheet opens instead, and both rows stay.
        EarnScreens.tips(4);
        event.findViewById(R.id.open_with_tip).performClick();
        assertTrue(EarnScreens.rightSheetShown());
        assertEquals(2, available.getAdapter().getItemCount());

        // With 20 tips the take goes through for mission id 3. The continuing tab is then loaded a
        // second time, after its first load on opening.
        EarnScreens.tips(20);
        event.findViewById(R.id.open_with_tip).performClick();
        EarnScreens.hit("takeMission", 1);
        assertEquals("3", EarnScreens.sent("takeMission", "id"));
        MainLooper.idleUntil(() -> "Mission taken".equals(EarnScreens.toast()));
        EarnScreens.hit("getMissionsContinuing", 2);
    }
}
