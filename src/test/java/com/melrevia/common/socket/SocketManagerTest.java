/*
 * Runs SocketManager clients against a ChatServer started for each test with app id 7 and room
 * password room-pwd. Through Member listeners it checks that room members see each other's text
 * and place-tagged messages, and that a second connect logs back in with the changed profile. It
 * also checks that a wrong password or a port with no listener ends in onError, and that
 * CodecUtils URL encoding round-trips. Callbacks arrive asynchronously, so each check waits with
 * waitFor before asserting. Every manager made by join is kept, so the @After step can disconnect
 * it before the server stops.
 */
package com.melrevia.common.socket;

import static com.tortemex.fread.usercenter.UcTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.melrevia.common.socket.codec.CodecUtils;
import com.melrevia.common.socket.entity.ChatMessage;
import com.melrevia.common.socket.entity.ChatMessageByGeo;
import com.melrevia.common.socket.entity.FullUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import chatserver.ChatServer;

/** The chat room through SocketManager against the chat server stand-in (stubs/chatserver). */
@RunWith(RobolectricTestRunner.class)
public class SocketManagerTest {

    private static final int APP_ID = 7;
    private ChatServer server;
    /**
     * Every manager made by join, kept so teardown can disconnect each one before stopping the
     * server.
     */
    private final List<SocketManager> managers = new ArrayList<SocketManager>();

    /** A chat user recording what the room tells it. */
    static class Member implements ChatRoomListener {
        /**
         * The profile the client sends for this member; it can change between connects, which is
         * how the nickname change is tested.
         */
        final FullUserInfo user = new FullUserInfo();
        /**
         * One entry per user-count update, so a new entry marks the member entering the room.
         */
        final List<Double> counts = new ArrayList<Double>();
        /**
         * Plain and place-tagged messages share this list in arrival order, so the place-tagged
         * one can be picked by index and cast.
         */
        final List<ChatMessage> messages = new ArrayList<ChatMessage>();
        final List<String> errors = new ArrayList<String>();

        Member(String id, String nick) {
            user.setUserId(id);
            user.setNickName(nick);
        }

        @Override public FullUserInfo getUserInfo() { return user; }
        @Override public void onUserCount(double userCount) { counts.add(userCount); }
        @Override public void onChatMessage(ChatMessage chatMessage) { messages.add(chatMessage); }
        @Override public void onGeoChatMessage(ChatMessageByGeo chatMessageByGeo) { messages.add(chatMessageByGeo); }
        @Override public void onNotice(String content) { }
        @Override public void onDisconnected() { }
        @Override public void onError(String msg) { errors.add(msg); }
        /**
         * No location is given here; the place-tagged message passes its coordinates directly.
         */
        @Override public Location getLocation() { return null; }
        @Override public void onKicked() { }
    }

    @Before
    public void startServer() throws Exception {
        server = ChatServer.start(APP_ID, "room-pwd");
    }

    @After
    public void stop() {
        for (SocketManager m : managers) {
            m.disconnect();
        }
        server.stop();
    }

    /**
     * init takes the host, port and listener and must come before connect, which names the room,
     * app id and password.
     */
    private SocketManager join(final Member member, int port, String appPwd) {
        SocketManager manager = new SocketManager();
        managers.add(manager);
        manager.init("127.0.0.1", port, member);
        manager.connect("room-1", APP_ID, appPwd);
        return manager;
    }

    @Test
    public void membersOfARoomReceiveEachOthersMessages() throws Exception {
        // a new user: login is refused, the client registers and enters the room
        final Member ann = new Member("u1", "Ann");
        SocketManager annSocket = join(ann, server.port(), "room-pwd");
        waitFor("Ann in the room", () -> !ann.counts.isEmpty());
        final Member bob = new Member("u2", "Bob");
        SocketManager bobSocket = join(bob, server.port(), "room-pwd");
        waitFor("Bob in the room", () -> !bob.counts.isEmpty());
        // Bob's first count is 2.0 because Ann is still connected.
        assertEquals(2.0, bob.counts.get(0), 0.0);

        annSocket.sendTextMessage("hello");
        waitFor("Bob gets Ann's message", () -> !bob.messages.isEmpty());
        assertEquals("hello", bob.messages.get(0).getCt());
        assertEquals("Ann", bob.messages.get(0).getUserInfo().getNickName());

        // Bob comes back: now a known user, login succeeds and his profile is sent after it
        bob.user.setNickName("Bobby");
        // The same manager connects again, and the second count entry shows Bob re-entered the
        // room.
        bobSocket.connect("room-1", APP_ID, "room-pwd");
        waitFor("Bob back in the room", () -> bob.counts.size() == 2);
        bobSocket.sendTextMessage("hi Ann");
        waitFor("Ann gets Bob's message", () -> !ann.messages.isEmpty());
        assertEquals("hi Ann", ann.messages.get(0).getCt());
        assertEquals("Bobby", ann.messages.get(0).getUserInfo().getNickName());
        // the sender's own copy is the server's answer (IS_RESP) and is not shown to him
        assertEquals(1, ann.messages.size());
        assertEquals(1, bob.messages.size());

        // The first number is the longitude (116.4), which Bob's copy reports back as a
        // ChatMessageByGeo, his second message.
        annSocket.sendVoiceMessage("near you", 116.4, 39.9);
        waitFor("Bob gets the message with a place", () -> bob.messages.size() == 2);
        ChatMessageByGeo geo = (ChatMessageByGeo) bob.messages.get(1);
        assertEquals("near you", geo.getCt());
        assertEquals(116.4, geo.getLongitude(), 0.0);
    }

    @Test
    public void wrongRoomPasswordAndUnreachableServerReachOnError() throws Exception {
        final Member eve = new Member("u3", "Eve");
        // With the wrong password, registration is refused: the error starts with a fixed prefix
        // and no user count ever arrives.
        join(eve, server.port(), "wrong");
        waitFor("register refused", () -> !eve.errors.isEmpty());
        assertTrue(eve.errors.get(0), eve.errors.get(0).startsWith("聊天室注册失败"));
        assertTrue(eve.counts.isEmpty());

        // Binding port 0 picks a free port, and closing it leaves nothing listening there, so
        // connecting fails with the fixed connect-failure message.
        ServerSocket closed = new ServerSocket(0);
        int deadPort = closed.getLocalPort();
        closed.close();
        final Member lost = new Member("u4", "Lost");
        join(lost, deadPort, "room-pwd");
        waitFor("connect failure", () -> !lost.errors.isEmpty());
        assertEquals("聊天室连接失败！", lost.errors.get(0));
    }

    @Test
    public void urlEncodedTextDecodesBack() {
        // Hebrew letters lie between U+0100 and U+0FFF: four hex digits follow each %u
        String text = "שלום, עולם";
        assertEquals(text, CodecUtils.urlDecode(CodecUtils.urlEncode(text)));
    }
}
