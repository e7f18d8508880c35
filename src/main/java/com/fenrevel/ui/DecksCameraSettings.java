/*
 * Holds one camera pose for the decks screen: distance, pitch, height and a look-at target, all
 * public and mutable.
 */
package com.fenrevel.ui;

import com.jme3.math.Vector3f;

class DecksCameraSettings {
   final DecksScreen decksScreen;
   public float cameraDistance;
   public float cameraPitch;
   public float cameraHeight;
   public Vector3f cameraTarget;

   public DecksCameraSettings(DecksScreen screen) {
      // The defaults are distance 5, pitch -0.403, height 1.86 and the shared CAMERA_OFFSET
      // vector. The target is stored as given, not copied, so any change to that vector shows
      // through here.
      this(screen, 5.0F, -0.403F, 1.86F, DecksScreen.CAMERA_OFFSET);
   }

   public DecksCameraSettings(DecksScreen screen, float distance, float pitch, float height, Vector3f target) {
      this.decksScreen = screen;
      this.cameraDistance = distance;
      this.cameraPitch = pitch;
      this.cameraHeight = height;
      this.cameraTarget = target;
   }
}
