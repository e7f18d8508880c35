/*
 * Reports the outcome of a friend-code redemption on the top screen, if there is one. A successful
 * reply shows a success text, marks the referral as redeemed and adds 1000 gold as a referral
 * reward. A rejected code and a transport failure both show "CODE FAILED".
 */
package com.fenrevel.ui.multiplayer;

import com.prirevik.protocol.messages.GenericResponseMessage;
import com.prirevik.net.Message;
import com.fenrevel.state.GoldSource;
import com.fenrevel.state.ProgressFlag;
import com.fenrevel.ui.engine.screen.Screen;
import com.fenrevel.util.Colors;

class ReferralCodeCallback implements LoadCallback
{
   final MultiplayerManager manager;

   ReferralCodeCallback( MultiplayerManager multiplayerManager )
   {
      manager = multiplayerManager;
   }

   public void onSuccess( Message m )
   {
      // The cast relies on redeemFriendCode asking for a GenericResponseMessage.
      GenericResponseMessage response = ( GenericResponseMessage ) m;
      if ( response.success )
      {
         Screen screen = manager.screenManager.findTopScreen();
         // With no top screen, the text is skipped, but the redeemed flag and the gold are still
         // applied.
         if ( screen != null )
         {
            screen.showText( "CODE SUCCESSFUL: +1000 CASH", Colors.lime() );
         }
         manager.gameState.setReferralRedeemed( true );
         manager.gameState.addGold( 1000,
               ProgressFlag.REFERRAL, GoldSource.REWARD );
      }
      else
      {
         Screen screen = manager.screenManager.findTopScreen();
         if ( screen != null )
         {
            screen.showText( "CODE FAILED", Colors.ratingBad() );
         }
      }
   }

   public void onFailure()
   {
      Screen screen = manager.screenManager.findTopScreen();
      if ( screen != null )
      {
         screen.showText( "CODE FAILED", Colors.ratingBad() );
      }
   }
}
