package com.fenrevel.model;

/**
 * A touch area around an element, in the element's own coordinates; it may reach past the element.
 * It is given as an origin and a size, and kept as its bounds.
 */
public class HitArea {
	public float minX;
	public float minY;
	public float maxX;
	public float maxY;

	public HitArea(float x, float y, float width, float height) {
		this.minX = x;
		this.minY = y;
		this.maxX = x + width;
		this.maxY = y + height;
	}
}
