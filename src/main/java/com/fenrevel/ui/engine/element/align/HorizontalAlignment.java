package com.fenrevel.ui.engine.element.align;

/**
 * An enumeration class to define different horizontal alignments
 */
public enum HorizontalAlignment {
	/* Left side */
	LEFT,
	/* Centered horizontally */
	CENTER,
	/* Right side */
	RIGHT;
}
