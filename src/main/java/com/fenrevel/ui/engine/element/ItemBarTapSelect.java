/*
 * Horizontally scrollable item bar where tapping a row selects it. setItems stores the list and
 * rebuilds: background tiles spaced by itemSpacing, then a ScrollingTableHorizontal of
 * itemSpacing-wide rows whose events pass through an adapter bound to this bar. clearSelection
 * removes the table highlight and tells the listener. getIconName maps an item's equipped, locked,
 * owned or level-up status to an icon name.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.app.Application;
import com.jme3.asset.AssetManager;
import com.prirevik.protocol.messages.TrickState;
import com.prirevik.rhythm.LevelTier;
import com.fenrevel.deck.Category;
import com.fenrevel.deck.Item;
import com.fenrevel.deck.TrickItem;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.engine.element.listener.ValueListener;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ItemBarTapSelect extends Element {
	
	private ScrollingTableHorizontal table;

	
	ValueListener listener;
	Item selectedItem;
	List items = new ArrayList();
	/**
	 * Size, scroll index and spacing are read only by rebuildLayout, so set them before setItems.
	 */
	private float itemWidth = Element.widthPercent(100);
	private float itemHeight = Element.heightPercent(20);
	private int scrollIndex = 0;
	DecimalFormat formatter = new DecimalFormat("#,###");
	
	boolean enabled = true;
	boolean scrollEnabled = true;
	boolean snapEnabled = true;
	/**
	 * Must be positive: the tiling loop in rebuildLayout advances only by this value, so zero or
	 * less never ends the loop.
	 */
	private float itemSpacing = Element.widthPercent(20);

	AssetManager assetManager;
	AtlasLoader spriteFactory;
	private Application app;
	private SkateGameState gameState;

	
	public ItemBarTapSelect(Application app, AssetManager assetManager, AtlasLoader spriteFactory, SkateGameState gameState) {
		this.assetManager = assetManager;
		this.spriteFactory = spriteFactory;
		this.app = app;
		this.gameState = gameState;
	}
	
	public void setItems(List items) {
		this.items = items;
		System.out.println("new layout with items size " + items.size());
		rebuildLayout();
	}
	
	@Override
	public void setWidth(float val) {
		this.itemWidth = val;
	}

	@Override
	public void setHeight(float val) {
		this.itemHeight = val;
	}
	
	public void setScrollIndex(int val) {
		this.scrollIndex = val;
	}
	
	public void setEnabled(boolean val) {
		this.enabled = val;
	}
	
	/**
	 * table is null until rebuildLayout runs, so this, reset and clearSelection throw
	 * NullPointerException if called earlier.
	 */
	public void setTableEnabled(boolean val) {
		table.setInputEnabled(val);
	}
	
	public void reset() {
		table.bindRows();
	}

	public void clearSelection() {
		table.clearHighlight();
		// The listener is optional; the highlight is cleared either way.
		if(listener != null) {
			listener.onClear();
		}
	}
	
	public void setListener(ValueListener listener) {
		this.listener = listener;
	}
	
	public void setItemSpacing(float val) {
		this.itemSpacing = val;
	}
	
	public void rebuildLayout() {
		this.detachAllChildren();
		
		// A tile starts at each itemSpacing step while the start is below itemWidth, so the last
		// tile can overhang.
		for(float i = 0; i < itemWidth; i += itemSpacing) {
			Sprite bg = spriteFactory.createSprite("menu_clothing_tab_opened_bg", assetManager);
			bg.setWidth(itemSpacing);
			bg.setHeight(itemHeight);
			bg.setLocalTranslation(i, 0, 0);
			this.addChild(bg);
		}
		
		table = new ScrollingTableHorizontal(this.app, assetManager, itemWidth, itemHeight);
		table.setRowWidth(itemSpacing);
		table.setFirstRowIndex(scrollIndex);
		table.setRowCount(items.size());
		// Rows scroll here, with scrollIndex as the first row shown.
		table.setScrollable(true);
		table.setListener(new ItemBarTapSelectAdapter(this));
		table.buildRows();
		this.addChild(table);
	}

	/**
	 * Order is equipped, locked, owned. An unowned item gets the check icon only when both
	 * unlockLevel and sortOrder are -1; otherwise it gets an empty name.
	 */
	String getIconName(Item item) {
		String iconName = "";
		
		if(gameState.isEquipped(item.id)) {
			// boot icon for equipped
			iconName = "menu_decks_icon_boot";
		} else if(gameState.isLocked(item.id)) {
			// lock icon for locked
			iconName = "menu_decks_icon_locked";
		} else if(gameState.isOwned(item.id)) {

			boolean levelingUp = false;
			if(item.category == Category.TRICK) {
				TrickState trickState = gameState.getTrickState(item.id);
				TrickItem trickItem = (TrickItem)item;
				// Subtracting 1 from levels.size() excludes the last tier. With 3 tiers, levels 0
				// and 1 compare score to the tier at their own index.
				if(trickState != null && trickState.level < trickItem.effect.getLevels().size() - 1) {
					LevelTier nextTier = (LevelTier)trickItem.effect.getLevels().get(trickState.level);
					if(trickState.score >= nextTier.getXpRequired()) {
						iconName = "menu_icon_levelup";
						levelingUp = true;
					}
				}
			}

			if(!levelingUp) {
				// checkmark icon for owned
				iconName = "menu_decks_icon_check";
			}
		} else {
			if(item.unlockLevel == -1 && item.sortOrder == -1) {
				iconName = "menu_decks_icon_check";
			}
		}
		return iconName;
	}

}
