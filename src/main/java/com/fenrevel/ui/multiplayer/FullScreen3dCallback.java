/*
 * When the animation it is attached to completes, switches the owning screen into the
 * FULL_SCREEN_3D state.
 */
package com.fenrevel.ui.multiplayer;

import com.fenrevel.ui.engine.animation.CompletionListener;

class FullScreen3dCallback implements CompletionListener {
    FullScreen3dCallback(PlayerScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onComplete() {
        screen.screenState = ScreenState.FULL_SCREEN_3D;
    }

    final PlayerScreen screen;
}
