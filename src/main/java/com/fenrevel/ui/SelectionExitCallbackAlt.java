package com.fenrevel.ui;

import com.fenrevel.ui.engine.animation.CompletionListener;

/**
 * Runs once the slide finishes: reapplies the mode, then shows one layout.
 */
class SelectionExitCallbackAlt implements CompletionListener {
   final SelectionScreen screen;
   private final boolean locked;

   SelectionExitCallbackAlt(SelectionScreen screen, boolean locked) {
      this.screen = screen;
      this.locked = locked;
   }

   @Override
   public void onComplete() {
      this.screen.showModeDetails(this.screen.selectedMode);
      // True, for a tier past the unlocked ones, shows the locked layout; false the main one.
      if (locked) {
         screen.showLockedLayout();
      } else {
         screen.showMainLayout();
      }
   }
}
