/*
 * Offers to update the sequence for gold while the SEQUENCE tab is shown. Toggling the button on
 * builds a TrainerPopup, wires it to UpdateSequencePopupCallback and adds it to the game. It then
 * restyles the popup's confirm button so the gold icon and the "10" price sit on the left and a
 * localized "UPDATE" caption sits on the right.
 */
package com.fenrevel.ui.multiplayer;

import com.fenrevel.ui.TrainerPopup;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.engine.element.listener.ToggleListener;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.Localizer;

class UpdateSequencePopupListener implements ToggleListener {
    UpdateSequencePopupListener(PlayerScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onActivate() {

    }

    @Override
    public void onToggle(boolean isActive) {
        if (!isActive) {
            return;
        }

        if (screen.tab != PlayerTab.SEQUENCE) {
            return;
        }

        // The 10 gold in the message and on the button matches the amount the callback checks and
        // deducts, so all of them must change together.
        final TrainerPopup popup = new TrainerPopup("UPDATE SEQUENCE", "You can update your sequence now for 10 gold.", null, "NOT NOW", "10");

        popup.setListener(new UpdateSequencePopupCallback(this, popup));
        PlayerScreen.getGame().addScreen(popup);

        Sprite sprite = screen.sprites.getSprite("menu_topbar_gold_icon", screen.assetManager);
        // The icon is square, 2.5% of screen width on each side.
        sprite.setWidth(PlayerScreen.widthPercent(2.5f));
        sprite.setHeight(PlayerScreen.widthPercent(2.5f));

        TextButton confirmButton = popup.getConfirmButton();
        confirmButton.getLabel().setLeftIcon(sprite);
        confirmButton.getLabel().setHorizontalAlignment(HorizontalAlignment.LEFT);

        // This extra label spans the whole button and is right-aligned, so its text sits at the
        // right end, opposite the left-aligned price and icon.
        Label hitLabel = new Label(Localizer.uiString("UPDATE"), 0, 0, confirmButton.getWidth(), confirmButton.getHeight(), FontFactory.loadFont(screen.assetManager, FontSize.MEDIUM));
        hitLabel.setHorizontalAlignment(HorizontalAlignment.RIGHT);
        hitLabel.setVerticalAlignment(VerticalAlignment.CENTER);
        confirmButton.attachChild(hitLabel);
    }

    final PlayerScreen screen;
}
