/*
 * Declares an element type with no members beyond those of Element.
 */
package com.fenrevel.ui.engine.element;

public class HeightMeter extends Element
{
}
