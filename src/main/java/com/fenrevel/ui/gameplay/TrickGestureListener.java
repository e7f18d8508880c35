/*
 * Maps a swipe direction to a catalogue trick and arms it: unowned tricks only show a notice,
 * while owned ones are marked used, remembered as lastDirection for the airtime handler, and
 * announced on screen.
 */
package com.fenrevel.ui.gameplay;

import com.prirevik.rhythm.TrickInfo;
import com.fenrevel.model.ChallengeType;
import com.fenrevel.deck.TrickItem;
import com.fenrevel.ui.engine.Direction;
import com.fenrevel.ui.engine.DirectionListener;
import com.fenrevel.util.Colors;
import com.fenrevel.util.ItemCatalog;
import com.fenrevel.util.Localizer;

// An implementation of the DirectionListener class for trick gestures.
class TrickGestureListener implements DirectionListener {
  
  // Reference to parent gameplay screen.
  final GameplayScreen screen;
  
  // Constructor.
  TrickGestureListener(GameplayScreen screen) {
    this.screen = screen;
  }
  
  @Override
  public void onDirection(Direction dir) {
    TrickItem item = ItemCatalog.findTrickByButton(dir);
    // Directions with no catalogue trick are ignored silently.
    if (item == null) return;
    TrickInfo trick = item.effect;
    String name = item.name;
    if (!screen.gameState11.hasPurchasedTrick(item.id)) {
      screen.showText(Localizer.uiFormat("YOU_DONT_OWN_TRICK", new Object[]{name}), Colors.skyBlue());
      return;
    }
    screen.gameState11.useTrick(trick.getTrickId());
    screen.lastDirection = dir;
    int repeats = screen.computeRepeatedLevel(item.id);
    GameplayScreen.LOGGER.info("gesture sees repeat count: " + repeats);
    // A repeated trick gets a repeat subtitle, except in multi-challenge and survival modes, where
    // only the name shows.
    if (repeats > 0 && screen.mode != ChallengeType.MULTI_CHALLENGE && screen.mode != ChallengeType.SURVIVAL) {
      screen.showLabelWithSubtitle(name, Colors.skyBlue(), Localizer.uiString("REPEAT_TRICK"));
    } else {
      screen.showText(name, Colors.skyBlue());
    }
    // Tutorial hints hear of the gesture only after the trick has been accepted.
    if (screen.tutorialHints != null) screen.tutorialHints.onGesture(dir);
  }
}
