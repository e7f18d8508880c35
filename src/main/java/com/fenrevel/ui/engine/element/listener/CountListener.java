/*
 * Callback interface with a reset notice and an integer count update.
 */
package com.fenrevel.ui.engine.element.listener;

public interface CountListener {
	public void onReset();

	public void onCount(int i);
}
