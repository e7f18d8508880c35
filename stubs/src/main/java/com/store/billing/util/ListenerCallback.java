package com.store.billing.util;

import java.util.List;

/**
 * Stands in for the in-app billing helper's single-consume callback task: hands a ConsumeTask's
 * first result to its single-purchase listener on the caller's thread.
 */
class ListenerCallback implements Runnable {
    final ConsumeTask task;
    final List results;

    ListenerCallback(ConsumeTask task, List results) {
        this.task = task;
        this.results = results;
    }

    @Override
    public void run() {
        task.listener.onConsumeFinished((Purchase) task.purchases.get(0), (BillingResult) results.get(0));
    }
}
