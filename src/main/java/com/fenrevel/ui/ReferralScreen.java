/*
 * Builds a referral summary screen. On load it sets the header title, loads the "results" texture
 * sheet, hides the other screens, and adds a tiled background. It then adds a content node holding
 * star progress, the total count and a bonus row, and a tooltip node showing the player's referral
 * code with a send button and the per-referral bonus. The referral count and code are read from
 * gameState while these nodes are built. Back opens a new HomeScreen, and resetLabels hides the
 * shared top bar.
 */
package com.fenrevel.ui;

import com.jme3.app.Application;
import com.jme3.asset.TextureKey;
import com.jme3.font.BitmapFont;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.VertexBuffer;
import com.jme3.scene.shape.Quad;
import com.jme3.texture.Texture;
import com.jme3.texture.Texture2D;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.StarRating;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.element.Tooltip;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.engine.screen.Screen;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.Localizer;

import java.util.Locale;

public class ReferralScreen extends Screen {

    private Node contentNode;
    private Node tooltipNode;

    public ReferralScreen() {
        super("Referral");
        showStatsBox = false;
    }

    @Override
    public void load(Application app) {
        super.load(app);
        getScreenManager().getHeader().setTitle(Localizer.uiString("REFERRALS"));
        getScreenManager().getAtlasLoader().loadTextureSheet("results");
        // Other screens are hidden before this screen adds any of its own children.
        getScreenManager().hideAllScreens();
        createBackground(app);
        buildContent();
        buildTooltip();
    }

    private void buildContent() {
        contentNode = new Node();
        // Every child of contentNode is placed relative to this origin at 35% of width and 25% of
        // height.
        contentNode.setLocalTranslation(widthPercent(35), heightPercent(25), 0);
        addChild(contentNode);

        StarRating stars = new StarRating(assetManager, spriteFactory, widthPercent(60));
        stars.setMaxStars(5);
        // The stars show progress within the current group of five: 7 referrals give 7 % 5 = 2
        // filled stars, and exactly 10 give 0.
        stars.setRatedCount(gameState.getReferralCount() % 5);
        stars.setSpriteNames("referral_bg", "goldcoin");
        stars.setScale(-0.2f, -0.1f);
        stars.buildStars();
        stars.setLocalTranslation(0, 0, 0);
        contentNode.attachChild(stars);

        BitmapFont smallFont = FontFactory.loadFont(assetManager, FontSize.LARGE);
        BitmapFont largeFont = FontFactory.loadFont(assetManager, FontSize.XLARGE);
        // Label coordinates are relative to contentNode, so a y of 50% lands at 25% + 50% = 75% of
        // the screen height.
        Label totalLabel = new Label(Localizer.uiString("TOTAL_REFERRALS"), 0, heightPercent(50), widthPercent(65),
                heightPercent(10), smallFont);
        totalLabel.setAlignment(HorizontalAlignment.CENTER, VerticalAlignment.BOTTOM);
        contentNode.attachChild(totalLabel);

        Label totalValue = new Label(String.valueOf(gameState.getReferralCount()), 0, heightPercent(40), widthPercent(65),
                heightPercent(10), largeFont);
        totalValue.setAlignment(HorizontalAlignment.CENTER, VerticalAlignment.BOTTOM);
        totalValue.setColor(Colors.amber());
        contentNode.attachChild(totalValue);

        Label toNextLabel = new Label(Localizer.uiString("REFERRALS_UNTIL_YOUR_NEXT"), 0, heightPercent(30), widthPercent(65),
                heightPercent(10), smallFont);
        toNextLabel.setAlignment(HorizontalAlignment.CENTER, VerticalAlignment.BOTTOM);
        contentNode.attachChild(toNextLabel);

        Label bonusLabel = new Label("+250", 0, heightPercent(25), widthPercent(30),
                heightPercent(10), smallFont);
        bonusLabel.setAlignment(HorizontalAlignment.RIGHT, VerticalAlignment.BOTTOM);
        bonusLabel.setColor(Colors.amber());
        Sprite goldIcon = spriteFactory.createSprite("menu_topbar_gold_icon", assetManager);
        // Both sides use widthPercent, so the icon stays square whatever the screen's aspect
        // ratio.
        goldIcon.setWidth(widthPercent(2.5f));
        goldIcon.setHeight(widthPercent(2.5f));
        bonusLabel.setRightIcon(goldIcon);
        contentNode.attachChild(bonusLabel);

        Label bonusText = new Label("BONUS:", widthPercent(32), heightPercent(25), widthPercent(65),
                heightPercent(10), smallFont);
        bonusText.setAlignment(HorizontalAlignment.LEFT, VerticalAlignment.BOTTOM);
        contentNode.attachChild(bonusText);

    }

    private void buildTooltip() {
        tooltipNode = new Node();
        addChild(tooltipNode);
        // The tooltip has an empty caption and serves only as a backing panel. The labels and
        // button below are attached to tooltipNode as its siblings, not to the tooltip itself.
        Tooltip tooltip = new Tooltip(widthPercent(30), heightPercent(20), "",
                FontFactory.loadFont(assetManager, FontSize.MEDIUM), assetManager, spriteFactory);
        tooltip.setTopLeftSprite("results_bg_box_tl");
        tooltip.setTopSprite("results_bg_box_t");
        tooltip.setCenterSprite("results_bg_box_c");
        // The tooltip is non-interactive and its arrow is hidden, so it acts as a plain box.
        tooltip.setInteractive(false);
        tooltip.setArrowHidden(true);
        tooltip.layout();
        tooltip.setX(widthPercent(2));
        tooltip.setY(heightPercent(55));
        tooltipNode.attachChild(tooltip);

        BitmapFont smallFont = FontFactory.loadFont(assetManager, FontSize.LARGE);
        BitmapFont largeFont = FontFactory.loadFont(assetManager, FontSize.XLARGE);
        Label totalLabel = new Label(Localizer.uiString("YOUR_REFERRAL_CODE"), 0, heightPercent(75), widthPercent(33.5f),
                heightPercent(10), smallFont);
        totalLabel.setAlignment(HorizontalAlignment.CENTER, VerticalAlignment.BOTTOM);
        tooltipNode.attachChild(totalLabel);

        String codeText = "(NONE)";
        if (gameState.getReferralCode() != null && gameState.getReferralCode().length() > 0) {
            // Locale.US keeps the upper-casing the same whatever the device's default locale.
            codeText = gameState.getReferralCode().toUpperCase(Locale.US);
        }
        Label codeValue = new Label(codeText, 0, heightPercent(62), widthPercent(33),
                heightPercent(10), largeFont);
        codeValue.setAlignment(HorizontalAlignment.CENTER, VerticalAlignment.BOTTOM);
        codeValue.setColor(Colors.amber());
        // When there is no code, the amber color set above is replaced with gray at half alpha.
        if (codeText.equals("(NONE)")) {
            ColorRGBA grey = Colors.gray();
            grey.a = 0.5f;
            codeValue.setColor(grey);
        }
        tooltipNode.attachChild(codeValue);

        // The send button is created only when a real code exists, and its listener receives the
        // upper-cased code.
        if (!codeText.equals("(NONE)")) {
            TextButton emailButton = new TextButton("SEND CODE",
                    widthPercent(2), heightPercent(45), widthPercent(30), heightPercent(10), smallFont);
            emailButton.setFrontSprite(spriteFactory.createSprite("menu_home_tabbar_reg_button_unselected", assetManager));
            emailButton.attachChild(spriteFactory.createSprite("menu_home_tabbar_reg_button_selected", assetManager));
            tooltipNode.attachChild(emailButton);
            emailButton.setListener(new ReferralEmailListener(this, codeText));

        }

        Label bonusLabel = new Label("+20", widthPercent(2), heightPercent(35), widthPercent(30),
                heightPercent(10), smallFont);
        bonusLabel.setAlignment(HorizontalAlignment.CENTER, VerticalAlignment.BOTTOM);
        bonusLabel.setColor(Colors.amber());
        Sprite goldIcon2 = spriteFactory.createSprite("menu_topbar_gold_icon", assetManager);

        goldIcon2.setWidth(widthPercent(2.5f));
        goldIcon2.setHeight(widthPercent(2.5f));
        bonusLabel.setRightIcon(goldIcon2);
        tooltipNode.attachChild(bonusLabel);

        Label bonusText = new Label("FOR EACH REFERRAL USING THIS CODE!", widthPercent(2), heightPercent(27), widthPercent(30),
                heightPercent(10), smallFont);
        bonusText.setAlignment(HorizontalAlignment.CENTER, VerticalAlignment.BOTTOM);
        tooltipNode.attachChild(bonusText);
    }

    @Override
    public void onBack() {
        // Exits first, then opens a fresh HomeScreen.
        this.exit();
        getScreenManager().addScreen(new HomeScreen());
    }

    private void createBackground(Application app) {
        Material bgMat = new Material(app.getAssetManager(), "Common/MatDefs/Gui/Gui.j3md");
        bgMat.setColor("Color", ColorRGBA.White);
        bgMat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
        TextureKey key3 = new TextureKey("Interface/Textures/options_bg.png", true);
        Texture2D bgTexture = (Texture2D) app.getAssetManager().loadTexture(key3);
        // Repeat wrapping is needed because the texture coordinates below go past 1.
        bgTexture.setWrap(Texture.WrapMode.Repeat);
        bgMat.setTexture("Texture", bgTexture);
        // Tile the texture once every 180 pixels across the screen
        float widthScale = getScreenWidth() / 180f;
        float heightScale = getScreenHeight() / 180f;
        final Quad quad = new Quad(getScreenWidth(), getScreenHeight());
        // The coordinates scale with the screen size. On an 1800 by 900 screen, widthScale is 10
        // and heightScale is 5, so the texture repeats 10 times across and 5 times up.
        float[] texCoord = new float[]{0, heightScale,
            widthScale, heightScale,
            widthScale, 0,
            0, 0
        };
        quad.setBuffer(VertexBuffer.Type.TexCoord, 2, texCoord);
        final Geometry background = new Geometry("background", quad);
        background.setMaterial(bgMat);
        // A z of -500 places the background behind the children added at z 0.
        background.setLocalTranslation(0, 0, -500);
        this.addChild(background);
    }

    @Override
    public void resetLabels() {
        // The shared top bar is hidden before the base class resets its labels.
        getScreenManager().getTopBar().setCullHint(com.jme3.scene.Spatial.CullHint.Always);
        super.resetLabels();
    }
}
