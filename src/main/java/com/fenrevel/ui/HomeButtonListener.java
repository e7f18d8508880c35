/*
 * Hides the home screen's download popup when counted. A reset does nothing.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.CountListener;

class HomeButtonListener implements CountListener {
   final HomeScreen homeScreen;

   HomeButtonListener(HomeScreen screen) {
      this.homeScreen = screen;
   }

   @Override
   public void onCount(int count) {
      HomeScreen.getApp().hidePopup(this.homeScreen.downloadPopup);
   }

   @Override
   public void onReset() {
   }
}
