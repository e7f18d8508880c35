/*
 * Closes an error dialog opened by showDialog. Whether the player presses its button (onCount) or
 * the dialog is reset, the shared UI is dismissed, every screen is hidden and a fresh HomeScreen
 * is shown.
 */
package com.fenrevel.ui.multiplayer;

import com.fenrevel.ui.HomeScreen;
import com.fenrevel.ui.engine.element.listener.CountListener;

class ErrorPopupCallback implements CountListener
{
   final MultiplayerManager manager;

   ErrorPopupCallback( MultiplayerManager multiplayerManager )
   {
      manager = multiplayerManager;
   }

   public void onCount( int count )
   {
      manager.screenManager.getSharedUi().dismiss();
      manager.screenManager.hideAllScreens();
      manager.screenManager.showScreen( new HomeScreen() );
   }

   public void onReset()
   {
      manager.screenManager.getSharedUi().dismiss();
      manager.screenManager.hideAllScreens();
      manager.screenManager.showScreen( new HomeScreen() );
   }
}
