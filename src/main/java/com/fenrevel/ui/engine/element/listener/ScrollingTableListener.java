package com.fenrevel.ui.engine.element.listener;

import com.fenrevel.ui.engine.element.ScrollingTableRow;

/**
 * Callbacks for a scrolling table; index is the row's position in the table.
 */
public interface ScrollingTableListener {
	/**
	 * offset is the table's new scroll position.
	 */
	public void onScroll(float offset);

	public void onRowSelected(ScrollingTableRow row);
	
	/**
	 * Called when a row is added to the table
	 */
	public void onRowAdded(ScrollingTableRow row, int index);

	/**
	 * Called when a row is removed from the table.
	 */
	public void onRowRemoved(ScrollingTableRow row, int index);

	/**
	 * Called when a row is moved.
	 */
	public void onRowMoved(ScrollingTableRow row, int index);
	
	
	/**
	 * Called when a row is updated.
	 */
	public void onRowUpdated(ScrollingTableRow row, int index);
}
