/*
 * Starts the tutorial run on any toggle, selected or not. It records tutorial step 4 and exits the
 * home screen. It then adds a GameplayScreen with a fresh GameSettings in TUTORIAL mode and 0 as
 * the second argument.
 */
package com.fenrevel.ui;

import com.fenrevel.model.ChallengeType;
import com.fenrevel.model.GameSettings;
import com.fenrevel.ui.engine.element.listener.ToggleListener;
import com.fenrevel.ui.gameplay.GameplayScreen;

class SkateButtonListener implements ToggleListener {
   final HomeScreen homeScreen;

   SkateButtonListener(HomeScreen screen) {
      this.homeScreen = screen;
   }

   @Override
   public void onActivate() {
   }

   @Override
   public void onToggle(boolean selected) {
      this.homeScreen.gameState.setTutorialStep(4, "Skate Button");
      this.homeScreen.exit();
      GameSettings settings = new GameSettings();
      settings.mode = ChallengeType.TUTORIAL;
      HomeScreen.getApp().addScreen(new GameplayScreen(settings, 0));
   }
}
