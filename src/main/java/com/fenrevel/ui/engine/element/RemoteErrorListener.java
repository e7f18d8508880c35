/*
 * Receives the name-change result. Only on success is the message set as the top bar's title
 * caption; failure changes nothing.
 */
package com.fenrevel.ui.engine.element;

import com.fenrevel.ui.multiplayer.ResultCallback;

class RemoteErrorListener implements ResultCallback {
   final RemoteRequestListener owner;

   RemoteErrorListener(RemoteRequestListener owner) {
      this.owner = owner;
   }

   @Override
   public void onResult(boolean success, String errorMsg) {
      if (success) {
         this.owner.owner.titleLabel.setCaption(errorMsg);
      }

   }
}
