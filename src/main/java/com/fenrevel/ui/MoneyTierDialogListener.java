/*
 * Handles the gold dialog on the money tier screen. Count 1 sets a label, dismisses the dialog and
 * opens the ad handler's offer wall. Any other count sets a different label, closes the tier
 * screen and pushes a BuyMoneyScreen for buyScreenClass. A reset only dismisses the dialog.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.CountListener;

class MoneyTierDialogListener implements CountListener
{
  final MoneyTierScreen screen;
  
  MoneyTierDialogListener(MoneyTierScreen paramMoneyTierScreen)
  {
    screen = paramMoneyTierScreen;
  }
  
  @Override
  public void onCount(int paramInt)
  {
    if (paramInt == 1)
    {
      screen.gameState.setScreenLabel("GOLD DIALOG TAPJOY");
      MoneyTierScreen.getApp().getDialogs().dismiss();
      MoneyTierScreen.getApp().getAdHandler().showOfferWall();
    }
    else
    {
      screen.gameState.setScreenLabel("GOLD DIALOG BACK");
      MoneyTierScreen.getApp().getDialogs().dismiss();
      screen.exit();
      MoneyTierScreen.getApp().pushScreen(new BuyMoneyScreen(screen.buyScreenClass));
    }
    MoneyTierScreen.getApp().getDialogs().dismiss();
  }
  
  @Override
  public void onReset()
  {
    MoneyTierScreen.getApp().getDialogs().dismiss();
  }
}
