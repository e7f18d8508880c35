/*
 * Purchase-finished callback that logs failures. On success it starts asynchronous consumption of
 * the purchase through mainActivity.billingHelper, with mainActivity.productListener as the
 * callback. Nothing is awarded in this class.
 */
package com.altebex.skateboarding;

import android.util.Log;

import com.store.billing.util.BillingResult;
import com.store.billing.util.OnPurchaseFinishedListener;
import com.store.billing.util.Purchase;

class PurchaseListener implements OnPurchaseFinishedListener {

    final MainActivity mainActivity;

    PurchaseListener(MainActivity activity)
    {
        mainActivity = activity;
    }

    @Override
    public void onPurchaseFinished(
            BillingResult result,
            final Purchase purchase)
    {
        Log.d( "Billing_IAP", "Purchase finished: " + result + ", purchase: " + purchase );

        // A failed purchase is not consumed.
        if (result.isFailure())
        {
            Log.d("Billing_IAP","purchase failure");
        }
        else
        {
            // try to consume our purchase
            mainActivity.billingHelper.consumeAsync(purchase, mainActivity.productListener);
        }
    }
}
