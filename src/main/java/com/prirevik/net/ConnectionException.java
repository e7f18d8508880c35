package com.prirevik.net;

/**
 * A connection could not be opened, or a message could not be sent on it.
 */
public class ConnectionException extends Exception {
    public ConnectionException(String message) {
        super(message);
    }

    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
