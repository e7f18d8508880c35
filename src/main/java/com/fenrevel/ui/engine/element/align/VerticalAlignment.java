package com.fenrevel.ui.engine.element.align;

/**
 * Vertical counterpart of HorizontalAlignment, ordered bottom to top.
 */
public enum VerticalAlignment {
	/* Bottom */
	BOTTOM,
	/* Centers vertically */
	CENTER,
	/* Top */
	TOP;
}
