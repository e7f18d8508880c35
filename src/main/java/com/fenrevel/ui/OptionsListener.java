/*
 * When selected, exits the home screen and adds a new OptionsScreen2. Deselection does nothing.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.ToggleListener;

class OptionsListener implements ToggleListener {
   final HomeScreen homeScreen;

   OptionsListener(HomeScreen screen) {
      this.homeScreen = screen;
   }

   @Override
   public void onActivate() {
   }

   @Override
   public void onToggle(boolean selected) {
      if(selected) {
         this.homeScreen.exit();
         HomeScreen.getApp().addScreen(new OptionsScreen2());
      }

   }
}
