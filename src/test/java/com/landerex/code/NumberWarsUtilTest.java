/*
 * Runs the signed-in app against the AppServer and SocketServer test servers and checks that
 * socket pushes to user 1 take effect. It stores a user with id 1 through Helper, builds
 * MainActivity and waits until both NumberWarsUtil and MSocket report connected. After each push
 * it idles the main looper until the effect shows on screen or in Helper's user: first a toast,
 * then the toolbar, then the content frame.
 */
package com.landerex.code;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.Gson;
import com.landerex.code.Fragments.ChatFragment;
import com.landerex.code.models.User;
import com.landerex.code.socket.MSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stub.MainLooper;
import stub.server.AppServer;
import stub.server.SocketServer;

/**
 * Job D10: after sign-in NumberWarsUtil holds the game socket; the server's pushes to the player
 * show, reach the toolbar and run.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberWarsUtilTest {

    @Test
    public void pushesToThePlayerShowReachTheToolbarAndRun() throws Exception {
        AppServer.startForTests().reset();
        SocketServer socket = SocketServer.startForTests();
        Helper.setContext(RuntimeEnvironment.getApplication());
        Helper.setUser(RuntimeEnvironment.getApplication(), new Gson().fromJson("{\"id\":\"1\",\"name\":\"Player One\"}", User.class));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both waits come before the first push, so every push is sent only once the game socket
        // is connected.
        MainLooper.idleUntil(NumberWarsUtil::isConnected);
        MainLooper.idleUntil(MSocket::isConnectedServer);
        TextView gold = activity.findViewById(R.id.toolbar_gold), tip = activity.findViewById(R.id.toolbar_tip);

        socket.adminMessage(1, "Hello from the admins");
        MainLooper.idleUntil(() -> "Hello from the admins".equals(ShadowToast.getTextOfLatestToast()));

        socket.gold(1, 4321);
        // The toolbar groups thousands, so 4321 shows as "4,321". The assertion below checks that
        // the same number reached the stored user.
        MainLooper.idleUntil(() -> "4,321".equals(gold.getText().toString()));
        assertEquals(4321, Helper.getUser().getGold());

        // A single update carries three fields. The wait needs both toolbar views to change, and
        // the stored user's key is then read back from the "_key" entry.
        socket.userUpdate(1, Map.of("gold", 50, "tip", 7, "_key", 2));
        MainLooper.idleUntil(() -> "50".equals(gold.getText().toString()) && "7".equals(tip.getText().toString()));
        assertEquals(2, Helper.getUser().getKey());

        // A second client with id 99 sends "go:chat_1" to user 1. The test expects that command to
        // put a ChatFragment in the content frame.
        MSocket admin = new MSocket(socket.url(), "99", "app");
        admin.connect();
        MainLooper.idleUntil(admin::isConnected);
        admin.userSendCommand(1, "go:chat_1");
        MainLooper.idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ChatFragment);
        admin.close();
    }
}
