/*
 * Opens a two-choice dialog about earning gold when the more gold button is pressed.
 */
package com.fenrevel.ui;

import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.engine.element.TierColor;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

/**
 * Listens for more gold button press
 */
class MoreGoldListener implements ToggleListener {
  final BuyMoneyScreen screen;
  private final SkateGameState state;
  MoreGoldListener(BuyMoneyScreen screen, SkateGameState state) {
    this.screen = screen;
    this.state = state;
  }

  @Override
  public void onActivate() { }

  @Override
  public void onToggle(boolean isHover) {
    // Only a toggle with isHover true opens the dialog; false does nothing.
    if (isHover) {
      // The dialog's choices are handled by a BuyMoneyRewardHandler built from this listener and
      // the game state.
      BuyMoneyScreen.getScreenManager().getDialogs().showTwoChoice(
        "Earn Gold",
        "You can earn gold by referring a friend, or installing more games.",
        "MORE GAMES",
        "REFER A FRIEND",
        TierColor.YELLOW,
        new BuyMoneyRewardHandler(this, state));
    }
  }
}
