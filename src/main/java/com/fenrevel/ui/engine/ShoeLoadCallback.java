/*
 * Receives the shoe mesh queued by loadShoe and puts it on the skater node itself rather than on a
 * bone. The previous shoe is detached from whatever parent it has, then the texture is queued, the
 * category tag set and the item's offset, rotation and scale applied. The model stays hidden
 * during setup, is then shown and stored as shoeNode. Failures are logged and passed to the
 * owner's listener.
 */
package com.fenrevel.ui.engine;

import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.fenrevel.deck.PartSpec;
import com.fenrevel.util.LoadListener;

class ShoeLoadCallback implements LoadListener {
	
	final ClothingManager owner;
	
	private final PartSpec item;
	private final Node parent;
	
	ShoeLoadCallback (ClothingManager owner, PartSpec item, Node parent) {
		this.owner = owner;
		this.item = item;
		this.parent = parent;
	}
	
	@Override
	public void onLoaded (Object loadable) {
		if (owner.shoeNode != null) {
			if (owner.shoeNode.getParent() != null) {
				owner.shoeNode.getParent().detachChild(owner.shoeNode);
			}
		}
		Node model = (Node) loadable;
		model.setCullHint(Spatial.CullHint.Always);
		owner.loadTexture(model, item.textureName);
		model.setUserData("category", "SHOES");
		parent.attachChild(model);
		if (item.offset != null) {
			model.setLocalTranslation(item.offset);
		}
		if (item.rotation != null) {
			model.setLocalRotation(item.rotation);
		}
		if (item.scale != 1.0f) {
			model.scale(item.scale);
		}
		model.setCullHint(Spatial.CullHint.Never);
		owner.shoeNode = model;
	}

	@Override
	public void onFailure () {
		ClothingManager.log.severe("failed to load shoe mesh");
		if (owner.listener != null) {
			owner.listener.onFailed();
		}
	}
	
}
