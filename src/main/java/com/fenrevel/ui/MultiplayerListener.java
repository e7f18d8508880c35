/*
 * When selected, opens multiplayer only once the tutorial is done. A nonzero tutorial module shows
 * a COMPLETE TUTORIAL trainer popup, which TutorialPopupCloseListener closes. A module of 0 exits
 * the home screen and opens the division list.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.ToggleListener;
import com.fenrevel.ui.multiplayer.DivisionList;

class MultiplayerListener implements ToggleListener {
   final HomeScreen homeScreen;

   MultiplayerListener(HomeScreen screen) {
      this.homeScreen = screen;
   }

   @Override
   public void onActivate() {
   }

   @Override
   public void onToggle(boolean selected) {
      if(selected) {
         // multiplayer stays locked until the tutorial is finished
         if(this.homeScreen.gameState.getTutorialModule() != 0) {
            TrainerPopup popup = new TrainerPopup("COMPLETE TUTORIAL", "You\'ll need to complete the single-player tutorial before playing multiplayer.", null, "OK");
            // The listener is attached after construction because it needs the popup instance in
            // order to hide it.
            popup.setListener(new TutorialPopupCloseListener(this, popup));
            HomeScreen.getApp().addScreen(popup);
         } else {
            this.homeScreen.exit();
            HomeScreen.getApp().addScreen(new DivisionList());
         }
      }

   }
}
