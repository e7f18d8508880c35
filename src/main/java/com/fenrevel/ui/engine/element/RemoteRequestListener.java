/*
 * On activation, asks the multiplayer manager for a name-change prompt with flag false. The result
 * goes to a RemoteErrorListener.
 */
package com.fenrevel.ui.engine.element;

import com.fenrevel.ui.engine.element.listener.ToggleListener;

class RemoteRequestListener implements ToggleListener {
   final Topbar owner;

   RemoteRequestListener(Topbar owner) {
      this.owner = owner;
   }

   @Override
   public void onActivate() {
   }

   @Override
   public void onToggle(boolean active) {
      if (active) {
         this.owner.screenManager.getMultiplayerManager().promptNameChange(false, new RemoteErrorListener(this));
      }

   }
}
