package com.prirevik.net;

import com.prirevik.net.io.PacketInputStream;
import java.io.IOException;

/**
 * Turns the bytes of one received message (type name, header and body) into a message.
 */
public interface MessageListener {
    Message readMessage(PacketInputStream in) throws IOException;
}
