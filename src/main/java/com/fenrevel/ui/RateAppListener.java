/*
 * Opens the store page for rating and then sends data, where what is sent depends on the user id.
 */
package com.fenrevel.ui;

import com.fenrevel.Main;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

class RateAppListener implements ToggleListener {
   final HomeScreen homeScreen;

   RateAppListener(HomeScreen screen) {
      this.homeScreen = screen;
   }

   @Override
   public void onActivate() {
   }

   @Override
   public void onToggle(boolean selected) {
      // Runs only when selected, and only on Android. The link comes from the
      // UpdateURL pref, with a built-in fallback.
      if(selected && ((Main)this.homeScreen.application).isAndroidDevice()) {
         String updateUrl = HomeScreen.getApp().getPrefs().get("UpdateURL", "http://play.google.com/store/apps/details?id=com.example.skateboarding");
         HomeScreen.getApp().openUrl(updateUrl);
         // With a user id of 0, device info is reported with a RateAppCallback. Otherwise, the
         // game state is uploaded for that id.
         if(this.homeScreen.gameState.getUserId() != 0L) {
            ((Main)this.homeScreen.application).uploadGameState(this.homeScreen.gameState.getUserId());
         } else {
            ((Main)this.homeScreen.application).reportDeviceInfo(new RateAppCallback(this));
         }
      }

   }
}
