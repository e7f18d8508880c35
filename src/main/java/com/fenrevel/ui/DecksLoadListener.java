/*
 * Receives the grouped load of deck models for the decks screen. Progress is logged at half scale,
 * so the models cover 0 to 0.5 and the textures cover the rest. On completion, the first node
 * becomes the center deck. It is attached under backdropNode, which joins deckRoot, and the node
 * gets a new chase camera before texture preloading starts. The second and third nodes become the
 * left and right decks.
 */
package com.fenrevel.ui;

import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.fenrevel.ui.engine.SkaterChaseCam;
import com.fenrevel.util.GroupCallback;

import java.util.List;

class DecksLoadListener implements GroupCallback {
   final DecksScreen decksScreen;

   DecksLoadListener(DecksScreen screen) {
      this.decksScreen = screen;
   }

   @Override
   public void onProgress(float progress) {
      DecksScreen.LOGGER.info("load progress: " + 0.5F * progress);
   }

   @Override
   public void onComplete(List nodes) {
      // the first node is the center deck, followed by the left and right decks
      for(int index = 0; index < nodes.size(); ++index) {
         // Nodes past the third are cast but not stored. A list shorter than three leaves leftDeck
         // or rightDeck unset, which keeps DeckTextureListener from rebuilding the camera.
         Node deckNode = (Node)nodes.get(index);
         if(index == 0) {
            this.decksScreen.centerDeck = deckNode;
            this.decksScreen.centerDeck.setCullHint(com.jme3.scene.Spatial.CullHint.Never);
            // The center deck sits at (0, -2, 9) inside backdropNode, and backdropNode is tagged
            // with user data position 1.
            this.decksScreen.centerDeck.setLocalTranslation(0.0F, -2.0F, 9.0F);
            this.decksScreen.backdropNode.attachChild(this.decksScreen.centerDeck);
            this.decksScreen.deckRoot.attachChild(this.decksScreen.backdropNode);
            this.decksScreen.backdropNode.setUserData("position", Integer.valueOf(1));
            this.decksScreen.chaseCam = new SkaterChaseCam(this.decksScreen.app4.getCamera(), this.decksScreen.backdropNode, this.decksScreen.app4.getInputManager());
            this.decksScreen.chaseCam.setLookAtOffset(new Vector3f(0.0F, 1.0F, 0.0F));
            // Preloading starts at index 0, before leftDeck and rightDeck are assigned in the
            // later iterations.
            this.decksScreen.preloadTextures();
         }

         if(index == 1) {
            this.decksScreen.leftDeck = deckNode;
         }

         if(index == 2) {
            this.decksScreen.rightDeck = deckNode;
         }
      }

   }

   @Override
   public void onFailure() {
      // A failure is only logged.
      DecksScreen.LOGGER.severe("decks load failed");
   }
}
