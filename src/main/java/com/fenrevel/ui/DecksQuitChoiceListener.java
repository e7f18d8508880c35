package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.CountListener;

class DecksQuitChoiceListener implements CountListener {
   final DecksQuitPromptListener parent;

   DecksQuitChoiceListener(DecksQuitPromptListener promptListener) {
      this.parent = promptListener;
   }

   @Override
   public void onCount(int choice) {
      // Choice 0 calls app4.stop(). Choice 1 dismisses the dialog. Choice 2 dismisses it, then calls
      // the platform's alternate quit. Other values do nothing.
      switch(choice) {
      case 0:
         this.parent.decksScreen.app4.stop();
         break;
      case 1:
         DecksScreen.getApp().getDialogs().dismiss();
         break;
      case 2:
         DecksScreen.getApp().getDialogs().dismiss();
         DecksScreen.getApp().openUrl("altebex://BuyMoney");
      }

   }

   @Override
   public void onReset() {
      DecksScreen.getApp().getDialogs().dismiss();
   }
}
