/*
 * When selected, clears PURCHASE_DURING_FLOW and prepares the game state for a purchase. It then
 * loads the purchasing texture sheet and hides every screen. Finally it opens a BuyMoneyScreen
 * built with HomeScreen.class.
 */
package com.fenrevel.ui;

import com.fenrevel.prefs.PrefKey;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

class PurchaseListener implements ToggleListener {
   final HomeScreen homeScreen;

   PurchaseListener(HomeScreen screen) {
      this.homeScreen = screen;
   }

   @Override
   public void onActivate() {
   }

   @Override
   public void onToggle(boolean selected) {
      if(selected) {
         HomeScreen.getApp().getPrefs().putBoolean(PrefKey.PURCHASE_DURING_FLOW, false);
         this.homeScreen.gameState.preparePurchase();
         this.homeScreen.spriteFactory.loadTextureSheet("purchasing");
         HomeScreen.getApp().hideAllScreens();
         HomeScreen.getApp().addScreen(new BuyMoneyScreen(HomeScreen.class));
      }

   }
}
