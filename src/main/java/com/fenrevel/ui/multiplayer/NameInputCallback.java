/*
 * Takes the result of the name input popup. Button 0 submits the typed text, and any other button
 * falls back to the name shown when the popup opened; either way, setName sanitizes and sends the
 * name, so dismissing the popup still sends a request.
 */
package com.fenrevel.ui.multiplayer;

import com.jme3.input.controls.SoftTextDialogInputListener;

class NameInputCallback implements SoftTextDialogInputListener
{
   final MultiplayerManager manager;
   private final String defaultName;
   private final ResultCallback callback;

   NameInputCallback( MultiplayerManager multiplayerManager, String s, ResultCallback resultcallback )
   {
      manager = multiplayerManager;
      defaultName = s;
      callback = resultcallback;
   }

   public void onSoftText( int buttonIndex, String value )
   {
      String name = defaultName;
      if ( buttonIndex == 0 )
      {
         MultiplayerManager.LOG.info( "MULTI Soft text entered: " + value );
         name = value;
      }
      manager.setName( name, callback );
   }
}
