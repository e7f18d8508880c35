/*
 * Callback interface with separate notices for a press and its release.
 */
package com.fenrevel.ui.engine.element.listener;

public interface PressListener {
	public void onPress();

	public void onRelease();
}
