package com.fenrevel.ui;

import com.fenrevel.ui.engine.animation.CompletionListener;

class DecksHideNodesAction implements CompletionListener {
   final DecksScreen decksScreen;

   DecksHideNodesAction(DecksScreen screen) {
      this.decksScreen = screen;
   }

   @Override
   public void onFinish() {
      // Applies f.Never to whichever nodes leftmostNode() and rightmostNode() return when the
      // tween finishes.
      this.decksScreen.leftmostNode().a(com.jme3.scene.f.Never);
      this.decksScreen.rightmostNode().a(com.jme3.scene.f.Never);
   }
}
