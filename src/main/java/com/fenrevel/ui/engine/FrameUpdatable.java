/*
 * A single-method contract for objects advanced by a float time delta.
 */
package com.fenrevel.ui.engine;

public interface FrameUpdatable {
	
	void update (float delta);
	
}
