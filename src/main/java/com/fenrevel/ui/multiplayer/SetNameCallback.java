/*
 * Turns the server's answer to SetPlayerName into a NameUpdateTask queued on the application
 * thread, carrying the sanitized name from setName. A reply with success set passes true, while a
 * rejection or a transport failure logs a severe message and passes false. In every case, the task
 * hides the spinner and notifies the ResultCallback.
 */
package com.fenrevel.ui.multiplayer;

import com.prirevik.protocol.messages.GenericResponseMessage;
import com.prirevik.net.Message;

class SetNameCallback implements LoadCallback
{

   final MultiplayerManager manager;
   private final ResultCallback callback;
   private final String name;

   SetNameCallback( MultiplayerManager multiplayerManager, ResultCallback resultcallback, String name )
   {
      manager = multiplayerManager;
      callback = resultcallback;
      this.name = name;
   }

   public void onSuccess( Message message )
   {
      // The cast relies on setName asking for a GenericResponseMessage.
      GenericResponseMessage response = ( GenericResponseMessage ) message;
      if ( response.success )
      {
         manager.app.enqueue( new NameUpdateTask( manager, callback, true, name ) );
      }
      else
      {
         MultiplayerManager.LOG.severe( "setName failed" );
         manager.app.enqueue( new NameUpdateTask( manager, callback, false, name ) );
      }
   }

   public void onFailure()
   {
      MultiplayerManager.LOG.severe( "setName failed" );
      manager.app.enqueue( new NameUpdateTask( manager, callback, false, name ) );
   }
}
