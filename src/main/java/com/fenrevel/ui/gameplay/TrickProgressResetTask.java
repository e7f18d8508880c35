package com.fenrevel.ui.gameplay;

import com.fenrevel.ui.engine.animation.CompletionListener;

class TrickProgressResetTask
implements CompletionListener {
    final TrickProgress progress;

    TrickProgressResetTask(TrickProgress trickProgress) {
        this.progress = trickProgress;
    }

    /**
     * Runs when its animation ends and only passes barFill to xpBar.setSecondaryProgress.
     */
    @Override
    public void onComplete() {
        this.progress.xpBar.setSecondaryProgress(this.progress.barFill);
    }
}
