/*
 * Builds a bottom bar spanning the full screen width and 20% of its height. It holds five text
 * buttons, each a fifth of the width, with bottom-aligned labels. The buttons are created once in
 * the constructor and fetched by index. setEnabled switches the interactivity of all five
 * together.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.app.Application;
import com.jme3.asset.AssetManager;
import com.jme3.font.BitmapFont;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends Element {
   private AssetManager assetManager;
   private List<TextButton> buttons;

   private boolean enabled = true;
   private BitmapFont font;

   public BottomBar(Application app) {
      assetManager = app.getAssetManager();
      font = FontFactory.loadFont(assetManager, FontSize.MEDIUM);
      size.x = widthPercent(100);
      size.y = heightPercent(20);

      buttons = new ArrayList<TextButton>();

      // Every button is created at x 0; this constructor does not spread them across the bar.
      for (int i = 0; i < 5; i++) {
         TextButton button = new TextButton("BottomButton " + i, "BUTTON", 0, 0,
               widthPercent(20), heightPercent(20), font);
         button.getLabel().setVerticalAlignment(VerticalAlignment.BOTTOM);
         attachChild(button);
         buttons.add(button);
      }
   }

   /**
    * Valid indexes are 0 to 4; anything else throws IndexOutOfBoundsException.
    */
   public TextButton getButton(int state) {
      return buttons.get(state);
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;

      for (TextButton b : buttons) {
         b.setInteractive(enabled);
      }
   }


   /**
    * Re-attaches the existing buttons, for example after they were detached elsewhere; no new
    * buttons are made.
    */
   public void attachButtons() {
      for(TextButton b: buttons ) {
         attachChild(b);
      }
   }
   /**
    * Calls reset on every button without changing their order or count.
    */
   public void layoutButtons() {
      for(TextButton b: buttons ) {
         b.reset();
      }
   }
}
