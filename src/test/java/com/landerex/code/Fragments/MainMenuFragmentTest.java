package com.landerex.code.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;
import com.landerex.code.Helper;
import com.landerex.code.MainActivity;
import com.landerex.code.R;
import com.landerex.code.Shared;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stub.MainLooper;
import stub.server.AppServer;

/**
 * B1: the main menu grid as MainActivity opens it after NEW_TOKEN and APP_CONFIG, with its chips
 * from setChips and the OfferToro API.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuFragmentTest {

    static AppServer server;

    /**
     * Starts the app with a stored user and waits for the main menu with its OfferToro chip.
     * answers: pairs of a server path and the body it answers instead of its data file.
     */
    static MainActivity start(String... answers) {
        clear();
        return open(answers);
    }

    /** Forgets the stored user, config, caches and stamps of an earlier test. */
    static void clear() {
        Helper.setContext(RuntimeEnvironment.getApplication());
        Helper.allCacheRemove(RuntimeEnvironment.getApplication());
    }

    static MainActivity open(String... answers) {
        server = AppServer.startForTests();
        server.reset();
        for (int i = 0; i < answers.length; i += 2) server.answer(answers[i], 200, answers[i + 1]);
        new Shared(RuntimeEnvironment.getApplication()).newEntry("user_keyyyyy", "{\"id\":\"1\",\"token\":\"t\"}");
        // the reward overlay's sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainLooper.idleUntil(() -> chips(activity).contains(activity.getString(R.string.earn_gg, "1500")));
        return activity;
    }

    static MainMenuFragment menu(MainActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return f instanceof MainMenuFragment ? (MainMenuFragment) f : null;
    }

    static List<String> chips(MainActivity activity) {
        List<String> texts = new ArrayList<>();
        MainMenuFragment menu = menu(activity);
        if (menu == null || menu.getView() == null) return texts;
        ChipGroup group = menu.getView().findViewById(R.id.chip_group);
        for (int i = 0; i < group.getChildCount(); i++) texts.add(((TextView) group.getChildAt(i)).getText().toString());
        return texts;
    }

    static View chip(MainActivity activity, int text, Object... args) {
        ChipGroup group = menu(activity).getView().findViewById(R.id.chip_group);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((TextView) group.getChildAt(i)).getText().toString().equals(activity.getString(text, args))) return group.getChildAt(i);
        }
        return null;
    }

    static View item(MainActivity activity, String title) {
        RecyclerView list = menu(activity).getView().findViewById(R.id.list);
        // tall enough for every row to be bound
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 9000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(title)) return row;
        }
        return null;
    }

    @Test
    public void mainMenuShowsTheConfigsItemsAndTheChips() {
        MainActivity activity = start();

        assertNotNull(item(activity, activity.getString(R.string.btn_store)));
        assertNotNull(item(activity, activity.getString(R.string.pass_decode)));
        assertNotNull(item(activity, activity.getString(R.string.invite_your_friends)));
        List<String> chips = chips(activity);
        assertTrue(chips.contains(activity.getString(R.string.take_daily_reward)));
        assertTrue(chips.contains(activity.getString(R.string.offer_chest)));
        assertTrue(chips.contains(activity.getString(R.string.facebook_event)));
        // the stored Discord name hides the Discord chip
        assertNull(chip(activity, R.string.discord_reward));
        // the 100 gold offer lies under the 500 to 20000 range
        assertEquals(-1, chips.indexOf(activity.getString(R.string.earn_gg, "100")));
        assertEquals("US", server.lastParams("offertoro/").get("country"));
        // only the first item built with hours (the offer wall) shakes
        assertNotNull(item(activity, activity.getString(R.string.offer_wall)).getAnimation());
        assertNull(item(activity, activity.getString(R.string.gg_machine)).getAnimation());
    }

    @Test
    public void discordChipInactiveItemShakeRuleAndTheWheelMenu() throws Exception {
        String config = new String(Files.readAllBytes(Paths.get("stubs/server/data/appConfigs.json")));
        String user = new String(Files.readAllBytes(Paths.get("stubs/server/data/newToken.json")));
        clear();
        // the offer wall counts as opened within its hours (as MainMenuItem.setOk stamps it)
        Helper.getShared().setTimeOK("m_i_" + RuntimeEnvironment.getApplication().getString(R.string.offer_wall));
        MainActivity activity = open("api/appConfigs", config.replace("\"store\": true", "\"store\": false"),
                "api/newToken", user.replace("\"dis_name\": \"\"", "\"dis_name\": null"));

        // without a Discord name the Discord chip opens Discord and stays away for a day
        chip(activity, R.string.discord_reward).performClick();
        assertEquals("https://discord.gg/exampleInvite", shadowOf(activity).getNextStartedActivity().getDataString());
        menu(activity).setList();
        assertNull(chip(activity, R.string.discord_reward));

        item(activity, activity.getString(R.string.btn_store)).performClick();
        assertEquals(activity.getString(R.string.inactive), ShadowToast.getTextOfLatestToast());
        assertTrue(menu(activity).isVisible());
        // so the shake passes to the next item built with hours
        assertNull(item(activity, activity.getString(R.string.offer_wall)).getAnimation());
        assertNotNull(item(activity, activity.getString(R.string.gg_machine)).getAnimation());

        // the wheel menu: its diamond wheel tells what it pays
        activity.goAction("go:wheel");
        MainLooper.idleUntil(() -> menu(activity) != null && menu(activity).getMenuType() == MainMenuFragment.WHEEL_MENU && menu(activity).getView() != null);
        RecyclerView list = menu(activity).getView().findViewById(R.id.list);
        assertEquals(4, list.getAdapter().getItemCount());
        TextView diamond = list.getChildAt(1).findViewById(R.id.sub_title);
        assertEquals("Spin and win Diamond!", diamond.getText().toString());
    }
}
