/*
 * Opens a TCP socket to one host and port, builds a fresh codec on each open, and starts a daemon
 * receive thread that reads frames, while send writes frames from the caller's thread. Outgoing
 * messages get rising sequence numbers under the instance lock. Those that carry a reply handler
 * are parked in pendingRequests, keyed by sequence, until the reply arrives or a failed write
 * removes them. Received messages reach handlers on the executor: either the pending request's own
 * handler, or the one dispatch finds by walking up the message's class hierarchy. open must
 * succeed before send, unless reconnect lets send call open itself.
 */
package com.prirevik.net;

import com.prirevik.grunt.net.PacketCodec;
import com.prirevik.net.core.MessageHandler;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketOutputStream;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * TCP transport. Each message travels as one frame: [int32 little-endian length][payload], the
 * payload being the message record (type name, header, body) passed through the codec. A
 * {@link ReceiveThread} reads the frames; received messages are handled on the executor.
 */
public class Connection implements Transport {
    final static Log log = LogFactory.getFactory().getInstance(Connection.class);

    // Settings
    private final String host;
    private final int port;
    private final int timeout;
    private final int retries;
    private final boolean reconnect;
    private final Class<? extends PacketCodec> codecType;
    /**
     * Package-visible, like executor and listener, so the receive thread and the runnables in this
     * package reach them through their owner; ConnectionCloser reads listener this way.
     */
    final MessageListener transport;
    final ExecutorService executor;
    final ErrorReporter2 listener;

    // State
    final AtomicBoolean running = new AtomicBoolean(false);
    final AtomicBoolean closed = new AtomicBoolean(true);
    /**
     * Keyed by the sequence that send assigns. send adds entries while ResponseDispatch removes
     * them on executor threads, so the map must be concurrent.
     */
    final Map<Integer, PendingRequest> pendingRequests = new ConcurrentHashMap<Integer, PendingRequest>();
    private final Map<Class<?>, MessageHandler> handlers = new ConcurrentHashMap<Class<?>, MessageHandler>();
    Socket socket;
    InputStream input;
    private OutputStream output;
    PacketCodec codec;
    /**
     * Starts at 1, so no sent message ever carries 0, the value Message keeps for a message that
     * was never sent.
     */
    private int sequence = 1;

    public Connection(String host, int port, int timeout, int retries, boolean reconnect,
            Class<? extends PacketCodec> codecType, MessageListener transport, ExecutorService executor,
            ErrorReporter2 listener) {
        this.host = host;
        this.port = port;
        this.timeout = timeout;
        this.retries = retries;
        this.reconnect = reconnect;
        this.codecType = codecType;
        this.transport = transport;
        this.executor = executor;
        this.listener = listener;
    }

    /**
     * Connects, trying once more for each retry, and starts the receive thread.
     */
    @Override
    public synchronized void open() throws ConnectionException {
        IOException failure = null;
        // retries counts extra attempts, so retries = 2 gives up to 3 connects. Each failed socket
        // is closed, and failure is cleared on success, so only the last attempt's error is
        // thrown.
        for (int attempt = 0; attempt <= retries; attempt++) {
            Socket s = new Socket();
            try {
                s.connect(new InetSocketAddress(host, port), timeout);
                socket = s;
                input = new BufferedInputStream(s.getInputStream());
                output = s.getOutputStream();
                failure = null;
                break;
            } catch (IOException e) {
                failure = e;
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (failure != null) {
            throw new ConnectionException("Problem connecting to " + host + ":" + port, failure);
        }
        // A new codec per open, because a codec may keep state for one connection. The class needs
        // a no-argument constructor that reflection can call.
        try {
            codec = codecType.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new ConnectionException("Problem creating codec " + codecType.getName(), e);
        }
        // Both flags are set before the receive thread starts, so they already hold when that
        // thread begins to run.
        closed.set(false);
        running.set(true);
        Thread thread = new ReceiveThread(this);
        // Daemon, so an open connection does not keep the JVM alive on its own.
        thread.setDaemon(true);
        thread.start();
        if (listener != null) {
            listener.onOpened(this);
        }
    }

    @Override
    public void close() {
        // running is cleared before the socket is closed. A failure while closing is logged rather
        // than thrown, so close itself never throws.
        running.set(false);
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            log.warn("Problem closing socket.", e);
        }
    }

    @Override
    public void registerHandler(Class messageType, MessageHandler handler) {
        handlers.put(messageType, handler);
    }

    /**
     * Sends one message. A message with a handler is kept as a pending request until its reply.
     * A closed connection is opened again first when reconnect is set.
     */
    @Override
    public synchronized void send(Message message) throws ConnectionException {
        if (closed.get()) {
            if (!reconnect) {
                throw new ConnectionException("The connection is not open.");
            }
            open();
        }

        // Runs under the instance lock, so each send takes a distinct sequence and each frame is
        // written whole, never interleaved with another send's bytes.
        message.setSequence(sequence++);
        // The request is parked before any byte is written, so a reply that arrives as soon as the
        // frame leaves still finds it. Only messages with a handler are kept.
        if (message.getHandler() != null) {
            pendingRequests.put(message.getSequence(), new PendingRequest(message, message.getHandler()));
        }

        PacketOutputStream buffer = new PacketOutputStream();
        try {
            message.write(buffer);
            // The frame carries the length, so the record's own length prefix is left off.
            byte[] record = new byte[buffer.size() - 4];
            // Example: a record of 20 bytes leaves buffer.size() at 24, and bytes 4 to 23 are
            // copied into a 20-byte array.
            System.arraycopy(buffer.getBuffer(), 4, record, 0, record.length);
            byte[] payload = codec.deflate(record);
            PacketOutputStream frame = new PacketOutputStream();
            // The frame length counts the payload after the codec, not the record before it.
            DataStreams.writeInt(frame, payload.length);
            frame.write(payload);
            frame.writeTo(output);
            output.flush();
        } catch (IOException e) {
            // Undoes the parking above, so a failed write leaves no request waiting for a reply.
            pendingRequests.remove(message.getSequence());
            throw new ConnectionException("Problem writing message " + message.describe() + " to stream", e);
        }
    }

    /**
     * Hands a message to the handler registered for its class or the nearest superclass.
     */
    void dispatch(Message message) {
        // Walks from the message's own class up through its superclasses, for example ClientInfo,
        // then Message, then Object. The first class with a handler wins, so a handler registered
        // on Message.class catches every type without its own. Interfaces are not checked.
        for (Class<?> type = message.getClass(); type != null; type = type.getSuperclass()) {
            MessageHandler handler = handlers.get(type);
            if (handler != null) {
                handler.handle(this, message);
                return;
            }
        }
        // A message with no handler anywhere in its hierarchy is only logged.
        log.warn("No handler for " + message.describe());
    }
}
