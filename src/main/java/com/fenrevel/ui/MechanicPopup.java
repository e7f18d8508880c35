/*
 * Shows a mechanic shop dialog. load fetches SkateGameState from the state manager and then builds
 * the layout. The layout uses the same three-piece window, with a heading and info text in the
 * right half and a portrait overlapping the left edge. It has three buttons: back, and two
 * purchase offers (reward 1 for price 20, reward 3 for price 40). Each button comes from a helper
 * that builds it with its caps at local origin inside a Node, which the caller then positions.
 * Purchase buttons get a MechanicPurchaseListener carrying their price and reward, back gets a
 * MechanicPopupListener, and the first updateOpacity call starts the screen's audio.
 */
package com.fenrevel.ui;

import com.jme3.app.Application;
import com.jme3.font.BitmapFont;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.Localizer;

public class MechanicPopup extends PopupScreen {

    private float popupWidth = widthPercent(60);
    private float popupHeight = heightPercent(70);
    /**
     * Looked up in load; it is null if no SkateGameState is attached to the state manager.
     */
    SkateGameState gameState;
    Sprite btnLeftPressed;
    Sprite btnLeft;
    Sprite btnRight;
    Sprite btnRightPressed;
    /**
     * Yellow cap sprites for a purchase button, reassigned on each createMechanicButton call.
     */
    Sprite yellowLeft;
    Sprite yellowRight;
    Sprite yellowLeftPressed;
    Sprite yellowRightPressed;
    /**
     * Set by the first updateOpacity call so the entry audio starts only once per popup instance.
     */
    private boolean soundPlayed;

    public MechanicPopup() {
        super("Mechanic");

        this.size.x = popupWidth;
        this.size.y = popupHeight;
    }

    @Override
    public void load(final Application app) {
        super.load(app);

        // Fetched before buildContent so the state is in place before any purchase listener can
        // fire.
        gameState = app.getStateManager().getState(SkateGameState.class);

        buildContent();
    }

    private void buildContent() {

        final Sprite sprite = spriteManager.createSprite("popup_window_mid", assetManager3);
        sprite.setWidth(popupWidth);
        sprite.setHeight(popupHeight);
        // Same centering as the other popups: x is (full width - popupWidth) / 2 and y is (full
        // height - popupHeight) / 2.
        sprite.setLocalTranslation((widthPercent(100) - popupWidth) / 2f, (heightPercent(100) - popupHeight) / 2f, 0);
        this.attachChild(sprite);

        final Sprite spriteLeft = spriteManager.createSprite("popup_window_left", assetManager3);
        spriteLeft.setHeight(popupHeight);
        spriteLeft.setLocalTranslation(sprite.getX() - spriteLeft.getWidth(), sprite.getY(), 0);
        this.attachChild(spriteLeft);

        final Sprite spriteRight = spriteManager.createSprite("popup_window_right", assetManager3);
        spriteRight.setHeight(popupHeight);
        spriteRight.setLocalTranslation(sprite.getX() + sprite.getWidth(), sprite.getY(), 0);
        this.attachChild(spriteRight);

        BitmapFont fontSmall = FontFactory.loadFont(assetManager3, FontSize.SMALL);
        BitmapFont fontMedium = FontFactory.loadFont(assetManager3, FontSize.MEDIUM);
        BitmapFont fontLarge = FontFactory.loadFont(assetManager3, FontSize.LARGE);
        BitmapFont fontXlarge = FontFactory.loadFont(assetManager3, FontSize.XLARGE);

        // Heading and message start at 60% of the window width, leaving the left part to the
        // portrait that hangs over the left edge.
        Label heading = new Label(Localizer.uiString("MECHANIC_HEADING"),
                sprite.getX() + popupWidth * .6f, sprite.getY() + popupHeight * .8f, popupWidth * .6f, popupHeight * .15f, fontLarge);
        heading.setHorizontalAlignment(HorizontalAlignment.LEFT);
        heading.setColor(Colors.skyBlue());
        this.attachChild(heading);

        final String message = Localizer.uiString("MECHANIC_INFO");
        Label messageLabel = new Label(message, sprite.getX() + popupWidth * .6f, sprite.getY() + popupHeight * .66f,
                popupWidth * .3f, popupHeight * .15f, fontMedium);
        messageLabel.setHorizontalAlignment(HorizontalAlignment.LEFT);
        this.attachChild(messageLabel);

        // The buttons stack at x = 50% of the window, at 10%, 27% and 45% of its height, each 15%
        // tall, so they don't overlap.
        Node backButton = createBackButton();
        backButton.setLocalTranslation(sprite.getX() + popupWidth * .5f, sprite.getY() + popupHeight * .1f, 0);
        this.attachChild(backButton);

        Node mechanicButton1 = createMechanicButton(1, 20);
        mechanicButton1.setLocalTranslation(sprite.getX() + popupWidth * .5f, sprite.getY() + popupHeight * .27f, 0);
        this.attachChild(mechanicButton1);

        Node mechanicButton2 = createMechanicButton(3, 40);
        mechanicButton2.setLocalTranslation(sprite.getX() + popupWidth * .5f, sprite.getY() + popupHeight * .45f, 0);
        this.attachChild(mechanicButton2);

        final Sprite mechanic = spriteManager.createSprite("portrait_mechanic", assetManager3);
        mechanic.setWidth(popupWidth * .52f);
        mechanic.setHeight(mechanic.getWidth() * 1.1f);
        // Height is 1.1 times width, and 30% of the portrait sticks out past the window's left
        // edge. Dividing the spare height by 1.8 instead of 2 places it slightly above true
        // vertical center.
        mechanic.setLocalTranslation(sprite.getX() - mechanic.getWidth() * .30f, sprite.getY() + (sprite.getHeight() - mechanic.getHeight()) / 1.8f, 0);
        this.attachChild(mechanic);

        final Sprite pennywrench = spriteManager.createSprite("mechanic", assetManager3);
        pennywrench.setWidth(popupWidth * .25f);
        pennywrench.setHeight(pennywrench.getWidth() * 0.9304f);
        // Height is 0.9304 of width; the sprite sits at 35% across and 62% up the window, above
        // the heading area's left side.
        pennywrench.setLocalTranslation(sprite.getX() + sprite.getWidth() * .35f, sprite.getY() + sprite.getHeight() * 0.62f, 0);
        this.attachChild(pennywrench);
    }

    /**
     * Builds the button and its four caps at local coordinates around (0,0), so the returned Node
     * must be translated by the caller. Calling it again overwrites the btn* fields.
     */
    public Node createBackButton() {

        BitmapFont fontMedium = FontFactory.loadFont(assetManager3, FontSize.MEDIUM);
        Node node = new Node();
        TextButton backButton = new TextButton(Localizer.uiString("BACK"), 0, 0, popupWidth * .4f, popupHeight * .15f, fontMedium);
        backButton.getLabel().setVerticalAlignment(VerticalAlignment.CENTER);
        backButton.getLabel().setHorizontalAlignment(HorizontalAlignment.CENTER);
        backButton.setFrontSprite(spriteManager.createSprite("popup_btn_mid", assetManager3));
        backButton.setBackSprite(spriteManager.createSprite("popup_btn_mid_pressed", assetManager3));
        node.attachChild(backButton);
        backButton.setListener(new MechanicPopupListener(this));

        btnLeft = spriteManager.createSprite("popup_btn_left", assetManager3);
        btnLeft.setHeight(backButton.getHeight());
        btnLeft.setLocalTranslation(backButton.getX() - btnLeft.getWidth(), backButton.getY(), 0);
        node.attachChild(btnLeft);

        btnRight = spriteManager.createSprite("popup_btn_right", assetManager3);
        btnRight.setHeight(backButton.getHeight());
        btnRight.setLocalTranslation(backButton.getX() + backButton.getWidth(), backButton.getY(), 0);
        node.attachChild(btnRight);

        btnLeftPressed = spriteManager.createSprite("popup_btn_left_pressed", assetManager3);
        btnLeftPressed.setHeight(backButton.getHeight());
        btnLeftPressed.setLocalTranslation(backButton.getX() - btnLeftPressed.getWidth(), backButton.getY(), 0);
        node.attachChild(btnLeftPressed);
        // The pressed caps share the normal caps' positions but stay culled until something clears
        // their cull hint.
        btnLeftPressed.setCullHint(Spatial.CullHint.Always);

        btnRightPressed = spriteManager.createSprite("popup_btn_right_pressed", assetManager3);
        btnRightPressed.setHeight(backButton.getHeight());
        btnRightPressed.setLocalTranslation(backButton.getX() + backButton.getWidth(), backButton.getY(), 0);
        node.attachChild(btnRightPressed);
        btnRightPressed.setCullHint(Spatial.CullHint.Always);

        return node;
    }

    /**
     * Because buildContent calls this twice, the yellow* fields end up referencing the caps of the
     * second button (reward 3, price 40). The first button's caps remain reachable only through
     * its returned Node.
     */
    public Node createMechanicButton(int reward, int price) {

        BitmapFont fontMedium = FontFactory.loadFont(assetManager3, FontSize.MEDIUM);
        Node node = new Node();
        TextButton mechanicButton = new TextButton(Localizer.uiFormat("MECHANIC_BUTTON", reward), 0, 0,
                popupWidth * .4f, popupHeight * .15f, fontMedium);
        mechanicButton.getLabel().setVerticalAlignment(VerticalAlignment.CENTER);
        // Left-aligned so the reward text and the right-aligned price label can share the same bar
        // at opposite ends.
        mechanicButton.getLabel().setHorizontalAlignment(HorizontalAlignment.LEFT);
        mechanicButton.setFrontSprite(spriteManager.createSprite("popup_btn_yellow_mid", assetManager3));
        mechanicButton.setBackSprite(spriteManager.createSprite("popup_btn_yellow_mid_pressed", assetManager3));
        node.attachChild(mechanicButton);
        // Price and reward pass straight to the listener, so the numbers on the label and the ones
        // charged come from the same arguments.
        mechanicButton.setListener(new MechanicPurchaseListener(this, price, reward));

        yellowLeft = spriteManager.createSprite("popup_btn_yellow_left", assetManager3);
        yellowLeft.setHeight(mechanicButton.getHeight());
        yellowLeft.setLocalTranslation(mechanicButton.getX() - yellowLeft.getWidth(), mechanicButton.getY(), 0);
        node.attachChild(yellowLeft);

        yellowRight = spriteManager.createSprite("popup_btn_yellow_right", assetManager3);
        yellowRight.setHeight(mechanicButton.getHeight());
        yellowRight.setLocalTranslation(mechanicButton.getX() + mechanicButton.getWidth(), mechanicButton.getY(), 0);
        node.attachChild(yellowRight);

        yellowLeftPressed = spriteManager.createSprite("popup_btn_yellow_left_pressed", assetManager3);
        yellowLeftPressed.setHeight(mechanicButton.getHeight());
        yellowLeftPressed.setLocalTranslation(mechanicButton.getX() - yellowLeftPressed.getWidth(), mechanicButton.getY(), 0);
        node.attachChild(yellowLeftPressed);
        yellowLeftPressed.setCullHint(Spatial.CullHint.Always);

        yellowRightPressed = spriteManager.createSprite("popup_btn_yellow_right_pressed", assetManager3);
        yellowRightPressed.setHeight(mechanicButton.getHeight());
        yellowRightPressed.setLocalTranslation(mechanicButton.getX() + mechanicButton.getWidth(), mechanicButton.getY(), 0);
        node.attachChild(yellowRightPressed);
        yellowRightPressed.setCullHint(Spatial.CullHint.Always);

        // Same origin and size as the button, drawn over it; it shows the price right-aligned with
        // a gold icon.
        Label costLabel = new Label(String.valueOf(price),
                0, 0, popupWidth * .4f, popupHeight * .15f, fontMedium);
        costLabel.setHorizontalAlignment(HorizontalAlignment.RIGHT);
        costLabel.setVerticalAlignment(VerticalAlignment.CENTER);
        costLabel.setIcon(spriteManager.createSprite("icon_gold", assetManager3));
        node.attachChild(costLabel);

        return node;
    }

    @Override
    public void updateOpacity(float opacity) {

        // Play the entry sound once and preload the purchase sound
        if (!soundPlayed) {
            soundPlayed = true;
            this.getScreenManager().getAudioManager().playMusic("skater_mechanic_screen_enter.ogg");
            this.getScreenManager().getAudioManager().preloadSounds(new String[] { "skater_mechanic_screen_purchase.ogg" });
        }
    }

    @Override
    public void onBack() {
        this.exit();
    }
}
