package com.fenrevel;

import com.jme3.app.SimpleApplication;
import com.jme3.app.state.AppState;
import com.jme3.renderer.Camera;
import com.jme3.renderer.ViewPort;
import com.jme3.scene.Node;
import com.jme3.scene.f;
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
	public void v() {
		// background layer, rendered in its own view before the main view
    	backgroundElement = new Element();
    	// Colour, depth and stencil are all cleared for the background view, which is drawn before
    	// the main view.
    	backgroundElement.a(f.Never);
    	backgroundElement.t();
    	ViewPort backgroundView = renderManager.a("background", cam);
        backgroundView.setClearFlags(true, true, true);
        backgroundView.a(backgroundElement);
		// Colour clearing is turned off here, while depth and stencil are still cleared, so the
		// background drawn earlier is not wiped.
		e_3.setClearFlags(false, true, true);
		
		// particle layer, rendered in its own view with a copy of the main camera
		particleElement = new Element();
		particleElement.a(f.Never);
		particleElement.t();
		// The particle view gets its own copy of the camera, so changes to it do not move cam.
		camera = cam.clone();
		ViewPort particleView = renderManager.c("particle", camera);
		particleView.setClearFlags(false, true, true);
		particleView.a(particleElement);
	}
	
	@Override
	public Node r() {
		return getGuiElement();
	}

	public Element getGuiElement() {
		// Created and attached only on first call, so calling r() also creates it.
		if (guiElement == null) {
			this.guiElement = new Element("gui");
			super.r().c(guiElement);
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
