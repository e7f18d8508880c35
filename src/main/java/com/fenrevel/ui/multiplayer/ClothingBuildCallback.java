/*
 * Finishes the scene once the local player's clothing is built. On success it unhides
 * localPlayerNode. On success or failure it hides the loading screen, moves roomNode back to the
 * origin and calls setupScene with the stored application. After a failure the player node stays
 * hidden.
 */
package com.fenrevel.ui.multiplayer;

import com.jme3.app.Application;
import com.fenrevel.ui.engine.ClothingListener;

class ClothingBuildCallback implements ClothingListener {
    ClothingBuildCallback(PlayerScreen screen, Application app) {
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
