/*
 * Failure handler passed along with each sent message: it shows the network error, which stays
 * silent away from the division list, and then fails the pending message.
 */
package com.fenrevel.ui.multiplayer;

class NetworkFailTask implements Runnable {
    final MultiplayerManager manager;
    private final PendingMessage message;

    NetworkFailTask(MultiplayerManager multiplayerManager, PendingMessage pendingMessage) {
        manager = multiplayerManager;
        message = pendingMessage;
    }

    public void run() {
        manager.showError(ErrorType.NETWORK_FAIL);
        message.fail();
    }
}
