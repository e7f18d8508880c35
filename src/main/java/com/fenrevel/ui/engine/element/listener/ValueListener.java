/*
 * Callback interface for float values, Item color changes and a clear notice.
 */
package com.fenrevel.ui.engine.element.listener;

import com.fenrevel.deck.Item;

public interface ValueListener {
	public void onValue(float i);

	public void onColorChange(Item item);

	public void onClear();
}
