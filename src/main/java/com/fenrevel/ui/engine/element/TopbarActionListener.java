/*
 * Toggles the top bar's buff tip on activation. An open tip is hidden and its reference cleared,
 * so the next activation shows it again.
 */
package com.fenrevel.ui.engine.element;

import com.fenrevel.ui.engine.element.listener.ToggleListener;

class TopbarActionListener implements ToggleListener {
   final Topbar owner;

   TopbarActionListener(Topbar owner) {
      this.owner = owner;
   }

   @Override
   public void onActivate() {
   }

   @Override
   public void onToggle(boolean active) {
      if (active) {
         if (this.owner.buffTip != null) {
            this.owner.hideBuffTip();
            this.owner.buffTip = null;
         } else {
            this.owner.showBuffTip();
         }
      }

   }
}
