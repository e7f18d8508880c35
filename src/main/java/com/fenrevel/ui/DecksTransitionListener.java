/*
 * On release, hides the deck bar and the deck root, resets the texture count and starts texture
 * preloading again. A press does nothing.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.PressListener;

class DecksTransitionListener implements PressListener {
   final DecksScreen decksScreen;

   DecksTransitionListener(DecksScreen screen) {
      this.decksScreen = screen;
   }

   @Override
   public void onPress() {
   }

   @Override
   public void onRelease() {
      this.decksScreen.deckBar.setCullHint(com.jme3.scene.Spatial.CullHint.Always);
      // itemIndex is set to zero before preloading, so DeckTextureListener counts the new batch
      // from 0 up to decks.size().
      this.decksScreen.itemIndex = 0;
      this.decksScreen.deckRoot.setCullHint(com.jme3.scene.Spatial.CullHint.Always);
      this.decksScreen.preloadTextures();
   }
}
