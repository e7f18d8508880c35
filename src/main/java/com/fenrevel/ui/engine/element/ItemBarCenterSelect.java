/*
 * Non-scrolling horizontal item bar whose third slot is marked as the selection. rebuildLayout
 * replaces every child: it tiles background sprites, builds a ScrollingTableHorizontal of 20%-wide
 * rows fed through an adapter bound to this bar, overlays a highlight on the third slot, and
 * reports the item in that slot to the listener. getIconName picks a status icon for an item from
 * the game state.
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
import java.util.logging.Logger;

public class ItemBarCenterSelect extends Element {
	
	final static Logger LOG = Logger.getLogger("ItemBar");
	private ScrollingTableHorizontal table;

	ValueListener valueListener;
	List items = new ArrayList();
	/**
	 * Width, height and scrollIndex are read only by rebuildLayout, so change them before setItems
	 * or rebuildLayout for them to take effect.
	 */
	private float itemWidth = Element.widthPercent(100);
	private float itemHeight = Element.heightPercent(20);
	private int scrollIndex = 0;
	
	DecimalFormat formatter = new DecimalFormat("#,###");
	boolean scrollEnabled = true;
	boolean snapEnabled = true;
	boolean dragEnabled = true;
	boolean showBorder = false;

	AssetManager assetManager;
	AtlasLoader spriteFactory;
	private Application app;
	SkateGameState gameState;

	
	public ItemBarCenterSelect(Application app, AssetManager assetManager, AtlasLoader spriteFactory, SkateGameState gameState) {
		this.assetManager = assetManager;
		this.spriteFactory = spriteFactory;
		this.app = app;
		this.gameState = gameState;
	}

	public void setItems(List items) {
		this.items = items;
		rebuildLayout();
	}
	
	@Override
	public void setWidth(float val) {
		// Does not call the superclass setter, so Element's own size is left unchanged.
		this.itemWidth = val;
	}

	@Override
	public void setHeight(float val) {
		this.itemHeight = val;
	}
	
	public void setScrollIndex(int val) {
		this.scrollIndex = val;
	}
	
	public void setScrollEnabled(boolean val) {
		scrollEnabled = val;
	}
	
	public void setSnapEnabled(boolean val) {
		snapEnabled = val;
	}
	
	public void setDragEnabled(boolean val) {
		this.dragEnabled = val;
	}
	
	public void setShowBorder(boolean val) {
		showBorder = val;
	}
	
	/**
	 * table exists only after rebuildLayout has run; calling this, reset or isScrolling earlier throws
	 * NullPointerException.
	 */
	public void setTableEnabled(boolean val) {
		table.setInputEnabled(val);
	}
	
	public void reset() {
		table.bindRows();
	}
	
	public void setListener(ValueListener listener) {
		this.valueListener = listener;
	}

	public boolean isScrolling() {
		return table.isScrolling();
	}
	
	/**
	 * Detaching all children first lets repeated calls replace, rather than stack, the tiles,
	 * table and highlight.
	 */
	public void rebuildLayout() {
		this.detachAllChildren();
		
		// One background tile per widthPercent(20) step while the start is below itemWidth, so the
		// last tile can overhang the bar.
		for(float i = 0; i < itemWidth; i += widthPercent(20)) {
			Sprite bg = spriteFactory.createSprite("menu_clothing_tab_opened_bg", assetManager);
			bg.setWidth(widthPercent(20));
			bg.setHeight(itemHeight);
			bg.setLocalTranslation(i, 0, 0);
			this.addChild(bg);
		}
		
		table = new ScrollingTableHorizontal(this.app, assetManager, itemWidth, itemHeight);
		table.setRowWidth(widthPercent(20));
		table.setFirstRowIndex(scrollIndex);
		table.setRowCount(items.size());
		// Scrolling is off; rows respond to clicks instead.
		table.setScrollable(false);
		table.setShowScrollbar(false);
		table.setClickSelect(true);
		table.setListener(new ItemBarCenterSelectAdapter(this));
		table.buildRows();
		this.addChild(table);
		
		Sprite selectBG = spriteFactory.createSprite("menu_decks_center_selected", assetManager);
		selectBG.setWidth(widthPercent(23));
		selectBG.setHeight(itemHeight + widthPercent(0.5f));
		// Starts two 20% slots in, minus 2%. The 23%-wide highlight therefore spans 38% to 61% and
		// wraps the third slot at 40% to 60%. A z of 10 draws it above the table.
		int xPos = (widthPercent(20) * 2) - (widthPercent(2));
		selectBG.setLocalTranslation(xPos, 0, 10);
		this.addChild(selectBG);
		
		// look at scroll index to identify update
		if(valueListener != null && scrollIndex + 2 < items.size()) {
			Item item = (Item)items.get(scrollIndex + 2);
			valueListener.onColorChange(item);
		}
	}
	
	/**
	 * Checks run in order: equipped, locked, owned, then not owned. An unowned item whose
	 * unlockLevel or sortOrder is not -1 gets an empty name.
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
			// A TRICK item must be a TrickItem, or this cast fails.
			if(item.category == Category.TRICK) {
				TrickState trickState = gameState.getTrickState(item.id);
				TrickItem trickItem = (TrickItem)item;
				// Level-up is checked only below the last tier. With 3 tiers, levels 0 and 1
				// compare score to the tier at their own index, and level 2 never does.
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
