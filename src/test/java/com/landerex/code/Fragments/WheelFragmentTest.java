/*
 * Robolectric tests of the wheel screen, reached through the wheel menu. open sends go:wheel and
 * waits for the menu of type WHEEL_MENU. It lays out that menu's list, clicks a row, and waits for
 * a WheelFragment whose wheel holds six rewards; both tests start from it. The first test spins
 * the normal wheel, advancing the main looper in 500 ms steps until the button reads get_prize,
 * then checks the reward request, the resting angle and the overlay. The second test raises the
 * wheel prices in the config to check the gold toast and the path from the diamond wheel to the
 * store.
 */
package com.landerex.code.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landerex.code.MainActivity;
import com.landerex.code.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import stub.MainLooper;

/**
 * B7: a wheel from the wheel menu: GET_REWARDS, WHEEL_REWARD, landing and the reward overlay.
 * B10: too few diamonds for the diamond wheel bring the tips sheet, whose button opens the store.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelFragmentTest {

    @Test
    public void normalWheelLandsOnTheServersRewardAndHandsItOut() {
        MainActivity activity = MainMenuFragmentTest.start();
        WheelFragment wheel = open(activity, 0);
        // The normal wheel's label is built from the wheel_pay_normal string with a price of 5, so
        // it matches the config's wheel_key_1 value.
        assertEquals(activity.getString(R.string.wheel_pay_normal, 5), ((TextView) wheel.getView().findViewById(R.id.play_1000)).getText().toString());
        Button play = wheel.getView().findViewById(R.id.play);
        play.performClick();
        MainLooper.idleUntil(() -> {
            // The spin runs on main-looper time, so each poll moves the clock 500 ms; without it
            // the button text would never change.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return play.getText().toString().equals(activity.getString(R.string.get_prize));
        });
        // The normal wheel sends type "1" with its wheelReward request.
        assertEquals("1", MainMenuFragmentTest.server.lastParams("api/wheelReward").get("type"));
        // the third of the normal wheel's six slices (reward 3) stops under the pointer
        assertEquals(210f, wheel.luckyWheel.getRotation() % 360, 0.5f);
        // The second tap on the same button hands out the reward: the overlay shows 250 and the
        // button goes back to spin.
        play.performClick();
        assertEquals("250", ((TextView) activity.findViewById(R.id.reward)).getText().toString());
        assertEquals(activity.getString(R.string.spin), play.getText().toString());
        // the overlay runs to its end (its sound included) within this test
        View overlay = activity.findViewById(R.id.anim_view);
        MainLooper.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return overlay.getVisibility() == View.GONE;
        }, 30000);
    }

    @Test
    public void shortGoldIsToldAndShortDiamondsLeadToTheStore() throws Exception {
        // Paths.get with a relative path resolves against the working directory, so the test needs
        // the project root as its working directory.
        String config = new String(Files.readAllBytes(Paths.get("stubs/server/data/appConfigs.json")));
        MainMenuFragmentTest.clear();
        // The config's wheel_key_1 goes from 5 to 5000 and wheel_key_2 from 1 to 50. If the file's
        // spacing differs, replace changes nothing and the old prices stay.
        MainActivity activity = MainMenuFragmentTest.open("api/appConfigs",
                config.replace("\"wheel_key_1\": 5", "\"wheel_key_1\": 5000").replace("\"wheel_key_2\": 1", "\"wheel_key_2\": 50"));
        open(activity, 0).getView().findViewById(R.id.play).performClick();
        // Short gold only toasts; no sheet opens for the normal wheel.
        assertEquals(activity.getString(R.string.insufficient_gold), ShadowToast.getTextOfLatestToast());

        open(activity, 1).getView().findViewById(R.id.play).performClick();
        // The sheet is looked up by tag on each poll until it exists and has a view, since the
        // tips sheet is added asynchronously.
        MainLooper.idleUntil(() -> sheet(activity) != null && sheet(activity).getView() != null);
        sheet(activity).getView().findViewById(R.id.buy_right).performClick();
        // the store is set as the next screen (go:store); its view is the store screens' own
        Field next = MainActivity.class.getDeclaredField("lastFragment");
        // lastFragment is private, so it is read by reflection; renaming the field makes
        // getDeclaredField throw NoSuchFieldException.
        next.setAccessible(true);
        assertTrue(next.get(activity) instanceof StoresFragment);
        // Neither the refused gold spin nor the diamond path may send a wheelReward request.
        assertEquals(0, MainMenuFragmentTest.server.hits("api/wheelReward"));
    }

    /** go:wheel, then the wheel menu's row (0 normal, 1 diamond); waits for the wheel's rewards. */
    static WheelFragment open(MainActivity activity, int row) {
        // go:wheel may leave an older menu in place for a moment, so the wait also checks the menu
        // type and that its view exists.
        activity.goAction("go:wheel");
        MainLooper.idleUntil(() -> MainMenuFragmentTest.menu(activity) != null && MainMenuFragmentTest.menu(activity).getMenuType() == MainMenuFragment.WHEEL_MENU
                && MainMenuFragmentTest.menu(activity).getView() != null);
        RecyclerView list = MainMenuFragmentTest.menu(activity).getView().findViewById(R.id.list);
        // EXACTLY specs of 720 by 9000 give the list room to bind every menu row, so
        // getChildAt(row) finds row 0 or 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 9000);
        list.getChildAt(row).performClick();
        WheelFragment wheel = SocialScreens.waitFor(activity, WheelFragment.class);
        // The test returns only after the wheel holds all six rewards from the server, because a
        // spin before that has no slices to land on.
        MainLooper.idleUntil(() -> wheel.luckyWheel != null && wheel.luckyWheel.rewards.size() == 6);
        return wheel;
    }

    static RightFragment sheet(MainActivity activity) {
        // findFragmentByTag returns null when no sheet is shown, and the cast passes that null
        // through; any other fragment under this tag would throw ClassCastException.
        return (RightFragment) activity.getSupportFragmentManager().findFragmentByTag("RightFragment");
    }
}
