package com.fenrevel.ui;

import com.fenrevel.ui.engine.animation.CompletionListener;

class DecksHideNodesAction implements CompletionListener {
   final DecksScreen decksScreen;

   DecksHideNodesAction(DecksScreen screen) {
      this.decksScreen = screen;
   }

   @Override
   public void onComplete() {
      // Applies CullHint.Never to whichever nodes leftmostNode() and rightmostNode() return when the
      // tween finishes.
      this.decksScreen.leftmostNode().setCullHint(com.jme3.scene.Spatial.CullHint.Never);
      this.decksScreen.rightmostNode().setCullHint(com.jme3.scene.Spatial.CullHint.Never);
   }
}
