/*
 * Callback interface that passes an integer index to its implementer.
 */
package com.fenrevel.ui.engine.element.listener;

public interface IndexListener {
	public void onIndex(int index);
}
