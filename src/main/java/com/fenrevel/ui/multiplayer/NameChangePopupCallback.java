package com.fenrevel.ui.multiplayer;

import com.fenrevel.state.GoldSource;
import com.fenrevel.state.ProgressFlag;
import com.fenrevel.ui.TrainerPopup;
import com.fenrevel.ui.engine.element.listener.CountListener;

//callback to receive responses
class NameChangePopupCallback implements CountListener
{
   final MultiplayerManager manager;
   private final TrainerPopup popup;
   private final String currentName;
   private final ResultCallback callback;

   NameChangePopupCallback( MultiplayerManager multiplayerManager, TrainerPopup trainerpopup, String s, ResultCallback resultcallback )
   {
      manager = multiplayerManager;
      popup = trainerpopup;
      currentName = s;
      callback = resultcallback;
   }

   public void onCount( int count )
   {
      // Count 1 is the paid option. With at least 10 gold it charges 10 and asks for the new
      // name; otherwise it flashes the gold bar and leaves the popup open.
      if ( count == 1 )
      {
         if ( manager.gameState.getGold() >= 10 )
         {
            manager.gameState.addGold( -10,
                  ProgressFlag.NAME_CHANGE, GoldSource.SPEND );
            manager.screenManager.removeScreen( popup );
            manager.askForName( currentName, callback );
         }
         else
         {
            manager.screenManager.getTopBar().showGoldPurchase( 10 );
         }
      }
      else
      {
         manager.screenManager.removeScreen( popup );
         callback.onResult( false, currentName );
      }
   }

   public void onReset()
   {
      manager.screenManager.removeScreen( popup );
      callback.onResult( false, currentName );
   }
}
