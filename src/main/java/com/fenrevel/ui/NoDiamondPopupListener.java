/*
 * Closes the no-diamond-players dialog, with a count and a reset both dismissing it.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.CountListener;

class NoDiamondPopupListener implements CountListener {
   final DivisionLoadCallback parent;

   NoDiamondPopupListener(DivisionLoadCallback callback) {
      this.parent = callback;
   }

   @Override
   public void onCount(int count) {
      HomeScreen.getApp().getDialogs().dismiss();
   }

   @Override
   public void onReset() {
      HomeScreen.getApp().getDialogs().dismiss();
   }
}
