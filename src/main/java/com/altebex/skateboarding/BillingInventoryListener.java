/*
 * Handles the result of an in-app billing inventory query. On success it fills the activity's
 * package list with the cash and gold packages if that list is empty. Then, for each package whose
 * description the store knows as a SKU, it stores the details on the activity and starts an async
 * consume of any purchase already owned, with activity.productListener getting the result.
 * Packages the store does not know are gathered and sent to the error reporter as one exception. A
 * failed query does nothing.
 */
package com.altebex.skateboarding;

import android.util.Log;

import com.fenrevel.Main;
import com.fenrevel.model.ItemData;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.util.MoneyPackages;
import com.store.billing.util.BillingResult;
import com.store.billing.util.Inventory;
import com.store.billing.util.Purchase;
import com.store.billing.util.QueryInventoryListener;
import com.store.billing.util.SkuDetails;

import org.acra.ErrorReporter;

class BillingInventoryListener implements QueryInventoryListener {
    final MainActivity activity;
    
    BillingInventoryListener(MainActivity activity) {
    	this.activity=activity;
    }
	
    @Override
    public void onQueryInventoryFinished(BillingResult result,Inventory inventory) {
    	Log.d("Billing_IAP","onQueryInventoryFinished started isSuccess="+result.isSuccess());
    	if(result.isSuccess()) {
    		boolean missing = false;
    		String missingString = "";
    	    // Filled only when empty, so a repeated query does not add the packages twice; cash
    	    // packages come before gold.
    	    if (activity.skuList.size() == 0) {
    	        for (ItemData data : MoneyPackages.getCashPackages()) {
    	            activity.skuList.add(data);
    	        }
    	        for (ItemData data : MoneyPackages.getGoldPackages()) {
    	            activity.skuList.add(data);
    	        }
    	    }
    	    Log.d("Billing_IAP","packages.size()="+activity.skuList.size());
    		for(ItemData sku: activity.skuList) {
    			Log.d("Billing_IAP","moneyPackage - "+sku.description);
    			// The package's description serves as the store SKU id, both for this lookup and
    			// in the query BillingSetupListener builds.
    			if(!inventory.hasSkuDetails(sku.description)) {
    				Log.e("Billing_IAP","No details found for "+sku.description);
    				missing=true;
    				// Builds text such as "a, b, " with a trailing separator; the package is then
    				// skipped, so it gets no stored details and no consume.
    				missingString+=sku.description+", ";
    				continue;
    			}
    			SkuDetails details = inventory.getSkuDetails(sku.description);
    			Log.d("Billing_IAP","getDescription="+details.getDescription());
    			Log.d("Billing_IAP","getPrice="+details.getPrice());
    			Log.d("Billing_IAP","getType="+details.getType());
    			Log.d("Billing_IAP","getTitle="+details.getTitle());
    			activity.skuDetails.add(details);
    			 //consume the product if we found it already purchased.
    	        if(inventory.hasPurchase(sku.description)) {
    	        	Purchase purchase = inventory.getPurchase(sku.description);
    	        	activity.billingHelper.consumeAsync(purchase,activity.productListener);
    	        }
    		}
    		if(missing) {
    			// The exception text joins the user id from the game's SkateGameState with the
    			// missing list; it is handed to the error reporter, not thrown, so the packages
    			// that were found stay usable.
    			SkateGameState state = ((Main)activity.P()).getStateManager().getState(SkateGameState.class);
    			String theExceptionText = "UserID="+state.getUserId()+" missing packages: "+missingString;
    			final Exception theException = new Exception(theExceptionText);
    	        ErrorReporter.getInstance().handleException(theException);
    		}
    	}
    }
}
