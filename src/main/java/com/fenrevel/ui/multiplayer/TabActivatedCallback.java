/*
 * Animation completion hook that puts the screen into TABSACTIVE and, when built with
 * rebuild3dScene set, starts loading the 3D room again through preloadRoom on the screen's app.
 */
package com.fenrevel.ui.multiplayer;

import com.fenrevel.ui.engine.animation.CompletionListener;

class TabActivatedCallback implements CompletionListener {
    TabActivatedCallback(PlayerScreen screen, boolean rebuild3dScene) {
        this.screen = screen;
        this.refreshOnActivate = rebuild3dScene;
    }

    @Override
    public void onComplete() {
        screen.screenState = ScreenState.TABSACTIVE;

        if (refreshOnActivate) {
            screen.preloadRoom(screen.app);
        }
    }

    final PlayerScreen screen;
    private final boolean refreshOnActivate;
}
