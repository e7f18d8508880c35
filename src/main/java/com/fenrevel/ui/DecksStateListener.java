/*
 * Reacts to a deck state result by rebuilding the scene and resetting the deck bar. It sets the
 * action button to the selected deck, then shows a lime EQUIPPED text and star particles at the
 * center of the screen.
 */
package com.fenrevel.ui;

import com.jme3.math.Vector2f;
import com.prirevik.protocol.messages.DeckState;
import com.fenrevel.deck.Category;
import com.fenrevel.state.ResultListener;
import com.fenrevel.ui.engine.ParticleType;
import com.fenrevel.util.Colors;

class DecksStateListener implements ResultListener {
   final DecksScreen decksScreen;

   DecksStateListener(DecksScreen screen) {
      this.decksScreen = screen;
   }

   @Override
   public void onResult(DeckState state, Category category) {
      this.decksScreen.setupScene();
      this.decksScreen.deckBar.reset();
      DecksScreen.getApp().getActionButton().setItem(this.decksScreen.selectedDeck);
      this.decksScreen.showText("EQUIPPED", Colors.lime());
      // popupTimer is set to 2 and purchasePending is set to true, so the screen can act on them
      // later.
      this.decksScreen.popupTimer = 2.0F;
      this.decksScreen.purchasePending = true;
      DecksScreen.getApp().getParticles().spawnEffectAt(ParticleType.STARS, Colors.lime(), 0.2F, 20, new Vector2f(DecksScreen.widthPercent(50.0F), DecksScreen.heightPercent(50.0F)));
   }
}
