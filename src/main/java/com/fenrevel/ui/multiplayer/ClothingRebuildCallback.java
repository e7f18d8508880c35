/*
 * Ends a clothing rebuild. Both outcomes hide the loading screen, put roomNode back at the origin
 * and rerun setupScene with the stored application. Only success makes localPlayerNode visible
 * again, so after a failure the player node stays hidden.
 */
package com.fenrevel.ui.multiplayer;

import com.jme3.app.Application;
import com.fenrevel.ui.engine.ClothingListener;

class ClothingRebuildCallback implements ClothingListener {
    ClothingRebuildCallback(PlayerScreen screen, Application app) {
        this.screen = screen;
        this.application = app;
    }

    @Override
    public void onLoaded() {
        screen.localPlayerNode.setCullHint(com.jme3.scene.Spatial.CullHint.Never);

        PlayerScreen.getGame().hideLoading();

        screen.roomNode.setLocalTranslation(0.0f, 0.0f, 0.0f);

        screen.setupScene(application);
    }

    @Override
    public void onFailed() {
        PlayerScreen.LOG.severe("clothing build failed");
        PlayerScreen.getGame().hideLoading();

        screen.roomNode.setLocalTranslation(0.0f, 0.0f, 0.0f);

        screen.setupScene(application);
    }

    final PlayerScreen screen;
    private final Application application;
}
