/*
 * Continues a skater texture build once the base skin has loaded: the texture is stored on the
 * owner as skinTexture, and finishTextures then combines the clothing names on top of it. On
 * failure it logs and tells the owner's listener, if any.
 */
package com.fenrevel.ui.engine;

import com.jme3.scene.Node;
import com.jme3.texture.Texture;
import com.fenrevel.util.LoadListener;

class SkinLoadCallback implements LoadListener {
	
	final ClothingManager owner;
	
	private final Node node;
	private final String[] textures;
	
	SkinLoadCallback (ClothingManager owner, Node node, String[] textures) {
		this.owner = owner;
		this.node = node;
		this.textures = textures;
	}
	
	@Override
	public void onLoaded (Object loadable) {
		ClothingManager.log.info("skin texture loaded");
		owner.skinTexture = (Texture) loadable;
		owner.finishTextures(node, textures);
	}

	@Override
	public void onFailure () {
		ClothingManager.log.severe("failed to load base skin");
		if (owner.listener != null) {
			owner.listener.onFailed();
		}
	}
	
}
