/*
 * Hides the tutorial-required popup that MultiplayerListener created when counted. A reset leaves
 * the popup open.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.CountListener;

class TutorialPopupCloseListener implements CountListener {
   final MultiplayerListener parent;
   private final TrainerPopup popup;

   TutorialPopupCloseListener(MultiplayerListener multiplayerListener, TrainerPopup trainerPopup) {
      this.parent = multiplayerListener;
      this.popup = trainerPopup;
   }

   @Override
   public void onCount(int count) {
      HomeScreen.getApp().hidePopup(this.popup);
   }

   @Override
   public void onReset() {
   }
}
