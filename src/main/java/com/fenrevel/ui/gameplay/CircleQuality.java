/*
 * Element subclass with only an empty constructor and no behaviour.
 */
package com.fenrevel.ui.gameplay;

import com.fenrevel.ui.engine.element.Element;

public class CircleQuality extends Element {

	public CircleQuality() {

	}

}
