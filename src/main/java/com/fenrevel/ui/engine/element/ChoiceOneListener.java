/*
 * Gives the first choice of a TwoChoiceDialog its pressed look and reports it. A press shows the
 * left and right pressed sprites and hides the normal ones. Any release swaps them back. Only an
 * active release with a listener set reports count 0. Pressed and normal sprites are toggled
 * through cull hints Never and Always, so exactly one pair is drawn.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.scene.Spatial;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

class ChoiceOneListener implements ToggleListener {
   final TwoChoiceDialog owner;

   ChoiceOneListener(TwoChoiceDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onActivate() {
      this.owner.leftButtonPressedSprite.setCullHint(Spatial.CullHint.Never);
      this.owner.rightButtonPressedSprite.setCullHint(Spatial.CullHint.Never);
      this.owner.leftButtonSprite.setCullHint(Spatial.CullHint.Always);
      this.owner.rightButtonSprite.setCullHint(Spatial.CullHint.Always);
   }

   @Override
   public void onToggle(boolean active) {
      this.owner.leftButtonPressedSprite.setCullHint(Spatial.CullHint.Always);
      this.owner.rightButtonPressedSprite.setCullHint(Spatial.CullHint.Always);
      this.owner.leftButtonSprite.setCullHint(Spatial.CullHint.Never);
      this.owner.rightButtonSprite.setCullHint(Spatial.CullHint.Never);
      if (active && this.owner.listener != null) {
         this.owner.listener.onCount(0);
      }

   }
}
