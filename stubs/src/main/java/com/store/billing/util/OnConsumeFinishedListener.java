package com.store.billing.util;

/** Stands in for the in-app billing helper's consume callback. */
public interface OnConsumeFinishedListener {
    void onConsumeFinished(Purchase purchase, BillingResult result);
}
