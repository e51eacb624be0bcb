/*
 * Follows an admin through MainActivity: the admin screen loads its info, its button opens the
 * list of pending user name and photo changes, one change is accepted and one rejected, then the
 * test goes back and opens the tickets. SocialScreens supplies the AppServer, starts the activity
 * and waits for each fragment, and clickAndWait clicks and then waits for the named request.
 */
package com.landerex.code.Fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landerex.code.MainActivity;
import com.landerex.code.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.MainLooper;
import stub.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AdminFragmentTest {

    /**
     * Without an attached window a RecyclerView creates no child views, so measuring and laying it
     * out at a fixed 1000x2000 makes the rows exist; getChildCount then counts the rows laid out,
     * not the adapter's items.
     */
    private static RecyclerView laidOut(View view) {
        RecyclerView list = view.findViewById(R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void adminInfoThenNameAndPhotoChangesAreAcceptedOrRejected() {
        AppServer server = SocialScreens.server();
        MainActivity activity = SocialScreens.start();
        activity.setFragment(AdminFragment.newInstance());
        AdminFragment admin = SocialScreens.waitFor(activity, AdminFragment.class);
        TextView info = admin.getView().findViewById(R.id.admin_info);
        MainLooper.idleUntil(() -> "3 open tickets".equals(info.getText().toString()));

        admin.getView().findViewById(R.id.go_user_vars).performClick();
        UserVarsFragment vars = SocialScreens.waitFor(activity, UserVarsFragment.class);
        // Each poll lays the list out again, because the rows arrive only after the server
        // answers.
        MainLooper.idleUntil(() -> laidOut(vars.getView()).getChildCount() == 2);
        RecyclerView list = laidOut(vars.getView());
        // The first row is a name change and the second a photo change; each shows only its own
        // part.
        View name = list.getChildAt(0);
        assertEquals(View.VISIBLE, name.findViewById(R.id.name).getVisibility());
        assertEquals("Friend Two", ((TextView) name.findViewById(R.id.old_user_name)).getText().toString());
        assertEquals("New Name", ((TextView) name.findViewById(R.id.new_user_name)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.image).getVisibility());

        SocialScreens.clickAndWait(server, name.findViewById(R.id.accept), "api/setUserVariableChange");
        assertEquals("1", server.lastParams("api/setUserVariableChange").get("id"));
        assertEquals("1", server.lastParams("api/setUserVariableChange").get("accept"));
        SocialScreens.toast(activity.getString(R.string.okay));
        // The accepted row leaves the adapter, taking the count from 2 to 1.
        assertEquals(1, list.getAdapter().getItemCount());

        // The list is laid out again so the remaining row becomes child 0 before it is clicked.
        MainLooper.idleUntil(() -> laidOut(vars.getView()).getChildCount() == 1);
        SocialScreens.clickAndWait(server, list.getChildAt(0).findViewById(R.id.dont_accept), "api/setUserVariableChange");
        assertEquals("2", server.lastParams("api/setUserVariableChange").get("id"));
        // Rejecting sends accept "0" for the second change.
        assertEquals("0", server.lastParams("api/setUserVariableChange").get("accept"));

        activity.onBackPressed();
        // Back returns to the admin screen, whose tickets button leads to the chats list.
        AdminFragment back = SocialScreens.waitFor(activity, AdminFragment.class);
        back.getView().findViewById(R.id.go_tickets).performClick();
        SocialScreens.waitFor(activity, ChatsFragment.class);
    }
}
