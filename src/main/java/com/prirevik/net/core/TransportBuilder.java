package com.prirevik.net.core;

import com.prirevik.grunt.net.PacketCodec;
import com.prirevik.net.Connection;
import com.prirevik.net.ErrorReporter2;
import com.prirevik.net.MessageListener;
import com.prirevik.net.Transport;
import java.util.concurrent.ExecutorService;

/**
 * Collects the settings of a TCP transport to the game server and builds it.
 */
public class TransportBuilder {
    private final MessageListener messageListener;
    private String host;
    private int port;
    private ExecutorService executor;
    private int timeout;
    private int retries;
    private boolean reconnect;
    private Class<? extends PacketCodec> codec;
    private ErrorReporter2 listener;

    /**
     * @param messageListener turns received bytes into messages
     */
    public TransportBuilder(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    public TransportBuilder host(String host) {
        this.host = host;
        return this;
    }

    public TransportBuilder port(int port) {
        this.port = port;
        return this;
    }

    /** Runs the handlers of received messages. */
    public TransportBuilder executor(ExecutorService executor) {
        this.executor = executor;
        return this;
    }

    /** Connect timeout in milliseconds. */
    public TransportBuilder timeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /** Further connect attempts after a failed one. */
    public TransportBuilder retries(int retries) {
        this.retries = retries;
        return this;
    }

    /** Whether a send on a closed transport opens it again. */
    public TransportBuilder reconnect(boolean reconnect) {
        this.reconnect = reconnect;
        return this;
    }

    public TransportBuilder codec(Class<? extends PacketCodec> codec) {
        this.codec = codec;
        return this;
    }

    public TransportBuilder listener(ErrorReporter2 listener) {
        this.listener = listener;
        return this;
    }

    public Transport build() {
        return new Connection(host, port, timeout, retries, reconnect, codec, messageListener, executor, listener);
    }
}
