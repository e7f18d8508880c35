/*
 * Ends the screen's loading phase when the clothing build reports back: success and failure both
 * call finishLoad, and failure also logs a severe message first.
 */
package com.fenrevel.ui.gameplay;

import com.fenrevel.ui.engine.ClothingListener;

class ClothingBuildListener
implements ClothingListener {
    final GameplayScreen screen;

    ClothingBuildListener(GameplayScreen gameplayScreen) {
        this.screen = gameplayScreen;
    }

    @Override
    public void onLoaded() {
        this.screen.finishLoad();
    }

    @Override
    public void onFailed() {
        GameplayScreen.LOGGER.severe("clothing build failed");
        this.screen.finishLoad();
    }
}
