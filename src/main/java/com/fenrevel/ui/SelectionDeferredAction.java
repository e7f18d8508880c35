/*
 * Waits for an animation to complete and then asks the selection screen to animate to the mode
 * index stored at construction.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.animation.CompletionListener;

class SelectionDeferredAction implements CompletionListener {

    final SelectionScreen selectionScreen;
    private final int index;

    SelectionDeferredAction(SelectionScreen enclosing, int index) {
        this.selectionScreen = enclosing;
        this.index = index;
    }

    @Override
    public void onComplete() {
        this.selectionScreen.animateToMode(this.index);
    }
}
