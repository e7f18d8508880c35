package com.prirevik.net;

/**
 * Hands a reply to the handler of the request it answers; a reply with no pending request goes to
 * the handler registered for its class, like an unsolicited message.
 */
class ResponseDispatch implements Runnable {
    private final ReceiveThread thread;
    private final PendingRequest request;
    private final Message message;

    ResponseDispatch(ReceiveThread thread, PendingRequest request, Message message) {
        this.thread = thread;
        this.request = request;
        this.message = message;
    }

    @Override
    public void run() {
        if (request == null) {
            thread.owner.dispatch(message);
        } else {
            thread.owner.pendingRequests.remove(message.getResponseTo());
            request.handler.handle(thread.owner, message);
        }
    }
}
