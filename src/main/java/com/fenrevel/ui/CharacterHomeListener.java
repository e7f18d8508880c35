/*
 * Clothing-load callback for the character home screen. It re-enables the app's tab bar when
 * loading ends, so a success and a failure both turn navigation back on.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.ClothingListener;

class CharacterHomeListener implements ClothingListener {
   final CharacterHomeScreen screen;

   CharacterHomeListener(CharacterHomeScreen screen) {
      this.screen = screen;
   }

   @Override
   public void onLoaded() {
      CharacterHomeScreen.getApp().getTabBar().setEnabled(true);
   }

   @Override
   public void onFailed() {
      CharacterHomeScreen.getApp().getTabBar().setEnabled(true);
   }
}
