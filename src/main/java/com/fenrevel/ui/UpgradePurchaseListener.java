/*
 * Receives the result of a part upgrade. It refreshes the parts screen with the returned deck,
 * spins the board and marks the game state dirty. It then plays the effect and message for the
 * upgraded category, and if a tooltip is showing, replaces it with the next tutorial tip.
 */
package com.fenrevel.ui;

import com.prirevik.protocol.messages.DeckState;
import com.fenrevel.deck.Category;
import com.fenrevel.state.ResultListener;
import com.fenrevel.ui.engine.element.Tooltip;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.Localizer;

// After an upgrade, refresh the parts screen and show the effect and message for the upgraded part
class UpgradePurchaseListener implements ResultListener {
	final PartsScreen screen;
	UpgradePurchaseListener(PartsScreen screen) {
    this.screen = screen;
  }

  @Override
  public void onResult(DeckState deck, Category category) {
    // The deck display is refreshed with the returned state before the spin and effects start.
    screen.updateDeckState(deck);
    screen.startSpin();
    screen.gameState.setDirty(true);
    // Each category has its own effect and message; a category matching none of the four gets only
    // the refresh, spin and dirty flag.
    if (category == Category.WHEELS) {
      screen.burstInfoPanel(1.0f);
      screen.showText("UPGRADED WHEELS", PartsScreen.sparkColor);
    }
    if (category == Category.TRUCKS) {
      screen.dropSparks(1.0f);
      screen.showText("UPGRADED TRUCKS", PartsScreen.sparkColor);
    }
    if (category == Category.GRIPTAPE) {
      screen.streakSparks(1.0f);
      screen.showText("UPGRADED TAPE", PartsScreen.sparkColor);
    }
    if (category == Category.BEARINGS) {
      screen.riseSparks(1.0f);
      screen.showText("UPGRADED BEARINGS", PartsScreen.sparkColor);
    }

    // Swap a shown tooltip for the next tutorial tip
    if (screen.tooltip != null) {
      // The old tooltip is detached before the field is replaced, otherwise it would stay attached
      // with no reference left on the screen.
      screen.detachChild(screen.tooltip);
      screen.tooltip = new Tooltip(PartsScreen.widthPercent(20.0f), PartsScreen.heightPercent(15.0f), Localizer.uiString("TUT_5_3_TIP"), FontFactory.loadFont(screen.assetManager, FontSize.MEDIUM), screen.assetManager, screen.spriteManager);
      screen.tooltip.setArrowRatio(0.0f, 0.55f);
      screen.tooltip.layout();
      // Placed at 25% of width and 83% of height, with z set to 1000.
      screen.tooltip.setLocalTranslation(PartsScreen.widthPercent(25.0f), PartsScreen.heightPercent(83.0f), 1000.0f);
      screen.addElement(screen.tooltip);
    }
  }
}
