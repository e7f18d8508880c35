/*
 * Takes the gameplay models loaded as a group, sends the skateboard and skater nodes to their
 * setters and every other node to the scene, then starts the clothing check. Progress updates are
 * logged and passed to the screen manager's loading bar. A failure is only logged, so startLoading
 * is not reached on that path.
 */
package com.fenrevel.ui.gameplay;

import com.jme3.scene.Node;
import com.fenrevel.util.GroupCallback;

import java.util.Iterator;
import java.util.List;

class GameplayModelLoadListener
implements GroupCallback {
    final GameplayScreen screen;

    GameplayModelLoadListener(GameplayScreen gameplayScreen) {
        this.screen = gameplayScreen;
    }

    @Override
    public void onComplete(List list) {
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            // Each list element is cast to Node, so an element of any other type throws
            // ClassCastException and stops the loop.
            Node node = (Node)iterator.next();
            GameplayScreen.LOGGER.info("handling model: " + node.getName());
            // Dispatch uses exact, case-sensitive names; any node matching neither mesh goes to
            // addSceneModel, so no model is skipped.
            if (node.getName().equals("Skateboard-ogremesh")) {
                this.screen.setSkateboard(node);
                continue;
            }
            if (node.getName().equals("Skater-ogremesh")) {
                this.screen.setSkater(node);
                continue;
            }
            this.screen.addSceneModel(node);
        }
        GameplayScreen.LOGGER.info("checking clothing");
        // Runs once, after every node in the list has been dispatched.
        this.screen.startLoading();
    }

    @Override
    public void onFailure() {
        GameplayScreen.LOGGER.severe("gameplay models failed to load");
    }

    @Override
    public void onProgress(float progress) {
        GameplayScreen.LOGGER.info("gameplay load progress: " + progress);
        GameplayScreen.getScreenManager().setLoadingProgress(progress);
    }
}
