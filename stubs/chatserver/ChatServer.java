// Stand-in for the chat socket server of com.melrevia.common.socket.SocketManager, for tests only: plain JDK sockets
// on 127.0.0.1 speaking the client's framing (PacketCodec: int total length, int header length 20, int appId, int op,
// int options, then the JSON body, deflated when options has IS_COMPRESS = 2). One app id with one app password.
// Login answers errorCode 0 for a registered user with its password, else -1 (the client then registers); register and
// enter-room fail (-1) unless the login on that connection gave the right app password. A room message goes back to
// its sender as an answer (options IS_RESP = 1) and to the other members of the room with the sender's user info.
package chatserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.Inflater;

public class ChatServer {

    static final int HEARTBEAT = 1, LOGIN = 2, REGISTER = 3, SET_USER_INFO = 4, ENTER_ROOM = 5, LEAVE_ROOM = 6,
            SEND_MSG = 7, SEND_MSG_BY_GEO = 8, GET_USER_COUNT = 10;
    static final int IS_RESP = 1, IS_COMPRESS = 2;

    private final Gson gson = new Gson();
    private final int appId;
    private final String appPassword;
    private final ServerSocket serverSocket;
    /** userId -> password of registered users. */
    private final Map<String, String> users = new ConcurrentHashMap<String, String>();
    private final List<Conn> conns = new CopyOnWriteArrayList<Conn>();

    private ChatServer(int appId, String appPassword) throws IOException {
        this.appId = appId;
        this.appPassword = appPassword;
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** Starts a server for one app on a free port. */
    public static ChatServer start(int appId, String appPassword) throws IOException {
        final ChatServer server = new ChatServer(appId, appPassword);
        Thread accept = new Thread("chatserver-accept") {
            @Override
            public void run() {
                try {
                    while (true) {
                        Conn conn = server.new Conn(server.serverSocket.accept());
                        server.conns.add(conn);
                        conn.start();
                    }
                } catch (IOException closed) {
                    // stop() closed the socket
                }
            }
        };
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Conn conn : conns) {
            conn.close();
        }
    }

    private class Conn extends Thread {
        private final Socket socket;
        private DataOutputStream out;
        private boolean appOk;
        private String userId;
        private JsonObject userInfo = new JsonObject();
        private String room;

        Conn(Socket socket) {
            super("chatserver-conn");
            setDaemon(true);
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                out = new DataOutputStream(socket.getOutputStream());
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int length = in.readInt();
                    int headerLength = in.readInt();
                    in.readInt(); // app id
                    int op = in.readInt();
                    int options = in.readInt();
                    in.skipBytes(headerLength - 20);
                    byte[] body = new byte[length - headerLength];
                    in.readFully(body);
                    if ((options & IS_COMPRESS) != 0) {
                        body = inflate(body);
                    }
                    String json = new String(body, StandardCharsets.UTF_8);
                    handle(op, json.isEmpty() ? new JsonObject() : gson.fromJson(json, JsonObject.class));
                }
            } catch (Exception e) {
                close();
            }
        }

        private void handle(int op, JsonObject body) throws IOException {
            switch (op) {
                case LOGIN:
                    appOk = appPassword.equals(str(body, "appPassword"));
                    String id = str(body, "userId");
                    boolean known = appOk && id != null && String.valueOf(str(body, "password")).equals(users.get(id));
                    if (known) {
                        userId = id;
                    }
                    answer(op, known ? 0 : -1, null);
                    break;
                case REGISTER:
                    JsonObject info = body.getAsJsonObject("userInfo");
                    if (appOk && info != null && str(info, "userId") != null) {
                        userId = str(info, "userId");
                        userInfo = info;
                        users.put(userId, String.valueOf(str(body, "password")));
                    }
                    answer(op, appOk && userId != null ? 0 : -1, null);
                    break;
                case SET_USER_INFO:
                    if (userId != null && body.has("userInfo")) {
                        userInfo = body.getAsJsonObject("userInfo");
                    }
                    break;
                case ENTER_ROOM:
                    room = userId != null ? str(body, "rid") : null;
                    answer(op, room != null ? 0 : -1, null);
                    break;
                case LEAVE_ROOM:
                    room = null;
                    break;
                case GET_USER_COUNT:
                    JsonObject extra = new JsonObject();
                    extra.addProperty("userCount", members(room).size());
                    answer(op, 0, extra);
                    break;
                case SEND_MSG:
                case SEND_MSG_BY_GEO:
                    if (room == null) {
                        answer(op, -1, null);
                        break;
                    }
                    body.add("userInfo", userInfo);
                    body.addProperty("timestamp", System.currentTimeMillis());
                    answer(op, 0, null);
                    for (Conn member : members(room)) {
                        if (member != this) {
                            member.send(op, 0, body.toString());
                        }
                    }
                    break;
                default: // heartbeat and the rest need no answer
                    break;
            }
        }

        private void answer(int op, int errorCode, JsonObject extraData) throws IOException {
            JsonObject result = new JsonObject();
            result.addProperty("errorCode", errorCode);
            if (extraData != null) {
                result.add("extraData", extraData);
            }
            send(op, IS_RESP, result.toString());
        }

        synchronized void send(int op, int options, String json) throws IOException {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            out.writeInt(20 + body.length);
            out.writeInt(20);
            out.writeInt(appId);
            out.writeInt(op);
            out.writeInt(options);
            out.write(body);
            out.flush();
        }

        void close() {
            conns.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private List<Conn> members(String room) {
        List<Conn> members = new CopyOnWriteArrayList<Conn>();
        for (Conn conn : conns) {
            if (room != null && room.equals(conn.room)) {
                members.add(conn);
            }
        }
        return members;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static byte[] inflate(byte[] data) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!inflater.finished()) {
            int n = inflater.inflate(buf);
            if (n == 0 && inflater.needsInput()) {
                break;
            }
            bytes.write(buf, 0, n);
        }
        inflater.end();
        return bytes.toByteArray();
    }
}
