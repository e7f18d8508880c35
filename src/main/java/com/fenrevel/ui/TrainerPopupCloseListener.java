/*
 * Hides its own trainer popup on the decks screen when counted, since each listener is built with
 * the popup it closes. A reset does nothing.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.CountListener;

class TrainerPopupCloseListener implements CountListener {
   final DecksScreen decksScreen;
   private final TrainerPopup popup;

   TrainerPopupCloseListener(DecksScreen screen, TrainerPopup trainerPopup) {
      this.decksScreen = screen;
      this.popup = trainerPopup;
   }

   @Override
   public void onCount(int count) {
      DecksScreen.getApp().hidePopup(this.popup);
   }

   @Override
   public void onReset() {
   }
}
