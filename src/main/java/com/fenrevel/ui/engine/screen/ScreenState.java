package com.fenrevel.ui.engine.screen;

/**
 * The possible states of a screen
 * 
 */
public enum ScreenState {
	/**
	 * The Screen is transitioning onto the display
	 */
	TransitionOn,
	/**
	 * The Screen is being displayed and has focus
	 */
	Active,
	/**
	 * The Screen is transitioning off the display
	 */
	TransitionOff,
	/**
	 * The Screen is not displayed and does not have any transitions
	 */
	Hidden,
}
