/*
 * Handles the result of loading a group of models for the clothing screen. Progress goes to the
 * screen manager's loading bar. On completion each loaded node is placed under the screen's room
 * node: the skater mesh is wrapped in a new player node and kept hidden, the skateboard mesh is
 * posed and retextured with the current deck's thumbnail, and anything else is attached unchanged.
 * finishPreload is called only after every node is placed, so the screen fields set here are ready
 * when it runs.
 */
package com.fenrevel.ui;

import com.jme3.asset.TextureKey;
import com.jme3.material.Material;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.fenrevel.deck.Loadout;
import com.fenrevel.util.GroupCallback;
import com.fenrevel.util.ItemCatalog;

import java.util.List;

class CharacterRoomListener implements GroupCallback {
	final ClothingScreen screen;

	CharacterRoomListener(ClothingScreen screenVar) {
		this.screen = screenVar;
	}

	@Override
	public void onProgress(float progress) {
		ClothingScreen.LOG.info("load progress: " + progress);
		ClothingScreen.getScreenManager().setLoadingProgress(progress);
	}

	@Override
	public void onComplete(List list) {
		ClothingScreen.LOG.info("character models loaded");
		for (Node node : (List<Node>) list) {
			if (node.getName().equals("Skater-ogremesh")) {
				screen.playerNode = new Node("player");
				screen.localPlayerNode = node;
				// Stays culled until the clothing build finishes; ClothingBuildListener.onLoaded
				// switches it back to visible.
				screen.localPlayerNode.setCullHint(com.jme3.scene.Spatial.CullHint.Always);
				screen.playerNode.attachChild(screen.localPlayerNode);
				screen.roomNode.attachChild(screen.playerNode);
			} else if (node.getName().equals("Skateboard-ogremesh")) {
				node.rotateUpTo(new Vector3f(0.0F, -0.1F, 1.0F));
				node.move(-1.2F, 1.6F, -3.5F);
				screen.auxNode = node;
				screen.roomNode.attachChild(node);
				Geometry geometry = null;
				// If the board has several Geometry children, the last one found is the one
				// retextured.
				for (Spatial spatial : node.getChildren()) {
					if (spatial instanceof Geometry) {
						geometry = (Geometry) spatial;
					}
				}
				if (geometry != null) {
					Material materialCopy = geometry.getMaterial();
					Loadout deckLoad = ItemCatalog.findDeck(
							screen.skateGameState.getDeckState().deckName);
					// The deck thumbnail is loaded with flipY false and set as the material's
					// ColorMap.
					TextureKey multZ = new TextureKey(deckLoad.thumbnailPath, false);
					materialCopy.setTexture("ColorMap", screen.assetManager.loadTexture(multZ));
					geometry.setMaterial(materialCopy);
				}
			} else {
				screen.roomNode.attachChild(node);
			}
		}
		// Runs whether or not the skater and board names were found in the list.
		screen.finishPreload();
	}

	@Override
	public void onFailure() {
		// On failure nothing is attached and finishPreload is not called.
		ClothingScreen.LOG.severe("character room load failed");
	}
}
