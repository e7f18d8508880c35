/*
 * Keeps a short list of coloured text entries and turns them into a stack of labels. Callers add
 * entries and then call layoutEntries, which rebuilds the children from the list. Adds, clears,
 * font and spacing changes show only on the next layout.
 */
package com.fenrevel.ui;

import com.jme3.math.ColorRGBA;
import com.fenrevel.ui.engine.element.Element;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;

import java.util.ArrayList;
import java.util.List;

class LegendPanel extends Element {
   final SelectionScreen screen;
   List entries = new ArrayList();
   float lineSpacing;
   FontSize font;
   ColorRGBA color;

   public LegendPanel(SelectionScreen screen, float lineSpacing, FontSize font, ColorRGBA color) {
      this.screen = screen;
      this.lineSpacing = lineSpacing;
      this.font = font;
      this.color = color;
   }

   public void setFont(FontSize font) {
      this.font = font;
   }

   public void setLineSpacing(float lineSpacing) {
      this.lineSpacing = lineSpacing;
   }

   public void clearEntries() {
      this.entries = new ArrayList();
   }

   public void addEntry(String text, ColorRGBA color) {
      // At most six entries are kept: an add is accepted while five or fewer are stored and
      // silently dropped after that.
      if (this.entries.size() <= 5) {
         this.entries.add(new LegendEntry(this, text, color));
      }

   }

   public void layoutEntries() {
      // Dropping every child first stops repeated layouts from stacking duplicate labels. Row n
      // sits at y = n × lineSpacing, e.g. row 2 at 60 with spacing 30.
      this.detachAllChildren();

      for(int row = 0; row < this.entries.size(); ++row) {
         LegendEntry entry = (LegendEntry)this.entries.get(row);
         Label label = new Label(entry.text, 0.0F, (float)row * this.lineSpacing, this.widthPercent(35.0F), this.heightPercent(10.0F), FontFactory.loadFont(screen.assetManager, this.font));
         label.setColor(entry.color);
         this.addChild(label);
      }

   }
}
