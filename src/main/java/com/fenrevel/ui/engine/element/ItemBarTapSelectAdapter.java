/*
 * Fills the cells of a tap item bar in the same pattern as the center bar adapter, driven by
 * ItemBarTapSelect's enabled, scrollEnabled and snapEnabled flags. onRowSelected attaches tagged
 * children. onRowAdded culls rows whose index falls outside the item list and fills the others.
 * onRowMoved shows the highlight and reports a newly chosen item. The removal and scroll callbacks
 * do nothing in this bar.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.deck.Item;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.engine.element.listener.ScrollingTableListener;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;

import org.acra.ErrorReporter;

class ItemBarTapSelectAdapter implements ScrollingTableListener {

	final ItemBarTapSelect tapBar;

	ItemBarTapSelectAdapter(ItemBarTapSelect itemBar) {
		this.tapBar = itemBar;
	}

	@Override
	public void onRowSelected(ScrollingTableRow row) {
		Sprite bg = tapBar.spriteFactory.createSprite("menu_itembar_bg", tapBar.assetManager);
		bg.setWidth(row.getWidth());
		bg.setHeight(row.getHeight());
		bg.setUserData("type", ItemBarTapCellPart.BACKGROUND.toString());
		row.attachChild(bg);

		Sprite selected = tapBar.spriteFactory.createSprite("menu_itembar_bg_selected", tapBar.assetManager);
		selected.setWidth(row.getWidth());
		selected.setHeight(row.getHeight());
		selected.setUserData("type", ItemBarTapCellPart.BACKGROUND_SELECTED.toString());
		row.attachChild(selected);
		// Starts culled; onRowMoved shows it and onRowUpdated hides it.
		selected.setCullHint(CullHint.Always);

		if (tapBar.enabled) {
			Label nameLabel = new Label(
					"",
					0,
					ItemBarTapSelect.heightPercent(1),
					row.getWidth(),
					row.getHeight(),
					FontFactory.loadFont(tapBar.assetManager, FontSize.MEDIUM));
			nameLabel.setAlignment(HorizontalAlignment.CENTER, VerticalAlignment.BOTTOM);
			nameLabel.setUserData("type", ItemBarTapCellPart.MAIN_LABEL.toString());
			row.attachChild(nameLabel);
		}

		Label levelLabel = new Label(
				"",
				0,
				0,
				row.getWidth() * .95f,
				row.getHeight() * .85f,
				FontFactory.loadFont(tapBar.assetManager, FontSize.MEDIUM));
		levelLabel.setAlignment(HorizontalAlignment.RIGHT, VerticalAlignment.TOP);
		levelLabel.setUserData("type", ItemBarTapCellPart.TOP_RIGHT_LABEL.toString());
		row.attachChild(levelLabel);

		// Here snapEnabled governs the price label, both when it is created and when onRowAdded
		// fills it.
		if (tapBar.snapEnabled) {
			Label priceLabel = new Label(
					"",
					0,
					row.getHeight() * .05f,
					row.getWidth() * .95f,
					row.getHeight(),
					FontFactory.loadFont(tapBar.assetManager, FontSize.MEDIUM));
			priceLabel.setAlignment(HorizontalAlignment.RIGHT, VerticalAlignment.BOTTOM);
			priceLabel.setUserData("type", ItemBarTapCellPart.PRICE_LABEL.toString());
			priceLabel.setLocalTranslation(0, row.getHeight() * .05f, 1.0F);
			row.attachChild(priceLabel);
		}
	}

	@Override
	public void onRowAdded(ScrollingTableRow row, int index) {
		// rows outside the item list are hidden
		if (tapBar.items.size() <= index) {
			row.setCullHint(CullHint.Always);
			return;
		} else if (index < 0) {
			row.setCullHint(CullHint.Always);
			return;
		}
		// Makes visible a row that an earlier out-of-range call culled.
		row.setCullHint(CullHint.Never);

		Item item = (Item) tapBar.items.get(index);

		if (tapBar.enabled) {
			((Label) row.findChildByType(ItemBarTapCellPart.MAIN_LABEL.toString())).setCaption(item.name);
		}

		// unlockLevel 0 shows "T1"; nothing later overwrites this label in this adapter.
		if (tapBar.scrollEnabled) {
			((Label) row.findChildByType(ItemBarTapCellPart.TOP_RIGHT_LABEL.toString())).setCaption("T" + (item.unlockLevel + 1));
		}

		if (tapBar.snapEnabled) {
			Label priceLabel = (Label) row.findChildByType(ItemBarTapCellPart.PRICE_LABEL.toString());
			// Shown first so that an earlier no-price fill does not leave it culled. No icon
			// offset is set here, so the icon takes Label's default spacing.
			priceLabel.setCullHint(CullHint.Never);
			if (item.unlockLevel > 0) {
				priceLabel.setCaption(tapBar.formatter.format(item.unlockLevel));
				priceLabel.setColor(Colors.lime());

				Sprite icon = tapBar.spriteFactory.createSprite("menu_topbar_cash_icon", tapBar.assetManager);
				icon.setWidth(priceLabel.getTextHeight());
				icon.setHeight(priceLabel.getTextHeight());
				priceLabel.setLeftIcon(icon);
			} else if (item.sortOrder > 0) {
				priceLabel.setCaption(tapBar.formatter.format(item.sortOrder));
				priceLabel.setColor(Colors.gold());

				Sprite icon = tapBar.spriteFactory.createSprite("menu_topbar_gold_icon", tapBar.assetManager);
				icon.setWidth(priceLabel.getTextHeight());
				icon.setHeight(priceLabel.getTextHeight());
				priceLabel.setLeftIcon(icon);
			} else {
				priceLabel.setCullHint(CullHint.Always);
			}
		}

		// Removes the previous item's image so that refilling a row does not stack images.
		Sprite image = (Sprite) row.findChildByType(ItemBarTapCellPart.IMAGE.toString());
		if (image != null) {
			row.detachChild(image);
		}

		// A failed load is reported, and the fill goes on without an image.
		try {
			Sprite itemImage = tapBar.spriteFactory.createSprite(item.iconPath, tapBar.assetManager);

			itemImage.setLocalTranslation((row.getWidth() - itemImage.getWidth()) / 2.0f, (row.getHeight() - itemImage.getHeight()) / 2.0f, 0.0f);
			itemImage.setUserData("type", ItemBarTapCellPart.IMAGE.toString());
			row.attachChild(itemImage);
		} catch (Exception e) {
			ErrorReporter.getInstance().handleException(e);
		}

		// The overlay is reset likewise and added only for a non-empty name from getIconName.
		Sprite icon = (Sprite) row.findChildByType(ItemBarTapCellPart.ICON.toString());
		if (icon != null) {
			row.detachChild(icon);
		}

		String overlay = tapBar.getIconName(item);
		if (overlay.length() > 0) {
			Sprite sprite = tapBar.spriteFactory.createSprite(overlay, tapBar.assetManager);
			sprite.setLocalTranslation(row.getWidth() * .05f, row.getHeight() * .85f - sprite.getHeight(), 0);
			sprite.setUserData("type", ItemBarTapCellPart.ICON.toString());
			row.attachChild(sprite);
		}
	}

	@Override
	public void onRowRemoved(ScrollingTableRow row, int index) {

	}

	@Override
	public void onRowMoved(ScrollingTableRow row, int index) {
		// The highlight is shown before the range check, so even an out-of-range row is
		// highlighted.
		Sprite sprite = (Sprite) row.findChildByType(ItemBarTapCellPart.BACKGROUND_SELECTED.toString());
		sprite.setCullHint(CullHint.Never);

		if (tapBar.items.size() <= index) {
			return;
		} else if (index < 0) {
			return;
		}

		Item item = (Item) tapBar.items.get(index);

		// only report a change of selection
		if (tapBar.listener != null) {
			// Compared by reference, so choosing the same item object twice notifies only once.
			// selectedItem changes only while a listener is set.
			if (item == tapBar.selectedItem) {
				return;
			}
			tapBar.selectedItem = item;
			tapBar.listener.onColorChange(item);
		}
	}

	@Override
	public void onRowUpdated(ScrollingTableRow row, int index) {
		Sprite sprite = (Sprite) row.findChildByType(ItemBarTapCellPart.BACKGROUND_SELECTED.toString());
		sprite.setCullHint(CullHint.Always);
	}

	@Override
	public void onScroll(float offset) {
	}
}
