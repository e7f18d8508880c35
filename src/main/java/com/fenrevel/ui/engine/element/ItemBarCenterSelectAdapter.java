/*
 * Fills the cells of a center item bar. onRowSelected attaches a row's child sprites and labels,
 * each tagged with an ItemBarCenterCellPart name as its "type" user data. onRowAdded later finds
 * those children by type and writes one item's name, tier, level, price, image and overlay into
 * them. ItemBarCenterSelect flags decide which labels exist, so the same flag must guard both
 * creating and filling a label. The other callbacks toggle the selected background, report the
 * chosen item and forward scroll offsets to the bar's value listener.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.scene.Spatial.CullHint;
import com.prirevik.protocol.messages.TrickState;
import com.fenrevel.deck.Category;
import com.fenrevel.deck.Item;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.engine.element.listener.ScrollingTableListener;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;

import org.acra.ErrorReporter;

class ItemBarCenterSelectAdapter implements ScrollingTableListener {

	final ItemBarCenterSelect itemBar;

	ItemBarCenterSelectAdapter(ItemBarCenterSelect itemBar) {
		this.itemBar = itemBar;
	}

	@Override
	public void onRowSelected(ScrollingTableRow row) {

		Sprite bg = itemBar.spriteFactory.createSprite("menu_home_tabbar_reg_button_unselected", itemBar.assetManager);
		bg.setWidth(row.getWidth());
		bg.setHeight(row.getHeight());
		bg.setUserData("type", ItemBarCenterCellPart.BACKGROUND.toString());
		row.attachChild(bg);

		Sprite selected = itemBar.spriteFactory.createSprite("menu_home_tabbar_reg_button_selected", itemBar.assetManager);
		selected.setWidth(row.getWidth());
		selected.setHeight(row.getHeight());
		selected.setUserData("type", ItemBarCenterCellPart.BACKGROUND_SELECTED.toString());
		row.attachChild(selected);
		// Starts culled; onRowRemoved shows it and onRowUpdated hides it again.
		selected.setCullHint(CullHint.Always);

		// The name label exists only under scrollEnabled, the same flag onRowAdded checks before
		// casting it.
		if (itemBar.scrollEnabled) {
			Label nameLabel = new Label(
					"",
					0,
					ItemBarCenterSelect.heightPercent(1),
					row.getWidth(),
					row.getHeight(),
					FontFactory.loadFont(itemBar.assetManager, FontSize.MEDIUM));
			nameLabel.setAlignment(HorizontalAlignment.CENTER, VerticalAlignment.BOTTOM);
			nameLabel.setUserData("type", ItemBarCenterCellPart.MAIN_LABEL.toString());
			row.attachChild(nameLabel);
		}

		Label levelLabel = new Label(
				"",
				0,
				0,
				row.getWidth() * .95f,
				row.getHeight() * .85f,
				FontFactory.loadFont(itemBar.assetManager, FontSize.MEDIUM));
		levelLabel.setAlignment(HorizontalAlignment.RIGHT, VerticalAlignment.TOP);
		levelLabel.setUserData("type", ItemBarCenterCellPart.TOP_RIGHT_LABEL.toString());
		row.attachChild(levelLabel);

		// The price label exists only under dragEnabled, the same flag onRowAdded checks before
		// filling it.
		if (itemBar.dragEnabled) {
			Label priceLabel = new Label(
					"",
					0,
					row.getHeight() * .05f,
					row.getWidth() * .95f,
					row.getHeight(),
					FontFactory.loadFont(itemBar.assetManager, FontSize.MEDIUM));
			priceLabel.setAlignment(HorizontalAlignment.RIGHT, VerticalAlignment.BOTTOM);
			priceLabel.setUserData("type", ItemBarCenterCellPart.PRICE_LABEL.toString());
			priceLabel.setLocalTranslation(0, row.getHeight() * .05f, 1.0F);
			row.attachChild(priceLabel);
		}
	}

	@Override
	public void onRowAdded(ScrollingTableRow row, int index) {
		// The index is used without a range check, so it must lie within itemBar.items.
		row.setCullHint(CullHint.Never);

		Item item = (Item) itemBar.items.get(index);

		if (itemBar.scrollEnabled) {
			((Label) row.findChildByType(ItemBarCenterCellPart.MAIN_LABEL.toString())).setCaption(item.name);
		}

		// The tier caption is one past unlockLevel, so unlockLevel 2 shows "T3".
		if (itemBar.snapEnabled) {
			((Label) row.findChildByType(ItemBarCenterCellPart.TOP_RIGHT_LABEL.toString())).setCaption("T" + (item.unlockLevel + 1));
		}


		// This writes the same top-right label as the tier step, so with both flags set the level
		// caption replaces the tier. For non-trick items the level is item.price, so price 4 shows
		// "Lvl 4".
		if (itemBar.showBorder) {
			Label levelLabel = (Label) row.findChildByType(ItemBarCenterCellPart.TOP_RIGHT_LABEL.toString());
			int level = item.price;

			// tricks show the player's current trick level instead
			if (item.category == Category.TRICK) {
				level = 1;
				TrickState trickState = itemBar.gameState.getTrickState(item.id);
				if (trickState != null) {
					// A stored level of 0 shows "Lvl 1", the same as having no trick state.
					level = trickState.level.intValue() + 1;
				}
			}
			levelLabel.setCaption("Lvl " + level);
		}

		if (itemBar.dragEnabled) {
			Label priceLabel = (Label) row.findChildByType(ItemBarCenterCellPart.PRICE_LABEL.toString());
			// Made visible first because an earlier fill of this row may have culled it in the
			// no-price branch.
			priceLabel.setCullHint(CullHint.Never);
			// a cash price wins over a gold price; with neither the label is hidden
			if (item.unlockLevel > 0) {
				priceLabel.setCaption(itemBar.formatter.format(item.unlockLevel));
				priceLabel.setColor(Colors.lime());

				Sprite icon = itemBar.spriteFactory.createSprite("menu_topbar_cash_icon", itemBar.assetManager);
				icon.setWidth(priceLabel.getTextHeight());
				icon.setHeight(priceLabel.getTextHeight());
				// Captions of at most two characters get an icon offset of 2% of the width and
				// longer ones get 1%, so "50" uses 2% and "150" uses 1%.
				if (priceLabel.getCaption().length() <= 2) {
					priceLabel.setFixedIconOffset(ItemBarCenterSelect.widthPercent(2));
				} else {
					priceLabel.setFixedIconOffset(ItemBarCenterSelect.widthPercent(1));
				}
				priceLabel.setLeftIcon(icon);
			} else if (item.sortOrder > 0) {
				priceLabel.setCaption(itemBar.formatter.format(item.sortOrder));
				priceLabel.setColor(Colors.gold());

				Sprite icon = itemBar.spriteFactory.createSprite("menu_topbar_gold_icon", itemBar.assetManager);
				icon.setWidth(priceLabel.getTextHeight());
				icon.setHeight(priceLabel.getTextHeight());
				if (priceLabel.getCaption().length() <= 2) {
					priceLabel.setFixedIconOffset(ItemBarCenterSelect.widthPercent(2));
				} else {
					priceLabel.setFixedIconOffset(ItemBarCenterSelect.widthPercent(1));
				}
				priceLabel.setLeftIcon(icon);
			} else {
				priceLabel.setCullHint(CullHint.Always);
			}
		}

		// Drops the image from an earlier fill so that repeated calls leave one image rather than
		// a stack.
		Sprite image = (Sprite) row.findChildByType(ItemBarCenterCellPart.IMAGE.toString());
		if (image != null) {
			row.detachChild(image);
		}

		// A failed sprite load is reported to ErrorReporter, and the row is left without an image
		// while the fill goes on.
		try {
			Sprite itemImage = itemBar.spriteFactory.createSprite(item.iconPath, itemBar.assetManager);

			// Centres the image: a 100-wide row and a 60-wide image give x = 20.
			itemImage.setLocalTranslation((row.getWidth() - itemImage.getWidth()) / 2.0f, (row.getHeight() - itemImage.getHeight()) / 2.0f, 0.0f);
			itemImage.setUserData("type", ItemBarCenterCellPart.IMAGE.toString());
			row.attachChild(itemImage);
		} catch (Exception e) {
			ErrorReporter.getInstance().handleException(e);
		}

		// Same reset for the overlay, so an item without one does not keep the previous item's
		// overlay.
		Sprite icon = (Sprite) row.findChildByType(ItemBarCenterCellPart.ICON.toString());
		if (icon != null) {
			row.detachChild(icon);
		}

		// An empty name means no overlay; getIconName must not return null, since length() is
		// called on it.
		String overlay = itemBar.getIconName(item);
		if (overlay.length() > 0) {
			Sprite sprite = itemBar.spriteFactory.createSprite(overlay, itemBar.assetManager);
			// Placed at 5% of the row width and lowered by its own height from 85% of the row
			// height.
			sprite.setLocalTranslation(row.getWidth() * .05f, row.getHeight() * .85f - sprite.getHeight(), 0);
			sprite.setUserData("type", ItemBarCenterCellPart.ICON.toString());
			row.attachChild(sprite);
		}
	}

	@Override
	public void onRowRemoved(ScrollingTableRow row, int index) {
		// Shows the highlight. ScrollingTableRowClickHandler calls this from onActivate on press,
		// and it relies on onRowSelected having attached the child.
		Sprite sprite = (Sprite) row.findChildByType(ItemBarCenterCellPart.BACKGROUND_SELECTED.toString());
		sprite.setCullHint(CullHint.Never);
	}

	@Override
	public void onRowMoved(ScrollingTableRow row, int index) {
		// Every call notifies onColorChange, with no range check and no filtering of repeats.
		row.setCullHint(CullHint.Never);
		Item item = (Item) itemBar.items.get(index);

		ItemBarCenterSelect.LOG.info("item selected: " + item.id);
		if (itemBar.valueListener != null) {
			itemBar.valueListener.onColorChange(item);
		}
	}

	@Override
	public void onRowUpdated(ScrollingTableRow row, int index) {
		// Hides the highlight; the scroll handlers call this on every row while their table is not
		// ready or not scrollable.
		Sprite sprite = (Sprite) row.findChildByType(ItemBarCenterCellPart.BACKGROUND_SELECTED.toString());
		sprite.setCullHint(CullHint.Always);
	}

	@Override
	public void onScroll(float offset) {
		if (itemBar.valueListener != null) {
			itemBar.valueListener.onValue(offset);
		}
	}
}
