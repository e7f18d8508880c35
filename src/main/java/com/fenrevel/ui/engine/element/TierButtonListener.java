/*
 * Keeps a TierSlider's three tier buttons acting as one exclusive choice and rearranges them when
 * one is picked. Pressing a button resets the other two. A checked release counts the buttons at
 * the top and bottom positions. Depending on the chosen tier, it then moves buttons with moveToTop
 * or moveToBottom, in index order.
 */
package com.fenrevel.ui.engine.element;

import com.fenrevel.ui.engine.element.listener.ToggleListener;

class TierButtonListener implements ToggleListener {
   private final TextButton button;
   private final int tierIndex;
   final TierSlider owner;

   TierButtonListener(TierSlider owner, int tierIndex, TextButton button) {
      this.owner = owner;
      this.tierIndex = tierIndex;
      this.button = button;
   }

   @Override
   public void onActivate() {
      // tierButtons must hold at least three entries, indexes 0 to 2; a tierIndex outside that
      // range resets nothing.
      if (this.tierIndex == 0) {
         ((TextButton)this.owner.tierButtons.get(1)).reset();
         ((TextButton)this.owner.tierButtons.get(2)).reset();
      }

      if (this.tierIndex == 1) {
         ((TextButton)this.owner.tierButtons.get(0)).reset();
         ((TextButton)this.owner.tierButtons.get(2)).reset();
      }

      if (this.tierIndex == 2) {
         ((TextButton)this.owner.tierButtons.get(1)).reset();
         ((TextButton)this.owner.tierButtons.get(0)).reset();
      }
   }

   @Override
   public void onToggle(boolean checked) {
      if (checked) {
         int topBtns = this.owner.countTopButtons();
         int bottomBtns = this.owner.countBottomButtons();
         TextButton btn = (TextButton)this.owner.tierButtons.get(this.tierIndex);
         // the first tier alone on top needs no rearranging
         if (this.tierIndex != 0 || topBtns != 1) {
            // Example: tier 0 with two buttons on top moves button 1 to the top; with three on top
            // it moves button 2, then button 1.
            if (this.tierIndex == 0 && topBtns == 2) {
               btn = (TextButton)this.owner.tierButtons.get(1);
               this.owner.moveToTop(btn);
            } else if (this.tierIndex == 0 && topBtns == 3) {
               btn = (TextButton)this.owner.tierButtons.get(2);
               this.owner.moveToTop(btn);
               btn = (TextButton)this.owner.tierButtons.get(1);
               this.owner.moveToTop(btn);
            } else if (this.tierIndex == 1 && topBtns == 3) {
               btn = (TextButton)this.owner.tierButtons.get(2);
               this.owner.moveToTop(btn);
            } else if (this.tierIndex == 2 && bottomBtns == 2) {
               btn = (TextButton)this.owner.tierButtons.get(1);
               this.owner.moveToBottom(btn);
               btn = (TextButton)this.owner.tierButtons.get(2);
               this.owner.moveToBottom(btn);
            } else if (this.tierIndex == 2 && bottomBtns == 3) {
               // Tier 2 with three buttons at the bottom moves all three through moveToBottom, in
               // order 0, 1, 2.
               btn = (TextButton)this.owner.tierButtons.get(0);
               this.owner.moveToBottom(btn);
               btn = (TextButton)this.owner.tierButtons.get(1);
               this.owner.moveToBottom(btn);
               btn = (TextButton)this.owner.tierButtons.get(2);
               this.owner.moveToBottom(btn);
            } else if (this.tierIndex == 1 && bottomBtns == 3) {
               btn = (TextButton)this.owner.tierButtons.get(0);
               this.owner.moveToBottom(btn);
               btn = (TextButton)this.owner.tierButtons.get(1);
               this.owner.moveToBottom(btn);
            } else if (btn.getUserData("position").equals("bottom")) {
               // Reached when no tier and count case matched. The chosen button's "position" user
               // data must be set: "bottom" moves this button with moveToBottom, and any other
               // value uses moveToTop.
               this.owner.moveToBottom(this.button);
            } else {
               this.owner.moveToTop(this.button);
            }
         }
      }

   }
}
