/*
 * Acts only when the first value of the pair is below the second, so (100, 150) acts but (150,
 * 150) and (150, 100) do nothing. It then plays the buy-cash track and sets two purchase flags to
 * true in prefs.
 */
package com.fenrevel.ui;

import com.fenrevel.prefs.PrefKey;
import com.fenrevel.state.PairListener;

class MoneyTierCashPurchaseListener implements PairListener
{
  final MoneyTierScreen screen;
  
  MoneyTierCashPurchaseListener(MoneyTierScreen paramMoneyTierScreen)
  {
    screen = paramMoneyTierScreen;
  }
  
  @Override
  public void onPair(int paramInt1, int paramInt2)
  {
    if (paramInt1 < paramInt2)
    {
      MoneyTierScreen.getApp().getAudioManager().playMusic("skater_buy_cash.ogg");
      MoneyTierScreen.getApp().getPrefs().putBoolean(PrefKey.REAL_MONEY_PURCHASED, true);
      MoneyTierScreen.getApp().getPrefs().putBoolean(PrefKey.PURCHASE_DURING_FLOW, true);
    }
  }
}
