/*
 * Turns UP and DOWN key presses into a velocity of 8 or -8 on the horizontal table's scroll box;
 * releases and other action names are ignored.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.input.controls.ActionListener;

class ScrollingTableHorizontalKeyListener implements ActionListener {

	final ScrollingTableHorizontal horizontal;
	ScrollingTableHorizontalKeyListener(ScrollingTableHorizontal horizontal) {
		this.horizontal = horizontal;
	}

	@Override
	public void onAction(String name, boolean keyPressed, float tpf) {
		// Skipped until the table has a scroll box.
		if (name.equals("UP") && keyPressed && this.horizontal.scrollBox != null) {
			this.horizontal.scrollBox.setVelocity(8);
		}

		if (name.equals("DOWN") && keyPressed && this.horizontal.scrollBox != null) {
			this.horizontal.scrollBox.setVelocity(-8);
		}
	}
}
