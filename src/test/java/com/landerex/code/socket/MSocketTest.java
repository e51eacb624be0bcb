package com.landerex.code.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import com.landerex.code.models.ChatMessage;
import com.landerex.code.models.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.server.SocketServer;

@RunWith(RobolectricTestRunner.class)
public class MSocketTest {

    private SocketServer server;
    private MSocket one, two;

    @Before
    public void setUp() throws Exception {
        server = SocketServer.startOnFreePort();
    }

    @After
    public void tearDown() {
        if (one != null) one.close();
        if (two != null) two.close();
        server.stop();
    }

    /** A room as one user sees it: "userId:message" per message, minus removed ones, and the online count. */
    private static class Seen implements ChatRoomListener {
        final List<String> messages = new ArrayList<>();
        final List<Integer> times = new ArrayList<>();
        int online, status = -1;

        @Override
        public void onLogined(int chatId, int onlineUserCount) {
            online = onlineUserCount;
        }

        @Override
        public void roomStatusChanged(int chatId, int status) {
            this.status = status;
        }

        @Override
        public void onNewMessage(int chatId, int type, int userId, String message, String action, int time) {
            assertTrue(Looper.getMainLooper().isCurrentThread());
            messages.add(userId + ":" + message);
            times.add(time);
        }

        @Override
        public void removeMessages(int chatId, int userId, int time) {
            for (int i = messages.size() - 1; i >= 0; i--)
                if (messages.get(i).startsWith(userId + ":") && (time == 0 || times.get(i) == time)) {
                    messages.remove(i);
                    times.remove(i);
                }
        }

        @Override
        public void messages(List<ChatMessage> history) {
            for (ChatMessage m : history) {
                messages.add(m.getUserId() + ":" + m.getMessage());
                times.add(m.getTime());
            }
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void twoUsersInOneRoomSeeEachOthersMessagesAndRemovals() throws Exception {
        one = new MSocket(server.url(), "1", "app");
        one.connect();
        two = MSocket.newInstance(server.url(), "2", "app", null, RuntimeEnvironment.getApplication());
        two.connect();
        Seen seenByOne = new Seen(), seenByTwo = new Seen();
        one.connectChatRoom(7, 0, true, seenByOne);
        two.connectChatRoom(7, 0, true, seenByTwo);
        waitFor(() -> MSocket.isConnectedServer() && seenByOne.online == 2 && seenByTwo.online == 2);

        one.chatRoomSendMessage(7, 0, 0, 1, "hello from one", null);
        waitFor(() -> seenByTwo.messages.contains("1:hello from one"));
        two.chatRoomSendMessage(7, 0, 0, 2, "hello from two", null);
        waitFor(() -> seenByOne.messages.contains("2:hello from two"));
        assertEquals(seenByOne.messages, seenByTwo.messages);

        // an admin removes user one's message; both see it gone, and a late joiner's history lacks it
        two.chatRoomRemoveMessage(7, 0, new ChatMessage(7, 1, 0, "hello from one", null, seenByTwo.times.get(0)));
        waitFor(() -> !seenByOne.messages.contains("1:hello from one") && !seenByTwo.messages.contains("1:hello from one"));
        one.disconnectChatRoom(7);
        waitFor(() -> seenByTwo.online == 1);
        Seen again = new Seen();
        one.connectChatRoom(7, 0, true, again);
        waitFor(() -> again.online == 2);
        assertEquals(List.of("2:hello from two"), again.messages);
    }

    @Test
    public void pushesReachOnlyTheirUser() throws Exception {
        one = new MSocket(server.url(), "1", "app");
        two = new MSocket(server.url(), "2", "app");
        List<String> got = new ArrayList<>();
        UserData recorder = new UserData() {
            @Override
            public void onMessage(GameMessage gameMessage) {
                got.add("message " + gameMessage.getMessage());
            }

            @Override
            public void ggUpdate(int gg) {
                got.add("gg " + gg);
            }

            @Override
            public void userUpdate(User user) {
                got.add("user " + user.getGold() + " " + user.getTip() + " " + user.getKey());
            }

            @Override
            public void command(String action) {
                got.add("command " + action);
            }
        };
        List<String> ready = new ArrayList<>();
        one.addCommand(new MSocket.Command() {
            @Override
            public void onConnectionServer() {
                one.onAdminMessage(recorder);
            }

            @Override
            public void onDisconnectServer() {
            }

            @Override
            public void onReady(String extra) {
                ready.add(extra);
            }
        });
        one.connect();
        two.connect();
        waitFor(() -> ready.size() == 1 && two.isConnected());

        two.userSendCommand(1, "go:back");
        server.adminMessage(1, "hello");
        server.adminMessage(2, "not for one");
        server.gold(1, 250);
        server.userUpdate(1, java.util.Map.of("gold", 7, "tip", 8, "_key", 9));
        waitFor(() -> got.size() == 4);
        got.sort(null);
        assertEquals(List.of("command go:back", "gg 250", "message hello", "user 7 8 9"), got);
    }
}
