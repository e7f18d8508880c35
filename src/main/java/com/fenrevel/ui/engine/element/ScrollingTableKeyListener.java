/*
 * Turns UP and DOWN key presses into a velocity of 10 or -10 on the table's scroll box once it
 * exists; releases and other names are ignored.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.input.controls.ActionListener;

class ScrollingTableKeyListener implements ActionListener {

	final ScrollingTable table;
	ScrollingTableKeyListener(ScrollingTable table) {
		this.table = table;
	}

	@Override
	public void onAction(String name, boolean keyPressed, float tpf) {
		if (name.equals("UP") && keyPressed && this.table.scrollBox != null) {
			this.table.scrollBox.setVelocity(10);
		}

		if (name.equals("DOWN") && keyPressed && this.table.scrollBox != null) {
			this.table.scrollBox.setVelocity(-10);
		}
	}
}
