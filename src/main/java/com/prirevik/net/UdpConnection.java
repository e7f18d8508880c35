/*
 * Sends each message as one UDP datagram to a host and port resolved once in the constructor. open
 * submits a ConnectionStartup task to the executor, sets the open flag and starts a SendThread
 * bound to this connection. close clears the flag, interrupts that thread and closes the socket.
 * send works only while the flag is set, and it changes the sequence counter, pendingRequests and
 * the shared outgoing packet under the object's lock.
 */
package com.prirevik.net;

import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * UDP transport. A background thread is started on open and interrupted on close.
 */
class UdpConnection implements Transport {
	final static Log log = LogFactory.getFactory().getInstance(UdpConnection.class);
	
    // State
    final DatagramPacket receivePacket = new DatagramPacket(new byte[4096], 0, 4096);
    final Executor executor;
    final AtomicBoolean open = new AtomicBoolean(false);
    final MessageListener listener;
    final ErrorReporter2 sink;
    final DatagramSocket socket;
    /**
     * Created once in the constructor; Thread.start throws IllegalThreadStateException on a second
     * call, so open can succeed only once per instance.
     */
    private final Thread thread;
    final TrickTracker messageHandler = new TrickTracker();
    /**
     * Maps a sequence number assigned in send to the message's handler; send removes the entry
     * again if writing or sending fails.
     */
    final Map pendingRequests = new HashMap();
    // Packets and their buffers
    private final DatagramPacket sendPacket = new DatagramPacket(new byte[4096], 0, 4096);
    /**
     * Next sequence number; it starts at 1 and advances after each use, so the first three sends
     * get 1, 2 and 3.
     */
    private int sequence = 1;

    /**
     * Constructor.
     */
    public UdpConnection(String addr, int port, MessageListener listener, Executor executor,
            ErrorReporter2 errorReporter) throws ConnectionException {
        this.executor = executor;
        try {
            // Binds to any free local port; a failed host lookup surfaces from the constructor as
            // ConnectionException.
            this.socket = new DatagramSocket();
            this.sendPacket.setAddress(InetAddress.getByName(addr));
            this.sendPacket.setPort(port);
        } catch (IOException e) {
            throw new ConnectionException("Problem creating TCP Server", e);
        }
        this.listener = listener;
        this.thread = new SendThread(this);
        this.sink = errorReporter;
    }


    @Override
    public void close() {
        open.set(false);
        thread.interrupt();
        socket.close();
    }


    @Override
    public void open() {
        executor.execute(new ConnectionStartup(this));
        open.set(true);
        thread.start();
    }


    @Override
    public void registerHandler(Class messageType, ClothingTracker handler) {
        messageHandler.register(messageType, handler);
    }


    @Override
    public synchronized void send(Message message) throws ConnectionException {
        if (!open.get()) {
            throw new ConnectionException("The connection is not open.");
        }

        // Assign a sequence number
        message.setSequence(sequence++);

        // If the message has an event handler, then register a pending request
        TrickTracker handler = message.getHandler();
        if (handler != null) {
            // The handler is registered before the write and removed again if writing
            // or sending throws.
            pendingRequests.put(message.getSequence(), handler);
        }

        // Construct the buffer and write the message
        PacketOutputStream buffer = new PacketOutputStream();
        try {
            message.write(buffer);
        } catch (IOException e) {
            pendingRequests.remove(message.getSequence());
            throw new ConnectionException("Problem writing message "+message+" to stream", e);
        }

        // Send the datagram
        sendPacket.setData(buffer.getBuffer());
        // getBuffer returns the whole backing array, which can be longer than what was written, so
        // the length limits the datagram to size() bytes.
        sendPacket.setLength(buffer.size());
        try {
            socket.send(sendPacket);
        } catch (IOException e) {
            pendingRequests.remove(message.getSequence());
            throw new ConnectionException("Problem sending datagram packet to server", e);
        }
    }
}
