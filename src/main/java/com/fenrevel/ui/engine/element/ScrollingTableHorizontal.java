/*
 * Lays out a horizontal strip of fixed-width rows inside a ScrollBox and recycles a small pool of
 * row nodes as the content scrolls, so only a few more rows than fit in view ever exist. buildRows
 * creates the pool, sets the scroll bounds and hands each row's content to the
 * ScrollingTableListener. The scroll handler then calls shiftRowsLeft or shiftRowsRight, which
 * move the outermost row to the other end and give it a new index. The row two places past the
 * leftmost one counts as the selected slot, reported to the listener by selectRow and used as the
 * reference by scrollToRow.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.app.Application;
import com.jme3.asset.AssetManager;
import com.jme3.input.InputManager;
import com.jme3.input.KeyInput;
import com.jme3.input.controls.ActionListener;
import com.jme3.input.controls.KeyTrigger;
import com.jme3.input.event.TouchEvent;
import com.jme3.math.FastMath;
import com.jme3.scene.Node;
import com.fenrevel.Main;
import com.fenrevel.ui.engine.element.listener.ScrollingTableListener;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class ScrollingTableHorizontal extends Element {

	/**
	 * All rows share one logger, and the row shifts log each move at info level.
	 */
	private static final Logger LOG = Logger.getLogger("ScrollingTable");

	private Application app;

	private Node rowsNode;
	private int rowCount;

	float viewWidth;
	private float rowHeight;

	ScrollingTableListener listener;

	float offset;

	int index;

	private int firstRowIndex = 0;
	int highlightedIndex = -1;

	/**
	 * Default width of each row slot, computed by Element.heightPercent(15); it must be set before
	 * buildRows, which reads it for spacing and bounds.
	 */
	float rowWidth = Element.heightPercent(15);

	/**
	 * Holds the ScrollingTableRow pool built by buildRows; every lookup below scans this list
	 * rather than the scene graph.
	 */
	List rows = new ArrayList();

	private boolean showScrollbar = true;
	private boolean inputEnabled = true;

	boolean clickSelect = false;

	private ScrollingTableRow activeRow;

	boolean scrollable;
	ScrollBox scrollBox;

	private ActionListener keyListener = new ScrollingTableHorizontalKeyListener(this);

	public ScrollingTableHorizontal(Application app, AssetManager assetManager, float viewWidth, float rowHeight) {
		
		this.viewWidth = viewWidth;
		this.rowHeight = rowHeight;
		this.app = app;

		size.x = viewWidth;
		size.y = rowHeight;

		scrollBox = new ScrollBox(assetManager);
		scrollBox.setHorizontal(true);
		scrollBox.setReleaseSnapEnabled(false);
		scrollBox.setScrollWheelRelative(showScrollbar);
		scrollBox.setMaxOffset(60.0f);
		scrollBox.setScrollSpeed(2);
		scrollBox.setHorizontal(false);
		
		attachChild(scrollBox);

		rowsNode = new Node("rows");
		rowsNode.setLocalTranslation(0, 0, 0);
		scrollBox.getContent().attachChild(rowsNode);

		// Arrow-key mappings are added only when the app does not report an Android device.
		if (!((Main) app).isAndroidDevice())
			registerKeys();
	}

	public void setInputEnabled(boolean inputEnabled) {
		this.inputEnabled = inputEnabled;
	}

	public void setRowWidth(float rowWidth) {
		this.rowWidth = rowWidth;
	}

	public void setFirstRowIndex(int index) {
		this.firstRowIndex = index;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public void setListener(ScrollingTableListener listener) {
		this.listener = listener;
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	public void setShowScrollbar(boolean showScrollbar) {
		this.showScrollbar = showScrollbar;
		scrollBox.setScrollWheelRelative(showScrollbar);
	}

	public void setClickSelect(boolean clickSelect) {
		this.clickSelect = clickSelect;

	}

	/**
	 * Re-sends onRowAdded for each pooled row whose index lies in [0, rowCount), so the listener
	 * can refill content without rebuilding nodes.
	 */
	public void bindRows() {
		if (listener != null) {
			for (ScrollingTableRow row : (List<ScrollingTableRow>) rows) {
				if (row.getIndex() >= 0 && row.getIndex() < rowCount)
					listener.onRowAdded(row, row.getIndex());
			}
		}
	}

	public boolean isScrolling() {
		return scrollBox.isAnimating();
	}

	/**
	 * Does nothing, not even resetting highlightedIndex, when no listener is set.
	 */
	public void clearHighlight() {
		if (listener != null) {
			for (ScrollingTableRow row : (List<ScrollingTableRow>) rows) {
				listener.onRowUpdated(row, row.getIndex());
			}
			highlightedIndex = -1;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void buildRows() {
		
		ScrollingTableRow row = null;

		//Extra rows
		int rowCountLocal = (int) FastMath.ceil(viewWidth / rowWidth) + 2;
		
		//Bounds are based on the visible rows plus needed index rows
		float upper = firstRowIndex * rowWidth;
		// With 6 pooled rows (4 visible), rowCount 10 and firstRowIndex 0, upper is 0 and lower is
		// -(10 - 4) * 150 = -900, enough travel to bring the last row into view.
		float lower = (((rowCount - (rowCountLocal - 2))) * rowWidth * -1) + (firstRowIndex * rowWidth);
		
		// Click selection needs two extra rows of travel at each end, plus a small margin, so the
		// first and last rows can reach the selection slot, and snapping keeps a row aligned to
		// it.
		if(clickSelect) {
			//Add more bounds if clickSeleect is enabled
			upper += (rowWidth * 2) + widthPercent(2);
			lower -= (rowWidth * 2) + widthPercent(2);
			
			scrollBox.setSnapWidth(rowWidth);
			scrollBox.setSnapEnabled(true);
		}
		
		scrollBox.setBounds(lower, upper);

		// When every row fits in view without click selection, the bounds collapse to (0, 0) and
		// the strip cannot scroll.
		if (rowCount < ((rowCountLocal - 1)) && clickSelect == false)
			scrollBox.setBounds(0 , 0);

		for (int i = 0; i < rowCountLocal; i++) {

			row = new ScrollingTableRow();
			row.setHeight(rowHeight);
			row.setWidth(rowWidth);

			int index = i + firstRowIndex;
			row.setIndex(index);

			// Rows start side by side from x = 0; index i + firstRowIndex means the strip can open
			// partway through the data.
			row.setLocalTranslation(row.getWidth() * i, 0, 0);
			rowsNode.attachChild(row);

			TextButton select = new TextButton("", 0, 0, row.getWidth(), row.getHeight(), null);
			row.setUserData("type", "SELECTION_BUTTON");
			row.attachChild(select);
			select.setListener(new ScrollingTableHorizontalRowClickHandler(this, row, index));

			if (listener != null) {
				listener.onRowSelected(row);

				// Rows whose index falls outside the data are hidden but kept in the pool; this
				// culling only happens when a listener is set.
				if (row.getIndex() < rowCount && row.getIndex() >= 0) {
					listener.onRowAdded(row, row.getIndex());
				} else {
					row.setCullHint(CullHint.Always);
				}
			}

			rows.add(row);

		}

		// The scroll handler is attached only after the pool is full, since the shift methods it
		// drives expect every row to exist.
		scrollBox.setListener(new ScrollingTableHorizontalScrollHandler(this));

	}

	/**
	 * Selects the row in the selection slot, ignoring it when its index is outside [0, rowCount).
	 */
	final void selectRow() {

		ScrollingTableRow row = findRowByIndex();
		if (row != null && row.getIndex() >= 0 && row.getIndex() < rowCount)
			setActiveRow(row);

	}

	private void setActiveRow(ScrollingTableRow row) {

		// The listener hears only real changes of row, and nothing while a finger is still on the
		// scroll box, so dragging across rows does not fire onRowMoved.
		if (listener != null && activeRow != row && !scrollBox.isTouching()) {
			listener.onRowMoved(row, row.getIndex());
			activeRow = row;
		}

	}

	/**
	 * The selection slot is two rows right of the leftmost pooled row; if the leftmost has index
	 * 3, this returns the row with index 5, or null if none matches.
	 */
	private ScrollingTableRow findRowByIndex() {

		int find = findLowestRow().getIndex() + 2;

		for (ScrollingTableRow row : (List<ScrollingTableRow>) rows) {
			if (row.getIndex() == find) {
				return row;
			}
		}

		return null;
	}

	private ScrollingTableRow findHighestRow() {

		// The first row always seeds the search, and after that only a strictly larger x replaces
		// it, so on ties the earliest row in the list wins.
		float highest = 0;
		ScrollingTableRow found = null;

		for (ScrollingTableRow row : (List<ScrollingTableRow>) rows) {
			if (row.getX() > highest) {
				highest = row.getX();
				found = row;
			} else if (found == null) {
				highest = row.getX();
				found = row;
			}
		}

		return found;
	}

	private ScrollingTableRow findLowestRow() {

		// Mirror of findHighestRow: the first row seeds the search and only a strictly smaller x
		// replaces it.
		float lowest = 0;
		ScrollingTableRow found = null;

		for (ScrollingTableRow row : (List<ScrollingTableRow>) rows) {
			if (row.getX() < lowest) {
				lowest = row.getX();
				found = row;
			} else if (found == null) {
				lowest = row.getX();
				found = row;
			}
		}

		return found;
	}

	/**
	 * Call as After Layout this will update the index and swap the top to the
	 * bottom position
	 */
	final void shiftRowsLeft() {
		LOG.info("layoutRowLeft");

		ScrollingTableRow lowestRow = findLowestRow();
		
		if(lowestRow == null) {
			LOG.warning("lowest row is null");
			return ;
		}
		
		ScrollingTableRow highestRow = findHighestRow();

		// The rightmost row is moved to the left end and takes the index one below the current
		// leftmost; with the leftmost at index 4, it becomes index 3.
		int newIndex = lowestRow.getIndex() - 1;

		highestRow.setIndex(newIndex);

		// An index before the start of the data leaves the row positioned but culled, so the pool
		// stays evenly spaced for later shifts.
		if (highestRow.getIndex() < 0) {
			highestRow.setCullHint(CullHint.Always);
			highestRow.setX(lowestRow.getX() - rowWidth);

			refreshRows();
		} else {
			if (listener != null)
				listener.onRowAdded(highestRow, highestRow.getIndex());

			highestRow.setX(lowestRow.getX() - rowWidth);

			highestRow.setCullHint(CullHint.Never);

			refreshRows();
		}

	}

	final void shiftRowsRight() {

		LOG.info("LayoutRowRight");

		ScrollingTableRow highestRow = findHighestRow();
		ScrollingTableRow lowestRow = findLowestRow();

		// The leftmost row is moved past the rightmost and takes the next index; indexes at or
		// beyond rowCount are placed but culled.
		int newIndex = highestRow.getIndex() + 1;

		lowestRow.setIndex(newIndex);

		if (lowestRow.getIndex() >= rowCount) {
			lowestRow.setCullHint(CullHint.Always);
			lowestRow.setX(highestRow.getX() + rowWidth);

			refreshRows();
		} else {
			if (listener != null) {
				listener.onRowAdded(lowestRow, lowestRow.getIndex());
			}

			lowestRow.setX(highestRow.getX() + rowWidth);
			lowestRow.setCullHint(CullHint.Never);

			refreshRows();
		}

	}

	void scrollToRow(ScrollingTableRow row) {

		ScrollingTableRow newRow = findRowByIndex();

		// With the selection slot showing index 5, target index 7, rowWidth 150 and content at x
		// -300, the scroll target is -300 - 2 * 150 = -600.
		int relOffset = row.getIndex() - newRow.getIndex();

		float newY = scrollBox.getContent().getLocalTranslation().x - (relOffset * rowWidth);

		scrollBox.scrollTo(newY);
	}

	final void refreshRows() {
		if (listener != null) {
			for (ScrollingTableRow row : (List<ScrollingTableRow>) rows) {
				// The highlighted row goes through setActiveRow, which may send onRowMoved; every
				// other row receives onRowUpdated.
				if (row.getIndex() == highlightedIndex && highlightedIndex != -1) {
					setActiveRow(row);

				} else {
					listener.onRowUpdated(row, row.getIndex());
				}
			}
		}
	}

	@Override
	public boolean handleTouch(TouchEvent evt, float tpf, float alpha) {
		
		boolean handled = false;
		
		if (!inputEnabled)
			return handled;

		// Touches inside the table go to the scroll box, and a release there also selects the slot
		// row when click selection is on.
		if (containsPoint(evt.getX(), evt.getY(), tpf, alpha)) {
			if (scrollBox.handleTouch(evt, tpf, alpha)) {
				if (evt.getType() == TouchEvent.Type.UP && clickSelect) {
					selectRow();
				}
				handled = true;
			}
			
		} else if(scrollBox.isTouching()) {
			// Release the scroll box when the touch leaves the table
			TouchEvent fake = new TouchEvent();
			fake.set(TouchEvent.Type.UP);
			scrollBox.handleTouch(fake, 0, 0);
			
			if (evt.getType() == TouchEvent.Type.UP && clickSelect) {
				selectRow();
			}
		}
		
		return handled;
	}

	private void registerKeys() {

		// The mappings are named "UP" and "DOWN" on the app's shared InputManager.
		InputManager input = ((Main) app).getInputManager();

		input.addMapping("UP", new KeyTrigger(KeyInput.KEY_UP));
		input.addListener(keyListener, "UP");

		input.addMapping("DOWN", new KeyTrigger(KeyInput.KEY_DOWN));
		input.addListener(keyListener, "DOWN");
	}

	/**
	 * Takes the arrow keys' listener off the shared InputManager when the table's screen leaves.
	 */
	public void release() {
		((Main) app).getInputManager().removeListener(keyListener);
	}
}
