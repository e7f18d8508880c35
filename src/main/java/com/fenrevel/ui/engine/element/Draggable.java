/*
 * Adds only a static logger to Element, with no behavior of its own.
 */
package com.fenrevel.ui.engine.element;

import java.util.logging.Logger;

public class Draggable extends Element
{
	private static final Logger logger = Logger.getLogger(Draggable.class.getName());
}
