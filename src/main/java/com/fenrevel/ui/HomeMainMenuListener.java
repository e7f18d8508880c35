/*
 * Handles the three-choice quit dialog from the home screen. Choice 0 may schedule a reminder,
 * then ends the session and stops the application. Choice 1 dismisses the dialog. Choice 2
 * dismisses it and opens a fixed in-app link. A reset also dismisses the dialog.
 */
package com.fenrevel.ui;

import com.fenrevel.Main;
import com.fenrevel.prefs.PrefKey;
import com.fenrevel.ui.engine.element.listener.CountListener;

class HomeMainMenuListener implements CountListener {
   final HomeScreen homeScreen;

   HomeMainMenuListener(HomeScreen screen) {
      this.homeScreen = screen;
   }

   @Override
   public void onCount(int choice) {
      switch(choice) {
      case 0:
         // A reminder is scheduled only if all of these hold: reminders are supported, ladder
         // progress 0 and the medal level are 0, multiplayer has never been played, and the
         // tutorial module is not 0.
         if(HomeScreen.getApp().isReminderSupported() && this.homeScreen.gameState.getLadderProgress(0) == 0 && this.homeScreen.gameState.getMedalLevel() == 0 && !HomeScreen.getApp().getPrefs().getBoolean(PrefKey.MULTIPLAYER_PLAYED, false) && this.homeScreen.gameState.getTutorialModule() != 0) {
            HomeScreen.getApp().scheduleReminder();
         }

         // The session is ended before application.stop() is called.
         ((Main) this.homeScreen.application).endSession(this.homeScreen.getName());
         this.homeScreen.application.stop();
         break;
      case 1:
         HomeScreen.getApp().getDialogs().dismiss();
         break;
      case 2:
         HomeScreen.getApp().getDialogs().dismiss();
         HomeScreen.getApp().openUrl("altebex://BuyMoney");
      }

   }

   @Override
   public void onReset() {
      HomeScreen.getApp().getDialogs().dismiss();
   }
}
