/*
 * Count listener for a trainer popup. Any result closes the popup; only a result of 1 selects the
 * given loadout's deck and passes the stored confirmed flag to the callback's onToggle.
 */
package com.fenrevel.ui;

import com.fenrevel.deck.Loadout;
import com.fenrevel.ui.engine.element.listener.CountListener;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

class PopupResultHandler implements CountListener {
   final SelectionTutorialPopup3Handler handler;
   private final TrainerPopup popup;
   private final Loadout mode;
   private final ToggleListener callback;
   private final boolean confirmed;

   PopupResultHandler(SelectionTutorialPopup3Handler handler, TrainerPopup popup, Loadout mode, ToggleListener callback, boolean confirmed) {
      this.handler = handler;
      this.popup = popup;
      this.mode = mode;
      this.callback = callback;
      this.confirmed = confirmed;
   }

   @Override
   public void onCount(int result) {
      // Removal comes first, so the popup is closed even when the result is not 1.
      SelectionScreen.getApp().removeScreen(popup);
      if (result == 1) {
         this.handler.selectionScreen.gameState.selectDeck(mode.id);
         callback.onToggle(confirmed);
      }
   }

   @Override
   public void onReset() {
   }
}
