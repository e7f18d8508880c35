/*
 * Reacts to a value-listener widget by updating the shared DecksScreen and the screen manager's
 * action button and info panel. onColorChange makes the chosen Item the selected deck, shows its
 * thumbnail, and fills the title and subtitle labels. For an item whose id differs from the deck
 * state's name, it also moves the purchase tooltip and shows or hides the sale badge. onClear
 * hides the action buttons and resets the info bars, and onValue forwards the scroll value
 * negated.
 */
package com.fenrevel.ui;

import com.jme3.math.FastMath;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.deck.Item;
import com.fenrevel.ui.engine.element.listener.ValueListener;
import com.fenrevel.util.Localizer;

class DeckSelectionListener implements ValueListener {

	final DecksScreen screen;

	DeckSelectionListener(DecksScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onColorChange(Item d) {
		DecksScreen.LOGGER.info("item select: " + d.id);
		if(  screen.enabled){
			screen.enabled = false;
		}
		screen.selectedDeck = d;
		final Node center = screen.centerNode();
		if (center != null) {
			screen.showTexture(center, d.thumbnailPath, null);
		}
		DecksScreen.getScreenManager().getActionButton().setItem(d);
		DecksScreen.getScreenManager().getInfoPanel().setItem(d);
		if (screen.subtitleLabel != null) {
			screen.subtitleLabel.setCaption(d.description);
		}
		if (screen.titleLabel != null) {
			screen.titleLabel.setCaption(Localizer.itemName(d));
		}
		if (screen.gameState2.getDeckState().deckName != d.id) {
			if (screen.purchaseTooltip != null) {
				screen.purchaseTooltip.getLabel().setCaption(Localizer.uiString("TUT_2_2_TIP"));
				screen.purchaseTooltip.setX(DecksScreen.widthPercent(78));
				screen.purchaseTooltip.setY(DecksScreen.heightPercent(45));
			}
			if (screen.gameState2.isOnSale(d.id)) {
				// The item's weight is read as a fraction, so a weight of 0.25 gives floor(25.0) =
				// 25 for the SALE_PERCENT caption.
				final int percent = (int) FastMath.floor(d.weight * 100f);
				screen.saleBadge.getLabel().setCaption(Localizer.uiFormat("SALE_PERCENT",percent));
				screen.saleBadge.setCullHint(CullHint.Never);
			}
			else {
				screen.saleBadge.setCullHint(CullHint.Always);
			}
		}
	}

	@Override
	public void onClear() {
		DecksScreen.getScreenManager().getActionButton().hideButtons();
		DecksScreen.getScreenManager().getInfoPanel().resetBars();
	}

	@Override
	public void onValue(float value) {
		// The incoming value is negated, so a value of 0.4 scrolls the screen to -0.4.
		screen.scrollTo(-1f* value);
	}

}
