/*
 * Runs a LoadCallback on the application thread after PendingMessage queues it through enqueue. A
 * failed task calls onFailure; otherwise onSuccess receives the response, which is null for
 * failures.
 */
package com.fenrevel.ui.multiplayer;

import com.prirevik.net.Message;

import java.util.concurrent.Callable;

class ResponseCallbackTask implements Callable
{
   final MultiplayerManager manager;
   private LoadCallback listener;
   private boolean failed;
   private Message response;

   public ResponseCallbackTask( MultiplayerManager multiplayerManager, LoadCallback loadcallback, boolean flag, Message message )
   {
      manager = multiplayerManager;
      listener = loadcallback;
      failed = flag;
      response = message;
   }

   public Object call()
   {
      if ( failed )
      {
         listener.onFailure();
      }
      else
      {
         listener.onSuccess( response );
      }
      return null;
   }
}
