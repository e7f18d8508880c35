/*
 * Tutorial step kept in the tricks screen's pendingAction; the purchase and level listeners check
 * it before showing a tooltip.
 */
package com.fenrevel.ui;

enum TricksTutorialStep
{
    NONE, PURCHASE_TRICK, LEVEL_TRICK
}
