package com.store.billing.util;

/** Stands in for the in-app billing helper's setup callback. */
public interface BillingSetupFinishedListener {
    void onSetupFinished(BillingResult result);
}
