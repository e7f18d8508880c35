/*
 * Converts a vertical scroll offset into whole-row scrollUp or scrollDown calls. It then stores
 * the new row and offset, updates the scrollbar and forwards the offset to the adapter.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.math.FastMath;
import com.fenrevel.ui.engine.element.listener.FloatListener;

import java.util.List;

class ScrollingTableScrollHandler implements FloatListener {

	final ScrollingTable table;
	ScrollingTableScrollHandler(final ScrollingTable table) {
		this.table = table;
	}

	@Override
	public void onFloat(float offset) {
		// While the table is not ready, every row first gets onRowUpdated, which clears highlights
		// in the item bar adapters.
		if (!this.table.ready) {
			for (ScrollingTableRow row : (List<ScrollingTableRow>) this.table.rows) {
				if (this.table.adapter != null) {
					this.table.adapter.onRowUpdated(row, row.getIndex());
				}
			}
		}
		// shift rows by the number of whole rows scrolled since the last call
		int row = (int) FastMath.ceil(-1 * offset / this.table.rowHeight);
		int diff = (int) FastMath.abs(row - this.table.rowLimit);
		if (this.table.rowLimit < row) {
			for (int i = 0; i < diff; i++) {
				this.table.scrollUp();
			}
		} else if (this.table.rowLimit > row) {
			for (int i = 0; i < diff; i++) {
				this.table.scrollDown();
			}
		}
		this.table.rowLimit = row;
		this.table.offset = offset;
		this.table.updateScrollbar();

		if (this.table.adapter != null) {
			this.table.adapter.onScroll(offset);
		}

	}
}
