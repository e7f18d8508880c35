/*
 * Handles the result of loading the base skin for a ClothingManager. On success it stores the
 * loaded object as the manager's playerTexture and continues putImageOnPlayer with the next index.
 * On failure it logs, sets the node's cull hint to Never and notifies the manager's listener if
 * one is set.
 */
package com.fenrevel.ui.engine;

import com.jme3.scene.Node;
import com.jme3.texture.Image;
import com.jme3.texture.Texture;
import com.fenrevel.util.LoadListener;

class BaseSkinLoadCallback implements LoadListener {

    final ClothingManager owner;

    private final int index;

    private final Node node;

    private final Image image;

    BaseSkinLoadCallback(ClothingManager owner, int index, Node node, Image image) {
        this.owner = owner;

        this.index = index;
        this.node = node;
        this.image = image;
    }

    @Override
    public void onLoaded(Object object) {

        owner.playerTexture = (Texture)object;

        // Continues with index + 1, so a callback built with index 0 passes 1.
        owner.putImageOnPlayer(node, image, index + 1);
    }

    @Override
    public void onFailure() {
        ClothingManager.log.severe("failed to load base skin");

        node.setCullHint(com.jme3.scene.Spatial.CullHint.Never);

        if (owner.listener != null) owner.listener.onFailed();
    }
}
