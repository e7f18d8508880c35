/*
 * Toggle handler on the money purchase screen. Selecting it either replaces that screen with a
 * gold tier screen or, when the main app is absent or disabled, shows a one-choice dialog saying
 * purchasing is unavailable. Deselection and onActivate do nothing.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.ToggleListener;
import com.fenrevel.util.Localizer;

class MoneyPurchaseCallback implements ToggleListener{

	final BuyMoneyScreen screen;

	MoneyPurchaseCallback(BuyMoneyScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onActivate() {
	}

	@Override
	public void onToggle(boolean isSelected) {
		if (isSelected) {
			if (BuyMoneyScreen.getScreenManager().getMainApp() != null
					&& BuyMoneyScreen.getScreenManager().getMainApp().isEnabled()) {
				// The current screen exits first, and the tier screen is then built with the same
				// screenClass and added to the screen manager.
				screen.exit();
				final MoneyTierScreen btns = new MoneyTierScreen(screen.screenClass,
						false, "Gold Tier Screen");
				BuyMoneyScreen.getScreenManager().addScreen(btns);
			} else {
				// The popup listener gets this callback so the dialog's answer can be routed back
				// to it.
				final BuyMoneyPopupListener theListener = new BuyMoneyPopupListener(this);
				BuyMoneyScreen.getScreenManager().getDialogs().showOneChoice(
						Localizer.uiString("PURCHASING_UNAVAILABLE"),
						Localizer.uiString("PURCHASE_FAILURE_MESSAGE"),
						"OK",
						theListener);
			}
		}
	}

}
