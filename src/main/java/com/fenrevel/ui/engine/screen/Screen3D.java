/*
 * Screen that owns a scene node under the application's 3D root as well as its 2D element
 * children. load attaches a per-screen node, named after the screen, beneath one shared branch
 * node, and resetLabels detaches it again. Input goes to the element children first and reaches
 * the handleTouch2/handleMouseButton2 hooks only if no child handles it.
 */
package com.fenrevel.ui.engine.screen;

import com.jme3.app.Application;
import com.jme3.app.SimpleApplication;
import com.jme3.input.event.MouseButtonEvent;
import com.jme3.input.event.TouchEvent;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.Spatial.CullHint;

public abstract class Screen3D extends Screen {
	protected Node root;
	protected Node branch;
	public Node screenNode;

	public Screen3D(String name) {
		super(name);
	}

	@Override
	public void load(Application app) {
		super.load(app);

		root = ((SimpleApplication) app).getRootNode();

		// The first screen to load creates the branch. Later screens reuse whatever child sits at
		// index 0 of the root, cast to Node.
		if (root.getChildren().size() == 0) {
			branch = new Node("branch");
			root.attachChild(branch);
		} else {
			branch = (Node) root.getChild(0);
		}
		screenNode = new Node(getName());
		branch.attachChild(screenNode);
	}

	@Override
	public void setCullHint(CullHint parentCullHint) {
		super.setCullHint(parentCullHint);
		// screenNode is not a child of this element, so it needs its own cull hint.
		screenNode.setCullHint(parentCullHint);
	}

	@Override
	public void resetLabels() {
		branch.detachChild(screenNode);
		super.resetLabels();
	}

	public boolean handleTouch2(TouchEvent evt, float x, float y) {
		return false;
	}

	public boolean handleMouseButton2(MouseButtonEvent evt, float x, float y) {
		return false;
	}

	@Override
	public boolean handleTouch(TouchEvent evt, float x, float y) {
		boolean eventHandled = false;

		// Children are tried in list order, and dispatch stops at the first one that reports the
		// event as handled.
		for (Spatial child : getChildren()) {
			if (dispatchTouchToChild(child, evt, x, y)) {
				eventHandled = true;
				break;
			}
		}

		if (!eventHandled) {
			eventHandled = handleTouch2(evt, x, y);
		}

		return eventHandled;
	}

	@Override
	public boolean handleMouseButton(MouseButtonEvent evt, float x, float y) {
		boolean eventHandled = false;

		for (Spatial child : getChildren()) {
			if (dispatchMouseToChild(child, evt, x, y)) {
				eventHandled = true;
				break;
			}
		}

		if (!eventHandled) {
			eventHandled = handleMouseButton2(evt, x, y);
		}

		return eventHandled;
	}

}
