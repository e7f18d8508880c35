/*
 * Immutable record set only by its package-private constructor; toString shows just sku and order
 * id.
 */
package com.store.billing.util;

/** Stands in for the in-app billing helper's purchase record. */
public class Purchase {
    private final String sku;
    private final String orderId;
    private final String token;
    private final String packageName;
    private final String developerPayload;
    private final long purchaseTime;

    Purchase(String sku, String orderId, String token, String packageName, String developerPayload, long purchaseTime) {
        this.sku = sku;
        this.orderId = orderId;
        this.token = token;
        this.packageName = packageName;
        this.developerPayload = developerPayload;
        this.purchaseTime = purchaseTime;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getToken() {
        return token;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    @Override
    public String toString() {
        return "Purchase " + sku + " " + orderId;
    }
}
