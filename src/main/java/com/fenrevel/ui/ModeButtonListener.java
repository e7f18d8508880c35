/*
 * Toggle listener for one mode button. On activation it brightens the button's icon and, if
 * another mode was selected, highlights this button and resets the others.
 */
package com.fenrevel.ui;

import com.jme3.material.MatParam;
import com.jme3.math.ColorRGBA;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.listener.ToggleListener;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Colors;

class ModeButtonListener implements ToggleListener {
   final ModeButtonsPanel panel;
   private final boolean done;
   private final Sprite sprite;
   private final int index;
   private final Label label;

   ModeButtonListener(ModeButtonsPanel panel, boolean done, Sprite sprite, int index, Label label) {
      this.panel = panel;
      this.done = done;
      this.sprite = sprite;
      this.index = index;
      this.label = label;
   }

   @Override
   public void onActivate() {
      // Icons of finished modes keep their dimmed alpha; all other icons go fully opaque.
      if (!this.done) {
         MatParam colorParam = this.sprite.getMaterial().getParam("Color");
         if (colorParam != null) {
            ((ColorRGBA)colorParam.getValue()).a = 1.0F;
         }
      }

      // Reactivating the already selected mode does nothing more. Otherwise every other slot is
      // reset before the screen shows this slot's details.
      if (panel.screen.selectedMode != this.index) {
         this.label.setColor(Colors.lime());
         ModeButtonsPanel.access$2400(panel, this.index);
         panel.screen.showModeDetails(this.index);
      }

   }

   @Override
   public void onToggle(boolean pressed) {
   }
}
