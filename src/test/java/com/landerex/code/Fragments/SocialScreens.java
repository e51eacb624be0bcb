package com.landerex.code.Fragments;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.landerex.code.Helper;
import com.landerex.code.MainActivity;
import com.landerex.code.R;
import com.landerex.code.models.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.MainLooper;
import stub.server.AppServer;

/**
 * Starts the app as a signed-in user (stored user, MainActivity) against the stand-in server and
 * opens the social screens the way the app opens them.
 */
final class SocialScreens {

    private SocialScreens() {
    }

    static AppServer server() {
        AppServer server = AppServer.startForTests();
        server.reset();
        return server;
    }

    /** User 1 is stored as signed in, then MainActivity starts. */
    static MainActivity start() {
        Context app = RuntimeEnvironment.getApplication();
        Helper.setContext(app);
        Helper.setUser(app, new Gson().fromJson("{\"id\":\"1\",\"name\":\"Player One\",\"token\":\"stub-token-1\",\"gold\":1000,\"tip\":20,\"_key\":3,\"auth\":1}", User.class));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainLooper.idleUntil(() -> activity.getGoldHelper() != null);
        return activity;
    }

    /** Runs a go: action and waits for its screen. */
    static <T extends Fragment> T open(MainActivity activity, String action, Class<T> screen) {
        activity.goAction(action);
        return waitFor(activity, screen);
    }

    static <T extends Fragment> T waitFor(MainActivity activity, Class<T> screen) {
        MainLooper.idleUntil(() -> screen.isInstance(current(activity)));
        return screen.cast(current(activity));
    }

    static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Clicks a view and waits until the stand-in has seen the request (path as api/NAME). */
    static void clickAndWait(AppServer server, View view, String path) {
        int before = server.hits(path);
        view.performClick();
        MainLooper.idleUntil(() -> server.hits(path) > before);
        MainLooper.idleUntil(() -> true);
    }

    /** Waits until the latest toast says this. */
    static void toast(String text) {
        MainLooper.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
