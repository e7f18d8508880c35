package com.fenrevel.ui.gameplay;

import com.jme3.animation.AnimControl;
import com.jme3.scene.Spatial;

// A scene graph visitor that collects animated models other than the skater
// mesh from a root node.
class AnimatedMeshFinder implements com.jme3.scene.SceneGraphVisitor {
  
  // Reference to parent gameplay screen instance.
  final GameplayScreen screen;
  
  // Constructor.
  AnimatedMeshFinder(GameplayScreen screen) {
    this.screen = screen;
  }
  
  @Override
  public void visit(Spatial obj) {
    // Spatials without an AnimControl, and the one named "Skater-ogremesh", are skipped; every
    // other spatial is queued in pendingActions.
    if (obj.getControl(AnimControl.class) == null || "Skater-ogremesh".equals(obj.getName())) {
      return;
    }
    screen.pendingActions.add(obj);
    GameplayScreen.LOGGER.info("Found animated mesh " + obj.getName());
  }
}
