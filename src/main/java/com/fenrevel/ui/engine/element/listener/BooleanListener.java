/*
 * Callback interface that hands a single boolean on/off value to onChange.
 */
package com.fenrevel.ui.engine.element.listener;

public interface BooleanListener {
	public void onChange(boolean on);
}
