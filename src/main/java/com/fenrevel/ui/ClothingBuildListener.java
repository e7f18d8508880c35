/*
 * Finishes the clothing build for the screen. On success it first makes the skater model visible.
 * On either outcome it then hides the loading overlay, moves the room node back to the origin and
 * sets up the scene with the stored application.
 */
package com.fenrevel.ui;

import com.jme3.app.Application;
import com.fenrevel.ui.engine.ClothingListener;

class ClothingBuildListener implements ClothingListener {
	final ClothingScreen screen;
	private final Application application;

	ClothingBuildListener(ClothingScreen screenVar, Application app) {
		this.screen = screenVar;
		this.application = app;
	}

	@Override
	public void onLoaded() {
		// Undoes the Always cull hint set when the skater model was first loaded.
		screen.localPlayerNode.setCullHint(com.jme3.scene.Spatial.CullHint.Never);
		ClothingScreen.getScreenManager().hideLoading();
		screen.roomNode.setLocalTranslation(0.0F, 0.0F, 0.0F);
		screen.setupScene(this.application);
	}

	@Override
	public void onFailed() {
		ClothingScreen.LOG.severe("clothing build failed");
		ClothingScreen.getScreenManager().hideLoading();
		screen.roomNode.setLocalTranslation(0.0F, 0.0F, 0.0F);
		screen.setupScene(this.application);
	}
}
