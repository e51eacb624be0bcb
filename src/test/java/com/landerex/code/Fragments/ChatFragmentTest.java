/*
 * Drives chat rooms through MainActivity, signed in as user 1, against an AppServer for HTTP calls
 * and a SocketServer for live room traffic. otherUserJoins connects a second MSocket into the same
 * room and records what that user receives, so each test can check both what the app shows and
 * what reached the other side. The view helpers find rows by their text and click through to the
 * nearest clickable ancestor. The popup helper invokes a menu item's listener directly. Server and
 * socket answers land on the main looper, so every check waits with MainLooper.idleUntil.
 */
package com.landerex.code.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.landerex.code.Helper;
import com.landerex.code.MainActivity;
import com.landerex.code.R;
import com.landerex.code.models.ChatMessage;
import com.landerex.code.models.User;
import com.landerex.code.socket.ChatRoomListener;
import com.landerex.code.socket.GameMessage;
import com.landerex.code.socket.MSocket;
import com.landerex.code.socket.UserData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.MainLooper;
import stub.server.AppServer;
import stub.server.SocketServer;

/**
 * Job D1 from the app's screens: player one (the app) and a second user on the socket stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {

    /**
     * Started and reset before each test, so hit counts and last parameters start from zero.
     */
    private AppServer app;
    private SocketServer socket;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * The second user's socket; null unless a test calls otherUserJoins, which is why tearDown
     * checks it.
     */
    private MSocket other;
    /**
     * Entries are "userId:message" for each new message, and "removed userId", with " all" when
     * removal time is 0.
     */
    private final List<String> seenByOther = new ArrayList<>();
    /**
     * Admin commands sent to the second user, such as "go:back".
     */
    private final List<String> commandsToOther = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        app = AppServer.startForTests();
        app.reset();
        socket = SocketServer.startForTests();
        socket.reset();
        Helper.setContext(RuntimeEnvironment.getApplication());
        // The user is stored before the activity is built, so whatever the activity reads at
        // creation already sees user 1, the "1:" in the messages checked below.
        Helper.setUser(RuntimeEnvironment.getApplication(), new Gson().fromJson("{\"id\":\"1\",\"name\":\"Player One\"}", User.class));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The app's own socket must be connected before any room is opened.
        MainLooper.idleUntil(MSocket::isConnectedServer);
    }

    @After
    public void tearDown() {
        if (other != null) other.close();
        // Closing the singleton socket lets the next test's activity open its own connection.
        MSocket.getInstance().close();
    }

    /** A second user in the room, through the app's own socket client. */
    private void otherUserJoins(String userId, int chatId) {
        // Uses the app's own MSocket class, so the second user speaks the same protocol as the
        // app.
        other = new MSocket(socket.url(), userId, "app");
        other.onAdminMessage(new UserData() {
            @Override
            public void onMessage(GameMessage gameMessage) {
            }

            @Override
            public void ggUpdate(int gg) {
            }

            @Override
            public void userUpdate(User user) {
            }

            @Override
            public void command(String action) {
                commandsToOther.add(action);
            }
        });
        other.connect();
        other.connectChatRoom(chatId, 0, false, new ChatRoomListener() {
            @Override
            public void onLogined(int id, int online) {
            }

            @Override
            public void roomStatusChanged(int id, int status) {
            }

            @Override
            public void onNewMessage(int id, int type, int userId, String message, String action, int time) {
                // For example, user 5 sending "Hi" is stored as "5:Hi".
                seenByOther.add(userId + ":" + message);
            }

            @Override
            public void removeMessages(int id, int userId, int time) {
                // Time 0 stands for removing every message of that user: a user-2 removal at time
                // 0 is stored as "removed 2 all".
                seenByOther.add("removed " + userId + (time == 0 ? " all" : ""));
            }

            @Override
            public void messages(List<ChatMessage> history) {
            }
        });
        // Returns once the app's room shows two users, so the second user's messages can be
        // expected from here on.
        MainLooper.idleUntil(() -> "2".equals(text(R.id.user_size)));
    }

    private ChatFragment chat() {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Null when the content frame holds another screen, which lets waits detect that the chat
        // has closed.
        return f instanceof ChatFragment ? (ChatFragment) f : null;
    }

    private String text(int id) {
        return ((TextView) chat().getView().findViewById(id)).getText().toString();
    }

    /**
     * A depth-first search for the first TextView whose whole text matches; it returns null when
     * none does.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The text a view shows (a user's name in a UserView). */
    private static String name(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        String text = "";
        // Joins the texts of all TextViews depth-first with no separator: two views showing "Ann"
        // and "Lee" give "AnnLee", and a view with none gives "".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            text += name(((ViewGroup) view).getChildAt(i));
        return text;
    }

    /** Whether the chat's list shows a message with this text. */
    private boolean shows(String message) {
        // Searches only inside the message list, so the header and the text box cannot match.
        return find(chat().getView().findViewById(R.id.list), message) != null;
    }

    /** Clicks the row (or bubble) holding the text: the nearest ancestor with a click listener. */
    private static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** The text box (the list's bubbles hold views with the same id). */
    private EditText box() {
        return chat().getView().findViewById(R.id.message_line).findViewById(R.id.message);
    }

    private void send(String text) {
        box().setText(text);
        // The box is filled before send is clicked, so the send handler reads this text.
        chat().getView().findViewById(R.id.send).performClick();
    }

    private void openRoom(int chatId) {
        activity.goAction("go:chat_" + chatId);
        // An empty user count means the room's data has not arrived yet.
        MainLooper.idleUntil(() -> chat() != null && chat().getView() != null && !text(R.id.user_size).isEmpty());
    }

    private void choose(int itemId) {
        // Robolectric shows no real popup to tap, so the latest menu's click listener is called
        // directly, after checking that the item is visible.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(popup.getMenu().findItem(itemId).isVisible());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    @Test
    public void helpTicketsListOpensALiveRoom() {
        // Goes through the bottom menu and the Help entry into the tickets list of chat type 2.
        activity.findViewById(R.id.bottom_menu_menu).performClick();
        MainLooper.idleUntil(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MenuFragment && f.getView() != null));
        MenuFragment menu = (MenuFragment) activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MenuFragment).findFirst().get();
        tap(menu.getView(), activity.getString(R.string.help));
        MainLooper.idleUntil(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            return f instanceof ChatsFragment && find(f.getView(), "Support ticket") != null;
        });
        assertEquals("2", app.lastParams("api/getChats").get("type"));

        tap(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView(), "Support ticket");
        // A user count of "1" means only the app is in the room before the second user joins.
        MainLooper.idleUntil(() -> chat() != null && chat().getView() != null && "1".equals(text(R.id.user_size)));
        assertEquals("2", app.lastParams("api/getChat").get("chat_id"));
        assertTrue(shows("My gold did not arrive after the offer, please check my account."));
        assertEquals(View.VISIBLE, chat().getView().findViewById(R.id.message_line).getVisibility());

        otherUserJoins("5", 2);
        other.chatRoomSendMessage(2, 2, 0, 5, "We are checking it", null);
        MainLooper.idleUntil(() -> shows("We are checking it"));

        // A message of spaces only must send nothing: the exact list checked below holds no entry
        // for it.
        send("   ");
        send("Thanks a lot");
        MainLooper.idleUntil(() -> seenByOther.contains("1:Thanks a lot") && shows("Thanks a lot"));
        assertEquals("", box().getText().toString());
        assertEquals(List.of("5:We are checking it", "1:Thanks a lot"), seenByOther);

        // This second send comes within ten seconds of the first, so it is refused with a toast.
        send("Thanks again");
        assertEquals("You can send a message every 10 seconds", ShadowToast.getTextOfLatestToast());
        // Advancing the looper shows the refused message is not queued and sent later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(List.of("5:We are checking it", "1:Thanks a lot"), seenByOther);
    }

    @Test
    public void adminRemovesMessagesAndBlocksTheirWriter() {
        openRoom(4);
        otherUserJoins("2", 4);
        other.chatRoomSendMessage(4, 0, 0, 2, "buy cheap gold here", null);
        MainLooper.idleUntil(() -> shows("buy cheap gold here"));

        // Tapping the other user's bubble opens the message menu, where removal of that one
        // message is picked.
        tap(chat().getView(), "buy cheap gold here");
        choose(R.id.message_remove);
        // The message goes from the app's list, and the other user sees a removal with a time, not
        // " all".
        MainLooper.idleUntil(() -> !shows("buy cheap gold here") && seenByOther.contains("removed 2"));
        MainLooper.idleUntil(() -> app.hits("api/messageRemoveAdminInfo") == 1);
        Map<String, String> info = app.lastParams("api/messageRemoveAdminInfo");
        assertEquals("2", info.get("user_id"));
        assertEquals("buy cheap gold here", info.get("message"));
        // A single removal is reported with is_all "1"; the removal of all messages below reports
        // "0".
        assertEquals("1", info.get("is_all"));
        // Removing one message leaves the room's other messages in place.
        assertTrue(shows("Welcome to the room"));

        // my message between two of theirs, then removed: their two runs of messages meet
        send("Please keep it clean");
        MainLooper.idleUntil(() -> shows("Please keep it clean"));
        other.chatRoomSendMessage(4, 0, 0, 2, "and again", null);
        MainLooper.idleUntil(() -> shows("and again"));
        tap(chat().getView(), "Please keep it clean");
        choose(R.id.message_remove);
        MainLooper.idleUntil(() -> !shows("Please keep it clean"));

        tap(chat().getView(), "and again");
        // Blocking forever is sent as time "-1".
        choose(R.id.user_chat_block_all_room_forever);
        MainLooper.idleUntil(() -> app.hits("api/userBlockVariable") == 1);
        Map<String, String> block = app.lastParams("api/userBlockVariable");
        assertEquals("user_chat_block", block.get("key"));
        assertEquals("2", block.get("user_id"));
        assertEquals("-1", block.get("time"));
        // The go:back command is not sent at once; it reaches the blocked user only after the
        // looper is advanced 1.5 s.
        assertTrue(commandsToOther.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        MainLooper.idleUntil(() -> commandsToOther.contains("go:back"));

        tap(chat().getView(), "and again");
        choose(R.id.all_messages_remove);
        MainLooper.idleUntil(() -> seenByOther.contains("removed 2 all"));
        MainLooper.idleUntil(() -> !shows("and again") && !shows("Welcome to the room"));
        // The report count reaches 3: one for the first removal, one for the app's own message,
        // and one for this removal of all messages.
        MainLooper.idleUntil(() -> app.hits("api/messageRemoveAdminInfo") == 3);
        assertEquals("0", app.lastParams("api/messageRemoveAdminInfo").get("is_all"));
    }

    @Test
    public void aRoomLeftForTheBackgroundCatchesUpOnReturn() {
        openRoom(4);
        otherUserJoins("2", 4);
        // While the activity is stopped, the message is still delivered to the other user, which
        // proves the server sent it.
        controller.pause().stop();
        other.chatRoomSendMessage(4, 0, 0, 2, "sent while you were away", null);
        MainLooper.idleUntil(() -> seenByOther.contains("2:sent while you were away"));
        controller.restart().resume();
        // On return the missed message appears, and the next live message shows that the room is
        // joined again.
        MainLooper.idleUntil(() -> shows("sent while you were away"));
        other.chatRoomSendMessage(4, 0, 0, 2, "welcome back", null);
        MainLooper.idleUntil(() -> shows("welcome back"));
    }

    @Test
    public void aChatTheServerDoesNotGiveLeavesTheScreen() {
        // A body of null with status 200 means there is no chat for this id.
        app.answer("api/getChat", 200, "null");
        activity.goAction("go:chat_9");
        // The screen opens and then leaves, so the content frame ends without a ChatFragment.
        MainLooper.idleUntil(() -> app.hits("api/getChat") == 1 && chat() == null);
    }

    /** A keyboard commits a GIF into the text box. */
    private void commitGif(String url) {
        EditorInfo info = new EditorInfo();
        // commitContent goes through the box's own input connection, as a keyboard's would, and
        // passes the GIF's address as the link URI.
        InputConnection connection = box().onCreateInputConnection(info);
        InputConnectionCompat.commitContent(connection, info, new InputContentInfoCompat(Uri.parse("content://keyboard/1"),
                new ClipDescription("gif", new String[]{"image/gif"}), Uri.parse(url)), 0, null);
    }

    @Test
    public void imagesFromTheKeyboardGoOnlyWhereTheRoomTakesThem() {
        String gif = app.base() + "/imgs/cat.gif";
        openRoom(2);
        commitGif(gif);
        // Room 2 does not take images, so the commit ends in a toast and nothing is sent.
        assertEquals(activity.getString(R.string.cant_send_image), ShadowToast.getTextOfLatestToast());

        openRoom(4);
        otherUserJoins("2", 4);
        commitGif(gif);
        MainLooper.idleUntil(() -> seenByOther.contains("1:" + gif));
        // In room 4 the GIF's address is sent as the message text, exactly once.
        assertEquals(List.of("1:" + gif), seenByOther);
    }

    @Test
    public void roomMenuTurnsNotificationsOffAndClosesTheTicket() {
        openRoom(2);
        chat().getView().findViewById(R.id.menu).performClick();
        // Notifications start on, so only the off item is visible at first.
        assertFalse(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.chat_noti_on).isVisible());
        choose(R.id.chat_noti_off);
        MainLooper.idleUntil(() -> app.hits("api/chatNotiUpdate") == 1);
        assertEquals("0", app.lastParams("api/chatNotiUpdate").get("noti"));
        assertEquals("2", app.lastParams("api/chatNotiUpdate").get("chat_id"));

        chat().getView().findViewById(R.id.menu).performClick();
        // After turning them off, the on item shows in the next menu.
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.chat_noti_on).isVisible());
        choose(R.id.close_ticket);
        // Closing sends a second update with close_ticket and loads the chat again.
        MainLooper.idleUntil(() -> app.hits("api/chatNotiUpdate") == 2 && app.hits("api/getChat") == 2);
        assertEquals("1", app.lastParams("api/chatNotiUpdate").get("close_ticket"));
    }

    @Test
    public void ownerRatesTheAdminsOfAClosedTicket() {
        activity.goAction("go:chat_3");
        // A closed chat shows the rating panel, and the wait also needs the admin's name, because
        // the rating is sent for the admin shown.
        MainLooper.idleUntil(() -> chat() != null && chat().getView() != null
                && chat().getView().findViewById(R.id.admin_rating).getVisibility() == View.VISIBLE
                && !name(chat().getView().findViewById(R.id.user_view)).isEmpty());
        // A closed chat hides the text box.
        assertEquals(View.GONE, chat().getView().findViewById(R.id.message_line).getVisibility());

        ((RatingBar) chat().getView().findViewById(R.id.rating)).setRating(5);
        ((EditText) chat().getView().findViewById(R.id.comment)).setText("Quick and kind");
        chat().getView().findViewById(R.id.ok).performClick();
        MainLooper.idleUntil(() -> app.hits("api/chatNotiUpdate") == 1);
        Map<String, String> rating = app.lastParams("api/chatNotiUpdate");
        assertEquals("rating_admin", rating.get("rating_admin"));
        assertEquals("5", rating.get("user_id"));
        // The RatingBar's float is sent as "5.0".
        assertEquals("5.0", rating.get("rating"));
        assertEquals("Quick and kind", rating.get("comment"));

        // The next admin to rate, with profile id 6, is loaded before the second rating.
        MainLooper.idleUntil(() -> app.lastParams("api/getPublicProfile") != null
                && "6".equals(app.lastParams("api/getPublicProfile").get("id")));
        chat().getView().findViewById(R.id.ok).performClick();
        // the second rating, the end of rating, and leaving the room marks it read
        MainLooper.idleUntil(() -> app.hits("api/chatNotiUpdate") == 4 && chat() == null);
    }
}
