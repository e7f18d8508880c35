package com.store.billing.util;

/** Stands in for the in-app billing helper's purchase callback. */
public interface OnPurchaseFinishedListener {
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}
