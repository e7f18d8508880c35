/*
 * On any pair notification, shows the selected mode's details again; both values are ignored.
 */
package com.fenrevel.ui;

import com.fenrevel.state.PairListener;

class SelectionStateListener implements PairListener {
   final SelectionScreen screen;

   SelectionStateListener(SelectionScreen screen) {
      this.screen = screen;
   }

   @Override
   public void onPair(int first, int second) {
      this.screen.showModeDetails(this.screen.selectedMode);
   }
}
