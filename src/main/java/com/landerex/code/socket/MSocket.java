/*
 * connect() registers every handler, then connects. The connect event posts onConnectionServer and
 * sends the login, whose acknowledgement sets logined, joins every stored room and posts onReady.
 * Room events reach the listener stored in rooms under their chat_id, user events the single
 * UserData, and each is parsed on the UI thread. addCommand and onAdminMessage belong before
 * connect() to see the first events, and the send methods need connect() to have run.
 */
package com.landerex.code.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.landerex.code.MainActivity;
import com.landerex.code.models.ChatMessage;
import com.landerex.code.models.User;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * Socket.IO client of the game server: it logs the user in, keeps the joined chat rooms and
 * receives the pushes sent to the user. One instance lives at a time. Every Command, UserData and
 * ChatRoomListener call runs on the UI thread.
 */
public class MSocket {

    private static final String TAG = "MSocket";
    /**
     * Shared client; newInstance closes and replaces it, getInstance and isConnectedServer read
     * it.
     */
    private static MSocket instance;

    public interface Command {
        /** The socket reached the server; the login is sent next. */
        void onConnectionServer();

        void onDisconnectServer();

        /** The server accepted the login; extra is its answer as JSON text. */
        void onReady(String extra);
    }

    /**
     * Body of one named server event; on() catches whatever it throws, so a payload missing a key
     * drops only that event.
     */
    private interface Event {
        void on(JSONObject data) throws JSONException;
    }

    private static class Room {
        int type;
        boolean sendHistory;
        ChatRoomListener listener;
    }

    private final String url, userId, appId;
    /**
     * Main-looper Handler; post() moves socket callbacks, which arrive off the UI thread, onto it.
     */
    private final Handler ui = new Handler(Looper.getMainLooper());
    /**
     * Keyed by chat id, so a second connectChatRoom for the same id replaces the room. Concurrent
     * because the caller's thread adds and removes rooms while the login acknowledgement iterates
     * them on a socket thread.
     */
    private final Map<Integer, Room> rooms = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
    /**
     * Null until connect(); the send methods use it without a null check.
     */
    private Socket socket;
    private Command command;
    private UserData userData;
    /**
     * Written on socket threads (acknowledgement, disconnect) and by close(), read by
     * isConnectedServer and connectChatRoom, hence volatile.
     */
    private volatile boolean logined = false;

    /**
     * A client of its own; newInstance makes the one the app shares.
     */
    public MSocket(String url, String userId, String appId) {
        this.url = url;
        this.userId = userId;
        this.appId = appId;
    }

    /**
     * Closes the previous instance, if any. The new one connects on connect().
     */
    public static MSocket newInstance(String url, String userId, String appId, MainActivity activity, Context context) {
        // Closing first drops the old socket's handlers and rooms, so two clients never deliver
        // the same pushes.
        if (instance != null)
            instance.close();
        instance = new MSocket(url, userId, appId);
        return instance;
    }

    public static MSocket getInstance() {
        return instance;
    }

    /**
     * True while the current instance is connected and logged in.
     */
    public static boolean isConnectedServer() {
        // Both checks matter: between connect and the login acknowledgement the socket is
        // connected but logined is still false.
        return instance != null && instance.logined && instance.isConnected();
    }

    public MSocket addCommand(Command command) {
        this.command = command;
        return this;
    }

    public boolean isConnected() {
        return socket != null && socket.connected();
    }

    public void connect() {
        try {
            IO.Options options = new IO.Options();
            // forceNew gives this socket its own Manager instead of one cached for the same url,
            // so a replaced client does not share a connection with the next.
            options.forceNew = true;
            socket = IO.socket(url, options);
        } catch (URISyntaxException e) {
            // A malformed url leaves socket null with no handlers, so isConnected stays false.
            e.printStackTrace();
            return;
        }

        // All handlers are registered before socket.connect() at the end, so no early event is
        // missed.
        socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.d(TAG, "connected " + url);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (command != null)
                            command.onConnectionServer();
                    }
                });
                // Sent at once on the socket thread, so the login may go out before the posted
                // onConnectionServer runs.
                login();
            }
        });
        socket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // rooms is kept, so the next login after a reconnect joins them all again.
                logined = false;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (command != null)
                            command.onDisconnectServer();
                    }
                });
            }
        });

        on("room_logined", new Event() {
            @Override
            public void on(JSONObject data) throws JSONException {
                // Looked up on each event, so events for a room that was left or never joined are
                // dropped.
                ChatRoomListener l = listener(data);
                if (l != null)
                    l.onLogined(data.getInt("chat_id"), data.getInt("online"));
            }
        });
        on("room_status", new Event() {
            @Override
            public void on(JSONObject data) throws JSONException {
                ChatRoomListener l = listener(data);
                if (l != null)
                    l.roomStatusChanged(data.getInt("chat_id"), data.getInt("status"));
            }
        });
        on("room_message", new Event() {
            @Override
            public void on(JSONObject data) throws JSONException {
                ChatRoomListener l = listener(data);
                // isNull is true for a missing key as well as for JSON null, so action arrives as
                // null in both cases instead of getString throwing.
                if (l != null)
                    l.onNewMessage(data.getInt("chat_id"), data.getInt("type"), data.getInt("user_id"),
                            data.getString("message"), data.isNull("action") ? null : data.getString("action"),
                            data.getInt("time"));
            }
        });
        on("room_remove", new Event() {
            @Override
            public void on(JSONObject data) throws JSONException {
                ChatRoomListener l = listener(data);
                if (l != null)
                    l.removeMessages(data.getInt("chat_id"), data.getInt("user_id"), data.getInt("time"));
            }
        });
        on("room_history", new Event() {
            @Override
            public void on(JSONObject data) throws JSONException {
                ChatRoomListener l = listener(data);
                // Gson fills a ChatMessage array, which is copied into an ArrayList so the
                // listener gets a list it can add to.
                if (l != null)
                    l.messages(new ArrayList<>(Arrays.asList(gson.fromJson(data.getJSONArray("messages").toString(), ChatMessage[].class))));
            }
        });

        on("admin_message", new Event() {
            @Override
            public void on(JSONObject data) {
                // User events go to the latest UserData whatever the room; with none set they are
                // dropped.
                if (userData != null)
                    userData.onMessage(gson.fromJson(data.toString(), GameMessage.class));
            }
        });
        on("gg_update", new Event() {
            @Override
            public void on(JSONObject data) throws JSONException {
                if (userData != null)
                    userData.ggUpdate(data.getInt("gg"));
            }
        });
        on("user_update", new Event() {
            @Override
            public void on(JSONObject data) throws JSONException {
                if (userData != null)
                    userData.userUpdate(gson.fromJson(data.getJSONObject("user").toString(), User.class));
            }
        });
        on("command", new Event() {
            @Override
            public void on(JSONObject data) {
                // optString after isNull: a missing or null action gives null, any other value its
                // text.
                if (userData != null)
                    userData.command(data.isNull("action") ? null : data.optString("action"));
            }
        });

        socket.connect();
    }

    /**
     * Sends the login; once the server answers, every room kept in rooms is joined again (after a
     * reconnect too).
     */
    private void login() {
        // The acknowledgement, not the connect event, marks the login done; e.g. a
        // connectChatRoom(5, ...) made while logined was false is emitted here.
        socket.emit("login", json("user_id", userId, "app_id", appId), new Ack() {
            @Override
            public void call(final Object... args) {
                // Set before the loop so rooms added from now on are joined directly by
                // connectChatRoom.
                logined = true;
                for (Map.Entry<Integer, Room> room : rooms.entrySet())
                    joinRoom(room.getKey(), room.getValue());
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (command != null)
                            command.onReady(args.length > 0 && args[0] != null ? args[0].toString() : null);
                    }
                });
            }
        });
    }

    /**
     * Pushes to the current user go to userData; the latest call wins.
     */
    public void onAdminMessage(UserData userData) {
        this.userData = userData;
    }

    /**
     * Joins the room now, or once the login is done. With sendHistory the server also sends the
     * room's messages to listener.messages.
     */
    public void connectChatRoom(int chatId, int chatType, boolean sendHistory, ChatRoomListener listener) {
        Room room = new Room();
        room.type = chatType;
        room.sendHistory = sendHistory;
        room.listener = listener;
        // Stored even before login so login() can join it later; it also survives reconnects.
        rooms.put(chatId, room);
        if (logined)
            joinRoom(chatId, room);
    }

    private void joinRoom(int chatId, Room room) {
        socket.emit("join_room", json("chat_id", chatId, "chat_type", room.type, "send_history", room.sendHistory));
    }

    public void disconnectChatRoom(int chatId) {
        rooms.remove(chatId);
        if (socket != null)
            socket.emit("leave_room", json("chat_id", chatId));
    }

    /**
     * The server stamps the time and sends the message to everyone in the room, the sender too.
     */
    public void chatRoomSendMessage(int chatId, int chatType, int messageType, int userId, String message, String action) {
        // A null message or action is left out of the JSON, since JSONObject.put with null removes
        // the key.
        socket.emit("room_message", json("chat_id", chatId, "chat_type", chatType, "type", messageType,
                "user_id", userId, "message", message, "action", action));
    }

    /**
     * A message time of 0 removes every message of its user in the room.
     */
    public void chatRoomRemoveMessage(int chatId, int chatType, ChatMessage message) {
        socket.emit("room_remove", json("chat_id", chatId, "chat_type", chatType,
                "user_id", message.getUserId(), "time", message.getTime()));
    }

    /**
     * The server passes the action to that user's command callback.
     */
    public void userSendCommand(int userId, String action) {
        socket.emit("user_command", json("user_id", userId, "action", action));
    }

    public void close() {
        // Handlers are removed before disconnecting, so this close posts no onDisconnectServer;
        // with rooms cleared, a later connect on this instance joins nothing.
        logined = false;
        rooms.clear();
        if (socket != null) {
            socket.off();
            socket.disconnect();
        }
    }

    private ChatRoomListener listener(JSONObject data) throws JSONException {
        Room room = rooms.get(data.getInt("chat_id"));
        return room == null ? null : room.listener;
    }

    private void on(String name, final Event event) {
        socket.on(name, new Emitter.Listener() {
            @Override
            public void call(final Object... args) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The catch also covers exceptions thrown by listeners, so one failing
                        // callback does not affect later events.
                        try {
                            // A missing or non-object payload becomes an empty JSONObject:
                            // handlers that need a key throw and are caught, while admin_message
                            // and command still run with empty values.
                            event.on(args.length > 0 && args[0] instanceof JSONObject ? (JSONObject) args[0] : new JSONObject());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    private void post(Runnable runnable) {
        ui.post(runnable);
    }

    private static JSONObject json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            // Arguments come as key/value pairs with String keys, e.g. json("chat_id", 5) gives
            // {"chat_id":5}; a failed put is printed and the pairs added before it are kept.
            for (int i = 0; i < keysAndValues.length; i += 2)
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
