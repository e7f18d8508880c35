package com.fenrevel.util;

import java.util.concurrent.Callable;

/**
 * This is a callback for when an asset load finishes. It is enqueued
 * on the main thread and, when run, passes the loaded asset to the
 * LoadListener's onLoaded() method or reports the failure.
 */
class CallbackTask implements Callable {
    final BackgroundLoader owner;
    private Object result;
    private LoadListener listener;
    private boolean failed;
    /**
     * result is null whenever failed is true.
     */
    public CallbackTask(BackgroundLoader loader, Object result, LoadListener listener, boolean failed) {
        this.owner = loader;
        this.result = result;
        this.listener = listener;
        this.failed = failed;
    }
    /**
     * Runs exactly one listener method per task. The return value is always null because only the
     * callback matters.
     */
    @Override
    public Object call() {
        if (failed) {
            listener.onFailure();
        } else {
            listener.onLoaded(result);
        }
        return null;
    }
}
