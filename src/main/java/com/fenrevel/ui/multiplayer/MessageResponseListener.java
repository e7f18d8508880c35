/*
 * Ties one outgoing request to its PendingMessage by checking every incoming message against the
 * request's sequence number. A matching responseTo completes the pending message as a success, and
 * later matches change nothing once PendingMessage is finished.
 */
package com.fenrevel.ui.multiplayer;

import com.prirevik.net.Message;
import com.prirevik.net.core.MessageHandler;
import com.prirevik.net.Transport;

/**
 * Listen for response received from server
 */
class MessageResponseListener implements MessageHandler
{

   private final Message request;
   private final PendingMessage message;
   final MultiplayerManager manager;

   MessageResponseListener( MultiplayerManager multiplayerManager, Message m, PendingMessage pendingMessage )
   {
      manager = multiplayerManager;
      request = m;
      message = pendingMessage;
   }

   public void handle( Transport transport, final Message response )
   {
      // only the reply to this request completes it
      if ( request.getSequence() == response.getResponseTo() )
      {
         message.succeed( response );
      }
   }
}
