/*
 * Turns a diamond division response into one DivisionEntry2 per player, in server order, and hands
 * the list to the DivisionCallback; an empty list is reported through onLoadFailed instead. The
 * user's own entry, matched by comparing the stored user ID with playerId, is flagged as in the
 * update sequence and takes the response version as its sequence timer. Unlike
 * DivisionInfoCallback, it leaves the manager's player cache and cacheAge untouched and sets no
 * opponent points.
 */
package com.fenrevel.ui.multiplayer;

import com.prirevik.protocol.messages.DivisionInfoResponse;
import com.prirevik.protocol.messages.PlayerInfoMessage;
import com.prirevik.net.Message;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class DiamondDivisionInfoCallback implements LoadCallback
{
   final MultiplayerManager manager;
   private final DivisionCallback listener;

   DiamondDivisionInfoCallback( MultiplayerManager multiplayerManager, DivisionCallback callback )
   {
      manager = multiplayerManager;
      listener = callback;
   }

   public void onSuccess( Message message )
   {
      if ( message instanceof DivisionInfoResponse )
      {
         DivisionInfoResponse response = ( DivisionInfoResponse ) message;
         manager.screenManager.hidePreloadSpinner();
         manager.logDivisionInfo( response );
         List<DivisionEntry2> entries = new ArrayList();
         // Position is the zero-based index in the server's order, so the third player listed gets
         // 2.
         int pos = 0;
         for ( PlayerInfoMessage opponent : ( List<PlayerInfoMessage> ) response.divisions )
         {
            DivisionEntry2 entry = new DivisionEntry2();
            entry.setBasePoints( opponent.stats.primaryCount );
            entry.setDivision( opponent );
            entry.setPosition( pos );
            // Every entry gets the current wall-clock time in milliseconds at the moment it is
            // built.
            entry.setStartTime( ( new Date() ).getTime() );
            entry.setLeagueName( response.name );
            if ( manager.gameState.getUserId() == opponent.playerId )
            {
               entry.setInUpdateSequence( true );
               entry.setSequenceTimer( response.version );
            }
            entries.add( entry );
            pos++;
         }
         if ( entries.size() == 0 )
         {
            if ( listener != null )
            {
               listener.onLoadFailed();
            }
         }
         else if ( listener != null )
         {
            listener.onDataLoaded( entries );
         }
      }
   }

   public void onFailure()
   {
      // showError already reported the failure; onLoadFailed means an empty diamond division.
      manager.screenManager.hidePreloadSpinner();
   }
}
