package com.fenrevel.ui;

import com.fenrevel.ui.engine.animation.CompletionListener;

/**
 * Runs once the slide finishes: reapplies the mode, then shows one layout.
 */
class SelectionExitCallback implements CompletionListener {
   final SelectionScreen screen;
   private final boolean goBack;

   SelectionExitCallback(SelectionScreen screen, boolean goBack) {
      this.screen = screen;
      this.goBack = goBack;
   }

   @Override
   public void onComplete() {
      this.screen.showModeDetails(this.screen.selectedMode);
      // True returns to the main layout; false shows the locked one.
      if (goBack) {
         screen.showMainLayout();
      } else {
         screen.showLockedLayout();
      }
   }
}
