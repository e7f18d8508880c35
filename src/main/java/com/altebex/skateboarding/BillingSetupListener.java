/*
 * Starts the inventory query once billing setup succeeds. It collects the descriptions of all cash
 * packages, then all gold packages, as SKU ids, and asks the billing helper for the inventory,
 * with activity.restoreListener getting the result. A failed setup only logs.
 */
package com.altebex.skateboarding;

import android.util.Log;

import com.fenrevel.model.ItemData;
import com.fenrevel.util.MoneyPackages;
import com.store.billing.util.BillingResult;
import com.store.billing.util.BillingSetupFinishedListener;

import java.util.ArrayList;
import java.util.List;

class BillingSetupListener implements BillingSetupFinishedListener {
    final MainActivity activity;
    
    BillingSetupListener(MainActivity activity) {
    	this.activity=activity;
    }
	
    @Override
    public void onSetupFinished(BillingResult result) {
        Log.d("Billing_IAP","setup finished");
        Log.d("Billing_IAP","results "+result.getResponseCode()+", isSuccess="+result.isSuccess());
        if (result.isSuccess()) {
            // Built fresh from MoneyPackages on each call, independent of activity.skuList.
            List<String> additionalSkuList = new ArrayList<String>();
            for (ItemData data : MoneyPackages.getCashPackages()) {
                additionalSkuList.add(data.description);
            }
            for (ItemData data : MoneyPackages.getGoldPackages()) {
                additionalSkuList.add(data.description);
            }
            activity.billingHelper.queryInventoryAsync(true, additionalSkuList, activity.restoreListener);
        }
    }
}
