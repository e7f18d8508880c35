/*
 * Handles the result of loading one named texture for a ClothingManager. On success the texture
 * gets bilinear filtering and is set as the material's ColorMap. The material then goes on the
 * geometry, the node's cull hint is set to Never, and the manager's loadedCount rises before it
 * runs checkReady. On failure it logs the name and notifies the manager's listener if one is set.
 */
package com.fenrevel.ui.engine;

import com.jme3.material.Material;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.texture.Texture;
import com.fenrevel.util.LoadListener;

class TextureLoadCallback implements LoadListener {

    final ClothingManager owner;

    private final Material material;

    private final Geometry geometry;

    private final Node node;

    private final String name;

    TextureLoadCallback(ClothingManager owner, Material material, Geometry geometry, Node node, String name) {
        this.owner = owner;

        this.material = material;
        this.geometry = geometry;
        this.node = node;
        this.name = name;
    }

    @Override
    public void onLoaded(Object object) {
        Texture texture = (Texture)object;

        texture.setMagFilter(com.jme3.texture.Texture.MagFilter.Bilinear);
        texture.setMinFilter(com.jme3.texture.Texture.MinFilter.BilinearNearestMipMap);

        material.setTexture("ColorMap", texture);

        geometry.setMaterial(material);

        node.setCullHint(com.jme3.scene.Spatial.CullHint.Never);

        // The count rises before checkReady so the check already includes this texture.
        owner.loadedCount++;

        owner.checkReady();
    }

    @Override
    public void onFailure() {
        // A failure leaves loadedCount unchanged and does not call checkReady.
        ClothingManager.log.severe("failed to load texture: " + name);

        if (owner.listener != null) owner.listener.onFailed();
    }
}
