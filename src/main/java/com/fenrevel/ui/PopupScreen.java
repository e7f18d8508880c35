/*
 * Base popup: load loads the "popup" texture sheet, marks the screen as a popup and covers what
 * lies below with a screen-sized black quad at alpha 0.5 with alpha blending. Back closes it at
 * once, and opacity updates do nothing.
 */
package com.fenrevel.ui;

import com.jme3.app.Application;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.scene.shape.Quad;
import com.fenrevel.ui.engine.element.Element;
import com.fenrevel.ui.engine.screen.Screen;
import com.fenrevel.ui.sprites.AtlasLoader;

/**
 * Base popup screen that dims the screen below it
 * 
 */
public class PopupScreen extends Screen {
	/**
	 * Set in load from the application.
	 */
	protected com.jme3.asset.AssetManager assetManager3;
	/**
	 * The screen manager's atlas loader, set in load.
	 */
	protected AtlasLoader spriteManager;

	
	public PopupScreen(String title) {
		super(title);
	}

	@Override
	public void load(Application jme3Application) {	
		super.load(jme3Application);

		assetManager3 = jme3Application.getAssetManager();
		spriteManager = getScreenManager().getAtlasLoader();
		getScreenManager().getAtlasLoader().loadTextureSheet("popup");
		
		// Marks this screen as a popup, so addScreen keeps the screens beneath it.
		popup = true;
		
		// The quad takes the full screen size, so the dimming covers everything beneath the popup.
		Quad quad = new Quad(Element.getScreenWidth(), Element.getScreenHeight());
		Geometry geom = new Geometry("transitionOverlay", quad);

		Material mat = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
		mat.setColor("Color", new ColorRGBA(0f, 0f, 0f, 0.5f));
		mat.getAdditionalRenderState().setBlendMode(com.jme3.material.RenderState.BlendMode.Alpha);
		geom.setMaterial(mat);
		addChild(geom);
	}
	
	@Override
	public void resetLabels() {
		super.resetLabels();
	}
	
	@Override
	public void onBack() {
		// Back closes this screen at once.
		exit();
	}

	@Override
	public void updateOpacity(float percent) {
		// disabled
	}
	
	@Override
	public void exit() {
		super.exit();
	}
}
