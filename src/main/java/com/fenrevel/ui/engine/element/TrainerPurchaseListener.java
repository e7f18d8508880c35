/*
 * Handles a confirmed trainer skip for the current item. Count 1 reads the trainer cost. If gold
 * covers it, the cost is deducted as SERVER_HANDLED, the pending purchase is removed, the item is
 * unlocked and the skip is reported. Otherwise a gold purchase for the full cost is offered. For
 * example, gold 30 and cost 50 shows a gold purchase of 50. Every answer exits the popup.
 */
package com.fenrevel.ui.engine.element;

import com.fenrevel.state.GoldSource;
import com.fenrevel.ui.TrainerPopup;
import com.fenrevel.ui.engine.element.listener.CountListener;
import com.fenrevel.util.EventReporter;

class TrainerPurchaseListener implements CountListener {
   final ItemActionButton button;
   private final TrainerPopup popup;

   TrainerPurchaseListener(ItemActionButton button, TrainerPopup popup) {
      this.button = button;
      this.popup = popup;
   }

   @Override
   public void onCount(int count) {
      if (count == 1) {
         int cost = this.button.gameState.getTrainerCost(this.button.currentItem.id);
         if (this.button.gameState.getGold() >= cost) {
            // The deduction is passed as a negative amount, cost * -1, through addGold.
            this.button.gameState.addGold(cost * -1, null, GoldSource.SERVER_HANDLED);
            this.button.gameState.removePendingPurchase(this.button.currentItem.id);
            this.button.gameState.unlockItem(this.button.currentItem.id);
            EventReporter.getInstance().sendSkipPendingPurchaseWait(this.button.currentItem);
         } else {
            // not enough gold: offer to buy the missing amount
            this.button.screenManager.getTopBar().showGoldPurchase(cost);
         }
      }

      this.popup.exit();
   }

   @Override
   public void onReset() {
   }
}
