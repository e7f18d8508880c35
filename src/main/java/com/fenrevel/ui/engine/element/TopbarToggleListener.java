/*
 * Refreshes the top bar's multiplayer state on activation; presses and inactive toggles are
 * ignored.
 */
package com.fenrevel.ui.engine.element;

import com.fenrevel.ui.engine.element.listener.ToggleListener;

class TopbarToggleListener implements ToggleListener {
   final Topbar owner;

   TopbarToggleListener(Topbar owner) {
      this.owner = owner;
   }

   @Override
   public void onActivate() {
   }

   @Override
   public void onToggle(boolean active) {
      if (active) {
         this.owner.refreshMultiplayerState();
      }

   }
}
