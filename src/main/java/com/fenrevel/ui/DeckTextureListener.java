/*
 * Handles the load of one deck texture for the decks screen. Each success applies the texture to
 * backdropNode and adds one to itemIndex. Once all three deck nodes exist and the count reaches
 * the number of decks, the chase camera is rebuilt and setupScene runs. A failure reports the
 * error, exits the screen and opens a fresh home screen. The listener relies on DecksScreen fields
 * that DecksLoadListener fills in and that DecksTransitionListener resets.
 */
package com.fenrevel.ui;

import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.texture.Texture;
import com.fenrevel.ui.engine.SkaterChaseCam;
import com.fenrevel.util.LoadListener;

import org.acra.ErrorReporter;

class DeckTextureListener implements LoadListener {
   final DecksScreen decksScreen;
   private final String textureName;

   DeckTextureListener(DecksScreen screen, String name) {
      this.decksScreen = screen;
      this.textureName = name;
   }

   @Override
   public void onLoaded(Object texture) {
      DecksScreen.LOGGER.info("texture loaded: " + this.textureName);
      this.decksScreen.showTexture(this.decksScreen.backdropNode, null, (Texture)texture);
      // itemIndex is the running count of loaded textures. The rebuild below fires only when the
      // count equals decks.size() exactly, so a count that goes past it never triggers the
      // rebuild.
      ++this.decksScreen.itemIndex;
      // once all deck models and textures are in, the camera is rebuilt around a new target node
      if(this.decksScreen.centerDeck != null && this.decksScreen.leftDeck != null && this.decksScreen.rightDeck != null && this.decksScreen.itemIndex == this.decksScreen.decks.size()) {
         // The old camera control and its input listener are removed before the new camera is
         // built, so only one camera answers input.
         this.decksScreen.backdropNode.removeControl(this.decksScreen.chaseCam);
         this.decksScreen.app4.getInputManager().removeListener(this.decksScreen.chaseCam);
         Node cameraTarget = new Node();
         this.decksScreen.screenNode.attachChild(cameraTarget);
         this.decksScreen.chaseCam = new SkaterChaseCam(this.decksScreen.app4.getCamera(), cameraTarget, this.decksScreen.app4.getInputManager());
         this.decksScreen.chaseCam.setLookAtOffset(new Vector3f(0.0F, 1.0F, 0.0F));
         this.decksScreen.setupScene();
      }

      // Textures fill the upper half of the progress range. With 4 decks and 2 loaded, the
      // progress is 0.5 + 0.5 * 0.5 = 0.75.
      float loadedFraction = (float)this.decksScreen.itemIndex / (float)this.decksScreen.decks.size();
      float progress = 0.5F + 0.5F * loadedFraction;
      DecksScreen.LOGGER.info("setting load progress: " + progress);
   }

   @Override
   public void onFailure() {
      DecksScreen.LOGGER.severe("failed to load deck texture: " + this.textureName);
      // The failure is sent through the error reporter before the screen exits, and the new
      // HomeScreen gets all three flags false.
      ErrorReporter.getInstance().handleException(new Exception("Failed to load deck texture: " + this.textureName));
      this.decksScreen.exit();
      DecksScreen.getApp().addScreen(new HomeScreen(false, false, false));
   }
}
