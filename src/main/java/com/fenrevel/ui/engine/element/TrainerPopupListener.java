/*
 * Adds the trainer popup as a screen for any count answer; a reset does nothing.
 */
package com.fenrevel.ui.engine.element;

import com.fenrevel.ui.TrainerPopup;
import com.fenrevel.ui.engine.element.listener.CountListener;

class TrainerPopupListener implements CountListener {
   private final TrainerPopup popup;
   final Topbar owner;

   TrainerPopupListener(Topbar owner, TrainerPopup popup) {
      this.owner = owner;
      this.popup = popup;
   }

   @Override
   public void onCount(int count) {
      Topbar.getScreenManager().addScreen(this.popup);
   }

   @Override
   public void onReset() {
   }
}
