/*
 * Closes the open dialog from either callback: onCount ignores its count, and onReset does the
 * same dismiss, so any button or a cancel closes it.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.CountListener;

class BuyMoneyPopupListener implements CountListener {
   final MoneyPurchaseCallback parent;

   BuyMoneyPopupListener(MoneyPurchaseCallback callback) {
      this.parent = callback;
   }

   @Override
   public void onCount(int count) {
      BuyMoneyScreen.getApp().getDialogs().dismiss();
   }

   @Override
   public void onReset() {
      BuyMoneyScreen.getApp().getDialogs().dismiss();
   }
}
