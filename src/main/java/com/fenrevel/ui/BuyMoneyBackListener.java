/*
 * Dialog button callback that dismisses the app's current dialog on either a count or a reset. It
 * ignores the count value and the parent listener it holds.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.CountListener;

class BuyMoneyBackListener implements CountListener
{
  final BuyMoneyListener parent;
  
  BuyMoneyBackListener(BuyMoneyListener paramBuyMoneyListener)
  {
    parent = paramBuyMoneyListener;
  }
  
  @Override
  public void onCount(int paramInt)
  {
    BuyMoneyScreen.getApp().getDialogs().dismiss();
  }
  
  @Override
  public void onReset()
  {
    BuyMoneyScreen.getApp().getDialogs().dismiss();
  }
}
