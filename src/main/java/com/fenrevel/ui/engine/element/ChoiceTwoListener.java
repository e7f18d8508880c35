/*
 * Gives the second choice of a TwoChoiceDialog its pressed look and reports it, using the bottom
 * sprites. A press culls the normal bottom-left and bottom-right sprites and shows the pressed
 * ones. Any release restores them. Only when the release is active and a listener exists is count
 * 1 reported.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.scene.Spatial;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

class ChoiceTwoListener implements ToggleListener {
   final TwoChoiceDialog owner;

   ChoiceTwoListener(TwoChoiceDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onActivate() {
      this.owner.bottomLeftPressedSprite.setCullHint(Spatial.CullHint.Never);
      this.owner.bottomRightPressedSprite.setCullHint(Spatial.CullHint.Never);
      this.owner.bottomLeftSprite.setCullHint(Spatial.CullHint.Always);
      this.owner.bottomRightSprite.setCullHint(Spatial.CullHint.Always);
   }

   @Override
   public void onToggle(boolean active) {
      this.owner.bottomLeftPressedSprite.setCullHint(Spatial.CullHint.Always);
      this.owner.bottomRightPressedSprite.setCullHint(Spatial.CullHint.Always);
      this.owner.bottomLeftSprite.setCullHint(Spatial.CullHint.Never);
      this.owner.bottomRightSprite.setCullHint(Spatial.CullHint.Never);
      if (active && this.owner.listener != null) {
         this.owner.listener.onCount(1);
      }

   }
}
