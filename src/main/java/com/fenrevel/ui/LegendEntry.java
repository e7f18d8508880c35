/*
 * Holds one legend line for a LegendPanel: its text, its colour and the panel that owns it.
 */
package com.fenrevel.ui;

import com.jme3.math.ColorRGBA;

class LegendEntry {
   final LegendPanel owner;
   public String text;
   public ColorRGBA color;

   public LegendEntry(LegendPanel owner, String text, ColorRGBA color) {
      this.owner = owner;
      this.text = text;
      this.color = color;
   }
}
