package com.fenrevel.ui.engine.screen;

/**
 * A callback without arguments
 */
public interface ScreenCallback {
	/**
	 * Single abstract method, so a lambda can supply it.
	 */
	public void run();
}
