package com.prirevik.net;

/**
 * Tells the connection's listener that the connection has closed.
 */
class ConnectionCloser implements Runnable {
    private final ReceiveThread thread;

    ConnectionCloser(ReceiveThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        if (thread.owner.listener != null) {
            thread.owner.listener.onClosed(thread.owner);
        }
    }
}
