/*
 * Handles the end of an in-app purchase consumption. On success it looks up the SKU among the
 * game's item definitions and converts it into cash or gold. It then queues the item description
 * and the cash/gold pair to the game, and reports the purchase to analytics. An SKU found by
 * findItemByKey pays out as cash, and one found only by findItemByKeyAlt pays out as gold. A
 * failed consumption is only logged and awards nothing.
 */
package com.altebex.skateboarding;

import android.util.Log;

import com.fenrevel.Main;
import com.fenrevel.model.ItemData;
import com.fenrevel.util.EventReporter;
import com.store.billing.util.BillingResult;
import com.store.billing.util.OnConsumeFinishedListener;
import com.store.billing.util.Purchase;

import java.util.Date;

class ConsumeListener implements OnConsumeFinishedListener {

    final MainActivity mainActivity;

    ConsumeListener(MainActivity activity)
    {
        mainActivity = activity;
    }

    @Override
    public void onConsumeFinished(Purchase purchase,
                                  BillingResult result) {
        Log.d("Billing_IAP", "Consumption finished. Purchase: " + purchase + ", result: " + result);

        if (result.isSuccess()) {

            int cash = 0;
            int gold = 0;
            float ratio = 0;

            ItemData purchasedItem = mainActivity.findItemByKey( purchase.getSku() );
            if ( purchasedItem == null )
            {
                purchasedItem = mainActivity.findItemByKeyAlt( purchase.getSku() );
                if ( purchasedItem != null )
                {
                    // For an item with points 100 and count 20, this awards 120 gold and no cash.
                    gold = purchasedItem.points + purchasedItem.count;
                }
                else
                {
                    // we failed to find it for some reason
                    Log.e("Billing_IAP","Failed to find the package definition, can't award game currency");
                }
            }
            else
            {
                cash = purchasedItem.points + purchasedItem.count;
            }

            // The description is queued only for a known item, but the cash/gold pair is always
            // queued, as 0 and 0 when the SKU is unknown.
            if ( purchasedItem != null )
            {
                ((Main) mainActivity.game).enqueue( new SendStringTask(mainActivity,purchasedItem.description) );
            }
            ((Main) mainActivity.game).enqueue( new SendIntPairTask(mainActivity, cash, gold) );
            Log.d("Billing_IAP", "Awarding cash=" + cash +", gold= "+gold );

            // report a purchase to our game analytics system
            Date pdate = new Date();
            pdate.setTime(purchase.getPurchaseTime());
            // ratio stays 0 for an unknown SKU, but the purchase is still reported.
            if ( purchasedItem != null )
            {
                ratio = (float)purchasedItem.ratio;
            }
            EventReporter.getInstance().sendGooglePlayPurchase(
                purchase.getOrderId(),purchase.getSku(),purchase.getToken(),
                purchase.getPackageName(),purchase.getDeveloperPayload(),
                pdate,gold,cash,ratio);
        } else {
            Log.d("Billing_IAP", "Failed to consume purchase " + purchase);
        }
        Log.d("Billing_IAP", "End consumption flow.");
    }
}
