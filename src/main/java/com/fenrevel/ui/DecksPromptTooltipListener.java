/*
 * Advances the deck tutorial when its trainer popup is counted. It records tutorial step 3, makes
 * sure the player has at least 800 gold and hides the popup. It then adds a tooltip with the
 * TUT_2_1_TIP text.
 */
package com.fenrevel.ui;

import com.fenrevel.state.GoldSource;
import com.fenrevel.state.ProgressFlag;
import com.fenrevel.ui.engine.element.Tooltip;
import com.fenrevel.ui.engine.element.listener.CountListener;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.Localizer;

class DecksPromptTooltipListener implements CountListener {
   final DecksScreen decksScreen;
   private final TrainerPopup popup;

   DecksPromptTooltipListener(DecksScreen screen, TrainerPopup trainerPopup) {
      this.decksScreen = screen;
      this.popup = trainerPopup;
   }

   @Override
   public void onCount(int count) {
      this.decksScreen.gameState2.setTutorialStep(3, "Decks Prompt Button");
      // Gold is topped up to 800, not added to. A balance of 300 becomes 800, while a balance of
      // 1000 is left alone.
      if(this.decksScreen.gameState2.getGold() < 800) {
         this.decksScreen.gameState2.setGold(800, ProgressFlag.DECK_TUTORIAL, GoldSource.REWARD);
      }

      DecksScreen.getApp().hidePopup(this.popup);
      this.decksScreen.purchaseTooltip = new Tooltip(DecksScreen.widthPercent(20.0F), DecksScreen.heightPercent(15.0F), Localizer.uiString("TUT_2_1_TIP"), FontFactory.loadFont(this.decksScreen.assetManager5, FontSize.MEDIUM), this.decksScreen.assetManager5, this.decksScreen.spriteLoader);
      // The arrow ratio is set first, then layout runs, then the tooltip is placed at 60% of the
      // width and 28% of the height with z 1000.
      this.decksScreen.purchaseTooltip.setArrowRatio(0.5F, 0.0F);
      this.decksScreen.purchaseTooltip.layout();
      this.decksScreen.purchaseTooltip.setLocalTranslation(DecksScreen.widthPercent(60.0F), DecksScreen.heightPercent(28.0F), 1000.0F);
      // The tooltip is kept in purchaseTooltip, so a second count replaces that reference with a
      // new tooltip.
      this.decksScreen.addElement(this.decksScreen.purchaseTooltip);
   }

   @Override
   public void onReset() {
   }
}
