/*
 * Drives a trainer popup on the decks screen. A count hides the popup. A reset opens a
 * three-choice quit dialog, and its answers go to a DecksQuitChoiceListener that holds this
 * listener as its parent.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.CountListener;
import com.fenrevel.util.Localizer;

class DecksQuitPromptListener implements CountListener {
   final DecksScreen decksScreen;
   private final TrainerPopup popup;

   DecksQuitPromptListener(DecksScreen screen, TrainerPopup trainerPopup) {
      this.decksScreen = screen;
      this.popup = trainerPopup;
   }

   @Override
   public void onCount(int count) {
      DecksScreen.getApp().hidePopup(this.popup);
   }

   @Override
   public void onReset() {
      // All five dialog texts come from localized QUIT_ keys.
      DecksScreen.getApp().getDialogs().showThreeChoice(Localizer.uiString("QUIT_HEADING"), Localizer.uiString("QUIT_TEXT"), Localizer.uiString("QUIT_BUTTON0"), Localizer.uiString("QUIT_BUTTON1"), Localizer.uiString("QUIT_BUTTON2"), new DecksQuitChoiceListener(this));
   }
}
