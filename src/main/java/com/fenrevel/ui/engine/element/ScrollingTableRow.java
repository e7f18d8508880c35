/*
 * A table row that stores its own width, height and data index instead of measuring its children,
 * so ScrollingTableHorizontal can lay rows out and reassign indexes as rows are recycled.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.scene.Spatial;

public class ScrollingTableRow extends Element {

	private float height;
	private float width;
	private int index;

	public ScrollingTableRow() {
		super("ScrollingTableRow");
	}

	@Override
	public void setWidth(float width) {
		this.width = width;
	}

	@Override
	public float getWidth() {
		return width;
	}

	@Override
	public void setHeight(float height) {
		this.height = height;
	}

	@Override
	public float getHeight() {
		return height;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Return the child of the Row that has a User Data Type matching the type
	 */
	public Spatial findChildByType(String find) {
		for (Spatial child : getChildren()) {
			// Children without a "type" user data entry are skipped; the first match in child
			// order is returned.
			if (child.getUserData("type") != null) {
				if (child.getUserData("type").equals(find)) {
					return child;
				}
			}
		}
		return null;
	}
}
