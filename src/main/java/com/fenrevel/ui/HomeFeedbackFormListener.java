/*
 * Opens a feedback form once. It acts only when the item is selected on an Android device and the
 * intro is not yet marked seen. It then opens the form for the user, marks the intro seen and
 * rebuilds the promo items and button rows.
 */
package com.fenrevel.ui;

import com.fenrevel.Main;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

class HomeFeedbackFormListener implements ToggleListener {
   final HomeScreen homeScreen;

   HomeFeedbackFormListener(HomeScreen screen) {
      this.homeScreen = screen;
   }

   @Override
   public void onActivate() {
   }

   @Override
   public void onToggle(boolean selected) {
      if(selected && !this.homeScreen.gameState.hasSeenIntro() && ((Main)this.homeScreen.application).isAndroidDevice()) {
         // The user id is appended as the entry_10 query value.
         String formUrl = new StringBuilder(String.valueOf("https://docs.google.com/a/devstudio.example/spreadsheet/viewform?formkey=YOUR_FORM_KEY")).append("&entry_10=").append(this.homeScreen.gameState.getUserId()).toString();
         HomeScreen.getApp().openUrl(formUrl);
         // Marking the intro seen makes the guard fail on later selections.
         this.homeScreen.gameState.markIntroSeen();
         this.homeScreen.buildPromoItems();
         this.homeScreen.buildButtonRows();
      }

   }
}
