/*
 * On count, records tutorial step 3 with the welcome label and hides the home screen's tutorial
 * popup. A reset does nothing.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.CountListener;

class WelcomePromptListener implements CountListener {
   final HomeScreen homeScreen;

   WelcomePromptListener(HomeScreen screen) {
      this.homeScreen = screen;
   }

   @Override
   public void onCount(int count) {
      this.homeScreen.gameState.setTutorialStep(3, "Welcome Prompt Button");
      HomeScreen.getApp().hidePopup(this.homeScreen.tutorialPopup);
   }

   @Override
   public void onReset() {
   }
}
