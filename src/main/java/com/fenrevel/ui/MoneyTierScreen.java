/*
 * Builds a horizontally scrolling purchase screen with six money tiers, either cash or gold
 * packages depending on the flag given at construction. load() writes translated labels onto the
 * tier data, loads sprite sheets and adds a tiled background, page dots and a snapping scroll box.
 * It then builds one TextButton per tier, carrying price, bonus, badge and limited-time sale rows,
 * and registers listeners for cash and gold events plus arrow keys off Android. handleTouch offers
 * non-scroll touches to the tier buttons first, shifted by the scroll offset, and then hands
 * gestures to the scroll box. resetLabels removes the listeners that load() added, so load() must
 * have run first, because gameState is only set there.
 */
package com.fenrevel.ui;

import com.jme3.app.Application;
import com.jme3.asset.AssetManager;
import com.jme3.asset.TextureKey;
import com.jme3.font.BitmapFont;
import com.jme3.input.InputManager;
import com.jme3.input.KeyInput;
import com.jme3.input.controls.ActionListener;
import com.jme3.input.controls.KeyTrigger;
import com.jme3.input.event.TouchEvent;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.scene.Spatial;
import com.jme3.scene.VertexBuffer;
import com.jme3.scene.shape.Quad;
import com.jme3.texture.Texture;
import com.jme3.texture.Texture2D;
import com.fenrevel.Main;
import com.fenrevel.Translator;
import com.fenrevel.model.ItemData;
import com.fenrevel.model.SalePackage;
import com.fenrevel.deck.PartSpec;
import com.fenrevel.deck.TrickItem;
import com.fenrevel.prefs.PrefKey;
import com.fenrevel.state.PairListener;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.PageDots;
import com.fenrevel.ui.engine.element.ScrollBox;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.element.TierColor;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.engine.screen.Screen;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.ItemCatalog;
import com.fenrevel.util.Localizer;
import com.fenrevel.util.MoneyPackages;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

public class MoneyTierScreen extends Screen {
  static final Logger logger = Logger.getLogger(MoneyTierScreen.class.getName());

  /**
   * Added to gameState.cashEvents in load(). The reference is kept so resetLabels can remove the
   * same instance.
   */
  private PairListener stateListener;
  /**
   * Added to gameState.goldEvents in load() and removed through this reference in resetLabels.
   */
  private PairListener buttonListener;

  AssetManager assetManager;
  AtlasLoader spriteAtlas;
  SkateGameState gameState;
  ScrollBox scrollBox;
  PageDots pageDots;
  int selectedIndex;
  
  /**
   * Created once with the screen, so the instance registerKeys adds to the input manager is the
   * same one resetLabels removes.
   */
  private ActionListener keyListener = new MoneyTierKeyListener(this);
  
  /**
   * Handed to the BuyMoneyScreen that onBack opens when this screen closes.
   */
  Class buyScreenClass;

  /**
   * Selects the cash or gold variant of the sprite sheets, tier layout, purchase sound, screen
   * label and back-button behaviour.
   */
  private boolean cashTier;

  /**
   * Holds the tier buttons in creation order. handleTouch offers touches to them in this order and
   * resets them all on scroll.
   */
  private List tierButtons;

  /**
   * Raw list of ItemData. Both tier builders read indices 0 to 5, so it needs at least six entries
   * or tiers.get throws IndexOutOfBoundsException.
   */
  private List tiers;

  /**
   * The tier list is picked once, here, from the cash flag. The screen takes 100% of the width and
   * 80% of the height, and shows the top bar but no bottom bar, stats box or action button.
   */
  public MoneyTierScreen(Class cls, boolean cash, String id) {
    super(id);
    showTopbar = true;
    showBottomBar = false;
    showStatsBox = false;
    showActionButton = false;
    buyScreenClass = cls;
    cashTier = cash;
    size.x = widthPercent(100);
    size.y = heightPercent(80);
    tierButtons = new ArrayList();
    if (cash)
      tiers = MoneyPackages.getCashPackages();
    else
      tiers = MoneyPackages.getGoldPackages();
  }

  @Override
  public void load(Application app) {
    super.load(app);
    
    // Update package labels.
    Translator translator = getScreenManager().getMainApp();
    // Overwrites each tier's label on every load. A missing translator or a null translation
    // leaves "Price Unavailable", which later appears as the package description on that tier's
    // button.
    for (ItemData data : (List<ItemData>) tiers) {
      if (translator == null) {
        data.label = "Price Unavailable";
        continue;
      }
      
      data.label = translator.translate(data.description);
      if (data.label == null)
        data.label = "Price Unavailable";
    }
    
    // Load sprites.
    spriteAtlas = getScreenManager().getAtlasLoader();
    // The shared sheet and the one tier-specific sheet are loaded here, before any getSprite call
    // in this method or the builders it calls.
    spriteAtlas.loadTextureSheet("purchasing");
    if (cashTier)
      spriteAtlas.loadTextureSheet("purchasingcash");
    else
      spriteAtlas.loadTextureSheet("purchasinggold");

    // Add background.
    addBackground(app);

    // The game state has to be attached to the state manager, because it is dereferenced a few
    // lines below and again when listeners are registered.
    gameState = app.getStateManager().getState(
        SkateGameState.class);

    // Set up pieces.
    getScreenManager().getTopBar().setTitle(Localizer.uiString("CHOOSE_PLAN"));
    if (cashTier)
      gameState.setScreenLabel("CASH TIER SCREEN");
    else
      gameState.setScreenLabel("GOLD TIER SCREEN");

    assetManager = app.getAssetManager();
    pageDots = new PageDots(widthPercent(100), assetManager, spriteAtlas);
    // Two dots, placed at 5% of the screen height.
    pageDots.setDotCount(2);
    pageDots.setY(heightPercent(5));
    addChild(pageDots);

    scrollBox = new ScrollBox(assetManager);
    // Scrolling starts at offset 0 with snapping on. The bounds let the content move left by up to
    // widthPercent(85). The snap width is set later, inside the tier builders, so the box has to
    // exist before they run.
    scrollBox.moveTo(0);
    scrollBox.setSnapEnabled(true);
    scrollBox.setBounds(widthPercent(-85), 0);
    addChild(scrollBox);
    scrollBox.setListener(new MoneyTierScrollListener(this));
    
    if (cashTier) {
      // The purchase sound matching this tier type is preloaded before the buttons that lead to a
      // purchase are created.
      getScreenManager().getAudioManager().preloadSounds(new String[]{"skater_buy_cash.ogg"});
      addCashTiers(app);
    }
    else {
      getScreenManager().getAudioManager().preloadSounds(new String[]{"skater_buy_coins.ogg"});
      addGoldTiers(app);
    }
    
    if (getScreenManager().shouldShowAds()) {
      addAdsFlag();
    }

    // Set up listeners.
    stateListener = new MoneyTierCashPurchaseListener(this);
    gameState.cashEvents.addListener(stateListener);
    buttonListener = new MoneyTierCoinPurchaseListener(this);
    gameState.goldEvents.addListener(buttonListener);

    // Arrow-key navigation is wired only off Android. resetLabels still removes keyListener in
    // every case.
    if (!((Main) app).isAndroidDevice())
      registerKeys();
  }

  /**
   * Tiles a 180-by-180 texture over the whole screen. The UV range is the screen size divided by
   * 180 and the texture wraps with Repeat, so each tile stays 180 pixels. For example, 1280 by 720
   * gives UVs of about 7.11 by 4.
   */
  private void addBackground(Application app) {
    Material matBg = new Material(app.getAssetManager(),
        "Common/MatDefs/Gui/Gui.j3md");
    matBg.setColor("Color", ColorRGBA.White);
    matBg.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
    
    TextureKey key = new TextureKey("Interface/Textures/purchasing_bg_texture_tile.png", true);
    Texture2D tex = (Texture2D) app.getAssetManager().loadTexture(key);
    tex.setWrap(Texture.WrapMode.Repeat);
    matBg.setTexture("Texture", tex);

    float texSizeX = 180;
    float texSizeY = 180;
    float uvScaleX = (float)getScreenWidth() / texSizeX;
    float uvScaleY = (float)getScreenHeight() / texSizeY;

    Quad quadBackground = new Quad(getScreenWidth(), getScreenHeight());
    // jME's Quad lists its vertices bottom-left, bottom-right, top-right, top-left. Here v runs
    // from uvScaleY on the bottom pair to 0 on the top pair, which reverses the default vertical
    // texture order.
    quadBackground.setBuffer(
        VertexBuffer.Type.TexCoord, 2, new float[]{0, uvScaleY,
            uvScaleX, uvScaleY,
            uvScaleX, 0,
            0, 0});

    Geometry bg = new Geometry("background", quadBackground);
    bg.setMaterial(matBg);
    addChild(bg);
  }

  /**
   * Gold layout. Per tier it looks up a matching sale, places a button in the scroll content, and
   * stacks the price, description, bonus, tier image, badge and optional sale rows on it.
   */
  private void addGoldTiers(Application app) {
    BitmapFont fontLarge = FontFactory.loadFont(assetManager, FontSize.LARGE);
    BitmapFont fontMedium = FontFactory.loadFont(assetManager, FontSize.MEDIUM);
    BitmapFont fontSmall = FontFactory.loadFont(assetManager, FontSize.SMALL);

    DecimalFormat df = new DecimalFormat("#,###");
    
    for (int i = 0; i < 6; ++i) {
      ItemData tier = (ItemData) tiers.get(i);
      
      SalePackage sale = null;
      Iterator iterator = getScreenManager().getStore().getPackages().iterator();
      while (iterator.hasNext()) {
        SalePackage it = (SalePackage) iterator.next();
        // Matches a store package to the tier by comparing googlePackage with the tier
        // description. The first match wins. With no match, sale stays null and no sale rows are
        // drawn.
        if (it.googlePackage.equals(tier.description)) {
          sale = it;
          break;
        }
      }

      Sprite background = spriteAtlas.getSprite(
          "purchase_gold_bg", assetManager);

      // The spacing treats three background widths as one screen. With widthPercent(100)=1000 and
      // a background 280 wide, the margin is 160 and each gap is about 26.7, so i=0 sits at 26.7,
      // i=1 at 333.3 and i=2 at 640. Buttons are created widthPercent(28) wide, independent of the
      // background width.
      float buttonMargin = widthPercent(100) - 3 * background.getWidth();
      float x = background.getWidth() * i + (i + 1) * buttonMargin / 6;

      // The snap step comes from the fourth button's unshifted x. In the example it is 946.7 −
      // 26.7 − 50 = 870.
      if (i == 3)
        scrollBox.setSnapWidth(x - buttonMargin / 6 - widthPercent(5));

      // These shifts on x are partly undone by the setX calls after the button is built. Tier 4
      // nets zero and tier 5 nets −widthPercent(1). In the example, tier 5 moves from 1560 to
      // 1550.
      if (i == 4)
        x -= (float) widthPercent(2);

      if (i == 5)
        x -= (float) widthPercent(5);

      String tierName = Localizer.uiString("GOLD_TIER_" + tier.level);
      TextButton button = new TextButton(tierName, x, 0,
          widthPercent(28), heightPercent(70), fontLarge);
      button.getLabel().setVerticalAlignment(VerticalAlignment.TOP);
      button.setFrontSprite(background);
      button.setBackSprite(
          spriteAtlas.getSprite("purchase_gold_bg", assetManager));
      // The title label spans 95% of the button with TOP alignment, so the tier name sits at the
      // upper edge.
      button.getLabel().setHeight(button.getHeight() * 0.95f);
      button.setListener(new GoldTierPurchaseListener(this, app, tier));
      button.setClickSound((String) null);
      // Positions the button from heightPercent(83) minus its own height. With the
      // heightPercent(70) height passed in, that is heightPercent(13).
      button.setY(heightPercent(83) - button.getHeight());
      if (i == 4)
        button.setX(button.getX() + widthPercent(2));
      if (i == 5)
        button.setX(button.getX() + widthPercent(4));

      // Price label.
      String priceStr = df.format(tier.points);
      Label labelGold = new Label(priceStr + " GOLD", 0, 0, button.getWidth(), button.getHeight() * 0.20f, fontLarge);
      labelGold.setColor(Colors.gold());
      labelGold.setHorizontalAlignment(HorizontalAlignment.CENTER);
      labelGold.setVerticalAlignment(VerticalAlignment.CENTER);
      // The expression evaluates to 0, so the label starts at the button's left edge. Centering
      // comes from its full-button width and CENTER alignment.
      labelGold.setX(0 + (button.getWidth() - button.getWidth()) / 2);
      labelGold.setY(button.getHeight() * 0.12f);
      Sprite goldIcon = spriteAtlas.getSprite(
          "purchasing_gold_icon", assetManager);
      labelGold.setIcon(goldIcon);
      button.addChild(labelGold);

      // Package description (price level).
      Label labelPriceDescription = new Label(tier.label, 0, 0,
          button.getWidth(), button.getHeight() * 0.11f, fontLarge);
      labelPriceDescription.setHorizontalAlignment(HorizontalAlignment.CENTER);
      labelPriceDescription.setVerticalAlignment(VerticalAlignment.TOP);
      button.addChild(labelPriceDescription);

      // Bonus gold label.
      if (tier.count > 0) {
        String bonusCountStr = df.format(tier.count);
        Label labelBonusGold = new Label("+" + bonusCountStr + " BONUS",
            0, 0, button.getWidth(), button.getHeight() * 0.17f, fontMedium);
        labelBonusGold.setHorizontalAlignment(HorizontalAlignment.CENTER);
        labelBonusGold.setVerticalAlignment(VerticalAlignment.TOP);
        labelBonusGold.setColor(Colors.skyBlue());
        button.addChild(labelBonusGold);
      }

      // Coin image.
      Sprite tierSprite = spriteAtlas.getSprite("purchase_gold_tier" + tier.level, assetManager);
      tierSprite.setY(button.getHeight() - tierSprite.getHeight());
      tierSprite.setX((button.getWidth() - tierSprite.getWidth()) / 2);
      button.addChild((Spatial) tierSprite);
      
      // locked draws the best-value badge. hidden draws the most-popular badge only when locked is
      // false, so locked wins when both are set.
      if (tier.locked) {
        Sprite bestValueSprite = spriteAtlas.getSprite("purchase_bestvalue",
            assetManager);
        // The badge sits 2.5% of the button width from the right edge and 1.5% of its height from
        // the top. Its label is placed inside the badge's own area.
        bestValueSprite.setX(button.getWidth() * 0.975f - bestValueSprite.getWidth());
        bestValueSprite.setY(button.getHeight()*0.985f - bestValueSprite.getHeight());
        button.addChild((Spatial) bestValueSprite);
        Label bestValue = new Label(Localizer.uiString("BEST_VALUE"),
            bestValueSprite.getX() + bestValueSprite.getWidth() * 0.25f,
            bestValueSprite.getY() + bestValueSprite.getHeight() * 0.3f,
            bestValueSprite.getWidth() * 0.5f, bestValueSprite.getHeight(),
            fontSmall);
        bestValue.setColor(Colors.skyBlue());
        bestValue.setHorizontalAlignment(HorizontalAlignment.CENTER);
        bestValue.setVerticalAlignment(VerticalAlignment.BOTTOM);
        button.addChild(bestValue);
      } else if (tier.hidden) {
        Sprite mostPopularSprite = spriteAtlas.getSprite(
            "purchase_mostpopular_gold", assetManager);
        mostPopularSprite.setX(button.getWidth() * 0.975f - mostPopularSprite.getWidth());
        mostPopularSprite.setY(button.getHeight()*0.985f - mostPopularSprite.getHeight());
        button.addChild((Spatial) mostPopularSprite);
        Label mostPopular = new Label(Localizer.uiString("MOST_POPULAR"),
            mostPopularSprite.getX() + mostPopularSprite.getWidth() * 0.1f,
            mostPopularSprite.getY() + mostPopularSprite.getHeight() * 0.3f,
            mostPopularSprite.getWidth() * 0.8f, mostPopularSprite.getHeight(),
            fontSmall);
        mostPopular.setColor(Colors.sand());
        mostPopular.setHorizontalAlignment(HorizontalAlignment.CENTER);
        mostPopular.setVerticalAlignment(VerticalAlignment.BOTTOM);
        button.addChild(mostPopular);
      }

      // Sale rows are added last, after every other child of the button.
      if (sale != null) {
        addBonusLabels(sale, button);
      }
      
      // Buttons go into the scroll content so they move with scrolling. They are also kept in
      // tierButtons because handleTouch calls them directly.
      scrollBox.getContent().attachChild(button);
      tierButtons.add(button);
    }
  }

  /**
   * Same layout and spacing as addGoldTiers. It uses cash sprite names, CASH_TIER_ keys, lime
   * price and popular text, the cash purchase listener and a "CASH" suffix.
   */
  private void addCashTiers(Application app) {
    BitmapFont fontLarge = FontFactory.loadFont(assetManager, FontSize.LARGE);
    BitmapFont fontMedium = FontFactory.loadFont(assetManager, FontSize.MEDIUM);
    BitmapFont fontSmall = FontFactory.loadFont(assetManager, FontSize.SMALL);

    DecimalFormat df = new DecimalFormat("#,###");
    
    for (int i = 0; i < 6; ++i) {
      ItemData tier = (ItemData) tiers.get(i);
      SalePackage sale = null;
      Iterator iterator = getScreenManager().getStore().getPackages().iterator();
      while (iterator.hasNext()) {
        SalePackage it = (SalePackage) iterator.next();
        if (it.googlePackage.equals(tier.description)) {
          sale = it;
          break;
        }
      }
      
      Sprite background = spriteAtlas.getSprite(
          "purchase_cash_bg", assetManager);

      float buttonMargin = widthPercent(100) - 3 * background.getWidth();
      float x = background.getWidth() * i + (i + 1) * buttonMargin / 6;

      if (i == 3)
        scrollBox.setSnapWidth(x - buttonMargin / 6 - widthPercent(5));

      if (i == 4)
        x -= (float) widthPercent(2);

      if (i == 5)
        x -= (float) widthPercent(5);

      String tierName = Localizer.uiString("CASH_TIER_" + tier.level);
      TextButton button = new TextButton(tierName, x, 0,
          widthPercent(28), heightPercent(70), fontLarge);
      button.getLabel().setVerticalAlignment(VerticalAlignment.TOP);
      button.setFrontSprite(background);
      button.setBackSprite(
          spriteAtlas.getSprite("purchase_cash_bg", assetManager));
      button.getLabel().setHeight(button.getHeight() * 0.95f);
      button.setListener(new CashTierPurchaseListener(this, app, tier));
      button.setClickSound((String) null);
      button.setY(heightPercent(83) - button.getHeight());
      if (i == 4)
        button.setX(button.getX() + widthPercent(2));
      if (i == 5)
        button.setX(button.getX() + widthPercent(4));

      // Price label.
      String priceStr = df.format(tier.points);
      Label labelGold = new Label(priceStr + " CASH", 0, 0, button.getWidth(), button.getHeight() * 0.20f, fontLarge);
      labelGold.setColor(Colors.lime());
      labelGold.setHorizontalAlignment(HorizontalAlignment.CENTER);
      labelGold.setVerticalAlignment(VerticalAlignment.CENTER);
      labelGold.setX(0 + (button.getWidth() - button.getWidth()) / 2);
      labelGold.setY(button.getHeight() * 0.12f);
      Sprite cashIcon = spriteAtlas.getSprite(
          "purchasing_cash_icon", assetManager);
      labelGold.setIcon(cashIcon);
      button.addChild(labelGold);

      // Package description (price level).
      Label labelPriceDescription = new Label(tier.label, 0, 0,
          button.getWidth(), button.getHeight() * 0.11f, fontLarge);
      labelPriceDescription.setHorizontalAlignment(HorizontalAlignment.CENTER);
      labelPriceDescription.setVerticalAlignment(VerticalAlignment.TOP);
      button.addChild(labelPriceDescription);

      // Bonus cash label.
      if (tier.count > 0) {
        String bonusCountStr = df.format(tier.count);
        Label labelBonusGold = new Label("+" + bonusCountStr + " BONUS",
            0, 0, button.getWidth(), button.getHeight() * 0.17f, fontMedium);
        labelBonusGold.setHorizontalAlignment(HorizontalAlignment.CENTER);
        labelBonusGold.setVerticalAlignment(VerticalAlignment.TOP);
        labelBonusGold.setColor(Colors.skyBlue());
        button.addChild(labelBonusGold);
      }

      // Tier image.
      Sprite tierSprite = spriteAtlas.getSprite("purchase_cash_tier" + tier.level, assetManager);
      tierSprite.setY(button.getHeight() - tierSprite.getHeight());
      tierSprite.setX((button.getWidth() - tierSprite.getWidth()) / 2);
      button.addChild((Spatial) tierSprite);
      
      if (tier.locked) {
        Sprite bestValueSprite = spriteAtlas.getSprite("purchase_bestvalue",
            assetManager);
        bestValueSprite.setX(button.getWidth() * 0.975f - bestValueSprite.getWidth());
        bestValueSprite.setY(button.getHeight()*0.985f - bestValueSprite.getHeight());
        button.addChild((Spatial) bestValueSprite);
        Label bestValue = new Label(Localizer.uiString("BEST_VALUE"),
            bestValueSprite.getX() + bestValueSprite.getWidth() * 0.25f,
            bestValueSprite.getY() + bestValueSprite.getHeight() * 0.3f,
            bestValueSprite.getWidth() * 0.5f, bestValueSprite.getHeight(),
            fontSmall);
        bestValue.setColor(Colors.skyBlue());
        bestValue.setHorizontalAlignment(HorizontalAlignment.CENTER);
        bestValue.setVerticalAlignment(VerticalAlignment.BOTTOM);
        button.addChild(bestValue);
      } else if (tier.hidden) {
        Sprite mostPopularSprite = spriteAtlas.getSprite(
            "purchase_mostpopular_cash", assetManager);
        mostPopularSprite.setX(button.getWidth() * 0.975f - mostPopularSprite.getWidth());
        mostPopularSprite.setY(button.getHeight()*0.985f - mostPopularSprite.getHeight());
        button.addChild((Spatial) mostPopularSprite);
        Label mostPopular = new Label(Localizer.uiString("MOST_POPULAR"),
            mostPopularSprite.getX() + mostPopularSprite.getWidth() * 0.1f,
            mostPopularSprite.getY() + mostPopularSprite.getHeight() * 0.3f,
            mostPopularSprite.getWidth() * 0.8f, mostPopularSprite.getHeight(),
            fontSmall);
        mostPopular.setColor(Colors.lime());
        mostPopular.setHorizontalAlignment(HorizontalAlignment.CENTER);
        mostPopular.setVerticalAlignment(VerticalAlignment.BOTTOM);
        button.addChild(mostPopular);
      }
      
      if (sale != null) {
        addBonusLabels(sale, button);
      }
      
      scrollBox.getContent().attachChild(button);
      tierButtons.add(button);
    }
  }

  /**
   * Builds a three-piece banner: left cap, a middle piece stretched to widthPercent(40), and right
   * cap. It sits widthPercent(2) below the top bar at z 5, with one label spanning all three
   * pieces.
   */
  private void addAdsFlag() {
    float flagWidth = widthPercent(40);
    Sprite leftFlag = spriteAtlas.getSprite("ads_flag_left", assetManager);
    // The left cap starts half its width before (W − flagWidth) / 2. For W=1000 and a 20-wide cap,
    // it sits at 290, the middle runs from 310 to 710 and the right cap starts at 710.
    leftFlag.setLocalTranslation((widthPercent(100) - flagWidth) / 2 - leftFlag.getWidth() / 2,
        heightPercent(100) - getScreenManager().getTopBar().getHeight() - widthPercent(2),
        5);
    addChild(leftFlag);
    Sprite midFlag = spriteAtlas.getSprite("ads_flag_mid", assetManager);
    midFlag.setWidth(flagWidth);
    midFlag.setLocalTranslation(leftFlag.getX() + leftFlag.getWidth(), leftFlag.getY(), 5);
    addChild(midFlag);
    Sprite rightFlag = spriteAtlas.getSprite("ads_flag_right", assetManager);
    rightFlag.setLocalTranslation(leftFlag.getX() + leftFlag.getWidth() + midFlag.getWidth(),
        leftFlag.getY(), 5);
    addChild(rightFlag);
    float flagX = leftFlag.getX();
    float flagY = leftFlag.getY();
    float flagW = leftFlag.getWidth() + midFlag.getWidth() + rightFlag.getWidth();
    float flagH = midFlag.getHeight();
    BitmapFont fontMedium = FontFactory.loadFont(assetManager, FontSize.MEDIUM);
    Label flagLabel = new Label("ANY PURCHASE WILL REMOVE ADS", flagX, flagY, flagW, flagH, fontMedium);
    flagLabel.setAlignment(HorizontalAlignment.CENTER, VerticalAlignment.CENTER);
    flagLabel.setZ(5);
    addChild(flagLabel);
  }

  /**
   * Adds a "LIMITED TIME BONUS" header at 80% of the button height, then one row per free clothing
   * item and then per free trick, each stacked below the previous one.
   */
  private void addBonusLabels(SalePackage sale, TextButton button) {
    // The clothing sheet is loaded only when there is at least one free clothing code, and before
    // any part icon is requested from it.
    if (sale.freeClothing.size() > 0)
      spriteAtlas.loadTextureSheet("clothing");
    
    // Free clothing & tricks.
    Sprite limitedTimeSprite = spriteAtlas.getSprite("purchase_sale_icons_unlock",
        assetManager);
    limitedTimeSprite.setLocalTranslation(0, button.getHeight() * 0.8f, 0);
    button.addChild((Spatial) limitedTimeSprite);
    Label limitedTimeLabel = new Label("LIMITED TIME BONUS",
        widthPercent(1),
        limitedTimeSprite.getY(),
        limitedTimeSprite.getWidth(),
        limitedTimeSprite.getHeight(),
        FontFactory.loadFont(assetManager, FontSize.SMALL));
    limitedTimeLabel.setHorizontalAlignment(HorizontalAlignment.LEFT);
    button.addChild(limitedTimeLabel);
    // Counts only drawn rows, so codes with no catalog entry leave no gap. Clothing and tricks
    // share the counter, which puts trick rows under clothing rows.
    int drawn = 0;
    for (Integer code : (List<Integer>) sale.freeClothing) {
      PartSpec part = ItemCatalog.findClothingByNumber(code.intValue());
      if (part != null) {
        Sprite bgSprite = spriteAtlas.getSprite("purchase_sale_icons_bg", assetManager);
        // Each row sits one background height below the header, plus 90% of a background height
        // per earlier row. With the header at 400 and a height of 50, rows land at 350, 305 and
        // 260, overlapping by 10%.
        bgSprite.setLocalTranslation(widthPercent(-1),
            limitedTimeSprite.getY() - bgSprite.getHeight() - drawn * (bgSprite.getHeight() * 0.9f),
            0);
        button.addChild((Spatial) bgSprite);

        Sprite partSprite = spriteAtlas.getSprite(part.iconPath, assetManager);
        partSprite.setHeight(bgSprite.getHeight() * 0.8f);
        partSprite.setWidth(partSprite.getHeight() * 0.92f);
        partSprite.setLocalTranslation(bgSprite.getX() + widthPercent(0.5f), bgSprite.getY() + widthPercent(2), 0);
        button.addChild((Spatial) partSprite);
        Label bonusLabel = new Label("NEW " + clothingLabel(part),
            bgSprite.getX() + partSprite.getWidth() + widthPercent(0.5f),
            bgSprite.getY() + bgSprite.getHeight() / 2,
            bgSprite.getWidth() - partSprite.getWidth() - widthPercent(2),
            bgSprite.getHeight(),
            FontFactory.loadFont(assetManager, FontSize.SMALL));
        bonusLabel.setAlignment(HorizontalAlignment.LEFT, VerticalAlignment.BOTTOM);
        button.addChild(bonusLabel);
        ++drawn;
      }
    }
    for (Integer trickCode : (List<Integer>) sale.freeTricks) {
      TrickItem trick = ItemCatalog.findTrickById(trickCode.intValue());
      if (trick != null) {
        Sprite bgSprite = spriteAtlas.getSprite("purchase_sale_icons_bg", assetManager);
        bgSprite.setLocalTranslation(widthPercent(-1),
            limitedTimeSprite.getY() - bgSprite.getHeight() - drawn * (bgSprite.getHeight() * 0.9f),
            0);
        button.addChild((Spatial) bgSprite);

        String iconName = "purchase_sale_icons_madonna";
        // Trick id 45 gets its own icon. Every other trick uses the default icon.
        if (trick.effect.getTrickId() == 45)
          iconName = "purchase_sale_icons_backbreaker";
        Sprite iconSprite = spriteAtlas.getSprite(iconName, assetManager);
        iconSprite.setHeight(bgSprite.getHeight() * 0.8f);
        iconSprite.setWidth(iconSprite.getHeight() * 0.92f);
        iconSprite.setLocalTranslation(bgSprite.getX() + widthPercent(0.5f), bgSprite.getY() + widthPercent(1), 0);
        button.addChild((Spatial) iconSprite);
        // The level is shown one-based, so freeTricksLevel 0 displays "LEVEL 1".
        Label bonusLabel = new Label("LEVEL " + (sale.freeTricksLevel + 1),
            bgSprite.getX() + iconSprite.getWidth() + widthPercent(0.5f),
            bgSprite.getY() + bgSprite.getHeight() / 2,
            bgSprite.getWidth() - iconSprite.getWidth() - widthPercent(2),
            bgSprite.getHeight(),
            FontFactory.loadFont(assetManager, FontSize.SMALL));
        bonusLabel.setAlignment(HorizontalAlignment.LEFT, VerticalAlignment.BOTTOM);
        button.addChild(bonusLabel);
        Label trickName = new Label(trick.name,
            bgSprite.getX() + iconSprite.getWidth() + widthPercent(0.5f),
            bgSprite.getY() + heightPercent(3),
            bgSprite.getWidth(),
            bgSprite.getHeight(),
            FontFactory.loadFont(assetManager, FontSize.SMALL));
        trickName.setAlignment(HorizontalAlignment.LEFT, VerticalAlignment.BOTTOM);
        button.addChild(trickName);
        ++drawn;
      }
    }
  }

  /**
   * Maps the part category to a short word. Any category not listed keeps "CLOTHING".
   */
  private String clothingLabel(PartSpec part) {
    String label = "CLOTHING";
    switch (part.category) {
    case HAT:
      label = "HAT";
      break;
    case UPPER:
      label = "SHIRT";
      break;
    case LOWER:
      label = "PANTS";
      break;
    case SHOES:
      label = "SHOES";
      break;
    case ACCESSORIES:
      label = "ACCESSORY";
      break;
    default:
      break;
    }
    return label;
  }

  @Override
  public void onBack() {
    if (getScreenManager().getPrefs().getBoolean(PrefKey.PURCHASE_DURING_FLOW, false)) {
      gameState.setScreenLabel("CASH BACK BUTTON");
      exit();
      getScreenManager().addScreenLayer(new BuyMoneyScreen(buyScreenClass));
    }
    else if (!cashTier) {
      gameState.setScreenLabel("GOLD BACK BUTTON");
      getScreenManager().getDialogs().showTwoChoice(
          Localizer.uiString("EARN_GOLD"),
          Localizer.uiString("GET_FREE_GOLD"),
          Localizer.uiString("NO_THANKS"),
          Localizer.uiString("MORE_GAMES"),
          TierColor.YELLOW,
          new MoneyTierDialogListener(this));
    }
    else {
      gameState.setScreenLabel("CASH BACK BUTTON");
      exit();
      getScreenManager().addScreenLayer(new BuyMoneyScreen(buyScreenClass));
    }
  }

  @Override
  public boolean handleTouch(TouchEvent evt, float originX, float originY) {
    // Handle the touch at tier buttons.
    if (evt.getType() != TouchEvent.Type.SCROLL) {
      for (Iterator iterator = tierButtons.iterator(); iterator.hasNext();) {
        TextButton button = (TextButton) iterator.next();
        // The x origin adds the button's own offset and the scroll content's current translation,
        // so hit testing follows the scrolled position.
        if (button.handleTouch(evt, button.getLocalTranslation().x + originX + scrollBox.getContent().getLocalTranslation().x, originY))
          return true;
      }
    }
    
    // If we got this far, handle the scrolling on the parent component.
    if (containsPoint(evt.getX(), evt.getY(), originX, originY)) {
        if (evt.getType() == TouchEvent.Type.SCROLL) {
            // Release pressed buttons while scrolling.
            for (TextButton button : (List<TextButton>)tierButtons)
              button.reset();
        }

        // A DOWN or MOVE that no button took still reaches the scroll box, so a drag that starts
        // over a button can scroll the list.
        if (evt.getType() == TouchEvent.Type.SCROLL ||
            evt.getType() == TouchEvent.Type.DOWN ||
            evt.getType() == TouchEvent.Type.UP ||
            evt.getType() == TouchEvent.Type.MOVE) {
            return scrollBox.handleTouch(evt, originX, originY);
        }
    }
    
    return false;
  }

  @Override
  public void resetLabels() {
    // These removals undo the registrations made in load(). All listeners are removed before the
    // parent resets.
    gameState.cashEvents.removeListener(stateListener);
    gameState.goldEvents.removeListener(buttonListener);
    ((Main) app).getInputManager().removeListener(keyListener);
    super.resetLabels();
  }
  
  private void registerKeys() {
    // Maps the arrow keys to the action names "UP" and "DOWN" and sends both to keyListener. These
    // mappings are added on each load() off Android.
    InputManager inputManager = ((Main) app).getInputManager();
    inputManager.addMapping("UP", new KeyTrigger(KeyInput.KEY_UP));
    inputManager.addListener(keyListener, "UP");
    inputManager.addMapping("DOWN", new KeyTrigger(KeyInput.KEY_DOWN));
    inputManager.addListener(keyListener, "DOWN");
  }

}
