/*
 * Chooses which multiplayer screen follows a division data request. A failed load clears the
 * screens and shows the division list. On success with a positive playerId, the first entry whose
 * id matches opens a PlayerScreen, given that entry twice plus the whole list. A playerId of zero
 * or below, or no matching entry, falls back to the division list.
 */
package com.fenrevel.ui.engine.element;

import com.fenrevel.ui.multiplayer.DivisionCallback;
import com.fenrevel.ui.multiplayer.DivisionEntry2;
import com.fenrevel.ui.multiplayer.DivisionList;
import com.fenrevel.ui.multiplayer.PlayerScreen;

import java.util.Iterator;
import java.util.List;

class PlayerListListener implements DivisionCallback {
   final Topbar owner;
   private final long playerId;

   PlayerListListener(Topbar owner, long playerId) {
      this.owner = owner;
      this.playerId = playerId;
   }

   @Override
   public void onLoadFailed() {
      this.owner.screenManager.clearScreens();
      this.owner.screenManager.addScreenLayer(new DivisionList());
   }

   @Override
   public void onDataLoaded(List data) {
      if (this.playerId > 0L) {
         Iterator iterator = data.iterator();

         while(iterator.hasNext()) {
            DivisionEntry2 entry = (DivisionEntry2)iterator.next();
            if (entry.getId() == this.playerId) {
               this.owner.screenManager.clearScreens();
               this.owner.screenManager.addScreenLayer(new PlayerScreen(entry, entry, data));
               return;
            }
         }
      }

      this.owner.screenManager.clearScreens();
      this.owner.screenManager.addScreenLayer(new DivisionList());
   }
}
