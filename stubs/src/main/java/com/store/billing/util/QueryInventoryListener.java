package com.store.billing.util;

/** Stands in for the in-app billing helper's inventory callback. */
public interface QueryInventoryListener {
    void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
