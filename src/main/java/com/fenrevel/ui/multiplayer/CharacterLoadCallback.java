/*
 * Receives the character room's models, loaded as one group, and places them in the owning
 * screen's scene. Progress goes to the game's loading indicator. When loading completes, the node
 * named "Skater-ogremesh" becomes the local player, wrapped in a new "player" node, and every
 * other node goes straight into roomNode; finishPreload then carries on the setup.
 */
package com.fenrevel.ui.multiplayer;

import com.jme3.scene.Node;
import com.fenrevel.util.GroupCallback;

import java.util.List;

class CharacterLoadCallback implements GroupCallback {
    CharacterLoadCallback(PlayerScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onProgress(float progress) {
        PlayerScreen.LOG.info("load progress: " + progress);
        PlayerScreen.getGame().setLoadingProgress(progress);
    }

    @Override
    public void onComplete(List nodes) {
        PlayerScreen.LOG.info("character models loaded");

        for (Node node : (List<Node>) nodes) {
            if (node.getName().equals("Skater-ogremesh")) {
                screen.playerNode = new Node("player");
                screen.localPlayerNode = node;
                // The player stays hidden until a clothing callback sets it visible.
                screen.localPlayerNode.setCullHint(com.jme3.scene.Spatial.CullHint.Always);
                screen.playerNode.attachChild(screen.localPlayerNode);

                screen.roomNode.attachChild(screen.playerNode);
            } else {
                screen.roomNode.attachChild(node);
            }
        }

        screen.finishPreload();
    }

    @Override
    public void onFailure() {
        PlayerScreen.LOG.severe("character room load failed");
    }

    final PlayerScreen screen;
}
