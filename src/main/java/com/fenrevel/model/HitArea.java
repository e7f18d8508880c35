package com.fenrevel.model;

/**
 * A touch area around an element, in the element's own coordinates; it may reach past the element.
 */
public class HitArea {
	public float minX;
	public float minY;
	public float maxX;
	public float maxY;

	public HitArea(float minX, float minY, float maxX, float maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}
}
