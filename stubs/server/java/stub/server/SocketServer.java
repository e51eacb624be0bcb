/*
 * Stand-in for the game's socket server (the node behind AppUrl.SOCKET_GAME) that MSocket talks to.
 * Socket.IO on netty-socketio, everything kept in memory: users log in, join chat rooms, get the
 * room's history and online count; messages and removals go to the room, a user command to its
 * user; adminMessage, gold and userUpdate push to one user, roomStatus to a room.
 */
package stub.server;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.DataListener;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SocketServer {

    private static SocketServer forTests;

    private final SocketIOServer server;
    private final int port;
    private final Map<Integer, List<Map<String, Object>>> history = new ConcurrentHashMap<>();

    public SocketServer(int port) {
        this.port = port;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        server = new SocketIOServer(config);

        on("login", (client, data, ack) -> {
            client.joinRoom(userRoom(data.get("user_id")));
            ack.sendAckData(map("suc", true, "user_id", data.get("user_id")));
        });
        on("join_room", (client, data, ack) -> {
            int chatId = number(data.get("chat_id"));
            client.joinRoom(chatRoom(chatId));
            if (Boolean.TRUE.equals(data.get("send_history")))
                client.sendEvent("room_history", map("chat_id", chatId, "messages", messages(chatId)));
            online(chatId);
        });
        on("leave_room", (client, data, ack) -> {
            int chatId = number(data.get("chat_id"));
            client.leaveRoom(chatRoom(chatId));
            online(chatId);
        });
        on("room_message", (client, data, ack) -> {
            int chatId = number(data.get("chat_id"));
            data.put("time", (int) (System.currentTimeMillis() / 1000));
            messages(chatId).add(data);
            server.getRoomOperations(chatRoom(chatId)).sendEvent("room_message", data);
        });
        on("room_remove", (client, data, ack) -> {
            int chatId = number(data.get("chat_id"));
            int userId = number(data.get("user_id"));
            int time = number(data.get("time"));
            messages(chatId).removeIf(m -> number(m.get("user_id")) == userId && (time == 0 || number(m.get("time")) == time));
            server.getRoomOperations(chatRoom(chatId)).sendEvent("room_remove", data);
        });
        on("user_command", (client, data, ack) ->
                server.getRoomOperations(userRoom(data.get("user_id"))).sendEvent("command", map("action", data.get("action"))));
    }

    /** Starts on a port that is free now. */
    public static SocketServer startOnFreePort() throws IOException {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        SocketServer server = new SocketServer(port);
        server.start();
        return server;
    }

    /**
     * One server for the test JVM, on -Dstub.socket.port (else a free port); the app's setting
     * app.socket points at it. Call it before anything loads AppUrl.
     */
    public static synchronized SocketServer startForTests() throws IOException {
        if (forTests == null) {
            int port = Integer.getInteger("stub.socket.port", 0);
            if (port == 0) {
                forTests = startOnFreePort();
            } else {
                forTests = new SocketServer(port);
                forTests.start();
            }
            System.setProperty("app.socket", forTests.url());
        }
        return forTests;
    }

    /** Forgets every room's history. */
    public void reset() {
        history.clear();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop();
    }

    public int getPort() {
        return port;
    }

    /** The URL the app's socket setting takes. */
    public String url() {
        return "http://127.0.0.1:" + port;
    }

    public void adminMessage(Object userId, String message) {
        server.getRoomOperations(userRoom(userId)).sendEvent("admin_message", map("message", message));
    }

    public void gold(Object userId, int gg) {
        server.getRoomOperations(userRoom(userId)).sendEvent("gg_update", map("gg", gg));
    }

    public void userUpdate(Object userId, Map<String, Object> user) {
        server.getRoomOperations(userRoom(userId)).sendEvent("user_update", map("user", user));
    }

    public void roomStatus(int chatId, int status) {
        server.getRoomOperations(chatRoom(chatId)).sendEvent("room_status", map("chat_id", chatId, "status", status));
    }

    public List<Map<String, Object>> messages(int chatId) {
        return history.computeIfAbsent(chatId, id -> new CopyOnWriteArrayList<>());
    }

    private void online(int chatId) {
        int online = server.getRoomOperations(chatRoom(chatId)).getClients().size();
        server.getRoomOperations(chatRoom(chatId)).sendEvent("room_logined", map("chat_id", chatId, "online", online));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void on(String event, DataListener<Map<String, Object>> listener) {
        server.addEventListener(event, Map.class, (DataListener) listener);
    }

    private static String userRoom(Object userId) {
        return "user_" + userId;
    }

    private static String chatRoom(int chatId) {
        return "chat_" + chatId;
    }

    private static int number(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /**
     * From the repository root, with the test class path (mvn -o -q -pl app.xml -am
     * dependency:build-classpath -Dmdep.outputFile=target/test-cp.txt -Dmdep.includeScope=test):
     * java -cp "$(cat target/test-cp.txt)" stubs/server/java/stub/server/SocketServer.java [PORT]
     * (3001 by default). The app takes -Dapp.socket=the printed URL.
     */
    public static void main(String[] args) {
        SocketServer server = new SocketServer(args.length > 0 ? Integer.parseInt(args[0]) : 3001);
        server.start();
        System.out.println("Socket stand-in on " + server.url());
        System.out.println("-Dapp.socket=" + server.url());
    }
}
