/*
 * On count, records tutorial step 5 and sets the challenge type to LADDER. It then hides the
 * trainer popup, exits the decks screen and adds a SelectionScreen. A reset does nothing.
 */
package com.fenrevel.ui;

import com.fenrevel.model.ChallengeType;
import com.fenrevel.ui.engine.element.listener.CountListener;

class NiceDeckPromptListener implements CountListener {
   final DecksScreen decksScreen;
   private final TrainerPopup popup;

   NiceDeckPromptListener(DecksScreen screen, TrainerPopup trainerPopup) {
      this.decksScreen = screen;
      this.popup = trainerPopup;
   }

   @Override
   public void onCount(int count) {
      this.decksScreen.gameState2.setTutorialStep(5, "Nice Deck Prompt Button");
      this.decksScreen.gameState2.setChallengeType(ChallengeType.LADDER);
      DecksScreen.getApp().hidePopup(this.popup);
      this.decksScreen.exit();
      DecksScreen.getApp().addScreen(new SelectionScreen());
   }

   @Override
   public void onReset() {
   }
}
