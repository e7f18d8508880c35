/*
 * Lays a screen-sized, half-transparent black quad over the screens below, then asks the screen
 * manager for text input. It passes the layer id, screen name, message, length limit and a
 * KeyEventForwarder that wraps the caller's listener. Back closes the screen at once, and opacity
 * updates are ignored.
 */
package com.fenrevel.ui;

import com.jme3.app.Application;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.scene.shape.Quad;
import com.fenrevel.ui.engine.element.Element;
import com.fenrevel.ui.engine.screen.Screen;

/**
 * Popup screen that dims the screen below it and asks for text input
 * 
 */
public class PopupInputScreen extends Screen {
	protected com.jme3.asset.AssetManager assetManager;

	/**
	 * The constructor's id, passed on as the first argument of onInput.
	 */
	private int layer;
	private String message;
	private int maxInput;
	private com.jme3.input.controls.SoftTextDialogInputListener inputListener;

	
	public PopupInputScreen(int id, String title, String message, int maxInput, com.jme3.input.controls.SoftTextDialogInputListener inputListener) {
		super(title);
	
		this.layer = id;
		this.message = message;
		this.maxInput = maxInput;
		this.inputListener = new KeyEventForwarder(this, inputListener);
	}

	@Override
	public void load(Application jme3Application) {	
		super.load(jme3Application);

		assetManager = jme3Application.getAssetManager();
		
		// Marks this screen as a popup, so addScreen keeps the screens beneath it.
		popup = true;
		
		// Black at alpha 0.5 with alpha blending lets the screens below show through at half
		// brightness.
		Quad quad = new Quad(Element.getScreenWidth(), Element.getScreenHeight());
		Geometry geom = new Geometry("transitionOverlay", quad);

		Material mat = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
		mat.setColor("Color", new ColorRGBA(0f, 0f, 0f, 0.5f));
		mat.getAdditionalRenderState().setBlendMode(com.jme3.material.RenderState.BlendMode.Alpha);
		geom.setMaterial(mat);
		addChild(geom);

		// Called after the overlay is added, with the wrapping listener made in the constructor.
		getScreenManager().onInput(layer, getName(), message, maxInput, inputListener);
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
