/*
 * When toggled on, shows the loading indicator and requests diamond division info, and
 * DivisionLoadCallback handles the answer. Toggling off does nothing.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.ToggleListener;

class DivisionsListener implements ToggleListener {
   final HomeScreen homeScreen;

   DivisionsListener(HomeScreen screen) {
      this.homeScreen = screen;
   }

   @Override
   public void onActivate() {
   }

   @Override
   public void onToggle(boolean selected) {
      if(selected) {
         HomeScreen.getApp().showLoading();
         HomeScreen.getApp().getMultiplayerManager().requestDiamondDivisionInfo(new DivisionLoadCallback(this));
      }

   }
}
