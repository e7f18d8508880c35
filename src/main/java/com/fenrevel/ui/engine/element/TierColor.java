/*
 * Colour choices for tiers: green, yellow and silver.
 */
package com.fenrevel.ui.engine.element;

public enum TierColor {
   GREEN,
   YELLOW,
   SILVER;
}
