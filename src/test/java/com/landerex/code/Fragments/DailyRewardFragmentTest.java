/*
 * Opens the daily reward sheet from the main menu's chip for a user whose login day is raised to
 * 3, checks how the list marks past, current and coming days, and then takes the gift. The user
 * JSON is read from the server's newToken data file with daily_login rewritten, and
 * MainMenuFragmentTest.start serves it. The sheet helper looks the fragment up by tag in the
 * menu's child fragment manager, so null means the sheet is gone.
 */
package com.landerex.code.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landerex.code.Helper;
import com.landerex.code.MainActivity;
import com.landerex.code.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import stub.MainLooper;

/** B2: the daily reward sheet opened from its main menu chip, and TAKE_DAILY_GIFT. */
@RunWith(RobolectricTestRunner.class)
public class DailyRewardFragmentTest {

    @Test
    public void sheetShowsTheDaysAndTakesTheGiftOnce() throws Exception {
        // The replace below only changes the day if the file holds exactly "daily_login": 1 with
        // that spacing; otherwise the user keeps the file's day.
        String user = new String(Files.readAllBytes(Paths.get("stubs/server/data/newToken.json")));
        MainActivity activity = MainMenuFragmentTest.start("api/newToken", user.replace("\"daily_login\": 1", "\"daily_login\": 3"));
        MainMenuFragmentTest.chip(activity, R.string.take_daily_reward).performClick();
        MainLooper.idleUntil(() -> sheet(activity) != null && sheet(activity).getView() != null);

        View view = sheet(activity).getView();
        RecyclerView list = view.findViewById(R.id.list);
        // One row per reward day, so the count must equal the rewards list that Helper holds.
        assertEquals(Helper.getOdul().getDailyRewards().size(), list.getAdapter().getItemCount());
        // the user is on day 3: days 1 and 2 are checked, day 3 is drawn blue and not yet checked
        View day2 = list.getChildAt(1), day3 = list.getChildAt(2);
        assertEquals(View.VISIBLE, day2.findViewById(R.id.checked).getVisibility());
        assertEquals(View.GONE, day3.findViewById(R.id.checked).getVisibility());
        assertEquals(activity.getColor(R.color.blue), ((TextView) day3.findViewById(R.id.day)).getCurrentTextColor());
        assertEquals(activity.getString(R.string._day, "3"), ((TextView) day3.findViewById(R.id.day)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.daily_reward_info).getVisibility());

        view.findViewById(R.id.take_reward).performClick();
        // Waits for both a single takeDailyGift call and the sheet's removal. The chip checks
        // below then expect the reward chip to be gone while other chips remain.
        MainLooper.idleUntil(() -> MainMenuFragmentTest.server.hits("api/takeDailyGift") == 1 && sheet(activity) == null);
        assertNull(MainMenuFragmentTest.chip(activity, R.string.take_daily_reward));
        assertFalse(MainMenuFragmentTest.chips(activity).isEmpty());
    }

    static DailyRewardFragment sheet(MainActivity activity) {
        return (DailyRewardFragment) MainMenuFragmentTest.menu(activity).getChildFragmentManager().findFragmentByTag("DailyRewardFragment");
    }
}
