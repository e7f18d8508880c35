/*
 * Receives the hat mesh queued by loadHat. It detaches any previous hat from the Punk_Cap bone,
 * queues the item's texture, attaches the new model hidden to that bone, applies the item's
 * offset, rotation and scale relative to it, and records it as the owner's hatNode. A failed load
 * is logged and passed to the owner's current listener, if any.
 */
package com.fenrevel.ui.engine;

import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.fenrevel.deck.PartSpec;
import com.fenrevel.util.LoadListener;

class HatLoadCallback implements LoadListener {
	
	final ClothingManager owner;
	
	private final Node parent;
	private final PartSpec item;
	
	HatLoadCallback (ClothingManager owner, Node parent, PartSpec item) {
		this.owner = owner;
		this.parent = parent;
		this.item = item;
	}

	@Override
	public void onLoaded (Object loadable) {
		if (owner.hatNode != null) {
			owner.detachFromBone("untextured_man:Skater_base:Punk_Cap", "HAT", parent);
		}
		Node model = (Node) loadable;
		model.setCullHint(Spatial.CullHint.Always);
		owner.loadTexture(model, item.textureName);
		owner.attachToBone(model, "untextured_man:Skater_base:Punk_Cap", "HAT", parent);
		if (item.offset != null) {
			model.setLocalTranslation(item.offset);
		}
		if (item.rotation != null) {
			model.setLocalRotation(item.rotation);
		}
		if (item.scale != 1.0f) {
			model.scale(item.scale);
		}
		owner.hatNode = model;
	}

	@Override
	public void onFailure () {
		ClothingManager.log.severe("failed to load hat mesh");
		if (owner.listener != null) {
			owner.listener.onFailed();
		}
	}
	
}
