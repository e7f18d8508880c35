package com.prirevik.net;

import com.prirevik.net.core.MessageHandler;

/**
 * A connection to the game server that sends messages and hands received ones to the handler
 * registered for their class (or for the nearest superclass, {@code Message.class} catching all).
 */
public interface Transport {
    void open() throws ConnectionException;

    void close();

    void send(Message message) throws ConnectionException;

    void registerHandler(Class messageType, MessageHandler handler);
}
