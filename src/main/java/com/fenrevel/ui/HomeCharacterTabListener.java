/*
 * When selected, checks whether a download is still required. If so, the download tutorial is
 * shown. Otherwise, the leaderboard tab gets the selected background and the unselected icon, the
 * home screen exits and a CharacterHomeScreen is added. Deselection does nothing.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.ToggleListener;

class HomeCharacterTabListener implements ToggleListener {
   final HomeScreen homeScreen;

   HomeCharacterTabListener(HomeScreen screen) {
      this.homeScreen = screen;
   }

   @Override
   public void onActivate() {
   }

   @Override
   public void onToggle(boolean selected) {
      if(selected) {
         // tutorialEnabled is overwritten with the current download check on every selection.
         this.homeScreen.tutorialEnabled = HomeScreen.getApp().isDownloadRequired();
         if(this.homeScreen.tutorialEnabled) {
            this.homeScreen.showDownloadTutorial();
         } else {
            this.homeScreen.leaderboardTab.setBackground(this.homeScreen.spriteFactory.createSprite("menu_home_tabbar_reg_button_selected", this.homeScreen.assetManager));
            this.homeScreen.leaderboardTab.setFrontOverlay(this.homeScreen.spriteFactory.createSprite("menu_home_leaderboard_icon_unselected", this.homeScreen.assetManager));
            this.homeScreen.exit();
            HomeScreen.getApp().addScreen(new CharacterHomeScreen());
         }
      }

   }
}
