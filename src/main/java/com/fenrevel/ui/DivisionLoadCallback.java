/*
 * Handles the answer to the diamond division request from DivisionsListener. When data arrives, it
 * exits the home screen and opens a DivisionList with the players. On failure, it logs a warning
 * and shows a one-choice notice that NoDiamondPopupListener closes.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.multiplayer.DivisionCallback;
import com.fenrevel.ui.multiplayer.DivisionList;

import java.util.List;

class DivisionLoadCallback implements DivisionCallback {
   final DivisionsListener parent;

   DivisionLoadCallback(DivisionsListener divisionsListener) {
      this.parent = divisionsListener;
   }

   @Override
   public void onLoadFailed() {
      HomeScreen.LOGGER.warning("no diamond players returned");
      // The notice texts are fixed English strings, not localized keys.
      HomeScreen.getApp().getDialogs().showOneChoice("No Diamond Players", "There are currently no players in the diamond division", "OK", new NoDiamondPopupListener(this));
   }

   @Override
   public void onDataLoaded(List players) {
      this.parent.homeScreen.exit();
      HomeScreen.getApp().addScreen(new DivisionList(players));
   }
}
