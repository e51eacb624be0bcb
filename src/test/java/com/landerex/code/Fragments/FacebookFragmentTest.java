/*
 * Opens the Facebook screen from the main menu chip and presses its login button twice. The first
 * press has no account handed to LoginManager and must send no facebookSave. The second press has
 * an account and must send its id, show the verified text, hide the login line and mark the stored
 * user as verified.
 */
package com.landerex.code.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.landerex.code.Helper;
import com.landerex.code.MainActivity;
import com.landerex.code.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.MainLooper;
import stub.server.AppServer;

/** D7: the main menu's Facebook chip, the Facebook login and FACEBOOK_SAVE. */
@RunWith(RobolectricTestRunner.class)
public class FacebookFragmentTest {

    @After
    public void forgetAccount() {
        // Clears the handed-over account so the next test starts with no account.
        LoginManager.handOverAccount(null, null);
    }

    @Test
    public void cancelledLoginSendsNothingAndALoginVerifiesTheUser() {
        MainActivity activity = MainMenuFragmentTest.start();
        AppServer server = MainMenuFragmentTest.server;
        MainMenuFragmentTest.chip(activity, R.string.facebook_event).performClick();
        View view = SocialScreens.waitFor(activity, FacebookFragment.class).getView();
        TextView info = view.findViewById(R.id.info);
        assertEquals(activity.getString(R.string.facebook_info), info.getText().toString());

        view.findViewById(R.id.login_button).performClick();
        MainLooper.idleUntil(() -> true);
        assertEquals(0, server.hits("api/facebookSave"));

        LoginManager.handOverAccount("fb-7", "fb-token");
        view.findViewById(R.id.login_button).performClick();
        // Hiding the login line is the sign that the save answer was handled, and the assertions
        // below depend on it.
        MainLooper.idleUntil(() -> view.findViewById(R.id.login_line).getVisibility() == View.GONE);
        assertEquals("fb-7", server.lastParams("api/facebookSave").get("face_id"));
        assertEquals(activity.getString(R.string.facebook_verified), info.getText().toString());
        assertTrue(Helper.getUser().isFacebookVerified());
    }
}
