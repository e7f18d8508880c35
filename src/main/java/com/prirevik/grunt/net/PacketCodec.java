package com.prirevik.grunt.net;

import java.io.IOException;

/**
 * Turns one message's bytes into the bytes sent on a connection and back.
 * One instance serves one connection: an implementation may keep state across messages.
 */
public interface PacketCodec {

    /**
     * Decodes the bytes received for one message.
     */
    byte[] inflate(byte[] data) throws IOException;

    /**
     * Encodes the bytes of one message for sending.
     */
    byte[] deflate(byte[] data) throws IOException;

    /**
     * Called when the receiving side of the connection closes.
     */
    void closeInput();

    /**
     * Called when the sending side of the connection closes.
     */
    void closeOutput();
}
