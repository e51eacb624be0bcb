package com.landerex.code.Fragments;

import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.landerex.code.Helper;
import com.landerex.code.MainActivity;
import com.landerex.code.R;
import com.landerex.code.models.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.MainLooper;
import stub.server.AppServer;

/**
 * The earning screens' tests start the app as a signed-in user does (a stored user, MainActivity,
 * NEW_TOKEN, APP_CONFIG, the main menu) against the stand-in server, then open a screen through
 * MainActivity's action router.
 */
final class EarnScreens {

    static AppServer server;
    static MainActivity activity;

    private EarnScreens() {
    }

    static MainActivity start() {
        server = AppServer.startForTests();
        server.reset();
        Context app = RuntimeEnvironment.getApplication();
        // the reward overlay's sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // an advertising id as Play services would give (Helper looks one up while it has none)
        Helper.setContext(app);
        Helper.getShared().newEntry("GAID", "stub-advertising-id");
        Helper.setUser(app, Helper.getGson().fromJson("{\"id\":\"1\",\"name\":\"Player One\",\"token\":\"stub-token-1\"}", User.class));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainLooper.idleUntil(() -> shown() instanceof MainMenuFragment);
        return activity;
    }

    static Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Runs a go: action of the app and waits for its screen. */
    static <T extends Fragment> T open(String action, Class<T> screen) {
        activity.goAction(action);
        MainLooper.idleUntil(() -> screen.isInstance(shown()));
        return screen.cast(shown());
    }

    /** Sets the tip balance the checks read (the server's NEW_TOKEN answer gave 20). */
    static void tips(int tip) {
        Helper.getUser().setTip(tip);
    }

    /** Waits until the list shows count rows, and returns row pos. */
    static View row(RecyclerView list, int count, int pos) {
        MainLooper.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        list.scrollToPosition(pos);
        MainLooper.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && list.findViewHolderForAdapterPosition(pos) != null);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Turns the screen's pager to a tab and returns the tab's screen. */
    static <T extends Fragment> T page(Fragment parent, int index, Class<T> type) {
        ((androidx.viewpager.widget.ViewPager) parent.getView().findViewById(R.id.view_pager)).setCurrentItem(index);
        Fragment[] found = new Fragment[1];
        MainLooper.idleUntil(() -> {
            for (Fragment f : parent.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isMenuVisible() && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    static String text(View view, int id) {
        return ((android.widget.TextView) view.findViewById(id)).getText().toString();
    }

    static void hit(String endpoint, int times) {
        MainLooper.idleUntil(() -> server.hits("api/" + endpoint) == times);
    }

    static String sent(String endpoint, String param) {
        return server.lastParams("api/" + endpoint).get(param);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The sheet that GoldHelper.totalRightOk opens when tips are short. */
    static boolean rightSheetShown() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof RightFragment) return true;
        }
        return false;
    }

    static void seconds(int s) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }
}
