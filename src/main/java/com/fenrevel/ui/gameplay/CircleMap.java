/*
 * Element whose node is rotated about the z axis to follow the gameplay screen's simulation offset
 * on every opacity update.
 */
package com.fenrevel.ui.gameplay;

import com.jme3.math.FastMath;
import com.jme3.scene.Node;
import com.fenrevel.ui.engine.element.Element;
import com.fenrevel.ui.sprites.Sprite;

public class CircleMap extends Element {

	private Node node;
	private Sprite sprite;

	private float angle;
	
	private GameplayScreen gameplayScreen;

	public CircleMap() {

	}

	@Override
	public float getHeight() {
		return sprite.getHeight();
	}
	
	@Override
	public float getWidth() {
		return sprite.getWidth();
	}

	/**
	 * Rotates by the difference from the stored angle, so angle always matches the node's total z
	 * rotation from these calls.
	 */
	private void setAngle(float a) {
		node.rotate(0f, 0f, a - angle);
		angle = a;

	}

	private float toNormalizedX(float x) {
		return x / 5.2081f;
	}

	private float toNormalizedY(float y) {
		return y / 1.8515999f + -1.036896f;
	}

	@Override
	public void updateOpacity(float tpf) {
		super.updateOpacity(tpf);
		float y = toNormalizedY(gameplayScreen.getSimulationOffset().y);
		float x = toNormalizedX(gameplayScreen.getSimulationOffset().x);
		
		// Each unit of normalized y adds a quarter turn, and negative values clamp to 0. For
		// example, y 0.5 gives PI/4, so x<0 sets 3PI/4 and x>0 sets 5PI/4, while x exactly 0
		// leaves the angle unchanged.
		float a = (y * FastMath.PI) / 2f;
		if (a < 0f) {
			a = 0;
		}
		if (x < 0)
			setAngle(FastMath.PI - a);
		if (x > 0)
			setAngle(a + FastMath.PI);

	}

}
