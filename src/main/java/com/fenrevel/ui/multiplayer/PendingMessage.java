/*
 * Tracks one request from sendMessage until it ends by a reply, a network failure, or a timeout of
 * more than 10 seconds counted from markStarted. Whichever of succeed or fail comes first enqueues
 * a ResponseCallbackTask for the listener on the application thread, sets finished and queues
 * itself for removal. Once finished is set, later calls to either method do nothing.
 */
package com.fenrevel.ui.multiplayer;

import com.prirevik.net.Message;

/**
 * A message sent to the server via RPC that is waiting on a response.
 * Use timeout handler to cancel dead requests
 * 10 second timeout
 */
class PendingMessage {
    private boolean started;
    private float elapsed;
    private boolean finished;
    final MultiplayerManager manager;
    private LoadCallback listener;

    public PendingMessage(MultiplayerManager multiplayerManager, LoadCallback loadcallback) {
        manager = multiplayerManager;
        listener = loadcallback;
    }

    public void fail() {
        MultiplayerManager.LOG.info("MULTI message failed");
        if (!finished) {
            manager.app.enqueue(new ResponseCallbackTask(manager, listener, true, null));
            finished = true;
            manager.queueForRemoval(this);
        }
    }

    public void succeed(Message message) {
        MultiplayerManager.LOG.info("MULTI message success");
        if (!finished) {
            manager.app.enqueue(new ResponseCallbackTask(manager, listener, false, message));
            finished = true;
            manager.queueForRemoval(this);
        }
    }

    public void markStarted() {
        started = true;
    }

    public void update(float tpf) {
        if (started) {
            elapsed += tpf;
            // timeout
            if (elapsed > 10f && !finished) {
                MultiplayerManager.LOG.info("MULTI message timed out");
                manager.showError(ErrorType.TIMEOUT);
                fail();
            }
        }
    }
}
