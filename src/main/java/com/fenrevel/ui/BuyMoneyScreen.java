/*
 * Builds a currency screen of three sprite buttons side by side over a tiled background: buy cash
 * on the left, buy gold in the middle and earn gold on the right. load first sets the screen label
 * and header title, then builds the background. It then creates each button with its pressed
 * sprite, two tip labels, an icon and a listener built around this screen, and only then positions
 * all three buttons. Back exits and opens a new instance of the class given to the constructor.
 */
package com.fenrevel.ui;

import com.jme3.app.Application;
import com.jme3.asset.AssetManager;
import com.jme3.asset.TextureKey;
import com.jme3.font.BitmapFont;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.scene.VertexBuffer;
import com.jme3.scene.shape.Quad;
import com.jme3.texture.Texture;
import com.jme3.texture.Texture2D;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.engine.screen.Screen;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.Localizer;

public class BuyMoneyScreen extends Screen {
    /**
     * Instantiated reflectively in onBack, so it needs a public no-argument constructor.
     */
    Class screenClass;

    public BuyMoneyScreen(Class returnScreen) {
        super("Buy Currency Screen");
        // The top bar is shown; the bottom bar, stats box and action button are not.
        showTopbar = true;
        showBottomBar = false;
        showStatsBox = false;
        showActionButton = false;
        this.screenClass = returnScreen;
    }

    @Override
    public void load(Application app) {
        super.load(app);

        // SkateGameState must be attached to the state manager before load runs; otherwise
        // getState returns null and setScreenLabel throws.
        SkateGameState gameState = app.getStateManager().getState(SkateGameState.class);
        gameState.setScreenLabel("BUY CURRENCY SCREEN");

        getScreenManager().getHeader().setTitle(Localizer.uiString("BUY_CURRENCY"));
        Label titleLabel = getScreenManager().getHeader().getTitleLabel();
        // Moves only the header title's x, to 7% of the screen width, and keeps its y and z; on a
        // screen 1000 wide that is 70.
        titleLabel.setLocalTranslation(widthPercent(7f), titleLabel.getY(), titleLabel.getLocalTranslation().z);

        buildBackground(app);

        AssetManager assetManager = app.getAssetManager();

        AtlasLoader atlasLoader = getScreenManager().getAtlasLoader();
        // The three fonts are loaded once and shared by all three buttons: extra large for the
        // titles, large for the short tips and medium for the longer tips.
        BitmapFont defaultBigFont = FontFactory.loadFont(assetManager, FontSize.XLARGE);
        BitmapFont largeTipFont = FontFactory.loadFont(assetManager, FontSize.LARGE);
        BitmapFont tipFont = FontFactory.loadFont(assetManager, FontSize.MEDIUM);

        Sprite buyGoldSprite = atlasLoader.getSprite("buy_gold", assetManager);
        // Each button takes its size from its front sprite, so the sprite dimensions drive the
        // layout computed at the end of load.
        TextButton buyGoldButton = new TextButton(Localizer.uiString("GOLD"), 0, 0,
            buyGoldSprite.getWidth(), buyGoldSprite.getHeight(), defaultBigFont);

        buyGoldButton.getLabel().setVerticalAlignment(VerticalAlignment.TOP);
        buyGoldButton.setFrontSprite(buyGoldSprite);
        buyGoldButton.setBackSprite(atlasLoader.getSprite("buy_gold_pressed", assetManager));

        // The title, tip and large tip labels are all top-aligned and start at the button's
        // origin, so their heights of 0.9, 0.77 and 0.21 of the button alone set where each text
        // sits.
        buyGoldButton.getLabel().setHeight(buyGoldButton.getHeight() * 0.9f);

        Label tipLabel = new Label(Localizer.uiString("TAP_TO_BUY_GOLD"), 0, 0, buyGoldButton.getWidth(), buyGoldButton.getHeight() * 0.77f,
            tipFont);
        tipLabel.setVerticalAlignment(VerticalAlignment.TOP);
        tipLabel.setHorizontalAlignment(HorizontalAlignment.CENTER);
        buyGoldButton.attachChild(tipLabel);

        attachChild(buyGoldButton);

        Label largeTipLabel = new Label(Localizer.uiString("BUY_GOLD"), 0, 0, buyGoldButton.getWidth(), buyGoldButton.getHeight() * 0.21f,
            largeTipFont);
        largeTipLabel.setHorizontalAlignment(HorizontalAlignment.CENTER);
        largeTipLabel.setVerticalAlignment(VerticalAlignment.TOP);

        Sprite goldIconSprite = atlasLoader.getSprite("menu_topbar_gold_icon", assetManager);
        // Both the width and the height come from the screen width, so the icon stays square; on a
        // screen 1000 wide it is 30 by 30.
        goldIconSprite.setWidth(widthPercent(3));
        goldIconSprite.setHeight(widthPercent(3));
        largeTipLabel.setIcon(goldIconSprite);
        buyGoldButton.attachChild(largeTipLabel);

        // Every listener receives this screen; only the earn-gold listener also gets the game
        // state fetched above.
        buyGoldButton.setListener(new MoneyPurchaseCallback(this));

        Sprite buyCashSprite = atlasLoader.getSprite("buy_cash", assetManager);
        TextButton buyCashButton = new TextButton(Localizer.uiString("CASH"), 0, 0,
            buyCashSprite.getWidth(), buyCashSprite.getHeight(), defaultBigFont);

        buyCashButton.getLabel().setVerticalAlignment(VerticalAlignment.TOP);
        buyCashButton.setFrontSprite(buyCashSprite);
        buyCashButton.setBackSprite(atlasLoader.getSprite("buy_cash_pressed", assetManager));

        buyCashButton.getLabel().setHeight(buyCashButton.getHeight() * 0.9f);

        Label cashTipLabel = new Label(Localizer.uiString("TAP_TO_BUY_CASH"), 0, 0, buyCashButton.getWidth(), buyCashButton.getHeight() * 0.77f,
            tipFont);
        cashTipLabel.setVerticalAlignment(VerticalAlignment.TOP);
        cashTipLabel.setHorizontalAlignment(HorizontalAlignment.CENTER);
        buyCashButton.attachChild(cashTipLabel);

        attachChild(buyCashButton);

        Label largeCashTipLabel = new Label(Localizer.uiString("BUY_CASH"), 0, 0, buyCashButton.getWidth(), buyCashButton.getHeight() * 0.21f,
            largeTipFont);
        largeCashTipLabel.setHorizontalAlignment(HorizontalAlignment.CENTER);
        largeCashTipLabel.setVerticalAlignment(VerticalAlignment.TOP);


        Sprite cashIconSprite = atlasLoader.getSprite("menu_topbar_cash_icon", assetManager);
        cashIconSprite.setWidth(widthPercent(3));
        cashIconSprite.setHeight(widthPercent(3));
        largeCashTipLabel.setIcon(cashIconSprite);

        buyCashButton.attachChild(largeCashTipLabel);

        buyCashButton.setListener(new BuyMoneyListener(this));

        Sprite earnGoldSprite = atlasLoader.getSprite("earn_gold", assetManager);
        TextButton earnGoldButton = new TextButton(Localizer.uiString("GOLD"), 0, 0,
            earnGoldSprite.getWidth(), earnGoldSprite.getHeight(), defaultBigFont);

        earnGoldButton.getLabel().setVerticalAlignment(VerticalAlignment.TOP);
        earnGoldButton.setFrontSprite(earnGoldSprite);
        earnGoldButton.setBackSprite(atlasLoader.getSprite("earn_gold_pressed", assetManager));

        earnGoldButton.getLabel().setHeight(earnGoldButton.getHeight() * 0.9f);

        Label earnGoldTipLabel = new Label(Localizer.uiString("TAP_TO_EARN_GOLD"), 0, 0, earnGoldButton.getWidth(), earnGoldButton.getHeight() * 0.77f,
            tipFont);
        earnGoldTipLabel.setVerticalAlignment(VerticalAlignment.TOP);
        earnGoldTipLabel.setHorizontalAlignment(HorizontalAlignment.CENTER);
        earnGoldButton.attachChild(earnGoldTipLabel);

        attachChild(earnGoldButton);

        Label earnGoldLargeTipLabel = new Label(Localizer.uiString("EARN_GOLD"), 0, 0, earnGoldButton.getWidth(), earnGoldButton.getHeight() * 0.21f,
            largeTipFont);
        earnGoldLargeTipLabel.setHorizontalAlignment(HorizontalAlignment.CENTER);
        earnGoldLargeTipLabel.setVerticalAlignment(VerticalAlignment.TOP);

        Sprite earnGoldIconSprite = atlasLoader.getSprite("menu_topbar_gold_icon", assetManager);
        earnGoldIconSprite.setWidth(widthPercent(3));
        earnGoldIconSprite.setHeight(widthPercent(3));
        earnGoldLargeTipLabel.setIcon(earnGoldIconSprite);
        earnGoldButton.attachChild(earnGoldLargeTipLabel);

        earnGoldButton.setListener(new MoreGoldListener(this, gameState));

        // Three equally wide buttons with equal gaps: cash left, buy gold middle, earn gold right
        float spacing = (widthPercent(100) - (buyGoldButton.getWidth() * 3)) / 4;

        // Every position uses buyGoldButton's width, so the gaps come out equal only when the
        // other sprites share that width. Example: a screen 1000 wide with 200-wide buttons gives
        // spacing 100, which puts cash at 100, gold at 400 and earn at 700, with 100 left on the
        // right.
        buyGoldButton.setX(buyGoldButton.getWidth() + (2 * spacing));
        // Centers the row in a band 85% of the screen height tall that starts at y = 0. Example:
        // height 600 and button height 200 give (510 - 200) / 2 = 155. The other two buttons copy
        // this y, so it must be set first.
        buyGoldButton.setY((heightPercent(85) - buyGoldButton.getHeight()) / 2);
        buyCashButton.setX(spacing);
        buyCashButton.setY(buyGoldButton.getY());
        earnGoldButton.setX((spacing * 3) + (buyGoldButton.getWidth() * 2));
        earnGoldButton.setY(buyGoldButton.getY());

    }


    private void buildBackground(Application app) {
        Material material = new Material(app.getAssetManager(), "Common/MatDefs/Gui/Gui.j3md");
        // A white color with alpha blending lets the texture's own colors and transparency show
        // through.
        material.setColor("Color", ColorRGBA.White);
        material.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);

        // The true argument makes the asset manager flip the image vertically when it loads.
        TextureKey textureKey = new TextureKey("Interface/Textures/purchasing_bg_texture_tile.png", true);

        Texture2D texture = (Texture2D)app.getAssetManager().loadTexture(textureKey);

        // Repeat wrap is needed because the texture coordinates below go past 1; under the default
        // clamp the edge pixels would stretch instead of tiling.
        texture.setWrap(Texture.WrapMode.Repeat);
        material.setTexture("Texture", texture);

        // Tile the texture once every 180 pixels
        float widthScale = getScreenWidth() / 180f;
        // Example: a 1280 by 720 screen gives scales of about 7.11 and 4, so the tile repeats
        // about seven times across and four times up.
        float heightScale = getScreenHeight() / 180f;

        Quad quad = new Quad(getScreenWidth(), getScreenHeight());
        // The coordinates follow the quad's vertex order (bottom-left, bottom-right, top-right,
        // top-left), so v runs from heightScale at the bottom edge to 0 at the top, the reverse of
        // the quad's default mapping.
        quad.setBuffer(VertexBuffer.Type.TexCoord, 2,
            new float[] { 0, heightScale, widthScale, heightScale, widthScale, 0, 0, 0 });

        Geometry background = new Geometry("background", quad);
        background.setMaterial(material);
        attachChild(background);
    }

    @Override
    public void onBack() {
        // Back leaves at once and shows a fresh instance of the return screen.
        exit();
        try{
            // Any failure lands in the catch and shows HomeScreen instead: a null class, a class
            // without a public no-argument constructor, or a class that is not a Screen.
            Screen returnScreen = (Screen)screenClass.newInstance();
            getScreenManager().addScreen(returnScreen);
        }
        catch(Exception ex) {
            ex.printStackTrace();
            getScreenManager().addScreen(new HomeScreen());
        }
    }

    @Override
    public void resetLabels() {
        super.resetLabels();
    }
}
