package com.prirevik.net.core;

import com.prirevik.net.Message;
import com.prirevik.net.Transport;

/**
 * Handles a message received on a transport: a reply to a request, or any message of the class it
 * is registered for.
 */
public interface MessageHandler<T extends Message> {
    void handle(Transport transport, T message);
}
