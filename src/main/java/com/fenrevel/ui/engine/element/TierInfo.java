/*
 * Display data for one tier of a TierSlider: sprites, icon, texts and level.
 */
package com.fenrevel.ui.engine.element;

class TierInfo {
   final TierSlider owner;
   public String normalSprite;
   public String icon;
   public String description;
   public String label;
   public String pressedSprite;
   public int level;

   TierInfo(TierSlider owner) {
      this.owner = owner;
   }
}
