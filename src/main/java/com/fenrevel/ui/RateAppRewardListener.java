/*
 * When selected on Android, opens the UpdateURL link or its built-in default and marks the game as
 * rated. It may add 50 gold, then rebuilds the promo items and button rows. Deselection and other
 * devices do nothing.
 */
package com.fenrevel.ui;

import com.fenrevel.Main;
import com.fenrevel.state.GoldSource;
import com.fenrevel.state.ProgressFlag;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

class RateAppRewardListener implements ToggleListener {
   final HomeScreen homeScreen;
   private final boolean showReward;

   RateAppRewardListener(HomeScreen screen, boolean rewarded) {
      this.homeScreen = screen;
      this.showReward = rewarded;
   }

   @Override
   public void onActivate() {
   }

   @Override
   public void onToggle(boolean selected) {
      if(selected && ((Main)this.homeScreen.application).isAndroidDevice()) {
         String updateUrl = HomeScreen.getApp().getPrefs().get("UpdateURL", "http://play.google.com/store/apps/details?id=com.example.skateboarding");
         HomeScreen.getApp().openUrl(updateUrl);
         this.homeScreen.gameState.setRated(true);
         // showReward is fixed at construction. When it is false, the game is still marked rated,
         // but no gold is added.
         if(this.showReward) {
            this.homeScreen.gameState.addGold(50, ProgressFlag.RATE_APP_PROMPT, GoldSource.REWARD);
         }

         this.homeScreen.buildPromoItems();
         this.homeScreen.buildButtonRows();
      }

   }
}
