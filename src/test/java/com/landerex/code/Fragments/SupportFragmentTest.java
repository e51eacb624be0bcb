/*
 * Each test signs in user 1 with a fresh MainActivity and starts the SocketServer. It waits for
 * MSocket to report a connection, then opens MenuFragment from the bottom menu button. In the menu
 * it finds the create_support_request label by its exact text and clicks the nearest ancestor that
 * has a click listener, which shows SupportFragment. The first test checks the two validation
 * toasts and that no request is sent before a valid message. It then checks the createAndGetChatId
 * parameters and the getChat call for the returned chat. The second test checks that a refused
 * answer's message is toasted.
 */
package com.landerex.code.Fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.landerex.code.Helper;
import com.landerex.code.MainActivity;
import com.landerex.code.R;
import com.landerex.code.models.User;
import com.landerex.code.socket.MSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.MainLooper;
import stub.server.AppServer;
import stub.server.SocketServer;

/**
 * Job D2 from the menu sheet: a support request opens the ticket chat the server names; a refused
 * one shows the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportFragmentTest {

    /**
     * Set by openSupportSheet and searched by shown(), so shown() only works after that call.
     */
    private MainActivity activity;

    /**
     * Searches only the activity's top-level fragment manager and skips fragments that have no
     * view yet.
     */
    private <T extends Fragment> T shown(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        return null;
    }

    /**
     * Depth-first search that returns the first TextView whose text matches exactly, or null if no
     * view in the tree matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Starts the app for a signed-in user and opens the support sheet from the menu sheet. */
    private View openSupportSheet(AppServer app) throws Exception {
        // Resets the per-path hit counts and answers, so the assertions about zero hits and the
        // last parameters refer to this test only.
        app.reset();
        SocketServer.startForTests();
        Helper.setContext(RuntimeEnvironment.getApplication());
        Helper.setUser(RuntimeEnvironment.getApplication(), new Gson().fromJson("{\"id\":\"1\",\"name\":\"Player One\"}", User.class));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu is opened only after MSocket reports a connection to the socket server.
        MainLooper.idleUntil(MSocket::isConnectedServer);

        activity.findViewById(R.id.bottom_menu_menu).performClick();
        MainLooper.idleUntil(() -> shown(MenuFragment.class) != null);
        View item = find(shown(MenuFragment.class).getView(), activity.getString(R.string.create_support_request));
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        MainLooper.idleUntil(() -> shown(SupportFragment.class) != null);
        return shown(SupportFragment.class).getView();
    }

    @Test
    public void aSupportRequestOpensItsTicket() throws Exception {
        AppServer app = AppServer.startForTests();
        View sheet = openSupportSheet(app);

        sheet.findViewById(R.id.okay).performClick();
        // Pressing okay with no reason chosen gives the you_must_choose toast.
        assertEquals(activity.getString(R.string.you_must_choose), ShadowToast.getTextOfLatestToast());
        ((RadioButton) sheet.findViewById(R.id.problem)).setChecked(true);
        ((EditText) sheet.findViewById(R.id.message)).setText("My gold is missing.");
        sheet.findViewById(R.id.okay).performClick();
        // The short message "My gold is missing." is refused with support_message_error, and the
        // next line checks that nothing was sent.
        assertEquals(activity.getString(R.string.support_message_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, app.hits("api/createAndGetChatId"));

        String text = "My gold did not arrive after the offer, please check my account.";
        ((EditText) sheet.findViewById(R.id.message)).setText(text);
        sheet.findViewById(R.id.okay).performClick();
        // The chat counts as open only when its title reads Support ticket, not merely when a
        // ChatFragment exists.
        MainLooper.idleUntil(() -> shown(ChatFragment.class) != null
                && "Support ticket".equals(((TextView) shown(ChatFragment.class).getView().findViewById(R.id.title)).getText().toString()));
        assertEquals("3", app.lastParams("api/createAndGetChatId").get("type"));
        assertEquals(text, app.lastParams("api/createAndGetChatId").get("message"));
        // getChat is called with chat id 2, the id the chat was opened with after
        // createAndGetChatId.
        assertEquals("2", app.lastParams("api/getChat").get("chat_id"));
    }

    @Test
    public void aRefusedSupportRequestShowsTheServerMessage() throws Exception {
        AppServer app = AppServer.startForTests();
        View sheet = openSupportSheet(app);
        // The refusal answer is installed after the sheet is open but before the request is sent;
        // with suc false, its message must become the latest toast.
        app.answer("api/createAndGetChatId", 200, "{\"suc\":false,\"message\":\"One open ticket at a time\"}");

        ((RadioButton) sheet.findViewById(R.id.problem)).setChecked(true);
        ((EditText) sheet.findViewById(R.id.message)).setText("My gold did not arrive after the offer, please check my account.");
        sheet.findViewById(R.id.okay).performClick();
        MainLooper.idleUntil(() -> "One open ticket at a time".equals(ShadowToast.getTextOfLatestToast()));
    }
}
