package com.fenrevel.ui;

import com.fenrevel.prefs.PrefKey;
import com.fenrevel.state.GoldSource;
import com.fenrevel.state.ProgressFlag;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

class FacebookRewardListener implements ToggleListener {
   final HomeScreen homeScreen;
   private final boolean rewardGranted;

   FacebookRewardListener(HomeScreen screen, boolean grantReward) {
      this.homeScreen = screen;
      this.rewardGranted = grantReward;
   }

   @Override
   public void onActivate() {
   }

   @Override
   public void onToggle(boolean selected) {
      if(selected) {
         // openFacebookPage runs on every selection. rewardGranted is fixed at construction; only when
         // true are 50 gold added and FACEBOOK_GOLD_GIVEN saved, before the rebuild.
         HomeScreen.getApp().openFacebookPage();
         if(this.rewardGranted) {
            this.homeScreen.gameState.addGold(50, ProgressFlag.FACEBOOK_REWARD, GoldSource.REWARD);
            HomeScreen.getApp().getPrefs().putBoolean(PrefKey.FACEBOOK_GOLD_GIVEN, true);
            this.homeScreen.buildPromoItems();
            this.homeScreen.buildButtonRows();
         }
      }

   }
}
