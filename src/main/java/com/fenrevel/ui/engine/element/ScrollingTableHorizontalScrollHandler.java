/*
 * Converts a horizontal scroll offset into whole-row shifts of the table's rows. It then stores
 * the new row index and offset, selects a row when clickSelect is set, and forwards the offset to
 * the listener.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.math.FastMath;
import com.fenrevel.ui.engine.element.listener.FloatListener;

import java.util.List;

class ScrollingTableHorizontalScrollHandler implements FloatListener {

	final ScrollingTableHorizontal horizontal;
	ScrollingTableHorizontalScrollHandler(ScrollingTableHorizontal horizontal) {
		this.horizontal = horizontal;
	}

	@Override
	public void onFloat(float offset) {
		// When the table is not scrollable, every row first gets onRowUpdated; in the item bar
		// adapters that hides its highlight.
		if (!this.horizontal.scrollable) {
			for (ScrollingTableRow row : (List<ScrollingTableRow>) this.horizontal.rows) {
				if (this.horizontal.listener != null) {
					this.horizontal.listener.onRowUpdated(row, row.getIndex());
				}
			}
		}
		// shift rows by the number of whole rows scrolled since the last call
		int idx = (int) FastMath.floor(-1 * offset / this.horizontal.rowWidth);
		int diff = (int) FastMath.abs(idx - this.horizontal.index);
		if (this.horizontal.index > idx) {
			for (int i = 0; i < diff; i++) {
				this.horizontal.shiftRowsLeft();
			}
		} else if (this.horizontal.index < idx) {
			for (int i = 0; i < diff; i++) {
				this.horizontal.shiftRowsRight();
			}
		}
		this.horizontal.index = idx;
		this.horizontal.viewWidth = offset;

		if (this.horizontal.clickSelect) {
			this.horizontal.selectRow();
		}

		if (this.horizontal.listener != null) {
			this.horizontal.listener.onScroll(offset);
		}

	}
}
