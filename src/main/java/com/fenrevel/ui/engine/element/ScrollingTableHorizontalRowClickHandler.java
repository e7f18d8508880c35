/*
 * Handles clicks on one row of a horizontal table. A press asks the listener to highlight the row
 * through onRowRemoved. A release over the row either highlights it in place or scrolls the table
 * to it.
 */
package com.fenrevel.ui.engine.element;

import com.fenrevel.ui.engine.element.listener.ToggleListener;

class ScrollingTableHorizontalRowClickHandler implements ToggleListener {

	final ScrollingTableHorizontal horizontal;
	private final ScrollingTableRow row;
	private final int index;
	ScrollingTableHorizontalRowClickHandler(ScrollingTableHorizontal horizontal, ScrollingTableRow row, int index) {
		this.horizontal = horizontal;
		this.row = row;
		this.index = index;
	}

	@Override
	public void onActivate() {
		if (this.horizontal.listener != null) {
			// Passes the index fixed at construction, while onToggle reads the row's current
			// getIndex().
			this.horizontal.listener.onRowRemoved(this.row, this.index);
		}
	}

	@Override
	public void onToggle(boolean down) {
		if (down && this.horizontal.listener != null) {
			// When scrollable, the row is highlighted in place. Otherwise rows are unhighlighted and
			// the table scrolls to this row.
			if (this.horizontal.scrollable) {
				this.horizontal.highlightedIndex = this.row.getIndex();
				this.horizontal.refreshRows();
			} else {
				this.horizontal.clearHighlight();
				this.horizontal.scrollToRow(this.row);
			}

		}
	}
}
