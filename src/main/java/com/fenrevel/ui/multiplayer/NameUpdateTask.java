package com.fenrevel.ui.multiplayer;

import java.util.concurrent.Callable;

class NameUpdateTask implements Callable
{
   final MultiplayerManager manager;
   private ResultCallback callback;
   private boolean success;
   private String name;

   public NameUpdateTask( MultiplayerManager multiplayerManager, ResultCallback resultcallback, boolean flag, String s )
   {
      manager = multiplayerManager;
      callback = resultcallback;
      success = flag;
      name = s;
   }

   /**
    * Always hides the spinner shown by setName. A name the server accepted becomes the player's
    * saved label. Then it reports the outcome with the submitted, sanitized name.
    */
   public Object call()
   {
      manager.screenManager.hidePreloadSpinner();
      if ( success )
      {
         manager.gameState.setLabel( name );
      }
      callback.onResult( success, name );
      return null;
   }
}
