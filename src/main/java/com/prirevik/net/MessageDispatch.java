package com.prirevik.net;

/**
 * Hands an unsolicited message to the handler registered for its class.
 */
class MessageDispatch implements Runnable {
    private final ReceiveThread thread;
    private final Message message;

    MessageDispatch(ReceiveThread thread, Message message) {
        this.thread = thread;
        this.message = message;
    }

    @Override
    public void run() {
        thread.owner.dispatch(message);
    }
}
