package com.fenrevel.ui.engine.element;

/**
 * Display fields for one tier. Owner is only stored.
 */
class TierInfo {
   final TierSlider owner;
   public String currency;
   public String icon;
   public String description;
   public String label;
   public String price;
   public int level;

   TierInfo(TierSlider owner) {
      this.owner = owner;
   }
}
