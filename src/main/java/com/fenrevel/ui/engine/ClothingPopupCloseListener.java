/*
 * Close callback for a clothing popup: it advances SaleManager's clothing index and shows the next
 * queued clothing popup, so the popups appear one after another.
 */
package com.fenrevel.ui.engine;

import com.fenrevel.ui.engine.screen.ScreenCallback;

class ClothingPopupCloseListener implements ScreenCallback {
	final SaleManager saleManager;

	ClothingPopupCloseListener(SaleManager saleManagerVar) {
		this.saleManager = saleManagerVar;
	}

	@Override
	public void run() {
		saleManager.clothingIndex += 1;
		saleManager.showNextClothingPopup();
	}
}
