/*
 * Exercises StatReporter over loopback, against GameServer or a bare ServerSocket. It covers the
 * handshake that assigns user ids, buffering to a file while nothing listens and resending once a
 * server is up, a redirect that moves the client to another address and saves it through Prefs,
 * and a reply cut off part-way through a frame. reporter() sets the game's host setting and the
 * client's buffer file in the test's temporary folder, and tearDown shuts down whichever reporter
 * and server a test created.
 */
package com.prirevik.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrevel.ServerHost;
import com.fenrevel.prefs.PrefKey;
import com.fenrevel.prefs.Prefs;
import com.prirevik.net.Message;
import com.prirevik.net.core.MessageHandler;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.protocol.messages.ClientInfo;
import com.prirevik.protocol.messages.MessageFactory;
import com.prirevik.protocol.messages.PageView;
import com.prirevik.protocol.messages.PageViews;
import com.prirevik.protocol.messages.RequestGameStateMessage;
import com.prirevik.protocol.messages.UserInfoUpdateMessage;
import com.prirevik.server.GameServer;
import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** StatReporter, called as the game calls it, against the stand-in server on a free loopback port. */
public class StatReporterServerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private GameServer server;
    private StatReporter reporter;

    @After
    public void tearDown() throws Exception {
        // Either may be null: the last test uses a bare ServerSocket and never creates a
        // GameServer.
        if (reporter != null) reporter.shutdown();
        if (server != null) server.close();
    }

    private StatReporter reporter(String host, int port) throws Exception {
        ServerHost.setHost(host + ":" + port); // the game's address setting
        StatReporter r = new StatReporter(false, host + ":" + port);
        // Every test's buffer sits at tmp/messageBuffer, the same path the buffering test reads
        // directly.
        r.setPersistFile(new File(tmp.getRoot(), "messageBuffer").getPath());
        return r;
    }

    private static void waitFor(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Calls the check directly on the test thread every 20 ms, for up to 10 seconds.
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
        }
    }

    private long handshake(long userId) throws Exception {
        final BlockingQueue<UserInfoUpdateMessage> replies = new ArrayBlockingQueue<UserInfoUpdateMessage>(1);
        ClientInfo info = new ClientInfo();
        info.saveVersion = userId;
        info.protocolVersion = 37;
        // The id is set on the reporter before sending; a nonzero id also sets
        // sendMessageWithHandler's second argument to true.
        reporter.setUserId(userId);
        reporter.sendMessageWithHandler(info, userId != 0L, new MessageHandler<UserInfoUpdateMessage>() {
            @Override
            public void handle(com.prirevik.net.Transport t, UserInfoUpdateMessage response) {
                replies.add(response);
            }
        }, UserInfoUpdateMessage.class);
        // poll returns null after 10 seconds without a reply, and reading userId then fails with a
        // NullPointerException.
        UserInfoUpdateMessage reply = replies.poll(10, TimeUnit.SECONDS);
        return reply.userId;
    }

    @Test
    public void handshakeReachesItsHandlerWithTheNewUserId() throws Exception {
        server = new GameServer(0);
        server.start();
        reporter = reporter("127.0.0.1", server.getPort());
        long id = handshake(0L);
        assertTrue(id != 0L);
        assertEquals("a known player keeps the id", id, handshake(id));
        // Two handshakes with id 0 must produce different ids.
        assertFalse("a second new player gets another id", id == handshake(0L));
    }

    @Test
    public void messageSentWhileTheServerIsDownIsBufferedAndSentOnceItIsUp() throws Exception {
        // Binding to port 0 picks a free port, which is used after the socket is released.
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close(); // nothing listens there now
        reporter = reporter("127.0.0.1", port);
        reporter.setUserId(42L);
        PageView view = new PageView();
        reporter.sendMessage(view);
        final File buffer = new File(tmp.getRoot(), "messageBuffer");
        // The message reaches the file asynchronously, so the test waits for the file to be
        // non-empty.
        waitFor("the buffer file", () -> buffer.length() > 0);
        // The file's bytes parse as a single message through MessageFactory, and that message is
        // the PageView.
        Message kept = MessageFactory.getInstance().read(new PacketInputStream(Files.readAllBytes(buffer.toPath())));
        assertTrue(kept instanceof PageView);

        // The server is started on the port the reporter was already pointed at.
        server = new GameServer(port);
        server.start();
        reporter.flush();
        waitFor("the resend", () -> !server.getReceived().isEmpty());
        Message got = server.getReceived().get(0);
        // The buffered PageView arrives wrapped in a PageViews batch holding one view.
        assertTrue(got instanceof PageViews);
        assertEquals(1, ((PageViews) got).pageViews.size());
        // The buffer file is deleted once its content has been sent.
        waitFor("the buffer file to go", () -> !buffer.exists());
    }

    @Test
    public void connectToRedirectsTheClientToTheAddressItNames() throws Exception {
        server = new GameServer(0);
        server.start();
        reporter = reporter("localhost", server.getPort());
        reporter.setUserId(7L);
        final Map<String, String> saved = new ConcurrentHashMap<String, String>();
        // A Prefs proxy records put calls with a String value under the PrefKey's name and returns
        // null for every call.
        reporter.setServerChangeListener((Prefs) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Prefs.class}, (proxy, method, args) -> {
                    if (method.getName().equals("put") && args[1] instanceof String) {
                        saved.put(((PrefKey) args[0]).name(), (String) args[1]);
                    }
                    return null;
                }));
        assertFalse(reporter.isConnected());
        // The client is not connected before this call; the session info starts the connection,
        // which ends up on the redirected address.
        reporter.sendSessionInfo();
        waitFor("the redirect", () -> reporter.isConnected());
        assertEquals("127.0.0.1:" + server.getPort(), saved.get(PrefKey.DEFAULT_SERVER_ADDRESS.name()));
        assertEquals("127.0.0.1", reporter.host);

        RequestGameStateMessage after = new RequestGameStateMessage();
        after.id = 7L;
        reporter.sendMessage(after);
        // The second message the server receives must be this one, sent over the new connection.
        waitFor("a message over the new connection", () -> server.getReceived().size() == 2);
        assertTrue(server.getReceived().get(1) instanceof RequestGameStateMessage);
    }

    @Test
    public void serverClosingInTheMiddleOfAMessageEndsTheConnectionWithoutAnUncaughtError() throws Exception {
        final List<Throwable> uncaught = new CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Records any exception that reaches the default handler on any thread; the previous
        // handler is put back in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try (ServerSocket listener = new ServerSocket(0)) {
            reporter = reporter("127.0.0.1", listener.getLocalPort());
            reporter.sendSessionInfo();
            try (Socket peer = listener.accept()) {
                DataInputStream in = new DataInputStream(peer.getInputStream());
                // A frame is an int length followed by that many bytes; the client's whole first
                // frame is read and discarded.
                in.readFully(new byte[DataStreams.readInt(in)]); // the client's request
                // the server starts a reply frame and goes away after its first 8 bytes
                byte[] reply = new ZlibXorCodec().deflate(new byte[64]);
                DataStreams.writeInt(peer.getOutputStream(), reply.length);
                peer.getOutputStream().write(reply, 0, 8);
            }
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // Waits up to 10 seconds for each thread whose class is named ReceiveThread, so
                // that any exception it would raise is recorded before the check.
                if (t.getClass().getSimpleName().equals("ReceiveThread")) t.join(10000);
            }
            // An empty list prints as "[]".
            assertEquals("[]", uncaught.toString());

            reporter.sendSessionInfo(); // the client connects again for the next message
            try (Socket again = listener.accept()) {
                // The new connection must begin with a frame of positive length.
                assertTrue(DataStreams.readInt(again.getInputStream()) > 0);
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
