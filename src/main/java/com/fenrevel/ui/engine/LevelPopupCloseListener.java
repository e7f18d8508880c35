/*
 * Close callback for a level popup: it advances SaleManager's level index and shows the next one.
 * After the last level popup, SaleManager moves on to the clothing popups.
 */
package com.fenrevel.ui.engine;

import com.fenrevel.ui.engine.screen.ScreenCallback;

class LevelPopupCloseListener implements ScreenCallback {
	final SaleManager saleManager;

	LevelPopupCloseListener(SaleManager saleManagerVar) {
		this.saleManager = saleManagerVar;
	}

	@Override
	public void run() {
		saleManager.levelIndex += 1;
		saleManager.showNextLevelPopup();
	}
}
