package com.prirevik.net;

import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.SocketException;
import java.util.Arrays;
import java.util.concurrent.RejectedExecutionException;

/**
 * {@link Runnable runnable} that receives messages and dispatches them to threads for processing.
 */
class ReceiveThread extends Thread {
    final Connection owner; // owning connection

    ReceiveThread(Connection connection) {
        owner = connection;
    }

    /**
     * The loop runs until running is cleared or the stream fails; every exit goes through the
     * finally block, which releases the codec, closes the socket, queues the closer and sets
     * closed last.
     */
    @Override
    public void run() {
        try {
            while (owner.running.get()) {
                // Get the length of the next message
                int bufferSize;
                try {
                    // Each message is framed by a 4-byte little-endian length. An EOFException
                    // here means the stream ended between messages, which is treated as a normal
                    // end rather than an error.
                    bufferSize = DataStreams.readInt(owner.input);
                } catch (EOFException e) {
                    Connection.log.trace("End of Stream reacehd in expected location.");
                    owner.running.set(false);
                    return;
                }

                // Get the message buffer, growing it as data arrives
                if (bufferSize < 0) {
                    throw new IOException("Invalid message length " + bufferSize);
                }
                // The first allocation is capped at 4096 bytes and doubles only as data arrives,
                // so a large declared length alone cannot force a large array. For a length of
                // 10000 the buffer goes 4096, 8192, 10000.
                byte[] buffer = new byte[Math.min(bufferSize, 4096)];
                int numRead = 0;
                while (numRead < bufferSize) {
                    if (numRead == buffer.length) {
                        buffer = Arrays.copyOf(buffer, (int) Math.min((long) bufferSize, buffer.length * 2L));
                    }
                    int newRead = owner.input.read(buffer, numRead, buffer.length - numRead);
                    if (newRead < 0) {
                        // If the stream ends mid-message, the partial message is not decoded.
                        throw new EOFException("End of Stream reached in the middle of a message.");
                    } else {
                        numRead += newRead;
                    }
                }
                // Trim so the codec sees exactly the bytes read and no trailing zeros.
                if (numRead < buffer.length) {
                    buffer = Arrays.copyOf(buffer, numRead);
                }

                // Decode the buffer
                byte[] inflated = owner.codec.inflate(buffer);
                PacketInputStream packetIn = new PacketInputStream(inflated);

                // Convert the buffer to a message
                Message message = owner.transport.readMessage(packetIn);
                // Messages the transport returns null for are dropped, and reading continues.
                if (message == null) {
                    continue;
                }

                // Figure out if the message is a response to a request
                int responseTo = message.getResponseTo();
                // A responseTo of 0 marks an unsolicited message. Any other value is looked up in
                // pendingRequests.
                if (responseTo == 0) {
                    // Publish the message to all pipe subscribers, if it was not solicted
                    owner.executor.execute(new MessageDispatch(this, message));
                } else {
                    // Get the pending request associated with this message
                    PendingRequest request = (PendingRequest) owner.pendingRequests.get(responseTo);

                    // Create the request dispatch
                    owner.executor.execute(new ResponseDispatch(this, request, message));
                }
            }
        } catch (SocketException e) {
            // A "socket closed" error after running was cleared comes from the socket being closed
            // during shutdown, so it is not logged.
            if (!owner.running.get() && e.getMessage().equalsIgnoreCase("socket closed")) {
                return;
            } else {
                Connection.log.error("Problem in recieve thread.", e);
                return;
            }
        } catch (IOException e) {
            Connection.log.error("Problem in recieve thread.", e);
            return;
        } catch (RejectedExecutionException e) {
            Connection.log.warn("Rejected Execution", e);
            return;
        } finally {
            // Release the codec
            owner.codec.closeInput();
            owner.codec.closeOutput();

            // Close the socket
            try {
                owner.socket.close();
            } catch (IOException e) {
                Connection.log.error("Problem closing socket.", e);
            }

            // Publish the shutdown event
            try {
                // The closer is queued only after the socket is closed. If the executor rejects
                // it, the rejection is logged and closed is still set.
                owner.executor.execute(new ConnectionCloser(this));
            } catch (RejectedExecutionException e) {
                Connection.log.warn("Rejected Execution", e);
            }

            // Mark the connection as closed
            owner.closed.set(true);
        }
    }
}
