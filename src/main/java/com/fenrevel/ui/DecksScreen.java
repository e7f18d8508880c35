/*
 * Builds the deck selection screen and shows a 3D preview of the chosen deck. load() filters the
 * deck catalog, picks a starting scroll index and, in the TIER_2 or TIER_3 modes, halves one
 * deck's price and may top up cash so it can be bought. load() then starts an asynchronous model
 * load; setupScene() adds lights, pivots and the chase camera and unlocks touch input. scrollTo()
 * turns the deck bar's scroll position into a shift of deckRoot and moves the outermost model node
 * to the other side. Each frame, updateOpacity() runs the delayed purchase check, the camera reset
 * and the one-time tutorial prompt, and resetLabels() removes the listeners that load()
 * registered.
 */
package com.fenrevel.ui;

import com.jme3.app.Application;
import com.jme3.asset.AssetManager;
import com.jme3.asset.TextureKey;
import com.jme3.input.event.TouchEvent;
import com.jme3.input.event.TouchEvent;
import com.jme3.light.AmbientLight;
import com.jme3.light.DirectionalLight;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.math.FastMath;
import com.jme3.renderer.Camera;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.Spatial.CullHint;
import com.jme3.texture.Texture;
import com.prirevik.protocol.messages.DeckState;
import com.fenrevel.Main;
import com.fenrevel.deck.Item;
import com.fenrevel.deck.Loadout;
import com.fenrevel.state.GoldSource;
import com.fenrevel.state.PairListener;
import com.fenrevel.state.ProgressFlag;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.engine.Easing;
import com.fenrevel.ui.engine.ParticleType;
import com.fenrevel.ui.engine.SkaterChaseCam;
import com.fenrevel.ui.engine.animation.FloatTween;
import com.fenrevel.ui.engine.element.Badge;
import com.fenrevel.ui.engine.element.Element;
import com.fenrevel.ui.engine.element.ItemBarCenterSelect;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.Tooltip;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.engine.element.listener.PressListener;
import com.fenrevel.ui.engine.screen.Screen3D;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.ItemCatalog;
import com.fenrevel.util.Localizer;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class DecksScreen extends Screen3D {
   static final Logger LOGGER = Logger.getLogger(DecksScreen.class.getName());
   /**
    * Local translation given to all three deck models in setupScene, and the home position that
    * handleTouch2 checks centerDeck against before zooming back.
    */
   static final Vector3f CAMERA_OFFSET = new Vector3f(0.0F, -0.4F, -1.0F);
   Badge saleBadge;
   /**
    * Last position passed to scrollTo; the next call compares against it to decide whether the
    * scroll went forward or backward.
    */
   private float scrollPosition;
   /**
    * When true, onBack returns to the previous screen and skips every tutorial and tier prompt.
    */
   private boolean leaveOnBack;
   private Node chaseTarget;
   /**
    * Set together with popupTimer; updateOpacity counts popupTimer down by the frame time and then
    * calls checkPurchaseResult once.
    */
   boolean purchasePending;
   private PairListener questListener;
   private PairListener rewardListener;
   private DecksStateListener deckResultsListener;
   ItemBarCenterSelect deckBar;
   List decks;
   AssetManager assetManager5;
   SkateGameState gameState2;
   Application app4;
   int itemIndex;
   Item selectedDeck;
   /**
    * Set by scrollTo when the chase camera has left its default rotation; updateOpacity clears it
    * and may start a camera reset.
    */
   private boolean cameraMoved;
   /**
    * Set by updateOpacity before it starts a reset move, so later frames don't start another reset
    * while this one is in flight.
    */
   boolean resetPending;
   private FloatTween cameraTween;
   private float savedYaw;
   Label subtitleLabel;
   Label titleLabel;
   private PressListener inputHandler;
   private boolean initialized;
   private boolean promptShown;
   private float promptTimer;
   Tooltip purchaseTooltip;
   AtlasLoader spriteLoader;
   SkaterChaseCam chaseCam;
   Node deckRoot;
   Node backdropNode;
   Node centerDeck;
   Node leftPivot;
   Node leftDeck;
   Node rightPivot;
   Node rightDeck;
   boolean enabled = true;
   /**
    * Id of the touch pointer this screen follows; -1 means none is claimed yet, and touches from
    * any other pointer are ignored.
    */
   private int touchPointer = -1;
   /**
    * Starts at -1 so the very first scrollTo call always sees a changed slot index.
    */
   private int currentIndex = -1;
   /**
    * Blocks handleTouch2 until setupScene has finished placing the models and camera.
    */
   private boolean inputLocked = true;
   private DeckTier mode = DeckTier.NONE;
   float popupTimer = 0.0F;

   /**
    * Default mode is DeckTier.NONE, so no deck is discounted and no tier prompts appear on back.
    */
   public DecksScreen() {
      super("Decks");
      this.showBottomBar = false;
      this.showStatsBox = true;
   }

   public DecksScreen(DeckTier mode) {
      super("Decks");
      this.showBottomBar = false;
      this.mode = mode;
      this.showStatsBox = true;
   }

   @Override
   public void load(Application app) {
      // Both texture sheets are loaded before any sprite in this method is created from them.
      super.load(app);
      this.gameState2 = app.getStateManager().getState(SkateGameState.class);
      this.assetManager5 = app.getAssetManager();
      this.spriteLoader = this.getScreenManager().getAtlasLoader();
      this.app4 = app;
      this.spriteLoader.loadTextureSheet("clothing");
      this.spriteLoader.loadTextureSheet("decks");
      this.getScreenManager().getHeader().setTitle(Localizer.uiString("DECKS"));
      this.getScreenManager().showLoading();
      // The shared background node is emptied first, so the full-screen splash sprite is its only
      // child.
      Node backdrop = this.getScreenManager().getBackgroundNode();
      backdrop.detachAllChildren();
      Sprite backdropImage = this.spriteLoader.createSprite("splash_background", this.assetManager5);
      backdropImage.setWidth(this.widthPercent(100.0F));
      backdropImage.setHeight(this.heightPercent(100.0F));
      backdrop.attachChild(backdropImage);
      backdrop.updateGeometricState();
      // A new list is filled from the catalog, so the removals below change only this screen's
      // copy.
      this.decks = new ArrayList();
      this.decks.addAll(ItemCatalog.listDecks());
      List lockedDecks = new ArrayList();
      // the first catalog entry is always left out of the list
      lockedDecks.add(this.decks.get(0));
      this.titleLabel = new Label("", this.widthPercent(68.0F), this.heightPercent(50.0F), this.widthPercent(30.0F), this.heightPercent(30.0F), FontFactory.loadFont(this.assetManager5, FontSize.LARGE));
      this.titleLabel.setHorizontalAlignment(HorizontalAlignment.LEFT);
      this.titleLabel.setVerticalAlignment(VerticalAlignment.TOP);
      this.addElement(this.titleLabel);
      this.subtitleLabel = new Label("", this.widthPercent(68.0F), this.heightPercent(42.0F), this.widthPercent(48.0F), this.heightPercent(30.0F), FontFactory.loadFont(this.assetManager5, FontSize.MEDIUM));
      this.subtitleLabel.setHorizontalAlignment(HorizontalAlignment.LEFT);
      this.subtitleLabel.setVerticalAlignment(VerticalAlignment.TOP);
      this.addElement(this.subtitleLabel);

      // Locked decks are gathered in a separate list and removed after the loop, because removing
      // from decks while iterating it would throw ConcurrentModificationException.
      for(Item deck : (List<Item>)this.decks) {
         LOGGER.info("checking deck locked: " + deck.name);
         if (this.gameState2.isLocked(deck.id)) {
            LOGGER.info("deck locked " + deck.name);
            lockedDecks.add(deck);
         }
      }

      // List.remove drops the first matching element; if the first catalog deck is also locked, it
      // sits in lockedDecks twice and the second removal does nothing.
      for(Item deck : (List<Item>)lockedDecks) {
         this.decks.remove(deck);
      }

      lockedDecks.clear();
      int indexToScrollTo = 0;

      // The scroll index is set two slots before the equipped deck, e.g. an equipped deck at index
      // 5 gives 3. An equipped deck at index 0 or 1 gives -2 or -1, and with no equipped deck the
      // index stays 0.
      for(int i = 0; i < this.decks.size(); ++i) {
         Item deck = (Item)this.decks.get(i);
         if (this.gameState2.isDeckEquipped(deck.id)) {
            indexToScrollTo = i - 2;
            break;
         }
      }

      int lastOwnedIndex;
      Tooltip tip;
      // In TIER_2 mode the first deck with level 1 gets weight 0.5 and its price is halved. If
      // cash is short it is topped up to price plus 100: cash 40 and price 150 add 110 + 100 =
      // 210, leaving 250. With no level-1 deck, lastOwnedIndex ends at decks.size() and nothing is
      // put on sale.
      if (this.mode == DeckTier.TIER_2) {
         lastOwnedIndex = 0;

         for(Item deck : (List<Item>)this.decks) {
            if (deck.level != 1) {
               ++lastOwnedIndex;
            } else {
               deck.weight = 0.5F;
               // unlockLevel is multiplied by 1 - 0.5 and passed through FastMath.floor before the int cast,
               // so a price of 300 becomes FastMath.floor(150).
               deck.unlockLevel = (int)FastMath.floor(deck.unlockLevel * (1.0F - deck.weight));
               this.gameState2.setOnSale(deck.id, true);
               if (this.gameState2.getCash() < deck.unlockLevel) {
                  this.gameState2.addCash(deck.unlockLevel - this.gameState2.getCash() + 100, ProgressFlag.TIER2_DECK_REWARD, GoldSource.REWARD);
               }
               break;
            }
         }

         indexToScrollTo = lastOwnedIndex - 2;
         // The tooltip gets z 1000 so it draws in front of the other elements.
         tip = new Tooltip(this.widthPercent(20.0F), this.heightPercent(15.0F), Localizer.uiString("TUT_2_1_TIP"), FontFactory.loadFont(this.assetManager5, FontSize.MEDIUM), this.assetManager5, this.spriteLoader);
         tip.setArrowRatio(0.5F, 0.0F);
         tip.layout();
         tip.setLocalTranslation(this.widthPercent(60.0F), this.heightPercent(28.0F), 1000.0F);
         this.addElement(tip);
      }

      // Same discount as in TIER_2, applied to the first deck with level 2; only one of the two
      // blocks can run, since mode holds a single tier.
      if (this.mode == DeckTier.TIER_3) {
         lastOwnedIndex = 0;

         for(Item deck : (List<Item>)this.decks) {
            if (deck.level != 2) {
               ++lastOwnedIndex;
            } else {
               deck.weight = 0.5F;
               deck.unlockLevel = (int)FastMath.floor(deck.unlockLevel * (1.0F - deck.weight));
               this.gameState2.setOnSale(deck.id, true);
               if (this.gameState2.getCash() < deck.unlockLevel) {
                  this.gameState2.addCash(deck.unlockLevel - this.gameState2.getCash() + 100, ProgressFlag.TIER3_DECK_REWARD, GoldSource.REWARD);
               }
               break;
            }
         }

         indexToScrollTo = lastOwnedIndex - 2;
         tip = new Tooltip(this.widthPercent(20.0F), this.heightPercent(15.0F), Localizer.uiString("TUT_2_1_TIP"), FontFactory.loadFont(this.assetManager5, FontSize.MEDIUM), this.assetManager5, this.spriteLoader);
         tip.setArrowRatio(0.5F, 0.0F);
         tip.layout();
         tip.setLocalTranslation(this.widthPercent(60.0F), this.heightPercent(28.0F), 1000.0F);
         this.addElement(tip);
      }

      // Scrolling is disabled on the bar, so its position comes from setScrollIndex here and from
      // the selection listener.
      this.deckBar = new ItemBarCenterSelect(app, this.assetManager5, this.spriteLoader, this.gameState2);
      this.deckBar.setItems(this.decks);
      this.deckBar.setWidth(this.widthPercent(100.0F));
      this.deckBar.setHeight(this.heightPercent(20.0F));
      this.deckBar.setScrollEnabled(false);
      this.deckBar.setScrollIndex(indexToScrollTo);
      this.addElement(this.deckBar);
      // The badge sits just right of the back button and just under the header, and starts hidden;
      // checkPurchaseResult hides it again when a discounted deck is bought.
      this.saleBadge = new Badge("SALE: 50% OFF", FontFactory.loadFont(this.assetManager5, FontSize.MEDIUM), this.assetManager5, this.spriteLoader);
      this.saleBadge.setLocalTranslation(this.getScreenManager().getTopBar().getBackButton().getWidth() + this.widthPercent(2.0F), this.heightPercent(98.0F) - this.getScreenManager().getHeader().getHeight() - this.saleBadge.getHeight(), 1.0F);
      this.saleBadge.setCullHint(CullHint.Always);
      this.addElement(this.saleBadge);
      DeckSelectionListener selectionListener = new DeckSelectionListener(this);
      this.deckBar.setListener(selectionListener);
      this.deckBar.rebuildLayout();
      // The deckResults listener registered here is removed again in resetLabels.
      this.deckResultsListener = new DecksStateListener(this);
      this.gameState2.deckResults.addListener(this.deckResultsListener);
      this.getScreenManager().getParticles().spawnEffect(ParticleType.STARS, Colors.skyBlue(), 0.2F, 20);
      // Starts the asynchronous model load; touch input stays locked until setupScene runs.
      this.setupDeckModels();
      this.afterLoad();
      this.inputHandler = new DecksTransitionListener(this);
      this.getScreenManager().addPressListener(this.inputHandler);
      // Tutorial step 100 is recorded as a milestone and moves the tutorial on to step 1.
      if (this.gameState2.getTutorialStep() == 100) {
         this.gameState2.markMilestone(100);
         this.gameState2.setTutorialStep(1, "Decks Screen Loaded");
      }

   }

   /**
    * Runs once the popupTimer countdown in updateOpacity ends. At tutorial step 200 it moves to
    * step 4, hides the purchase tooltip and shows a trainer popup. In a tier mode, if the deck in
    * the current deck state has the discounted level, it ends the sale: mode becomes NONE, the
    * sale flag is cleared, the bar is reset and the badge hidden.
    */
   private void checkPurchaseResult() {
      DeckState deckState = this.gameState2.getDeckState();
      if (this.gameState2.getTutorialStep() == 200) {
         this.gameState2.setTutorialStep(4, "Deck Purchased");
         if (this.purchaseTooltip != null) {
            this.purchaseTooltip.setCullHint(CullHint.Always);
         }

         TrainerPopup popup = new TrainerPopup(Localizer.uiString("TUT_2_2_HEADING"), Localizer.uiString("TUT_2_2_INFO1"), Localizer.uiString("TUT_2_2_INFO2"), Localizer.uiString("TUT_2_2_BUTTON"));
         popup.setListener(new NiceDeckPromptListener(this, popup));
         this.getScreenManager().addScreen(popup);
      }

      Loadout deck;
      if (this.mode == DeckTier.TIER_2) {
         deck = ItemCatalog.findDeck(deckState.deckName);
         if (deck != null && deck.level == 1) {
            this.mode = DeckTier.NONE;
            this.gameState2.setOnSale(deckState.deckName, false);
            this.deckBar.reset();
            this.saleBadge.setCullHint(CullHint.Always);
         }
      }

      // Checked after the TIER_2 block, which may already have set mode to NONE, so at most one of
      // the two blocks changes state.
      if (this.mode == DeckTier.TIER_3) {
         deck = ItemCatalog.findDeck(deckState.deckName);
         if (deck != null && deck.level == 2) {
            this.mode = DeckTier.NONE;
            this.gameState2.setOnSale(deckState.deckName, false);
            this.deckBar.reset();
            this.saleBadge.setCullHint(CullHint.Always);
         }
      }

   }

   /**
    * promptShown is set before the step check, so updateOpacity calls this only once, even when
    * the tutorial isn't at step 200.
    */
   private void showDecksPrompt() {
      this.promptShown = true;
      if (this.gameState2.getTutorialStep() == 200) {
         this.gameState2.setTutorialStep(2, "Decks Prompt");
         TrainerPopup popup = new TrainerPopup(Localizer.uiString("TUT_1_7_HEADING"), Localizer.uiString("TUT_1_7_INFO1"), Localizer.uiString("TUT_1_7_INFO2"), Localizer.uiString("TUT_1_7_BUTTON"));
         popup.setListener(new DecksPromptTooltipListener(this, popup));
         this.getScreenManager().addScreen(popup);
      }

   }

   /**
    * deckRoot receives three child nodes: backdropNode, leftPivot and rightPivot. The same model
    * path is listed three times, so three copies load into the "Loader" node, and
    * DecksLoadListener is told when the group is done.
    */
   private void setupDeckModels() {
      this.deckRoot = new Node();
      this.screenNode.attachChild(this.deckRoot);
      this.backdropNode = new Node();
      this.deckRoot.attachChild(this.backdropNode);
      this.leftPivot = new Node();
      this.deckRoot.attachChild(this.leftPivot);
      this.rightPivot = new Node();
      this.deckRoot.attachChild(this.rightPivot);
      List paths = new ArrayList();
      paths.add("Models/HI_board1Skateboard_High.j3o");
      paths.add("Models/HI_board1Skateboard_High.j3o");
      paths.add("Models/HI_board1Skateboard_High.j3o");
      Node loader = new Node("Loader");
      this.attachChild(loader);
      this.getScreenManager().getModelLoader().loadGroup("DecksScreen", paths, loader, new DecksLoadListener(this));
   }

   /**
    * The first call builds the lights, pivots and chase camera; later calls only make deckRoot
    * visible again. Each call retextures the preview models. It dereferences centerDeck, leftDeck,
    * rightDeck and selectedDeck, so these must be set before it runs.
    */
   final void setupScene() {
      if (!this.initialized) {
         this.initialized = true;
         // One grey ambient light at 0.6, a default-coloured key light and two fill lights at 0.3.
         AmbientLight light = new AmbientLight();
         light.setColor(new ColorRGBA(0.6F, 0.6F, 0.6F, 1.0F));
         this.screenNode.addLight(light);
         DirectionalLight dl = new DirectionalLight();
         dl.setDirection((new Vector3f(15.0F, -20.0F, -5.0F)).normalize());
         this.screenNode.addLight(dl);
         DirectionalLight dl2 = new DirectionalLight();
         dl2.setDirection((new Vector3f(15.0F, 100.0F, -5.0F)).normalize());
         dl2.setColor(new ColorRGBA(0.3F, 0.3F, 0.3F, 1.0F));
         this.screenNode.addLight(dl2);
         DirectionalLight dl3 = new DirectionalLight();
         dl3.setDirection((new Vector3f(-25.0F, -10.0F, -5.0F)).normalize());
         dl3.setColor(new ColorRGBA(0.3F, 0.3F, 0.3F, 1.0F));
         this.screenNode.addLight(dl3);
         boolean android = ((Main)this.app4).isAndroidDevice();
         Camera cam = this.app4.getCamera();
         this.centerDeck.setLocalScale(1.0F);
         this.leftDeck.setLocalScale(1.0F);
         this.rightDeck.setLocalScale(1.0F);
         this.centerDeck.setLocalTranslation(CAMERA_OFFSET);
         this.leftDeck.setLocalTranslation(CAMERA_OFFSET);
         this.rightDeck.setLocalTranslation(CAMERA_OFFSET);
         this.leftPivot.attachChild(this.leftDeck);
         this.rightPivot.attachChild(this.rightDeck);
         // The "position" user data marks slot order; scrollTo rewrites it whenever nodes are
         // recycled.
         this.leftPivot.setUserData("position", 2);
         this.rightPivot.setUserData("position", 0);
         this.deckRoot.attachChild(this.leftPivot);
         this.deckRoot.attachChild(this.rightPivot);
         // Seven world units is the slot spacing that scrollTo's position mapping and node
         // recycling rely on.
         this.leftPivot.setLocalTranslation(7.0F, 0.0F, 0.0F);
         this.rightPivot.setLocalTranslation(-7.0F, 0.0F, 0.0F);
         this.chaseTarget = new Node();
         this.screenNode.attachChild(this.chaseTarget);
         // The previous camera's listener is removed before a new SkaterChaseCam is created, so
         // two cameras never handle input at once.
         this.app4.getInputManager().removeListener(this.chaseCam);
         this.chaseCam = new SkaterChaseCam(cam, this.chaseTarget, this.app4.getInputManager());
         this.chaseCam.setUpVector(new Vector3f(0.0F, 1.0F, 0.0F));
         this.chaseCam.setLookAtOffset(new Vector3f(0.0F, 0.0F, 0.0F));
         this.chaseCam.setDefaultDistance(5.0F);
         // These default rotations, -0.403 and 1.86, are the exact values scrollTo compares
         // against to decide the camera has moved.
         this.chaseCam.setDefaultVerticalRotation(-0.403F);
         this.chaseCam.setDefaultHorizontalRotation(1.86F);
         this.chaseCam.setScaleEnabled(false);
         this.chaseCam.setMinVerticalRotation(1.2566371F);
         this.chaseCam.setMaxVerticalRotation(FastMath.PI);
         this.chaseCam.setMaxDistance(30.0F);
         this.chaseCam.setMinDistance(5.0F);
         // On non-Android devices the camera rotates without dragging and is enabled here; on
         // Android its enabled and drag settings are left as they are.
         if (!android) {
            this.chaseCam.setDragToRotate(false);
            this.chaseCam.setEnabled(true);
         }
      } else {
         this.deckRoot.setCullHint(CullHint.Never);
      }

      Geometry geo = null;

      // If the center deck has several Geometry children, the last one gets the equipped deck's
      // texture.
      for(Spatial child : this.centerDeck.getChildren()) {
         if (child instanceof Geometry) {
            geo = (Geometry)child;
         }
      }

      if (geo != null) {
         Material mat = geo.getMaterial();
         Loadout deck = ItemCatalog.findDeck(this.gameState2.getDeckState().deckName);
         // findDeck must find the deck in the current deck state, since its thumbnailPath is read
         // without a null check.
         TextureKey key = new TextureKey(deck.thumbnailPath, false);
         mat.setTexture("ColorMap", this.assetManager5.loadTexture(key));
         geo.setMaterial(mat);
      }

      int deckIndex = 0;

      // deckIndex stays 0 when selectedDeck is null or no id matches.
      for(int i = 0; i < this.decks.size(); ++i) {
         Item deck = (Item)this.decks.get(i);
         if (this.selectedDeck == null) {
            break;
         }

         if (deck.id == this.selectedDeck.id) {
            deckIndex = i;
            break;
         }
      }

      // Neighbours are shown only when they exist: with 5 decks and deckIndex 4, the left slot
      // shows deck 3 and the right slot is left unchanged.
      if (deckIndex > 0) {
         Loadout leftDeckItem = (Loadout)this.decks.get(deckIndex - 1);
         this.showTexture(this.leftmostNode(), leftDeckItem.thumbnailPath, null);
         this.leftmostNode().setCullHint(CullHint.Never);
      }

      Loadout deckItem = (Loadout)this.selectedDeck;
      this.showTexture(this.centerNode(), deckItem.thumbnailPath, null);
      this.centerNode().setCullHint(CullHint.Never);
      if (deckIndex < this.decks.size() - 1) {
         Loadout rightDeck = (Loadout)this.decks.get(deckIndex + 1);
         this.showTexture(this.rightmostNode(), rightDeck.thumbnailPath, null);
         this.rightmostNode().setCullHint(CullHint.Never);
      }

      // Ends the loading that load() started with showLoading, and opens touch input for
      // handleTouch2.
      this.deckBar.setTableEnabled(true);
      this.inputLocked = false;
      this.getScreenManager().hideLoading();
   }

   static void updateScroll(DecksScreen screen, float position) {
      screen.scrollTo(position);
   }

   /**
    * Does nothing until models, decks and the camera exist. One fifth of the screen width maps to
    * one 7-unit slot, offset by 7. With a 1000 px width and position 400 that gives 400/200*7+7 =
    * 21, deckRoot at x -21 and slot floor(20/7) = 2; position 0 gives slot 0.
    */
   void scrollTo(float position) {
      if (this.deckRoot != null && this.decks.size() != 0 && this.chaseCam != null) {
         // The exact float comparison means any rotation away from the defaults, however small,
         // flags a camera reset.
         if (this.chaseCam.getHorizontalRotation() != 1.86F || this.chaseCam.getVerticalRotation() != -0.403F) {
            this.cameraMoved = true;
         }

         float modPosition = position / (this.widthPercent(100.0F) / 5.0F) * 7.0F + 7.0F;
         this.deckRoot.setLocalTranslation(-1.0F * modPosition, 0.0F, 0.0F);
         int newIndex = (int)Math.floor((modPosition - 1.0F) / 7.0F);
         if (newIndex != this.currentIndex) {
            Node newRight;
            Node newLeft;
            Node newCenter;
            // recycle the outermost deck node to the opposite side
            if (newIndex > this.currentIndex) {
               newRight = this.leftmostNode();
               newLeft = this.rightmostNode();
               newCenter = this.centerNode();
               newRight.setLocalTranslation(newRight.getLocalTranslation().x + 7.0F * 3.0F, 0.0F, 0.0F);
               newRight.setCullHint(CullHint.Never);
               newRight.setCullHint(CullHint.Never);
               newCenter.setCullHint(CullHint.Never);
               newLeft.setCullHint(CullHint.Never);
               newCenter.setUserData("position", 0);
               newLeft.setUserData("position", 1);
               newRight.setUserData("position", 2);
            } else {
               newRight = this.rightmostNode();
               newLeft = this.centerNode();
               newCenter = this.leftmostNode();
               newRight.setLocalTranslation(newRight.getLocalTranslation().x - 7.0F * 3.0F, 0.0F, 0.0F);
               newRight.setCullHint(CullHint.Never);
               newCenter.setCullHint(CullHint.Never);
               newLeft.setCullHint(CullHint.Never);
               newRight.setCullHint(CullHint.Never);
               newRight.setUserData("position", 0);
               newCenter.setUserData("position", 1);
               newLeft.setUserData("position", 2);
            }
         }

         int deckIndex;
         Item item;
         // Moving forward shows the deck after selectedDeck, clamped to the last deck; otherwise
         // selectedDeck's own thumbnail is shown. In both cases the leftmost and rightmost nodes
         // get the same texture.
         if (this.scrollPosition < position) {
            deckIndex = 0;

            for(int i = 0; i < this.decks.size(); ++i) {
               Item candidate = (Item)this.decks.get(i);
               if (this.selectedDeck == null) {
                  break;
               }

               if (this.selectedDeck.id.equals(candidate.id)) {
                  deckIndex = i;
                  break;
               }
            }

            ++deckIndex;
            if (deckIndex < 0) {
               deckIndex = 0;
            }

            if (deckIndex > this.decks.size() - 1) {
               deckIndex = this.decks.size() - 1;
            }

            item = (Item)this.decks.get(deckIndex);
            this.showTexture(this.leftmostNode(), item.thumbnailPath, null);
            this.showTexture(this.rightmostNode(), item.thumbnailPath, null);
         } else {
            deckIndex = 0;

            for(int i = 0; i < this.decks.size(); ++i) {
               Item candidate = (Item)this.decks.get(i);
               if (this.selectedDeck == null) {
                  break;
               }

               if (this.selectedDeck.id.equals(candidate.id)) {
                  deckIndex = i;
                  break;
               }
            }

            if (deckIndex < 0) {
               deckIndex = 0;
            }

            item = (Item)this.decks.get(deckIndex);
            this.showTexture(this.leftmostNode(), item.thumbnailPath, null);
            this.showTexture(this.rightmostNode(), item.thumbnailPath, null);
         }

         // Both values are stored for the direction and slot-change checks on the next call.
         this.scrollPosition = position;
         this.currentIndex = newIndex;
      }
   }

   /**
    * Picks the child of deckRoot with the smallest x component of getLocalTranslation(), and ties keep the earlier
    * child. All children count, backdropNode included, and each must be a Node. Returns null when
    * deckRoot is null or has no children.
    */
   final Node leftmostNode() {
      Node node = null;
      if (this.deckRoot != null) {
         Spatial compare = null;

         for(Spatial child : this.deckRoot.getChildren()) {
            if (compare == null) {
               compare = child;
            } else if (child.getLocalTranslation().x < compare.getLocalTranslation().x) {
               compare = child;
            }
         }

         node = (Node)compare;
      }

      return node;
   }

   /**
    * Mirror of leftmostNode: picks the child with the largest local x, ties keep the earlier
    * child, and it returns null when deckRoot is null or empty.
    */
   final Node rightmostNode() {
      Node node = null;
      if (this.deckRoot != null) {
         Spatial compare = null;

         for(Spatial child : this.deckRoot.getChildren()) {
            if (compare == null) {
               compare = child;
            } else if (child.getLocalTranslation().x > compare.getLocalTranslation().x) {
               compare = child;
            }
         }

         node = (Node)compare;
      }

      return node;
   }

   /**
    * Returns the first child that is neither extreme: with children at x 0, 7 and -7 it is the one
    * at 0. With only two children both are extremes and it returns null. If all share one x, both
    * extremes are the first child, so the second is returned.
    */
   final Node centerNode() {
      if (this.deckRoot != null) {
         Node rightmost = this.rightmostNode();
         Node leftmost = this.leftmostNode();

         for(Spatial child : this.deckRoot.getChildren()) {
            if ((Node)child != rightmost && (Node)child != leftmost) {
               return (Node)child;
            }
         }
      }

      return null;
   }

   /**
    * Finishes any running spin first so two tweens never drive the yaw at once. It then hides the
    * outer nodes and turns the yaw through a full 2π over 0.5 s. Unlike moveCameraTo, the tween
    * goes to the element input router rather than the tween manager.
    */
   final void startSpinAnimation() {
      if (this.chaseCam != null) {
         if (this.cameraTween != null) {
            this.cameraTween.finish();
         }

         Node leftmost = this.leftmostNode();
         Node rightmost = this.rightmostNode();
         if (leftmost != null && rightmost != null) {
            this.leftmostNode().setCullHint(CullHint.Always);
            this.rightmostNode().setCullHint(CullHint.Always);
            this.savedYaw = this.chaseCam.getHorizontalRotation();
            this.cameraTween = new DecksCamZoomAction(this, 0.5F, this.savedYaw, this.savedYaw + FastMath.TWO_PI);
            this.cameraTween.addListener(new DecksHideNodesAction(this));
            this.cameraTween.setEasing(Easing.POWER_IN_OUT_2);
            Element.getInputRouter().add(this.getTweenKey(), this.cameraTween);
         }

      }
   }

   private void moveCameraTo(DecksCameraSettings cameraSettings, float duration) {
      // Nothing is tweened when distance, pitch, yaw and target already match. All tweens run for
      // 0.6 s with POWER_IN_OUT_2, and only the zoom carries ResetFlagCallback.
      if (cameraSettings.cameraDistance != this.chaseCam.getDistanceToTarget() || cameraSettings.cameraPitch != this.chaseCam.getVerticalRotation() || cameraSettings.cameraHeight != this.chaseCam.getHorizontalRotation() || !cameraSettings.cameraTarget.equals(this.centerDeck.getLocalTranslation())) {
         FloatTween zoomIn = new DecksCamPanAction(this, 0.6F, this.chaseCam.getDistanceToTarget(), cameraSettings.cameraDistance);
         zoomIn.addListener(new ResetFlagCallback(this));
         zoomIn.setEasing(Easing.POWER_IN_OUT_2);
         this.getScreenManager().getTweenManager().add(this.getTweenKey(), zoomIn);
         // Java's % keeps the sign, so a pitch of 3.5 starts at about 0.358 and -3.5 at about
         // -0.358. The yaw start is reduced only when it lies outside ±π, e.g. 4.0 becomes about
         // 0.858.
         float pitchStart = this.chaseCam.getVerticalRotation() % FastMath.PI;
         FloatTween yaw = new DecksWidthAnimation(this, 0.6F, pitchStart, cameraSettings.cameraPitch);
         yaw.setEasing(Easing.POWER_IN_OUT_2);
         this.getScreenManager().getTweenManager().add(this.getTweenKey(), yaw);
         float heightStart = this.chaseCam.getHorizontalRotation();
         if (heightStart > FastMath.PI || heightStart < -FastMath.PI) {
            heightStart = this.chaseCam.getHorizontalRotation() % FastMath.PI;
         }

         // cameraHeight is compared with and tweened against the horizontal rotation, so it holds
         // a yaw value.
         FloatTween heightChange = new DecksHeightAnimation(this, 0.6F, heightStart, cameraSettings.cameraHeight);
         heightChange.setEasing(Easing.POWER_IN_OUT_2);
         this.getScreenManager().getTweenManager().add(this.getTweenKey(), heightChange);
         FloatTween moveToX = new DecksXAnimation(this, 0.6F, this.centerDeck.getLocalTranslation().x, cameraSettings.cameraTarget.x);
         moveToX.setEasing(Easing.POWER_IN_OUT_2);
         this.getScreenManager().getTweenManager().add(this.getTweenKey(), moveToX);
         FloatTween moveToY = new DecksYAnimation(this, 0.6F, this.centerDeck.getLocalTranslation().y, cameraSettings.cameraTarget.y);
         moveToY.setEasing(Easing.POWER_IN_OUT_2);
         this.getScreenManager().getTweenManager().add(this.getTweenKey(), moveToY);
         FloatTween moveToZ = new DecksZAnimation(this, 0.6F, this.centerDeck.getLocalTranslation().z, cameraSettings.cameraTarget.z);
         moveToZ.setEasing(Easing.POWER_IN_OUT_2);
         this.getScreenManager().getTweenManager().add(this.getTweenKey(), moveToZ);
      }

   }

   @Override
   public boolean handleTouch2(TouchEvent event, float x, float y) {
      boolean result = false;
      if (!this.inputLocked && this.chaseCam != null) {
         if (this.touchPointer == -1) {
            this.touchPointer = event.getPointerId();
         } else if (this.touchPointer != event.getPointerId()) {
            return result;
         }

         if (event.getType() == TouchEvent.Type.DOWN && (this.chaseCam.getDistanceToTarget() != 5.0F || this.centerDeck.getLocalTranslation().x != CAMERA_OFFSET.x || this.centerDeck.getLocalTranslation().y != CAMERA_OFFSET.y || this.centerDeck.getLocalTranslation().z != CAMERA_OFFSET.z)) {
            this.moveCameraTo(new DecksCameraSettings(this, 5.0F, this.chaseCam.getVerticalRotation(), this.chaseCam.getHorizontalRotation(), CAMERA_OFFSET), 0.05F);
         }

         if (event.getType() == TouchEvent.Type.MOVE) {
            this.leftmostNode().setCullHint(CullHint.Always);
            this.rightmostNode().setCullHint(CullHint.Always);
         }

         result = this.chaseCam.onTouch(event, x, y);
      }

      return result;
   }

   /**
    * Queues every deck thumbnail with its own DeckTextureListener, keyed by the same path that
    * showTexture caches, so a texture that arrives can be matched to its deck.
    */
   final void preloadTextures() {
      LOGGER.info("preloading deck textures");

      for(Item deck : (List<Item>)this.decks) {
         String texPath = deck.thumbnailPath;
         TextureKey key = new TextureKey(texPath, false);
         this.getScreenManager().getResourceLoader().queueTexture(key, new DeckTextureListener(this, texPath));
      }

   }

   static void applyTexture(DecksScreen screen, Node node, String path, Texture texture) {
      screen.showTexture(node, path, texture);
   }

   /**
    * The "texture" user data caches the last path applied, so a repeated path is skipped; a null
    * path always goes through. The node's first child must be a Node, and its last Geometry child
    * is retextured. A node with no children is left untouched and its cache isn't updated. Nothing
    * happens until setupDeckModels has created backdropNode.
    */
   void showTexture(Node newNode, String path, Texture texture) {
      if (newNode != null && this.backdropNode != null && (newNode.getUserData("texture") == null || path == null || !((String)newNode.getUserData("texture")).equals(path))) {
         LOGGER.info("showTextureForItem " + path);
         if (newNode.getChildren().size() != 0) {
            Node deckNode = (Node)newNode.getChild(0);
            Geometry geo = null;

            for(Spatial child : deckNode.getChildren()) {
               if (child instanceof Geometry) {
                  geo = (Geometry)child;
               }
            }

            if (geo != null) {
               Material mat = geo.getMaterial();
               // A given texture wins over the path. Callers must pass at least one, since a null
               // path records texture.getName().
               if (texture != null) {
                  mat.setTexture("ColorMap", texture);
                  geo.setMaterial(mat);
               } else if (path != null) {
                  TextureKey key = new TextureKey(path, false);
                  mat.setTexture("ColorMap", this.assetManager5.loadTexture(key));
                  geo.setMaterial(mat);
               }
            }

            if (path != null) {
               newNode.setUserData("texture", path);
            } else {
               newNode.setUserData("texture", texture.getName());
            }

         }
      }
   }

   /**
    * Called by load after the model load has started; its body is empty.
    */
   private void afterLoad() {
   }

   /**
    * Undoes what load registered: the deckResults and press listeners, and the chase camera's
    * input listener, so nothing reacts once the screen is gone.
    */
   @Override
   public void resetLabels() {
      this.getScreenManager().getOverlayElement().detachAllChildren();
      this.gameState2.cashEvents.removeListener(this.questListener);
      this.gameState2.goldEvents.removeListener(this.rewardListener);
      this.gameState2.deckResults.removeListener(this.deckResultsListener);
      this.getScreenManager().removePressListener(this.inputHandler);
      this.app4.getInputManager().removeListener(this.chaseCam);
      super.resetLabels();
   }

   /**
    * Runs every frame. The purchase countdown subtracts tpf, so a popupTimer of 0.3 at tpf 0.016
    * fires after about 19 frames. A flagged camera move starts at most one reset, and the decks
    * prompt is shown once after 0.5 s of accumulated frame time.
    */
   @Override
   public void updateOpacity(float tpf) {
      super.updateOpacity(tpf);
      if (this.purchasePending) {
         if (this.popupTimer <= 0.0F) {
            this.purchasePending = false;
            this.checkPurchaseResult();
         } else {
            this.popupTimer -= tpf;
         }
      }

      if (this.cameraMoved) {
         this.cameraMoved = false;
         if (!this.resetPending) {
            this.resetPending = true;
            this.moveCameraTo(new DecksCameraSettings(this), 0.3F);
         }
      }

      if (this.promptTimer < 0.5F) {
         this.promptTimer += tpf;
      } else if (!this.promptShown) {
         this.showDecksPrompt();
      }

   }

   /**
    * Branches are checked in order: leaveOnBack, tutorial step 200, TIER_2, TIER_3. Only when none
    * applies does the screen exit to the character home screen.
    */
   @Override
   public void onBack() {
      if (this.leaveOnBack) {
         this.getScreenManager().goBack();
      } else if (this.gameState2.getTutorialStep() == 200) {
         TrainerPopup popup = new TrainerPopup(Localizer.uiString("TUT_2_BACK_HEADING"), Localizer.uiString("TUT_2_BACK_INFO1"), Localizer.uiString("TUT_2_BACK_INFO2"), Localizer.uiString("TUT_2_BACK_BUTTON"));
         popup.setListener(new TrainerPopupCloseListener(this, popup));
         this.getScreenManager().addScreen(popup);
      } else if (this.mode == DeckTier.TIER_2) {
         TrainerPopup popup = new TrainerPopup(Localizer.uiString("TIER2_DECK_BACK_HEADING"), Localizer.uiString("TIER2_DECK_BACK_INFO1"), Localizer.uiString("TIER2_DECK_BACK_INFO2"), Localizer.uiString("TIER2_DECK_BACK_BUTTON"));
         popup.setListener(new DecksQuitPromptListener(this, popup));
         this.getScreenManager().addScreen(popup);
      } else if (this.mode == DeckTier.TIER_3) {
         TrainerPopup popup = new TrainerPopup(Localizer.uiString("TIER3_DECK_BACK_HEADING"), Localizer.uiString("TIER3_DECK_BACK_INFO1"), Localizer.uiString("TIER3_DECK_BACK_INFO2"), Localizer.uiString("TIER3_DECK_BACK_BUTTON"));
         popup.setListener(new DecksExitPromptListener(this, popup));
         this.getScreenManager().addScreen(popup);
      } else {
         this.exit();
         this.getScreenManager().showScreen(new CharacterHomeScreen());
      }

   }

}
