package com.prirevik.net;

/**
 * Told when a transport opens and when it closes.
 */
public interface ErrorReporter2 {
    void onOpened(Transport transport);

    void onClosed(Transport transport);
}
