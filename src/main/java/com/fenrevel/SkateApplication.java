package com.fenrevel;

import com.jme3.app.SimpleApplication;
import com.jme3.app.state.AppState;
import com.jme3.renderer.Camera;
import com.jme3.renderer.ViewPort;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.ui.engine.element.Element;

public abstract class SkateApplication extends SimpleApplication{

	private Element backgroundElement;

	private Element particleElement;
	
	private Element guiElement;
	private Camera camera;
	
	public SkateApplication( AppState... appStates) {
		super(appStates);
	}

	@Override
	public void simpleInitApp() {
		// background layer, rendered in its own view before the main view
    	backgroundElement = new Element();
    	// Colour, depth and stencil are all cleared for the background view, which is drawn before
    	// the main view.
    	backgroundElement.setCullHint(CullHint.Never);
    	backgroundElement.updateGeometricState();
    	ViewPort backgroundView = renderManager.createPreView("background", cam);
        backgroundView.setClearFlags(true, true, true);
        backgroundView.attachScene(backgroundElement);
		// Colour clearing is turned off here, while depth and stencil are still cleared, so the
		// background drawn earlier is not wiped.
		viewPort.setClearFlags(false, true, true);
		
		// particle layer, rendered in its own view with a copy of the main camera
		particleElement = new Element();
		particleElement.setCullHint(CullHint.Never);
		particleElement.updateGeometricState();
		// The particle view gets its own copy of the camera, so changes to it do not move cam.
		camera = cam.clone();
		ViewPort particleView = renderManager.createPostView("particle", camera);
		particleView.setClearFlags(false, true, true);
		particleView.attachScene(particleElement);
	}
	
	@Override
	public Node getGuiNode() {
		return getGuiElement();
	}

	public Element getGuiElement() {
		// Created and attached only on first call, so calling getGuiNode() also creates it.
		if (guiElement == null) {
			this.guiElement = new Element("gui");
			super.getGuiNode().attachChild(guiElement);
		}
		return guiElement;
	}

	public Element getBackgroundElement() {
		return backgroundElement;
	}

	public Element getParticleElement() {
		return particleElement;
	}

	public Camera getCamera() {
		return camera;
	}
}
