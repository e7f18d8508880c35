/*
 * Callback interface with an activation notice and a boolean pause toggle.
 */
package com.fenrevel.ui.engine.element.listener;

public interface ToggleListener {
	public void onActivate();

	public void onToggle(boolean paused);
}
