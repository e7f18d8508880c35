/*
 * Handles a toggle on the buy-money button; a false toggle does nothing. On true, if the main app
 * object exists and is enabled, it swaps the buy screen for a MoneyTierScreen. Otherwise it shows
 * a one-choice failure dialog whose button only dismisses it.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.ToggleListener;
import com.fenrevel.util.Localizer;

class BuyMoneyListener implements ToggleListener
{
  final BuyMoneyScreen screen;
  
  BuyMoneyListener(BuyMoneyScreen paramBuyMoneyScreen)
  {
    screen = paramBuyMoneyScreen;
  }
  
  @Override
  public void onActivate() {}
  
  @Override
  public void onToggle(boolean paramBoolean)
  {
    if (paramBoolean) {
      // Billing is null-checked first, so isEnabled() is only called on a non-null result.
      if ((BuyMoneyScreen.getApp().getMainApp() != null) && (BuyMoneyScreen.getApp().getMainApp().isEnabled())) {
        screen.exit();
        // Passes the buy screen's screenClass on to the tier screen, together with true and a
        // fixed screen name.
        BuyMoneyScreen.getApp().pushScreen(new MoneyTierScreen(screen.screenClass, true, "Cash Tier Screen"));
      } else {
        BuyMoneyScreen.getApp().getDialogs().showOneChoice(Localizer.uiString("PURCHASING_UNAVAILABLE"), Localizer.uiString("PURCHASE_FAILURE_MESSAGE"), "OK", new BuyMoneyBackListener(this));
      }
    }
  }
}
