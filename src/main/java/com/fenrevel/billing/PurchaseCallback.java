/*
 * Receives the outcome of a purchase as a code and a purchase-data string.
 */
package com.fenrevel.billing;

public interface PurchaseCallback {
	void onPurchaseResult(String code, String purchaseData);
}
