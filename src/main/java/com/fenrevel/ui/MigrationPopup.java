/*
 * Builds a modal migration popup screen out of atlas sprites and localized labels, all laid out in
 * `load` relative to a popup box whose size is fixed when the object is created. `load` centres a
 * `main` node and attaches everything to it: a stretched background with side caps, a heading, a
 * gesture image, stacked description lines, three bullet rows and a migrate button with its caps
 * and a gold image. Lines of text are stacked by shrinking a label's box height by one text
 * height, and coloured parts are placed after the measured width of the text before them. The
 * migrate button's listener receives this screen, and `onBack` runs the optional `listener` field.
 */
package com.fenrevel.ui;

import com.jme3.app.Application;
import com.jme3.asset.AssetManager;
import com.jme3.font.BitmapFont;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.engine.screen.ScreenCallback;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.Localizer;

/**
 * Popup screen describing the migration.
 */
public class MigrationPopup extends PopupScreen {
    /**
     * The four button cap sprites are kept as package-visible fields rather than locals, so code
     * holding this screen, such as the listener given `this` in `load`, can reach them after
     * `load`; they stay null until `load` runs.
     */
    Sprite buttonLeftSprite;
    Sprite buttonRightSprite;
    Sprite buttonLeftPressedSprite;
    Sprite buttonRightPressedSprite;
    /**
     * Nothing in this class assigns it, so it stays null unless other code in the package sets it.
     */
    ScreenCallback listener; // will be run in onBack
    /**
     * These initializers run once, after the superclass constructor, so the popup size is captured
     * at construction and is not recomputed when `load` runs.
     */
    private float popupWidth = percentWidth(80);
    private float popupHeight = percentHeight(80);

    public MigrationPopup() {
        super("Migration");
        // Sets the `popup` flag inherited from `PopupScreen` after the superclass has been built
        // with the name "Migration".
        this.popup = true;
    }

    @Override
    public void load(final Application app) {
        AtlasLoader atlas = getScreenManager().getAtlasLoader();
        AssetManager assetManager = app.getAssetManager();
        // Keeps x and y but sets z to 2000; jME sorts GUI geometry by z, so the popup draws above
        // GUI content with lower z.
        setLocalTranslation(getLocalTranslation().x, getLocalTranslation().y, 2000);

        // The left text column runs from `padding` to `leftDivider` (40% of the width), and the
        // bullets and button start at `leftDivider`; with `popupWidth` 800 this gives 320 and
        // `rightDivider` 480.
        float xdefault = popupWidth * 0.4f;
        float padding = percentHeight(7);

        float leftDivider = xdefault;
        float rightDivider = popupWidth - xdefault;

        BitmapFont fontMedium = FontFactory.loadFont(assetManager, FontSize.MEDIUM);

        Node main = new Node();
        // Offsets `main` by half the leftover space on each axis; with a 1000-wide screen and an
        // 800-wide popup, x is (1000 - 800) / 2 = 100.
        main.setLocalTranslation((percentWidth(100) - popupWidth)/2f, (heightPercent(100) - popupHeight)/2f, 0);
        attachChild(main);

        // Popup window Background
        Sprite bottomMid = atlas.getSprite("popup_window_mid", assetManager);
        bottomMid.setWidth(popupWidth);
        bottomMid.setHeight(popupHeight);
        main.attachChild(bottomMid);
        Sprite bottomLeft = atlas.getSprite("popup_window_left", assetManager);
        bottomLeft.setHeight(popupHeight);
        bottomLeft.setLocalTranslation(0 - bottomLeft.getWidth(), 0, 0);
        main.attachChild(bottomLeft);
        Sprite bottomRight = atlas.getSprite("popup_window_right", assetManager);
        bottomRight.setHeight(popupHeight);
        bottomRight.setLocalTranslation(bottomMid.getWidth(), bottomMid.getY(), 0);
        main.attachChild(bottomRight);
        // Heading
        final Label heading = new Label(Localizer.uiString("MIGRATE_HEADING"), 0, 0, popupWidth, popupHeight - padding, FontFactory.loadFont(assetManager, FontSize.XLARGE));
        heading.setHorizontalAlignment(HorizontalAlignment.CENTER);
        heading.setVerticalAlignment(VerticalAlignment.TOP);
        heading.setColor(Colors.lime());

        main.attachChild(heading);
        // Gesture holder
        Sprite gestures = atlas.getSprite("migration_gestures", assetManager);
        gestures.setLocalScale(0.8f);
        // Placed at the same height (35% of `popupHeight`) as the lowest bullet row and the top of
        // the lower-left text block.
        gestures.setLocalTranslation(padding, popupHeight*0.35f, 0);
        main.attachChild(gestures);
        // LOWER LEFT DESCRIPTION LABEL 1
        final Label loweLeft1 = new Label(Localizer.uiString("MIGRATE_LOWER_LEFT_1"), padding, padding, leftDivider - padding, popupHeight*0.35f - padding, FontFactory.loadFont(assetManager, FontSize.MEDIUM));
        loweLeft1.setHorizontalAlignment(HorizontalAlignment.LEFT);
        loweLeft1.setVerticalAlignment(VerticalAlignment.TOP);
        main.attachChild(loweLeft1);
        // LOWER LEFT DESCRIPTION LABEL 2
        final Label loweLeft2 = new Label(Localizer.uiString("MIGRATE_LOWER_LEFT_2"), padding, padding,  leftDivider - padding, popupHeight*0.35f - padding - loweLeft1.getTextHeight(), FontFactory.loadFont(assetManager, FontSize.MEDIUM));
        loweLeft2.setHorizontalAlignment(HorizontalAlignment.LEFT);
        loweLeft2.setVerticalAlignment(VerticalAlignment.TOP);
        main.attachChild(loweLeft2);
        // LOWER LEFT DESCRIPTION LABEL 3
        final Label loweLeft31 = new Label(Localizer.uiString("MIGRATE_LOWER_LEFT_3"), padding, padding,  leftDivider - padding, popupHeight*0.35f - padding - loweLeft1.getTextHeight()*2, FontFactory.loadFont(assetManager, FontSize.MEDIUM));
        loweLeft31.setHorizontalAlignment(HorizontalAlignment.LEFT);
        loweLeft31.setVerticalAlignment(VerticalAlignment.TOP);
        main.attachChild(loweLeft31);
        // LOWER LEFT DESCRIPTION LABEL 3, gold part
        final Label loweLeft32 = new Label(Localizer.uiString("MIGRATE_LOWER_LEFT_3_GOLD"), padding + loweLeft31.getTextWidth() + percentWidth(0.5f), padding,  leftDivider - padding, popupHeight*0.35f - padding - loweLeft1.getTextHeight()*2, FontFactory.loadFont(assetManager, FontSize.MEDIUM));
        loweLeft32.setHorizontalAlignment(HorizontalAlignment.LEFT);
        loweLeft32.setVerticalAlignment(VerticalAlignment.TOP);
        loweLeft32.setColor(Colors.gold());
        main.attachChild(loweLeft32);
        // LOWER LEFT DESCRIPTION LABEL 4
        final Label loweLeft4 = new Label(Localizer.uiString("MIGRATE_LOWER_LEFT_4"), padding, padding,  leftDivider - padding, popupHeight*0.35f - padding - loweLeft1.getTextHeight()*3, FontFactory.loadFont(assetManager, FontSize.MEDIUM));
        loweLeft4.setHorizontalAlignment(HorizontalAlignment.LEFT);
        loweLeft4.setVerticalAlignment(VerticalAlignment.TOP);
        main.attachChild(loweLeft4);
        // BULLETS
        Node bullets1 = new Node();
        bullets1.setLocalTranslation(leftDivider, popupHeight*0.65f, 0);
        main.attachChild(bullets1);
        Node bullets2 = new Node();
        bullets2.setLocalTranslation(leftDivider, popupHeight*0.5f, 0);
        main.attachChild(bullets2);
        Node bullets3 = new Node();
        bullets3.setLocalTranslation(leftDivider, popupHeight*0.35f, 0);
        main.attachChild(bullets3);
        Sprite bullet1 = atlas.getSprite("migration_bullet", assetManager);
        bullets1.attachChild(bullet1);
        Sprite bullet2 = atlas.getSprite("migration_bullet", assetManager);
        bullets2.attachChild(bullet2);
        Sprite bullet3 = atlas.getSprite("migration_bullet", assetManager);
        bullets3.attachChild(bullet3);
        // description labels
        float labelX = bullet1.getWidth() + percentWidth(2);
        float orangeBorder = percentWidth(0.5f);
        float bulletsHeight = bullet1.getHeight();
        // Each row has two lines. The second line's box is shortened by the first line's text
        // height, which drops it one line. Each gold suffix starts after the measured width of the
        // white text it follows, plus `orangeBorder`.
        Label bullet11 = new Label(Localizer.uiString("MIGRATE_BULLET_1_1"), labelX, 0, percentWidth(50), bulletsHeight, fontMedium);
        bullet11.setHorizontalAlignment(HorizontalAlignment.LEFT);
        bullet11.setVerticalAlignment(VerticalAlignment.TOP);
        bullets1.attachChild(bullet11);
        Label bullet12 = new Label(Localizer.uiString("MIGRATE_BULLET_1_2"), labelX, 0, percentWidth(50), bulletsHeight - bullet11.getTextHeight(), fontMedium);
        bullet12.setHorizontalAlignment(HorizontalAlignment.LEFT);
        bullet12.setVerticalAlignment(VerticalAlignment.TOP);
        bullet12.setColor(Colors.gold());
        bullets1.attachChild(bullet12);

        Label bullet21 = new Label(Localizer.uiString("MIGRATE_BULLET_2_1"), labelX, 0, percentWidth(50), bulletsHeight, fontMedium);
        bullet21.setHorizontalAlignment(HorizontalAlignment.LEFT);
        bullet21.setVerticalAlignment(VerticalAlignment.TOP);
        bullets2.attachChild(bullet21);
        Label bullet211 = new Label(Localizer.uiString("MIGRATE_BULLET_2_1_GOLD"), labelX + bullet21.getTextWidth() + orangeBorder, 0, percentWidth(50), bulletsHeight, fontMedium);
        bullet211.setHorizontalAlignment(HorizontalAlignment.LEFT);
        bullet211.setVerticalAlignment(VerticalAlignment.TOP);
        bullet211.setColor(Colors.gold());
        bullets2.attachChild(bullet211);
        Label bullet22 = new Label(Localizer.uiString("MIGRATE_BULLET_2_2"), labelX,0, percentWidth(50), bulletsHeight - bullet21.getTextHeight(), fontMedium);
        bullet22.setHorizontalAlignment(HorizontalAlignment.LEFT);
        bullet22.setVerticalAlignment(VerticalAlignment.TOP);
        bullets2.attachChild(bullet22);
        Label bullet221 = new Label(Localizer.uiString("MIGRATE_BULLET_2_2_GOLD"), labelX + bullet22.getTextWidth() + orangeBorder, 0, percentWidth(50), bulletsHeight - bullet21.getTextHeight(), fontMedium);
        bullet221.setHorizontalAlignment(HorizontalAlignment.LEFT);
        bullet221.setVerticalAlignment(VerticalAlignment.TOP);
        bullet221.setColor(Colors.gold());
        bullets2.attachChild(bullet221);

        Label bullet31 = new Label(Localizer.uiString("MIGRATE_BULLET_3_1"), labelX,0, percentWidth(50), bulletsHeight, fontMedium);
        bullet31.setHorizontalAlignment(HorizontalAlignment.LEFT);
        bullet31.setVerticalAlignment(VerticalAlignment.TOP);
        bullets3.attachChild(bullet31);
        Label bullet311 = new Label(Localizer.uiString("MIGRATE_BULLET_3_1_GOLD"), labelX + bullet31.getTextWidth() + orangeBorder, 0, percentWidth(50), bulletsHeight, fontMedium);
        bullet311.setHorizontalAlignment(HorizontalAlignment.LEFT);
        bullet311.setVerticalAlignment(VerticalAlignment.TOP);
        bullet311.setColor(Colors.gold());
        bullets3.attachChild(bullet311);
        Label bullet32 = new Label(Localizer.uiString("MIGRATE_BULLET_3_2"), labelX, 0, percentWidth(50), bulletsHeight - bullet31.getTextHeight(), fontMedium);
        bullet32.setHorizontalAlignment(HorizontalAlignment.LEFT);
        bullet32.setVerticalAlignment(VerticalAlignment.TOP);
        bullets3.attachChild(bullet32);
        Label bullet321 = new Label(Localizer.uiString("MIGRATE_BULLET_3_2_GOLD"), labelX + bullet32.getTextWidth() + orangeBorder, 0, percentWidth(50), bulletsHeight - bullet31.getTextHeight(), fontMedium);
        bullet321.setHorizontalAlignment(HorizontalAlignment.LEFT);
        bullet321.setVerticalAlignment(VerticalAlignment.TOP);
        bullet321.setColor(Colors.gold());
        bullets3.attachChild(bullet321);

        // This must run after the labels exist because it uses their text height. With a bullet 60
        // tall and text 20 tall, centerize is (60 - 40) / 4 = 5, so each bullet sprite is raised
        // by 5 inside its row.
        float centerize1 = (bullet1.getHeight() - bullet11.getTextHeight()*2)/4f;
        float centerize2 = (bullet2.getHeight() - bullet21.getTextHeight()*2)/4f;
        float centerize3 = (bullet3.getHeight() - bullet31.getTextHeight()*2)/4f;
        bullet1.setY(centerize1);
        bullet2.setY(centerize2);
        bullet3.setY(centerize3);
        // popup migrate button
        float buttonHeight = percentHeight(15);
        // The button spans from `leftDivider` to `rightDivider - padding` in width; with 800 wide
        // and a `padding` of 42 that is 438. Its own text is empty because the visible text comes
        // from the two child labels below.
        final TextButton migrateButton = new TextButton("", leftDivider, padding, rightDivider - padding, buttonHeight, fontMedium);
        migrateButton.setFrontSprite(atlas.getSprite("popup_btn_yellow_mid", assetManager));
        migrateButton.setBackSprite(atlas.getSprite("popup_btn_yellow_mid_pressed", assetManager));

        main.attachChild(migrateButton);
        // MIGRATE BUTTON LABELS
        String txt = Localizer.uiString("MIGRATE_BUTTON_1");
        // Both labels cover the right 70% of the button. The white line fills the upper half,
        // bottom-aligned, and the gold line fills the lower half, top-aligned, so the two meet at
        // the middle. The left 30% is left for the gold image.
        final Label button1 = new Label(txt, migrateButton.getWidth()*0.3f, migrateButton.getHeight()*0.5f, migrateButton.getWidth()*0.7f, migrateButton.getHeight(), fontMedium);
        button1.setHorizontalAlignment(HorizontalAlignment.CENTER);
        button1.setVerticalAlignment(VerticalAlignment.BOTTOM);
        migrateButton.attachChild(button1);
        final Label button2 = new Label(Localizer.uiString("MIGRATE_BUTTON_2"), migrateButton.getWidth()*0.3f, 0, migrateButton.getWidth()*0.7f, migrateButton.getHeight()*0.5f, fontMedium);
        button2.setHorizontalAlignment(HorizontalAlignment.CENTER);
        button2.setVerticalAlignment(VerticalAlignment.TOP);
        button2.setColor(Colors.gold());
        migrateButton.attachChild(button2);
        // MIGRATE BUTTON SPRITES
        buttonLeftSprite = atlas.getSprite("popup_btn_yellow_left", assetManager);
        buttonLeftSprite.setHeight(migrateButton.getHeight());
        buttonLeftSprite.setLocalTranslation(0 - buttonLeftSprite.getWidth(), 0, 0);
        migrateButton.attachChild((Spatial) buttonLeftSprite);
        buttonRightSprite = atlas.getSprite("popup_btn_yellow_right", assetManager);
        buttonRightSprite.setHeight(migrateButton.getHeight());
        buttonRightSprite.setLocalTranslation(migrateButton.getWidth(), 0, 0);
        migrateButton.attachChild((Spatial) buttonRightSprite);
        buttonLeftPressedSprite = atlas.getSprite("popup_btn_yellow_left_pressed", assetManager);
        buttonLeftPressedSprite.setHeight(migrateButton.getHeight());
        buttonLeftPressedSprite.setLocalTranslation(0 - buttonLeftPressedSprite.getWidth(), 0, 0);
        buttonLeftPressedSprite.setCullHint(com.jme3.scene.Spatial.CullHint.Always);
        migrateButton.attachChild((Spatial) buttonLeftPressedSprite);
        buttonRightPressedSprite = atlas.getSprite("popup_btn_yellow_right_pressed", assetManager);
        buttonRightPressedSprite.setHeight(migrateButton.getHeight());
        buttonRightPressedSprite.setLocalTranslation(migrateButton.getWidth(), 0, 0);
        buttonRightPressedSprite.setCullHint(com.jme3.scene.Spatial.CullHint.Always);
        migrateButton.attachChild((Spatial) buttonRightPressedSprite);
        // gold
        Sprite goldSprte = atlas.getSprite("migration_gold", assetManager);
        // The gold image is sized from the button and shifted left by 40% of its own width and
        // down by 14% of its own height. For a 90-tall, 438-wide button it is 117 by 175.2 and
        // moves left by 70.08 and down by 16.38, so it juts past the button's lower-left corner.
        goldSprte.setHeight(migrateButton.getHeight()*1.3f);
        goldSprte.setWidth(migrateButton.getWidth()*0.4f);
        goldSprte.setLocalTranslation(goldSprte.getWidth()*-0.4f, goldSprte.getHeight()*-0.14f, 0);
        migrateButton.attachChild((Spatial) goldSprte);

        // LISTENER
        migrateButton.setListener(new MigrationPopupListener(this));
    }

    /**
     * The field is read each time back is handled, so whichever callback is stored at that moment
     * is the one that runs.
     */
    @Override
    public void onBack() {
        // The listener may never be set, so back without one does nothing.
        if (listener != null)
            listener.run();
    }
}
