/*
 * Reacts to a new carousel index on the selection screen. It scrolls forward or back relative to
 * the current tier, records the index as the current tier, and rebuilds the tier carousel's
 * buttons around it.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.IndexListener;

class SelectionIndexChangeHandler implements IndexListener {

    final SelectionScreen selectionScreen;

    SelectionIndexChangeHandler(SelectionScreen enclosing) {
        this.selectionScreen = enclosing;
    }

    @Override
    public void onIndex(int i) {
        // The flag tells whether the new index lies beyond the unlocked range
        if (i > this.selectionScreen.gameState.getMaxTier()) {
            // The direction compares against the old currentTier, so the tier must be updated only
            // after scrolling. For example, with current tier 2, index 3 scrolls forward, and
            // index 2 scrolls back, because equal is not greater.
            if (i > this.selectionScreen.currentTier) {
                this.selectionScreen.scrollForward(true);
            } else {
                this.selectionScreen.scrollBack(true);
            }
        } else if (i > this.selectionScreen.currentTier) {
            this.selectionScreen.scrollForward(false);
        } else {
            this.selectionScreen.scrollBack(false);
        }
        this.selectionScreen.currentTier = i;
        this.selectionScreen.tierCarousel.rebuildButtons(this.selectionScreen.currentTier);
    }
}
