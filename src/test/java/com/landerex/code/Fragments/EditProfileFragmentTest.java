/*
 * Reaches the profile editor through the own profile's popup menu and saves the name and the photo
 * URL in turn. A successful saveUserInfo must send the new value, show "Saved" and update the user
 * that Helper stores. A reply with suc false must show the image failure toast and leave the
 * stored user unchanged.
 */
package com.landerex.code.Fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.landerex.code.Helper;
import com.landerex.code.MainActivity;
import com.landerex.code.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import stub.MainLooper;
import stub.server.AppServer;

/** D3, editing: the own profile's menu opens the editor; SAVE_USER_INFO and the stored user. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileFragmentTest {

    @Test
    public void savedNameAndPhotoAreStoredAndAFailureIsTold() {
        AppServer server = SocialScreens.server();
        MainActivity activity = SocialScreens.start();
        View profile = SocialScreens.open(activity, "go:profile_1", ProfileFragment.class).getView();
        // The friends view turning visible marks the profile as loaded, and the menu is opened
        // only after that.
        MainLooper.idleUntil(() -> profile.findViewById(R.id.friends).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.menu).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        // The menu choice is delivered by calling the popup's registered item listener with the
        // edit item.
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(R.id.edit_profile));
        View view = SocialScreens.waitFor(activity, EditProfileFragment.class).getView();
        EditText name = view.findViewById(R.id.user_name);
        assertEquals("Player One", name.getText().toString());

        name.setText("Player Renamed");
        SocialScreens.clickAndWait(server, view.findViewById(R.id.save_name), "api/saveUserInfo");
        assertEquals("Player Renamed", server.lastParams("api/saveUserInfo").get("name"));
        SocialScreens.toast("Saved");
        assertEquals("Player Renamed", Helper.getUser().getName());

        // From here on, every saveUserInfo call gets this failing answer.
        server.answer("api/saveUserInfo", 200, "{\"suc\":false}");
        ((EditText) view.findViewById(R.id.user_image_url)).setText("http://127.0.0.1/me.png");
        SocialScreens.clickAndWait(server, view.findViewById(R.id.save_image), "api/saveUserInfo");
        assertEquals("http://127.0.0.1/me.png", server.lastParams("api/saveUserInfo").get("photo_url"));
        SocialScreens.toast(activity.getString(R.string.user_image_failed));
        // The name from the first save is still stored after the failed save.
        assertEquals("Player Renamed", Helper.getUser().getName());
    }
}
