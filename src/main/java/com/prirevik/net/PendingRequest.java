package com.prirevik.net;

import com.prirevik.net.core.MessageHandler;

/**
 * A sent message whose reply goes to its own handler; kept by sequence until the reply arrives.
 */
class PendingRequest {
    final Message request;
    final MessageHandler handler;

    PendingRequest(Message request, MessageHandler handler) {
        this.request = request;
        this.handler = handler;
    }
}
