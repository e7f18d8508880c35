/*
 * Lays out a fixed pool of rows inside a ScrollBox and recycles them as the content scrolls,
 * binding data to each row through the ScrollingTableListener adapter. layout must run after
 * rowCount, rowHeight, firstRow and the adapter are set: it derives the scroll bounds, builds
 * enough rows to cover the height plus two, and draws a scrollbar when there is a range to scroll.
 * scrollUp and scrollDown move the row at one vertical end to the other end with the neighbouring
 * index, hiding rows whose index falls outside the data, and refreshRows then rebinds the pool.
 * layout installs a ScrollingTableScrollHandler as the ScrollBox listener, and positionScrollbar
 * maps a content offset to the scrollbar's y.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.app.Application;
import com.jme3.asset.AssetManager;
import com.jme3.input.InputManager;
import com.jme3.input.KeyInput;
import com.jme3.input.controls.ActionListener;
import com.jme3.input.controls.KeyTrigger;
import com.jme3.input.event.TouchEvent;
import com.jme3.input.event.TouchEvent.Type;
import com.jme3.math.FastMath;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.Main;
import com.fenrevel.ui.engine.element.listener.ScrollingTableListener;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * A scrolling table that displays rows of data in a scrollable container.
 * Supports touch/click selection, keyboard navigation (arrow keys), and optional
 * scrollbar. Self-manages a cache of visible rows that are repurposed as the user
 * scrolls, providing smooth performance for large datasets.
 * <p>
 * The table uses {@link ScrollingTableListener} to bind data to visible rows,
 * allowing efficient row reuse. Row indices track which data row each visual row
 * displays as you scroll through the dataset.
 *
 */
public class ScrollingTable extends Element {
    static final Logger LOGGER = Logger.getLogger("ScrollingTable");
    /**
     * Number of data rows, distinct from the number of pooled row nodes, which layout computes
     * locally.
     */
    int rowCount;
    ScrollingTableListener adapter;
    float offset;
    int rowLimit;
    boolean ready;
    private ScrollingTableRow selectedRow;
    private Node scrollbar;
    private float scrollbarHeight;
    /**
     * The ScrollingTableRow pool built by layout; rows are only moved and re-indexed, never added
     * or removed afterwards.
     */
    List rows = new ArrayList();
    float rowHeight = Element.heightPercent(15f);
    private int firstRow = 0;
    /**
     * -1 means no selection; refreshRows routes the row with this index through selectRow instead
     * of onRowUpdated.
     */
    int selectedIndex = -1;
    private boolean scrollWheelRelative = true;
    private boolean enabled = true;
    private boolean scrollbarOnRight = true;
    private ActionListener keyListener = new ScrollingTableKeyListener(this);
    private float width;
    private float height;
    private Application application;
    private AtlasLoader spriteFactory;
    private AssetManager assetManager;
    ScrollBox scrollBox;
    private Node rowsNode;


    public ScrollingTable(Application application, AtlasLoader spriteFactory, AssetManager assetManager, float width, float height) {
        this.width = width;
        this.height = height;
        this.application = application;
        this.spriteFactory = spriteFactory;
        this.assetManager = assetManager;
        size.x = width;
        size.y = height;
        scrollBox = new ScrollBox(assetManager);
        // horizontal true makes the ScrollBox write its offset to the content's y, which is why
        // updateScrollbar reads the y translation.
        scrollBox.setHorizontal(true);
        // With release snap off, lifting a finger never starts the ScrollBox's snap tween.
        scrollBox.setReleaseSnapEnabled(false);
        scrollBox.setScrollWheelRelative(scrollWheelRelative);
        scrollBox.setMaxOffset(60f);
        scrollBox.setScrollSpeed(2f);
        attachChild(scrollBox);
        rowsNode = new Node("rows");
        rowsNode.setLocalTranslation(0f, 0f, 0f);
        scrollBox.getContent().attachChild(rowsNode);
        // Keys are registered once here; release removes the listener, while the "UP" and "DOWN"
        // mappings stay on the InputManager.
        if (!((Main) application).isAndroidDevice()) registerKeys();
    }

    /**
     * Sets each row's height, default is heightPercent(15f).
     *
     * @param rowHeight height
     */
    public void setRowHeight(float rowHeight) {
        this.rowHeight = rowHeight;
    }

    /**
     * Index of the first visible row.
     *
     * @param row 0 by default
     */
    public void setFirstRow(int row) {
        // Read only by layout, where it shifts the starting indices and the upper scroll bound.
        this.firstRow = row;
    }

    /**
     * set the number of rows to be scrolled through.
     *
     * @param rowCount number of rows
     */
    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    /**
     * set the adapter which will instantiate the rows
     *
     * @param adapter the row adapter
     */
    public void setAdapter(ScrollingTableListener adapter) {
        this.adapter = adapter;
    }

    /**
     * reloads rows on demand.
     */
    public void reloadRows() {
        if (adapter != null) {
            // Every pooled row is rebound with its current index, including hidden rows whose
            // index is negative or at least rowCount, so the adapter must accept out-of-range
            // indices.
            for (Iterator iter = rows.iterator(); iter.hasNext(); ) {
                ScrollingTableRow row = (ScrollingTableRow) iter.next();
                adapter.onRowUpdated(row, row.getIndex());
            }

            // de-select
            selectedIndex = -1;
        }

    }

    public void setScrollbarOnRight(boolean scrollbarOnRight) {
        this.scrollbarOnRight = scrollbarOnRight;
    }

    public Node getContent() {
        return scrollBox.getContent();
    }

    public void addScrollMargins(float bottomMargin, float topMargin) {
        // Widens the current bounds: the min bound moves down by bottomMargin and the max up by
        // topMargin; layout replaces the bounds with setBounds, so this belongs after layout.
        scrollBox.setBounds(scrollBox.getBounds().x - bottomMargin, scrollBox.getBounds().y + topMargin);
        updateScrollbar();
    }

    public void layout() {
        LOGGER.info("layout");

        spriteFactory.loadTextureSheet("multiplayer");

        // This local count shadows the field: floor(height / rowHeight) plus two extra rows, e.g.
        // height 600 and rowHeight 90 give 6 + 2 = 8 rows.
        int rowCount = (int) FastMath.floor(height / rowHeight) + 2;

        LOGGER.info("rowCount: " + rowCount);
        float maxBoundary = rowHeight * firstRow;
        // With firstRow 0, 20 data rows and the 8 pooled rows above, maxBoundary is 0 and
        // minBoundary is -90 * (20 - 7) = -1170, so the bounds become 0 to 1170.
        float minBoundary = -1 * rowHeight * (this.rowCount - (rowCount - 1)) + rowHeight * firstRow;
        LOGGER.info("maxBoundary: " + maxBoundary + " minBoundary " + minBoundary);

        scrollBox.setBounds(-1f * maxBoundary, -1f * minBoundary);

        // When the data fits, the bounds are replaced: one row fewer than the pool, e.g. 7 rows of
        // 90 in 600, gives deltaHeight -30 and bounds 0 to 30; fewer still gives 0 to 0.
        if (this.rowCount < rowCount) {
            if (rowCount - this.rowCount == 1) {
                float contentsHeight = this.rowCount * rowHeight;
                float deltaHeight = height - contentsHeight;
                LOGGER.info("scrollBoundary deltaHeight " + deltaHeight);
                scrollBox.setBounds(0f, -1f * deltaHeight);
            } else {
                LOGGER.info(this.rowCount + " < " + rowCount + ", scroll boundary 0,0");
                scrollBox.setBounds(0f, 0f);
            }
        }

        for (int i = 0; i < rowCount; i++) {
            // position is calculated from top to bottom
            ScrollingTableRow row = new ScrollingTableRow();
            row.setHeight(rowHeight);
            row.setWidth(width);
            int index = i + firstRow;
            row.setIndex(index);
            // Rows are placed from the top down, row i sitting i row heights below the top edge.
            row.setLocalTranslation(0f, height - rowHeight - i * row.getHeight(), 0f);
            rowsNode.attachChild(row);
            // A full-row TextButton carries the click; the ScrollBox's dispatchTouch reaches it
            // while walking the content tree.
            TextButton b = new TextButton("", 0f, 0f, row.getWidth(), row.getHeight(), null);
            row.setUserData("type", "SELECTION_BUTTON");
            row.attachChild(b);
            b.setListener(new ScrollingTableRowClickHandler(this, row, index));
            if (adapter != null) {

                // onRowSelected is called once for every pooled row as it is created, before any
                // data is bound.
                adapter.onRowSelected(row);


                // Rows indexed outside the data are still created but hidden; without an adapter
                // no row is bound or hidden.
                if (row.getIndex() < this.rowCount && row.getIndex() >= 0) {
                    adapter.onRowAdded(row, row.getIndex());
                } else {
                    row.setCullHint(CullHint.Always);
                }
            }
            rows.add(row);
        }
        // The scrollbar is drawn only when the bounds span a non-zero range.
        if (FastMath.abs(scrollBox.getBounds().x) + FastMath.abs(scrollBox.getBounds().y) > 0) {
            float barWidth = widthPercent(2f);
            // The middle piece grows with the scroll span divided by heightPercent(20f) and is
            // floored at heightPercent(5f).
            float barHeight = (FastMath.abs(scrollBox.getBounds().x) + FastMath.abs(scrollBox.getBounds().y)) / heightPercent(20f);

            if (barHeight < heightPercent(5f)) barHeight = heightPercent(5f);

            // draw the scrollbar
            scrollbar = new Node();
            attachChild(scrollbar);

            // bottom
            Sprite bottom = spriteFactory.getSprite("mp_scrollbar_bottom", assetManager);
            bottom.setWidth(barWidth);
            // The end caps are a third as tall as the bar is wide, and the pieces stack bottom,
            // middle, top from y 0.
            bottom.setHeight(bottom.getWidth() / 3f);
            scrollbar.attachChild(bottom);

            // middle
            Sprite mid = spriteFactory.getSprite("mp_scrollbar_middle", assetManager);
            mid.setWidth(barWidth);
            mid.setHeight(barHeight);
            mid.setY(bottom.getHeight());
            scrollbar.attachChild(mid);

            // top
            Sprite top = spriteFactory.getSprite("mp_scrollbar_top", assetManager);
            top.setWidth(barWidth);
            top.setHeight(top.getWidth() / 3f);
            top.setY(mid.getY() + mid.getHeight());

            scrollbar.attachChild(top);

            scrollbarHeight = bottom.getHeight() + mid.getHeight() + top.getHeight();
            if (scrollbarOnRight) {
                // The bar starts at the top edge; on the right it sits just outside the table
                // width, otherwise just inside it.
                scrollbar.setLocalTranslation(width + widthPercent(0.5f), height - scrollbarHeight, 0);
            } else {
                scrollbar.setLocalTranslation(width - barWidth - widthPercent(0.5f), height - scrollbarHeight, 0);
            }

            updateScrollbar();
        }
        // Set last, so the listener is attached only once the rows and scrollbar exist.
        scrollBox.setListener(new ScrollingTableScrollHandler(this));
    }

    final void updateScrollbar() {
        positionScrollbar(scrollBox.getContent().getLocalTranslation().y);
    }

    private void positionScrollbar(float offset) {
        if (scrollbar == null) return;
        // Travel distance of the bar, from y 0 up to height - scrollbarHeight.
        float scrollWidth = height - scrollbarHeight;
        float maxOffset = scrollBox.getBounds().x;
        float minOffset = scrollBox.getBounds().y;
        float fullScrollRange = maxOffset + (-1f * maxOffset);
        // The span of the bounds and the offset measured from the min bound give a 0 to 1 ratio:
        // bounds 0 to 1170, offset 585 and travel 400 give ratio 0.5 and y 200, with the min bound
        // at the top.
        float absBounds = minOffset + (-1f * maxOffset);
        float relativeOffset = offset + (-1f * maxOffset);
        // A zero span leaves the bar where it is and avoids dividing by zero.
        if (absBounds != 0) {
            float scrollRatio = relativeOffset / absBounds;
            float newY = (height - scrollbarHeight) - scrollWidth * scrollRatio;
            scrollbar.setLocalTranslation(scrollbar.getLocalTranslation().x, newY, 0f);
        }
    }

    private void selectRow(ScrollingTableRow row) {
        if (adapter != null) {
            // The adapter hears only about a change of row and never while a finger is down, so
            // dragging does not select rows.
            if (selectedRow != row && !scrollBox.isTouching()) {
                adapter.onRowMoved(row, row.getIndex());
                selectedRow = row;
            }
        }
    }

    /**
     * Returns the pooled row with the smallest Y, the first one on ties; the first row seeds the
     * search whatever its sign, and an empty pool yields null.
     */
    private ScrollingTableRow getTopRow() {
        float min = 0;
        ScrollingTableRow topRow = null;
        for (Iterator iter = rows.iterator(); iter.hasNext(); ) {
            ScrollingTableRow row = (ScrollingTableRow) iter.next();
            if (row.getY() < min) {
                min = row.getY();
                topRow = row;
            } else if (topRow == null) {
                min = row.getY();
                topRow = row;
            }
        }
        return topRow;
    }


    /**
     * Returns the pooled row with the largest Y, the first one on ties, or null for an empty pool.
     */
    private ScrollingTableRow getBottomRow() {
        float max = 0;
        ScrollingTableRow bottomRow = null;
        for (Iterator iter = rows.iterator(); iter.hasNext(); ) {
            ScrollingTableRow row = (ScrollingTableRow) iter.next();
            if (row.getY() > max) {
                max = row.getY();
                bottomRow = row;
            } else if (bottomRow == null) {
                max = row.getY();
                bottomRow = row;
            }
        }
        return bottomRow;
    }

    /**
     * Moves the row with the smallest Y to one row above the row with the largest Y and gives it
     * that row's index minus one; an index below 0 is hidden rather than bound.
     */
    final void scrollUp() {
        ScrollingTableRow row = getBottomRow();
        if (row != null) {

            ScrollingTableRow newRow = getTopRow();
            newRow.setIndex(row.getIndex() - 1);
            if (newRow.getIndex() < 0) {
                newRow.setCullHint(CullHint.Always);
                newRow.setY(row.getY() + rowHeight);
                refreshRows();
            } else {
                if (adapter != null) adapter.onRowAdded(newRow, newRow.getIndex());
                newRow.setY(row.getY() + rowHeight);
                newRow.setCullHint(CullHint.Never);
                refreshRows();
            }
        }
    }


    /**
     * The row with the largest Y moves one row below the row with the smallest Y and takes its
     * index plus one, hidden once it reaches rowCount; a laid-out pool is required, as neither row
     * is checked for null.
     */
    final void scrollDown() {
        ScrollingTableRow oldRow = getTopRow();
        ScrollingTableRow newRow = getBottomRow();

        newRow.setIndex(oldRow.getIndex() + 1);
        if (newRow.getIndex() >= rowCount) {
            newRow.setCullHint(CullHint.Always);
            newRow.setY(oldRow.getY() - rowHeight);
            refreshRows();
        } else {
            if (adapter != null) adapter.onRowAdded(newRow, newRow.getIndex());
            newRow.setY(oldRow.getY() - rowHeight);
            newRow.setCullHint(CullHint.Never);
            refreshRows();
        }

    }

    /**
     * Rebinds every pooled row after recycling, hidden rows included with their out-of-range
     * indices.
     */
    final void refreshRows() {
        // call the adapter with each row
        if (adapter != null) {
            for (Iterator iter = rows.iterator(); iter.hasNext(); ) {
                ScrollingTableRow row = (ScrollingTableRow) iter.next();
                if (row.getIndex() == selectedIndex && selectedIndex != -1) {
                    selectRow(row);
                } else {
                    adapter.onRowUpdated(row, row.getIndex());
                }
            }
        }
    }

    @Override
    public boolean handleTouch(TouchEvent evt, float tpf, float tpf2) {
        boolean used = false;
        if (enabled) {
            // tpf and tpf2 are passed on as the offsets for both the hit test and the ScrollBox;
            // used becomes true only when the ScrollBox reports handling the event.
            if (containsPoint(evt.getX(), evt.getY(), tpf, tpf2)) {
                LOGGER.info("in bounds");
                if (scrollBox.handleTouch(evt, tpf, tpf2)) used = true;
            } else {
                // fake a touch up when outside the touch box
                if (scrollBox.isTouching()) {
                    // A synthetic UP at 0,0 clears the ScrollBox's touching state when a drag
                    // leaves the table, so coasting and row selection can resume.
                    TouchEvent activeEvent = new TouchEvent();
                    activeEvent.set(Type.UP);
                    scrollBox.handleTouch(activeEvent, 0f, 0f);
                }
            }
        }
        return used;
    }


    private void registerKeys() {
        // register the arrow keys for row navigation
        InputManager inputManager = ((com.fenrevel.Main) application).getInputManager();

        // Only the up and down arrows are mapped, and both reach the same
        // ScrollingTableKeyListener under these action names.
        inputManager.addMapping("UP", new KeyTrigger(KeyInput.KEY_UP));
        inputManager.addListener(keyListener, "UP");

        inputManager.addMapping("DOWN", new KeyTrigger(KeyInput.KEY_DOWN));
        inputManager.addListener(keyListener, "DOWN");
    }

    /**
     * Takes the arrow keys' listener off the shared InputManager when the table's screen leaves.
     */
    public void release() {
        ((com.fenrevel.Main) application).getInputManager().removeListener(keyListener);
    }


}
