/*
 * Moves from the home screen to the decks screen when counted. It sets tutorial stage 100, hides
 * the tutorial popup, exits the home screen and adds a new DecksScreen. A reset does nothing.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.CountListener;

class DecksButtonListener implements CountListener {
   final HomeScreen homeScreen;

   DecksButtonListener(HomeScreen screen) {
      this.homeScreen = screen;
   }

   @Override
   public void onCount(int count) {
      this.homeScreen.gameState.setTutorialStage(100);
      HomeScreen.getApp().hidePopup(this.homeScreen.tutorialPopup);
      this.homeScreen.exit();
      HomeScreen.getApp().addScreen(new DecksScreen());
   }

   @Override
   public void onReset() {
   }
}
