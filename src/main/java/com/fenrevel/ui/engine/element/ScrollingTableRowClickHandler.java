/*
 * Handles clicks on one row of a vertical table. A press forwards to the adapter's onRowRemoved
 * with the index fixed at construction. A release over the row either marks it selected or reloads
 * the rows and reports it. A missing adapter is only logged.
 */
package com.fenrevel.ui.engine.element;

import com.fenrevel.ui.engine.element.listener.ToggleListener;

class ScrollingTableRowClickHandler implements ToggleListener {
	final ScrollingTable table;
	private final ScrollingTableRow row;
	private final int index;
	ScrollingTableRowClickHandler(ScrollingTable table, ScrollingTableRow row, int index) {
		this.table = table;
		this.row = row;
		this.index = index;
	}

	@Override
	public void onActivate() {
		if (this.table.adapter != null) {
			this.table.adapter.onRowRemoved(this.row, this.index);
		} else {
			ScrollingTable.LOGGER.warning("no listener");
		}
	}

	@Override
	public void onToggle(boolean down) {
		if (down) {
			if (this.table.adapter != null) {
				if (this.table.ready) {
					this.table.selectedIndex = this.row.getIndex();
					this.table.refreshRows();
				} else {
					// Rows are reloaded before the range check. onRowMoved then fires only for an
					// index from 0 to rowCount - 1, such as 0 to 4 for five rows.
					this.table.reloadRows();
					if ((this.row.getIndex() < this.table.rowCount) && (this.row.getIndex() >= 0)
							) {
						this.table.adapter.onRowMoved(this.row, this.row.getIndex());
					} else {
						ScrollingTable.LOGGER.warning("row index: " + this.row.getIndex() + " dataCount " + this.table.rowCount);
					}
				}
			} else {
				ScrollingTable.LOGGER.warning("no listener");
			}
		} else {
			ScrollingTable.LOGGER.info("pointer not over");
		}
	}
}
