package com.store.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the in-app billing helper (Google Play billing is not served). The stand-in store
 * lists each product asked for, with a placeholder price, and answers unpaid: every purchase flow
 * ends as cancelled, and nothing is owned. Only a test's own call to {@link #setPaid(boolean)} makes
 * purchase flows succeed.
 */
public class BillingHelper {
    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_ITEM_NOT_OWNED = 8;

    private static boolean paid;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map owned = new HashMap();
    private boolean debugLogging;

    public BillingHelper(Context context) {
        this.context = context;
    }

    /** For tests only: whether purchase flows from now on are paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(final BillingSetupFinishedListener listener) {
        handler.post(new Runnable() {
            public void run() {
                listener.onSetupFinished(new BillingResult(RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, List moreSkus, final QueryInventoryListener listener) {
        final Inventory inventory = new Inventory();
        BillingResult result = new BillingResult(RESULT_OK, "Inventory refresh successful.");
        try {
            if (querySkuDetails && moreSkus != null) {
                for (Object sku : moreSkus) {
                    JSONObject json = new JSONObject();
                    // Every requested SKU gets the same fixed in-app details and price in this
                    // stub, where the real helper returns the store's own listing.
                    json.put("productId", sku).put("type", "inapp").put("price", "0.99").put("title", sku).put("description", sku);
                    inventory.addSkuDetails(new SkuDetails(json.toString()));
                }
            }
        } catch (JSONException e) {
            result = new BillingResult(6, "Error parsing product details.");
        }
        synchronized (owned) {
            for (Object purchase : owned.values()) {
                inventory.addPurchase((Purchase) purchase);
            }
        }
        final BillingResult answer = result;
        handler.post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(answer, inventory);
            }
        });
    }

    /**
     * Unless setPaid(true) was called, this stub reports a user cancel at once with no purchase;
     * when paid, it records the purchase and answers synchronously, unlike the real helper, which
     * opens Google Play's purchase screen and reports later through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnPurchaseFinishedListener listener, String payload) {
        if (!paid) {
            listener.onPurchaseFinished(new BillingResult(RESULT_USER_CANCELED, "User canceled."), null);
            return;
        }
        long now = System.currentTimeMillis();
        Purchase purchase = new Purchase(sku, "order." + now, "token." + now, context.getPackageName(), payload, now);
        synchronized (owned) {
            owned.put(sku, purchase);
        }
        listener.onPurchaseFinished(new BillingResult(RESULT_OK, "Success"), purchase);
    }

    public void consume(Purchase purchase) throws BillingException {
        synchronized (owned) {
            if (owned.remove(purchase.getSku()) == null) {
                throw new BillingException(new BillingResult(RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
            }
        }
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        new Thread(new ConsumeTask(this, new ArrayList(Collections.singletonList(purchase)), listener, handler, null)).start();
    }

    void finishBatch() {
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Always returns false in this stub, since no purchase flow ever waits for an activity
        // result.
        return false;
    }

    public void dispose() {
    }
}
