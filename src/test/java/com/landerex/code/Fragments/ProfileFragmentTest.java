/*
 * Tests the profile screen on top of SocialScreens, whose stub server and started activity are set
 * up before each test. open goes to go:profile_ plus a user id and waits for a getProfile hit and
 * the friends button. choose opens the profile menu and picks an item through the popup menu's
 * listener. rows lays out the list and returns the adapter's count. The tests check the header and
 * the parameters sent for another user's and the user's own profile. They also cover friend
 * request, accept and reject statuses, quick successive taps, the block and review menu items, and
 * a review answered after leaving the screen. Profile 1 is the stored user's own; 2 and 3 are
 * other users.
 */
package com.landerex.code.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landerex.code.MainActivity;
import com.landerex.code.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Map;

import stub.MainLooper;
import stub.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    private AppServer server;
    private MainActivity activity;

    @Before
    public void setUp() {
        server = SocialScreens.server();
        activity = SocialScreens.start();
    }

    private View open(int id) {
        ProfileFragment screen = SocialScreens.open(activity, "go:profile_" + id, ProfileFragment.class);
        View view = screen.getView();
        // The friends button becomes visible only after the profile has loaded, so views are read
        // after that point.
        MainLooper.idleUntil(() -> server.hits("api/getProfile") > 0
                && view.findViewById(R.id.friends).getVisibility() == View.VISIBLE);
        return view;
    }

    /** Opens the profile's menu and picks this item. */
    private static void choose(View view, int item) {
        view.findViewById(R.id.menu).performClick();
        // The item is picked through the popup's listener, since the popup menu is not clicked as
        // a view.
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
                .onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(item));
    }

    private static int rows(View view) {
        RecyclerView list = view.findViewById(R.id.list);
        // Measuring and laying out the list makes it bind rows for the adapter's current items.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void friendsProfileShowsHeaderListsAndOpensTheChatTheServerNames() {
        View view = open(2);
        assertEquals("Friend Two", ((TextView) view.findViewById(R.id.user_name)).getText().toString());
        assertEquals("(2)", ((TextView) view.findViewById(R.id.ref_id)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.google_verified).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.facebook_verified).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.add_friend).getVisibility());
        Map<String, String> asked = server.lastParams("api/getProfile");
        assertEquals("2", asked.get("id"));
        // Another user's profile is requested without pending friends; the own profile sends 1.
        assertEquals("0", asked.get("get_pending_friends"));

        view.findViewById(R.id.friends).performClick();
        MainLooper.idleUntil(() -> rows(view) == 1);

        // A chat is created as type 1 with the other user's id, and the chat screen then opens.
        SocialScreens.clickAndWait(server, view.findViewById(R.id.send_message), "api/createAndGetChatId");
        assertEquals("1", server.lastParams("api/createAndGetChatId").get("type"));
        assertEquals("2", server.lastParams("api/createAndGetChatId").get("other_user_id"));
        SocialScreens.waitFor(activity, ChatFragment.class);
    }

    @Test
    public void addFriendSendsARequestAndReloads() {
        View view = open(3);
        TextView label = view.findViewById(R.id.add_friend_text);
        assertEquals(activity.getString(R.string.add_friend), label.getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.send_message).getVisibility());

        SocialScreens.clickAndWait(server, view.findViewById(R.id.add_friend), "api/friendStatus");
        // A friend request is sent as status 2 for user 3, and the profile is then loaded a second
        // time.
        assertEquals("2", server.lastParams("api/friendStatus").get("status"));
        assertEquals("3", server.lastParams("api/friendStatus").get("user_id"));
        MainLooper.idleUntil(() -> server.hits("api/getProfile") == 2);
    }

    @Test
    public void ownProfileAcceptsAndRejectsPendingFriends() {
        View view = open(1);
        assertEquals("1", server.lastParams("api/getProfile").get("get_pending_friends"));
        view.findViewById(R.id.menu).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertTrue(menu.findItem(R.id.pending_friends).isVisible());
        assertFalse(menu.findItem(R.id.menu_block_store).isVisible());
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
                .onMenuItemClick(menu.findItem(R.id.pending_friends));
        MainLooper.idleUntil(() -> rows(view) == 2);

        RecyclerView list = view.findViewById(R.id.list);
        SocialScreens.clickAndWait(server, list.getChildAt(0).findViewById(R.id.accept), "api/friendStatus");
        // Accepting sends status 3 and drops that row from the adapter.
        assertEquals("3", server.lastParams("api/friendStatus").get("status"));
        assertEquals(1, list.getAdapter().getItemCount());
        // The list is laid out again, so child 0 is the row that remains; rejecting it sends
        // status 4.
        list.layout(0, 0, 1000, 2000);
        SocialScreens.clickAndWait(server, list.getChildAt(0).findViewById(R.id.dont_accept), "api/friendStatus");
        assertEquals("4", server.lastParams("api/friendStatus").get("status"));
    }

    @Test
    public void twoPendingRowsTappedInQuickSuccessionAreBothAnswered() {
        View view = open(1);
        choose(view, R.id.pending_friends);
        MainLooper.idleUntil(() -> rows(view) == 2);

        RecyclerView list = view.findViewById(R.id.list);
        // Both rows are tapped before either answer arrives; each sends its own status, and both
        // rows are removed.
        list.getChildAt(0).findViewById(R.id.accept).performClick();
        list.getChildAt(1).findViewById(R.id.dont_accept).performClick();
        MainLooper.idleUntil(() -> server.hits("api/friendStatus") == 2);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aReviewAnsweredAfterTheProfileIsLeftIsStillConfirmed() {
        View view = open(2);
        choose(view, R.id.menu_review_create);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Kind and fair");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Leaving the profile before the review is answered must still bring the okay toast.
        activity.onBackPressed();
        MainLooper.idleUntil(() -> server.hits("api/sendReview") == 1 && !(SocialScreens.current(activity) instanceof ProfileFragment));
        SocialScreens.toast(activity.getString(R.string.okay));
    }

    @Test
    public void menuOffersOnlyTheBlocksTheServerAllowsAndSendsAReview() {
        View view = open(2);
        view.findViewById(R.id.menu).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertTrue(menu.findItem(R.id.menu_block_store).isVisible());
        assertFalse(menu.findItem(R.id.menu_block_support).isVisible());
        assertTrue(menu.findItem(R.id.unfriend).isVisible());
        assertFalse(menu.findItem(R.id.edit_profile).isVisible());

        // Hits counted before the block, so the wait needs a new userBlockVariable request.
        int before = server.hits("api/userBlockVariable");
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
                .onMenuItemClick(menu.findItem(R.id.menu_block_store_7));
        MainLooper.idleUntil(() -> server.hits("api/userBlockVariable") > before);
        Map<String, String> block = server.lastParams("api/userBlockVariable");
        // The seven-day store block is sent as key user_stock_block, with user id 2, a time of 7
        // and a time type of day.
        assertEquals("user_stock_block", block.get("key"));
        assertEquals("2", block.get("user_id"));
        assertEquals("7", block.get("time"));
        assertEquals("day", block.get("time_type"));
        SocialScreens.toast(activity.getString(R.string.okay));

        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
                .onMenuItemClick(menu.findItem(R.id.menu_review_create));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Kind and fair");
        // The review dialog's text is sent as the message, along with the other user's id.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainLooper.idleUntil(() -> server.hits("api/sendReview") == 1);
        assertEquals("Kind and fair", server.lastParams("api/sendReview").get("message"));
        assertEquals("2", server.lastParams("api/sendReview").get("user_id"));
    }
}
