/*
 * Tests MSocket's chat room path against a SocketServer started on a free port before each test
 * and stopped after it. Two clients join room 7, one built with the constructor and one with
 * newInstance. Each listens through Seen, which rebuilds the room from live messages, removals and
 * history. The test sends, removes, leaves and rejoins, idling the main looper until the listeners
 * show each expected state.
 */
package com.landerex.code.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.landerex.code.models.ChatMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.MainLooper;
import stub.server.SocketServer;

/**
 * Two users of the app's socket client in one room of the socket stand-in.
 */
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
        // A client is closed only if the test created it, so a failure before the connects still
        // reaches server.stop().
        if (one != null) one.close();
        if (two != null) two.close();
        server.stop();
    }

    /** A room as one user sees it: "userId:message" per message, minus removed ones, and the online count. */
    private static class Seen implements ChatRoomListener {
        /**
         * messages and times are kept parallel: times.get(i) is the time of messages.get(i).
         */
        final List<String> messages = new ArrayList<>();
        final List<Integer> times = new ArrayList<>();
        int online;

        @Override
        public void onLogined(int chatId, int onlineUserCount) {
            online = onlineUserCount;
        }

        @Override
        public void roomStatusChanged(int chatId, int status) {
        }

        @Override
        public void onNewMessage(int chatId, int type, int userId, String message, String action, int time) {
            // Fails the test if any message callback runs off the main thread.
            assertTrue(Looper.getMainLooper().isCurrentThread());
            messages.add(userId + ":" + message);
            times.add(time);
        }

        @Override
        public void removeMessages(int chatId, int userId, int time) {
            // The loop runs backwards so that removing index i does not shift entries still to be
            // checked. A time of 0 removes all of that user's messages; any other time removes
            // only the message with that time.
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

    @Test
    public void twoUsersInOneRoomSeeEachOthersMessagesAndRemovals() {
        one = new MSocket(server.url(), "1", "app");
        one.connect();
        two = MSocket.newInstance(server.url(), "2", "app", null, RuntimeEnvironment.getApplication());
        two.connect();
        Seen seenByOne = new Seen(), seenByTwo = new Seen();
        one.connectChatRoom(7, 0, true, seenByOne);
        two.connectChatRoom(7, 0, true, seenByTwo);
        // Both listeners must count 2 online before anything is sent, so neither client can miss
        // the first message.
        MainLooper.idleUntil(() -> MSocket.isConnectedServer() && seenByOne.online == 2 && seenByTwo.online == 2);

        one.chatRoomSendMessage(7, 0, 0, 1, "hello from one", null);
        MainLooper.idleUntil(() -> seenByTwo.messages.contains("1:hello from one"));
        two.chatRoomSendMessage(7, 0, 0, 2, "hello from two", null);
        MainLooper.idleUntil(() -> seenByOne.messages.contains("2:hello from two"));
        // Comparing whole lists shows that both clients saw the same messages in the same order.
        assertEquals(seenByOne.messages, seenByTwo.messages);

        // an admin removes user one's message; both see it gone, and a late joiner's history lacks it
        two.chatRoomRemoveMessage(7, 0, new ChatMessage(7, 1, 0, "hello from one", null, seenByTwo.times.get(0)));
        MainLooper.idleUntil(() -> !seenByOne.messages.contains("1:hello from one") && !seenByTwo.messages.contains("1:hello from one"));
        // Leaving drops the online count that two sees to 1. Rejoining with a fresh Seen then
        // fills it from history alone.
        one.disconnectChatRoom(7);
        MainLooper.idleUntil(() -> seenByTwo.online == 1);
        Seen again = new Seen();
        one.connectChatRoom(7, 0, true, again);
        MainLooper.idleUntil(() -> again.online == 2);
        // Asserting the whole list shows the removed message is absent from the history, not only
        // that two's message is present.
        assertEquals(List.of("2:hello from two"), again.messages);
    }
}
