package com.store.billing.util;

import java.util.List;

/**
 * Stands in for the in-app billing helper's multi-consume callback task: hands all of a
 * ConsumeTask's results to its multi-purchase listener on the caller's thread.
 */
class FinishCallback implements Runnable {
    final ConsumeTask task;
    final List results;

    FinishCallback(ConsumeTask task, List results) {
        this.task = task;
        this.results = results;
    }

    @Override
    public void run() {
        task.finishListener.onConsumeMultiFinished(task.purchases, results);
    }
}
