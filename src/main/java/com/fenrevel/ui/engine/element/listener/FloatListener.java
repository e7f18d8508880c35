/*
 * Callback interface that passes a single float value to onFloat.
 */
package com.fenrevel.ui.engine.element.listener;

public interface FloatListener {
	public void onFloat(float f);
}
