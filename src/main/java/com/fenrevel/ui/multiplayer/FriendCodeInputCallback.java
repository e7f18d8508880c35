/*
 * Receives the text from the friend-code popup. Only button index 0 with a non-empty code goes on
 * to redeemFriendCode; an empty code is logged and dropped, and any other button is ignored.
 */
package com.fenrevel.ui.multiplayer;

import com.jme3.input.controls.SoftTextDialogInputListener;

class FriendCodeInputCallback implements SoftTextDialogInputListener
{
   final MultiplayerManager manager;

   FriendCodeInputCallback( MultiplayerManager multiplayerManager )
   {
      manager = multiplayerManager;
   }

   public void onSoftText( int buttonIndex, String code )
   {
      if ( buttonIndex == 0 )
      {

         MultiplayerManager.LOG.info( "friend code entered: " + code );
         if ( code.length() > 0 )
         {
            manager.redeemFriendCode( code );
         }
      }
   }
}
