/*
 * Lists three deck tiers, NONE, TIER_2 and TIER_3, with no data attached.
 */
package com.fenrevel.ui;

public enum DeckTier {
   NONE,
   TIER_2,
   TIER_3
}
