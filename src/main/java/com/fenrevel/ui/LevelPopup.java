/*
 * Shows a level-up dialog for one trick. The constructor records the trick id and a zero-based
 * level, and load reports a "levelup" event before building the scene. buildContent looks the
 * trick up in ItemCatalog and lays out a three-piece window centered on screen. It adds a title, a
 * NICE button with separate cap sprites, gold and trick panels at either side, and a reward
 * sentence between them. Every element is placed relative to the middle window sprite, so that
 * sprite must be sized and positioned first. The button is wired to a LevelPopupListener given
 * this popup and the trick, and back simply exits.
 */
package com.fenrevel.ui;

import com.jme3.app.Application;
import com.jme3.font.BitmapFont;
import com.jme3.scene.Spatial;
import com.fenrevel.deck.TrickItem;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.engine.screen.ScreenCallback;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.ItemCatalog;
import com.fenrevel.util.Localizer;

import org.acra.ErrorReporter;

public class LevelPopup extends PopupScreen {

    /**
     * Size of the middle window piece only; the left and right caps are attached outside it, so
     * the drawn window is wider than popupWidth.
     */
    private float popupWidth = widthPercent(60);
    private float popupHeight = heightPercent(70);
    private String trickId;
    /**
     * One-based level shown to the player, converted from the constructor argument.
     */
    private int level;
    ScreenCallback parentScreen;
    /**
     * Cap sprites around the NICE button, kept in package-visible fields so other classes in this
     * package can reach them after the layout is built.
     */
    Sprite btnLeftPressed;
    Sprite btnLeft;
    Sprite btnRight;
    Sprite btnRightPressed;

    public LevelPopup(final String trickId, final int level) {

        super("Level Up");

        this.trickId = trickId;

        // Level parameter will be zero-based
        this.level = level + 1;

        // The popup's size matches the middle window, not the window plus its caps.
        this.size.x = popupWidth;
        this.size.y = popupHeight;


    }

    @Override
    public void load(final Application app) {
        super.load(app);

        // The cast means load works only when the running Application is com.fenrevel.Main; any
        // other Application throws ClassCastException here.
        this.app = app;
        ((com.fenrevel.Main) app).trackEvent("levelup", getName());

        // Building last means the event is recorded even when the trick lookup then fails and
        // nothing is shown.
        buildContent();
    }

    public void setParentScreen(final ScreenCallback parentScreen) {
        this.parentScreen = parentScreen;
    }

    private void buildContent() {

        // Loaded before any sprite is created, including the icon built from trick.iconPath
        // further down.
        spriteManager.loadTextureSheet("tricks");

        TrickItem trick = ItemCatalog.findTrick(this.trickId);
        // An unknown trick id is reported and the method returns before anything is attached. The
        // popup then has no window and no button, and only onBack can still close it.
        if (trick == null) {
            ErrorReporter.getInstance().handleException(new Exception("level popup trick is null"));
            return;
        }
        String trickName = trick.name;

        final Sprite sprite = spriteManager.createSprite("popup_window_mid", assetManager3);
        sprite.setWidth(popupWidth);
        sprite.setHeight(popupHeight);
        // Centers the window in the full extent: for example, with widthPercent(100) at 1000 and
        // popupWidth at 600, x is (1000 - 600) / 2 = 200.
        sprite.setLocalTranslation((widthPercent(100) - popupWidth) / 2f, (heightPercent(100) - popupHeight) / 2f, 0);
        this.attachChild(sprite);

        final Sprite spriteLeft = spriteManager.createSprite("popup_window_left", assetManager3);
        spriteLeft.setHeight(popupHeight);
        // Only the cap's height is forced, so it keeps its own width and sits flush against the
        // window's left edge.
        spriteLeft.setLocalTranslation(sprite.getX() - spriteLeft.getWidth(), sprite.getY(), 0);
        this.attachChild(spriteLeft);

        final Sprite spriteRight = spriteManager.createSprite("popup_window_right", assetManager3);
        spriteRight.setHeight(popupHeight);
        spriteRight.setLocalTranslation(sprite.getX() + sprite.getWidth(), sprite.getY(), 0);
        this.attachChild(spriteRight);

        BitmapFont fontMedium = FontFactory.loadFont(assetManager3, FontSize.MEDIUM);
        BitmapFont fontLarge = FontFactory.loadFont(assetManager3, FontSize.XLARGE);

        // Uses the one-based level, so a constructor argument of 0 is shown as 1.
        final String levelText = Localizer.uiFormat("LEVEL_POPUP", trickName, (level));
        Label textLabel = new Label(levelText,
                sprite.getX(), sprite.getY() + (popupHeight * .77f),
                sprite.getWidth(), popupHeight * .15f, fontLarge);
        textLabel.setHorizontalAlignment(HorizontalAlignment.CENTER);
        textLabel.setColor(Colors.skyBlue());
        this.attachChild(textLabel);

        // An x offset of 30% plus a width of 40% puts the button's center at 50% of the window,
        // centering it horizontally; its bottom sits 5% above the window bottom.
        TextButton niceButton = new TextButton("NICE", sprite.getX() + (popupWidth * .3f), sprite.getY() + (popupHeight * .05f),
                popupWidth * .4f, popupHeight * .15f, fontMedium);
        niceButton.getLabel().setVerticalAlignment(VerticalAlignment.CENTER);
        niceButton.setFrontSprite(spriteManager.createSprite("popup_btn_mid", assetManager3));
        niceButton.setBackSprite(spriteManager.createSprite("popup_btn_mid_pressed", assetManager3));
        this.attachChild(niceButton);
        niceButton.setListener(new LevelPopupListener(this, trick));

        btnLeft = spriteManager.createSprite("popup_btn_left", assetManager3);
        btnLeft.setHeight(niceButton.getHeight());
        btnLeft.setLocalTranslation(niceButton.getX() - btnLeft.getWidth(), niceButton.getY(), 0);
        this.attachChild(btnLeft);

        btnRight = spriteManager.createSprite("popup_btn_right", assetManager3);
        btnRight.setHeight(niceButton.getHeight());
        btnRight.setLocalTranslation(niceButton.getX() + niceButton.getWidth(), niceButton.getY(), 0);
        this.attachChild(btnRight);

        btnLeftPressed = spriteManager.createSprite("popup_btn_left_pressed", assetManager3);
        btnLeftPressed.setHeight(niceButton.getHeight());
        btnLeftPressed.setLocalTranslation(niceButton.getX() - btnLeftPressed.getWidth(), niceButton.getY(), 0);
        this.attachChild(btnLeftPressed);
        // The pressed caps share the normal caps' positions but stay culled until something clears
        // their cull hint.
        btnLeftPressed.setCullHint(Spatial.CullHint.Always);

        btnRightPressed = spriteManager.createSprite("popup_btn_right_pressed", assetManager3);
        btnRightPressed.setHeight(niceButton.getHeight());
        btnRightPressed.setLocalTranslation(niceButton.getX() + niceButton.getWidth(), niceButton.getY(), 0);
        this.attachChild(btnRightPressed);
        btnRightPressed.setCullHint(Spatial.CullHint.Always);

        Sprite levelupGoldBg = spriteManager.createSprite("levelup_gold_bg", assetManager3);
        levelupGoldBg.setHeight(popupHeight * .6f);
        // Width is 0.834 of the height. Bottom is window y + (H - 0.6H) / 2 = window y + 0.2H,
        // which centers the panel vertically at the window's left edge.
        levelupGoldBg.setWidth(levelupGoldBg.getHeight() * .834f);
        levelupGoldBg.setLocalTranslation(sprite.getX(), sprite.getY() + ((sprite.getHeight() - levelupGoldBg.getHeight()) / 2), 0);
        this.attachChild(levelupGoldBg);

        Sprite levelGoldImage = spriteManager.createSprite("levelup_gold", assetManager3);
        levelGoldImage.setHeight(popupHeight * .6f);
        levelGoldImage.setWidth(levelGoldImage.getHeight() * .834f);
        levelGoldImage.setLocalTranslation(sprite.getX(), sprite.getY() + ((sprite.getHeight() - levelGoldImage.getHeight()) / 2), 0);
        // Same size and position as the gold background, and attached after it, so it is drawn on
        // top.
        this.attachChild(levelGoldImage);

        Sprite levelupTrickBg = spriteManager.createSprite("levelup_trick_bg", assetManager3);
        levelupTrickBg.setHeight(popupHeight * .6f);
        levelupTrickBg.setWidth(levelupTrickBg.getHeight() * .834f);
        // The right panel's right edge lines up with the window's right edge.
        levelupTrickBg.setLocalTranslation(sprite.getX() + sprite.getWidth() - levelupTrickBg.getWidth(), sprite.getY() + ((sprite.getHeight() - levelupTrickBg.getHeight()) / 2), 0);
        this.attachChild(levelupTrickBg);

        Sprite trickImage = spriteManager.createSprite(trick.iconPath, assetManager3);
        float trickLeft = levelupTrickBg.getX();
        // The icon keeps its natural size and is centered horizontally inside the trick panel and
        // vertically inside the window, which shares the panel's vertical center.
        trickImage.setLocalTranslation(((levelupTrickBg.getWidth() - trickImage.getWidth()) / 2) + trickLeft, sprite.getY() + ((sprite.getHeight() - trickImage.getHeight()) / 2), 0);
        this.attachChild(trickImage);

        String rewardText = "Your purchase gave you " + trick.name + " at level " + level + "!";
        // Fills the gap between the two panels with widthPercent(1) of margin on each side. With
        // popupWidth 960, popupHeight 700 and widthPercent(1) at 16, each panel is 420 high and
        // about 350 wide, so the label is about 960 - 700 - 32 = 228 wide.
        Label rewardLabel = new Label(rewardText,
                levelupGoldBg.getX() + levelupGoldBg.getWidth() + widthPercent(1), levelupGoldBg.getY(),
                popupWidth - (2 * levelupGoldBg.getWidth()) - widthPercent(2), levelupGoldBg.getHeight(), fontMedium);
        rewardLabel.setHorizontalAlignment(HorizontalAlignment.CENTER);
        rewardLabel.setVerticalAlignment(VerticalAlignment.CENTER);
        this.attachChild(rewardLabel);
    }

    @Override
    public void onBack() {
        this.exit();
    }
}
