/*
 * Builds the tricks browsing screen: a full-screen background, a snapping bar listing every
 * catalog trick, a lit 3D preview of the skater and board frozen in a trick pose, and level and
 * points labels for owned tricks. load builds the 2D parts, registers listeners on the game state
 * and starts model loading. finishPreload then optionally dresses the skater, and stopPreload adds
 * lights, the chase camera, the deck texture and the spark emitter, shows the first trick and
 * hides the loading indicator. Each selection goes through showTrick, which poses the models in
 * setNewTrick and fills the labels in updateTrickUI. resetLabels undoes the registrations made in
 * load.
 */
package com.fenrevel.ui;

import com.jme3.animation.AnimChannel;
import com.jme3.animation.LoopMode;
import com.jme3.app.Application;
import com.jme3.asset.AssetManager;
import com.jme3.asset.TextureKey;
import com.jme3.effect.ParticleEmitter;
import com.jme3.effect.ParticleMesh;
import com.jme3.input.event.MouseButtonEvent;
import com.jme3.input.event.TouchEvent;
import com.jme3.light.AmbientLight;
import com.jme3.light.DirectionalLight;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.texture.Texture;
import com.prirevik.rhythm.LevelTier;
import com.prirevik.rhythm.Rating;
import com.prirevik.rhythm.ScoreCalculator;
import com.prirevik.rhythm.TrickInfo;
import com.prirevik.protocol.messages.TrickState;
import com.fenrevel.Main;
import com.fenrevel.model.Score;
import com.fenrevel.deck.Item;
import com.fenrevel.deck.Loadout;
import com.fenrevel.deck.TrickItem;
import com.fenrevel.prefs.PrefKey;
import com.fenrevel.state.ChangeListener;
import com.fenrevel.state.NameListener;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.state.TitleListener;
import com.fenrevel.ui.engine.ParticleType;
import com.fenrevel.ui.engine.SkaterChaseCam;
import com.fenrevel.ui.engine.element.ItemBarCenterSelect;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.ProgressBar;
import com.fenrevel.ui.engine.element.Tooltip;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.engine.element.listener.ToggleListener;
import com.fenrevel.ui.engine.screen.Screen3D;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.ItemCatalog;
import com.fenrevel.util.Localizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class TricksScreen extends Screen3D {
   static final Logger LOG = Logger.getLogger(TricksScreen.class.getName());
   /**
    * Taken from the application's state manager in load; it supplies trick ownership, trick
    * levels, the score and the three listener lists this screen subscribes to.
    */
   private SkateGameState gameState;
   /**
    * Stays null until stopPreload runs, so setNewTrick and updateOpacity both check it before
    * touching the camera.
    */
   private SkaterChaseCam chaseCam;
   /**
    * While true, updateOpacity keeps spinning the camera; while false, it accumulates elapsedTime
    * and turns this back on after 5 seconds.
    */
   private boolean followCam = true;
   private float elapsedTime;
   /**
    * Radians added to the camera's horizontal rotation per second; at 0.4 a full turn takes about
    * 2π / 0.4 ≈ 15.7 seconds.
    */
   private float followSpeed = 0.4F;
   AssetManager assetManager;
   AtlasLoader spriteAtlas;
   private Label trickNameLabel;
   /**
    * Hidden by showTrick once an owned trick is displayed; nothing in this class makes it visible
    * again.
    */
   Tooltip hintTooltip;
   private ProgressBar progressBar;
   private Label progressLabel;
   private Label levelLabel;
   private Label basePointsLabel;
   private Label nextLevelPointsLabel;
   private Label levelHelperLabel;
   /**
    * The three listener fields keep the exact instances added in load, because resetLabels must
    * remove those same objects from the game state lists.
    */
   private NameListener purchaseListener;
   private TitleListener scoreListener;
   private ChangeListener bonusListener;
   // Per-trick offsets applied to the preview skater and board nodes.
   private static final Map zOffsets = Collections.unmodifiableMap(new HashMap());
   /**
    * Filled in the static block and keyed by TrickInfo.getName(); setNewTrick moves both preview
    * nodes down or up by the stored amount, e.g. KICKFLIP lowers them by 3 units.
    */
   private static final Map yOffsets;
   // Per-trick values applied to the preview animation channels.
   private static final Map speedScales;
   /**
    * Decided once in load from the advisor and the saved preference flags; addActionTooltip reads
    * it to choose which tutorial tooltip, if any, to add.
    */
   TricksTutorialStep pendingAction;
   /**
    * Stays null when pendingAction is NONE, because addActionTooltip creates it only for the two
    * tutorial steps.
    */
   Tooltip actionTooltip;
   /**
    * updateOpacity shows this item only once the item bar has stopped scrolling, then clears it so
    * it is shown a single time.
    */
   Item pendingItem;
   /**
    * Zero means onBack goes to CharacterHomeScreen; any other value is passed to the top bar's
    * enterMultiplayer.
    */
   private long returnId;
   /**
    * When true, initScrollPosition scrolls to the advisor's level-up trick ahead of every other
    * choice.
    */
   private boolean useSelectedTrick;
   Item currentItem;
   /**
    * Holds the list index of the chosen trick minus 2 and goes to the item bar unchanged;
    * stopPreload adds the 2 back to find the trick to preview, so both places must use the same
    * offset.
    */
   private int scrollIndex;
   /**
    * Set by createSparkEmitter only when particles are enabled and boardNode exists; glow does
    * nothing while it is null.
    */
   ParticleEmitter sparkEmitter;
   ItemBarCenterSelect itemBar;
   /**
    * A raw list of catalog Items copied in load; the item bar and every index lookup in this class
    * share it.
    */
   private List trickList;
   /**
    * These five preview fields are not assigned in this class, yet stopPreload reads cameraTarget
    * and boardNode's children directly, so they must be set before it runs.
    */
   Node cameraTarget;
   Node skaterNode;
   Node boardNode;
   AnimChannel skaterAnim;
   AnimChannel boardAnim;

   /**
    * No bottom bar and no stats box; the other constructors chain here so every instance starts
    * the same way.
    */
   public TricksScreen() {
      super("Tricks");
      // Every constructor passes through here, so a screen starts with no tutorial step until load
      // picks one.
      this.pendingAction = TricksTutorialStep.NONE;
      this.showBottomBar = false;
      this.showStatsBox = false;
   }

   /**
    * A non-zero id makes onBack return to that target instead of opening CharacterHomeScreen.
    */
   public TricksScreen(long id) {
      this();
      this.returnId = id;
   }

   /**
    * Passing true makes initScrollPosition favour the trick the advisor suggests levelling up,
    * when one exists.
    */
   public TricksScreen(boolean selectTrick) {
      this();
      this.useSelectedTrick = selectTrick;
   }

   /**
    * Combines both options: onBack returns to id, and the scroll position favours the level-up
    * trick.
    */
   public TricksScreen(long id, boolean selectTrick) {
      this();
      this.returnId = id;
      this.useSelectedTrick = selectTrick;
   }

   /**
    * Order matters here: gameState and trickList must be filled before initScrollPosition runs,
    * and pendingAction must be settled before addActionTooltip. The loading indicator shown midway
    * stays up until stopPreload hides it once the 3D preview is ready.
    */
   @Override
   public void load(Application app) {
      super.load(app);
      this.assetManager = app.getAssetManager();
      this.spriteAtlas = this.getScreenManager().getAtlasLoader();
      this.spriteAtlas.loadTextureSheet("clothing");
      this.spriteAtlas.loadTextureSheet("decks");
      this.spriteAtlas.loadTextureSheet("skater");
      this.spriteAtlas.loadTextureSheet("tricks");
      Node screenGUINode = this.getScreenManager().getBackgroundNode();
      // The background node belongs to the screen manager, so whatever was attached there before
      // is dropped ahead of this screen's full-screen splash sprite.
      screenGUINode.detachAllChildren();
      Sprite background = this.spriteAtlas.createSprite("splash_background", this.assetManager);
      background.setWidth(this.widthPercent(100.0F));
      background.setHeight(this.heightPercent(100.0F));
      screenGUINode.attachChild(background);
      // The sprite is attached outside the normal update pass, and jME3 will not render a spatial
      // whose geometric state is stale, so it is refreshed at once.
      screenGUINode.updateGeometricState();
      // Each tutorial step is offered only the first time: its preference flag is written true as
      // soon as the step is chosen, so later visits skip it.
      if (this.getScreenManager().getAdvisor().findTrickToPurchase() != null && !this.getScreenManager().getGameSettings().getBoolean(PrefKey.TOURNAMENT_TRICK_PURCHASED, false)) {
         this.pendingAction = TricksTutorialStep.PURCHASE_TRICK;
         this.getScreenManager().getGameSettings().putBoolean(PrefKey.TOURNAMENT_TRICK_PURCHASED, true);
      }

      // Checked after the purchase step, so when both conditions hold both flags are stored, but
      // pendingAction ends as LEVEL_TRICK.
      if (this.getScreenManager().getAdvisor().findTrickToLevelUp() != null && !this.getScreenManager().getGameSettings().getBoolean(PrefKey.TRICK_LEVELED_UP, false)) {
         this.pendingAction = TricksTutorialStep.LEVEL_TRICK;
         this.getScreenManager().getGameSettings().putBoolean(PrefKey.TRICK_LEVELED_UP, true);
      }

      this.getScreenManager().getTopBar().setCullHint(com.jme3.scene.Spatial.CullHint.Never);
      this.getScreenManager().getTopBar().setTitle(Localizer.uiString("TRICKS"));
      this.getScreenManager().showLoading();
      this.getScreenManager().getInfoPanel().resetBars();
      this.gameState = app.getStateManager().getState(SkateGameState.class);
      this.trickList = new ArrayList();
      this.trickList.addAll(ItemCatalog.listTricks());
      // Uses the advisor, gameState and trickList set just above to compute scrollIndex before the
      // item bar is built.
      this.initScrollPosition();
      this.itemBar = new ItemBarCenterSelect(app, this.assetManager, this.spriteAtlas, this.gameState);
      this.itemBar.setItems(this.trickList);
      this.itemBar.setWidth(this.widthPercent(100.0F));
      this.itemBar.setHeight(this.heightPercent(20.0F));
      this.itemBar.setTableEnabled(true);
      this.itemBar.setScrollIndex(this.scrollIndex);
      // Scrolling and dragging are off and snapping is on, so the bar starts at scrollIndex and
      // changes selection only through its own snapping logic.
      this.itemBar.setScrollEnabled(false);
      this.itemBar.setDragEnabled(false);
      this.itemBar.setSnapEnabled(true);
      this.addElement(this.itemBar);
      TricksSelectionListener itemChangedListener = new TricksSelectionListener(this);
      this.itemBar.setListener(itemChangedListener);
      this.itemBar.rebuildLayout();
      this.purchaseListener = new TricksStateResetListener(this);
      this.getScreenManager().getParticles().spawnEffect(ParticleType.BITS, Colors.skyBlue(), 0.4F, 25);
      this.scoreListener = new TricksPurchaseListener(this);
      this.bonusListener = new TricksLevelListener(this);
      // Each listener is removed again in resetLabels; replacing one of these fields between load
      // and resetLabels would leave the old instance registered.
      this.gameState.trickNames.addListener(this.purchaseListener);
      this.gameState.trickTitles.addListener(this.scoreListener);
      this.gameState.trickLevelEvents.addListener(this.bonusListener);
      // Occupies the left column starting at 52% of the screen height; its height is cut by the
      // top bar's height so the text stops below that bar.
      this.trickNameLabel = new Label("", this.widthPercent(4.0F), this.heightPercent(52.0F), this.widthPercent(31.0F), this.heightPercent(46.0F) - this.getScreenManager().getTopBar().getHeight(), FontFactory.loadFont(this.assetManager, FontSize.LARGE));
      this.trickNameLabel.setHorizontalAlignment(HorizontalAlignment.LEFT);
      this.trickNameLabel.setVerticalAlignment(VerticalAlignment.TOP);
      this.addElement(this.trickNameLabel);
      this.progressBar = new ProgressBar();
      this.progressBar.setTrack(this.spriteAtlas.createSprite("play_scorebar_bg", this.assetManager));
      this.progressBar.setStartCap(this.spriteAtlas.createSprite("play_scorebar_exp", this.assetManager));
      this.progressBar.setFill(this.spriteAtlas.createSprite("play_scorebar_exp", this.assetManager));
      this.progressBar.setEndCap(this.spriteAtlas.createSprite("play_scorebar_exp", this.assetManager));
      this.progressBar.setSecondaryStartCap(this.spriteAtlas.createSprite("play_scorebar_exp_fill", this.assetManager));
      this.progressBar.setSecondaryFill(this.spriteAtlas.createSprite("play_scorebar_exp_fill", this.assetManager));
      this.progressBar.setSecondaryEndCap(this.spriteAtlas.createSprite("play_scorebar_exp_fill", this.assetManager));
      this.progressBar.setWidth(this.widthPercent(30.0F));
      this.progressBar.setHeight(this.heightPercent(5.0F));
      // Anchored at 65% of the width, 8% of the height below the bottom edge of the top bar.
      this.progressBar.setLocalTranslation(this.widthPercent(65.0F), this.heightPercent(100.0F) - this.getScreenManager().getTopBar().getHeight() - this.heightPercent(8.0F), 0.0F);
      this.progressBar.setProgress(0.0F);
      this.addElement(this.progressBar);
      // The progress bar and the labels below start hidden; updateTrickUI shows them only for
      // tricks where isPurchased returns true.
      this.progressBar.setCullHint(Spatial.CullHint.Always);
      // progressLabel and levelLabel share the bar's rectangle, inset by 1% of the width, and are
      // aligned left and right so the experience count and the level text sit at opposite ends of
      // the bar.
      this.progressLabel = new Label("", this.progressBar.getX() + this.widthPercent(1.0F), this.progressBar.getY(), this.progressBar.getWidth() - this.widthPercent(2.0F), this.progressBar.getHeight(), FontFactory.loadFont(this.assetManager, FontSize.MEDIUM));
      this.progressLabel.setHorizontalAlignment(HorizontalAlignment.LEFT);
      this.progressLabel.setVerticalAlignment(VerticalAlignment.CENTER);
      this.addElement(this.progressLabel);
      this.progressLabel.setCullHint(Spatial.CullHint.Always);
      this.levelLabel = new Label("", this.progressBar.getX() + this.widthPercent(1.0F), this.progressBar.getY(), this.progressBar.getWidth() - this.widthPercent(2.0F), this.progressBar.getHeight(), FontFactory.loadFont(this.assetManager, FontSize.MEDIUM));
      this.levelLabel.setHorizontalAlignment(HorizontalAlignment.RIGHT);
      this.levelLabel.setVerticalAlignment(VerticalAlignment.CENTER);
      this.addElement(this.levelLabel);
      this.levelLabel.setCullHint(Spatial.CullHint.Always);
      // The three stat labels below the bar sit 1.0, 2.3 and 3.5 bar heights under it; with the
      // bar at 5% of the screen height that is 5%, 11.5% and 17.5% lower.
      this.levelHelperLabel = new Label("", this.progressBar.getX(), this.progressBar.getY() - this.progressBar.getHeight() * 1.0F, this.progressBar.getWidth() - this.widthPercent(2.0F), this.progressBar.getHeight(), FontFactory.loadFont(this.assetManager, FontSize.MEDIUM));
      this.levelHelperLabel.setHorizontalAlignment(HorizontalAlignment.LEFT);
      this.levelHelperLabel.setVerticalAlignment(VerticalAlignment.CENTER);
      this.addElement(this.levelHelperLabel);
      this.levelHelperLabel.setCullHint(Spatial.CullHint.Always);
      this.basePointsLabel = new Label("", this.progressBar.getX(), this.progressBar.getY() - this.progressBar.getHeight() * 2.3F, this.progressBar.getWidth() - this.widthPercent(2.0F), this.progressBar.getHeight(), FontFactory.loadFont(this.assetManager, FontSize.MEDIUM));
      this.basePointsLabel.setHorizontalAlignment(HorizontalAlignment.LEFT);
      this.basePointsLabel.setVerticalAlignment(VerticalAlignment.CENTER);
      this.addElement(this.basePointsLabel);
      this.basePointsLabel.setCullHint(Spatial.CullHint.Always);
      this.nextLevelPointsLabel = new Label("", this.progressBar.getX(), this.progressBar.getY() - this.progressBar.getHeight() * 3.5F, this.progressBar.getWidth() - this.widthPercent(2.0F), this.progressBar.getHeight(), FontFactory.loadFont(this.assetManager, FontSize.MEDIUM));
      this.nextLevelPointsLabel.setHorizontalAlignment(HorizontalAlignment.LEFT);
      this.nextLevelPointsLabel.setVerticalAlignment(VerticalAlignment.CENTER);
      this.addElement(this.nextLevelPointsLabel);
      this.nextLevelPointsLabel.setCullHint(Spatial.CullHint.Always);
      // The practice hint is laid out first, then moved to 4% by 20%, and its label is lifted by
      // 4% of the height and drawn in translucent grey.
      Tooltip hint = new Tooltip(this.widthPercent(30.0F), this.heightPercent(52.0F), Localizer.uiString("PRACTICE_TRICKS"), FontFactory.loadFont(this.assetManager, FontSize.MEDIUM), this.assetManager, this.spriteAtlas);
      hint.setInteractive(true);
      hint.setArrowHidden(false);
      hint.setTopLeftSprite("results_bg_box_tl");
      hint.setTopSprite("results_bg_box_t");
      hint.setCenterSprite("results_bg_box_c");
      hint.layout();
      hint.setX(this.widthPercent(4.0F));
      hint.setY(this.heightPercent(20.0F));
      hint.getLabel().setColor(new ColorRGBA(0.7F, 0.7F, 0.7F, 0.6F));
      hint.getLabel().setVerticalAlignment(VerticalAlignment.BOTTOM);
      hint.getLabel().setY(hint.getLabel().getY() + this.heightPercent(4.0F));
      this.addElement(hint);
      this.hintTooltip = hint;
      // Both shared controls get listeners bound to this screen; resetLabels sets both back to
      // null when leaving.
      this.getScreenManager().getActionButton().setListener(new TricksLockButtonListener(this));
      this.getScreenManager().getGestureTrainer().setListener(new TricksTrickInfoListener(this));
      // Model loading reports to TricksModelLoadListener, and the first trick preview does not
      // appear until stopPreload runs.
      this.loadTrickModels(app);
      this.addActionTooltip();
      this.getScreenManager().getActionButton().refresh();
   }

   // Explains two-finger gestures, unless the player already owns another double-gesture trick.
   void onTrickPurchased(String trickId) {
      // An id the catalog does not know leaves the screen unchanged.
      TrickItem purchasedItem = ItemCatalog.findTrick(trickId);
      if (purchasedItem != null) {
         LOG.info("double purchased trick gesture:" + purchasedItem.effect.getDirection());
         if (purchasedItem.effect.getDirection().contains("DOUBLE")) {
            // Scans every owned trick and skips the purchased trick's own id, so that trick alone
            // never suppresses the popup.
            for (String ownedTrickId : (List<String>)this.gameState.getTrickIds()) {
               TrickItem trickItem = ItemCatalog.findTrick(ownedTrickId);
               if (trickItem != null) {
                  LOG.info("double purchased check trick gesture:" + trickItem.effect.getDirection());
                  if (trickItem.effect.getDirection().contains("DOUBLE") && !trickItem.id.equals(purchasedItem.id)) {
                     LOG.info("double already have double gesture trick");
                     return;
                  }
               }
            }

            TrainerPopup trainerPopup = new TrainerPopup("DOUBLE GESTURES", "You just purchased a trick with a two-finger gesture!", "To use this trick, swipe two fingers in the direction of the arrows at the same time.", "GOT IT");
            trainerPopup.setListener(new TricksPopupCloseListener(this, trainerPopup));
            this.getScreenManager().addScreen(trainerPopup);
         } else {
            LOG.info("not a double gesture trick");
         }
      }
   }

   /**
    * Priority: the level-up trick when useSelectedTrick is set; then, if both suggestions exist,
    * the level-up trick only when the player is below both the purchase trick's unlockLevel and
    * its sortOrder in total rank, otherwise the purchase trick. Example: level 3 against
    * unlockLevel 5 and rank 2 against sortOrder 4 picks the level-up trick, while rank 6 picks the
    * purchase trick. If nothing matches, scrollIndex stays 0 and stopPreload previews list index
    * 2.
    */
   private void initScrollPosition() {
      TrickItem purchasedTrick = this.getScreenManager().getAdvisor().findTrickToPurchase();
      TrickItem upgradedTrick = this.getScreenManager().getAdvisor().findTrickToLevelUp();
      if (this.useSelectedTrick && upgradedTrick != null) {
         this.scrollToCurrentTrick(upgradedTrick);
      } else if (upgradedTrick != null && purchasedTrick != null) {
         if (this.gameState.getLevel() < purchasedTrick.unlockLevel && this.gameState.getTotalRank() < purchasedTrick.sortOrder) {
            this.scrollToCurrentTrick(upgradedTrick);
         } else {
            this.scrollToTrick(purchasedTrick);
         }
      } else if (purchasedTrick != null) {
         this.scrollToTrick(purchasedTrick);
      } else if (upgradedTrick != null) {
         this.scrollToCurrentTrick(upgradedTrick);
      } else {
         // With no notification, the first trick that is neither owned nor locked is preferred,
         // then the first owned trick; indices below 2 give a negative
         // scrollIndex.
         for(int i = 0; i < this.trickList.size(); ++i) {
            Item trickItem = (Item)this.trickList.get(i);
            if (!this.gameState.hasPurchasedTrick(trickItem.id) && !this.gameState.isPurchased(trickItem.id)) {
               this.scrollIndex = i - 2;
               return;
            }
         }

         for(int i = 0; i < this.trickList.size(); ++i) {
            Item trickItem = (Item)this.trickList.get(i);
            if (this.gameState.hasPurchasedTrick(trickItem.id)) {
               // Example: an owned trick at index 0 gives scrollIndex -2, and stopPreload adds 2
               // to preview index 0.
               this.scrollIndex = i - 2;
               return;
            }
         }
      }

   }

   /**
    * The first id match wins; if the id is not in the list, scrollIndex keeps its previous value.
    */
   private void scrollToTrick(TrickItem trickItem) {
      for(int i = 0; i < this.trickList.size(); ++i) {
         if (((Item)this.trickList.get(i)).id.equals(trickItem.id)) {
            this.scrollIndex = i - 2;
            break;
         }
      }

   }

   /**
    * Runs the same id search and offset as scrollToTrick.
    */
   private void scrollToCurrentTrick(TrickItem trickItem) {
      for(int i = 0; i < this.trickList.size(); ++i) {
         if (((Item)this.trickList.get(i)).id.equals(trickItem.id)) {
            this.scrollIndex = i - 2;
            break;
         }
      }

   }

   /**
    * Every item must be a TrickItem or the cast fails. The labels are filled only by setNewTrick,
    * so until skaterAnim exists, or when the trick has no grab animation, only the action button,
    * info panel and gesture drawing change.
    */
   void showTrick(Item item) {
      TrickItem trickItem = (TrickItem)item;
      LOG.info("showItem: " + item.id + " " + item.name);
      this.getScreenManager().getActionButton().setItem(item);
      this.getScreenManager().getInfoPanel().setItem(item);
      if (this.skaterAnim != null) {
         this.setNewTrick(trickItem.effect);
      }

      if (this.gameState.isPurchased(item.id) && this.hintTooltip != null) {
         this.hintTooltip.setCullHint(Spatial.CullHint.Always);
      }

      // The gesture arrows are drawn at 19% by 47% of the screen, sized to 15% of its height.
      this.getScreenManager().getGestureTrainer().drawTrickAt(trickItem.effect.getDirection(), new Vector2f(this.widthPercent(19.0F), this.heightPercent(47.0F)), this.heightPercent(15.0F));
   }

   /**
    * Requests both models as one group named "TricksScreen" and hands the loader a fresh node that
    * is already added to this screen, along with the listener to notify.
    */
   private void loadTrickModels(Application app) {
      List models = new ArrayList();
      models.add("Models/Skater.j3o");
      models.add("Models/Skateboard.j3o");
      Node loaderNode = new Node("Loader");
      this.addElement(loaderNode);
      this.getScreenManager().getModelLoader().loadGroup("TricksScreen", models, loaderNode, new TricksModelLoadListener(this));
   }

   /**
    * Dresses the skater only on particle-capable devices with at least one equipped item. That
    * branch passes app to TricksClothingBuildListener instead of calling stopPreload here; every
    * other case calls stopPreload at once.
    */
   final void finishPreload() {
      LOG.info("finishPreload");
      Application app = this.app;
      if (this.getScreenManager().isParticleCapable() && this.gameState.getEquippedItems().size() > 0) {
         this.getScreenManager().getClothingBuilder().showClothing(this.skaterNode, new TricksClothingBuildListener(this, app));
      } else {
         this.stopPreload(app);
      }
   }

   void stopPreload(Application app) {
      // The cast requires the application to be Main.
      boolean androidDevice = ((Main)app).isAndroidDevice();
      Camera cam = app.getCamera();
      // One grey ambient light and three directional lights are used: a white key light from the
      // upper right and two half-strength fills from the left and from above.
      AmbientLight ambientLight = new AmbientLight();
      ambientLight.setColor(new ColorRGBA(0.65F, 0.65F, 0.65F, 1.0F));
      this.screenNode.addLight(ambientLight);
      DirectionalLight directionalLight = new DirectionalLight();
      directionalLight.setDirection((new Vector3f(15.0F, -10.0F, -5.0F)).normalize());
      this.screenNode.addLight(directionalLight);
      DirectionalLight directionalLight2 = new DirectionalLight();
      directionalLight2.setDirection((new Vector3f(-25.0F, -10.0F, -5.0F)).normalize());
      directionalLight2.setColor(new ColorRGBA(0.5F, 0.5F, 0.5F, 1.0F));
      this.screenNode.addLight(directionalLight2);
      DirectionalLight directionalLight3 = new DirectionalLight();
      directionalLight3.setDirection((new Vector3f(-5.0F, -20.0F, 5.0F)).normalize());
      directionalLight3.setColor(new ColorRGBA(0.5F, 0.5F, 0.5F, 1.0F));
      this.screenNode.addLight(directionalLight3);
      // Orbits cameraTarget between 4 and 15 units away, starting at 15, tilted 0.2094 rad (about
      // 12 degrees) and turned π radians; vertical tilt is limited to ±0.9 rad.
      this.chaseCam = new SkaterChaseCam(cam, this.cameraTarget, app.getInputManager());
      this.chaseCam.setUpVector(new Vector3f(0.0F, 1.0F, 0.0F));
      this.chaseCam.setDefaultDistance(15.0F);
      this.chaseCam.setDefaultVerticalRotation(0.20943952F);
      this.chaseCam.setDefaultHorizontalRotation(FastMath.PI);
      this.chaseCam.setDragToRotate(false);
      this.chaseCam.setMaxVerticalRotation(0.9F);
      this.chaseCam.setMinVerticalRotation(-0.9F);
      this.chaseCam.setMaxDistance(15.0F);
      this.chaseCam.setMinDistance(4.0F);
      // Smooth motion is switched off on every platform except Android.
      if (!androidDevice) {
         this.chaseCam.setSmoothMotion(false);
      }

      this.chaseCam.setLookAtOffset(new Vector3f(0.0F, 1.5F, 0.0F));
      Geometry boardGeom = null;

      // When boardNode has several Geometry children, the last one wins.
      for (Spatial child : this.boardNode.getChildren()) {
         if (child instanceof Geometry) {
            boardGeom = (Geometry)child;
         }
      }

      if (boardGeom != null) {
         Material deckMat = boardGeom.getMaterial();
         Loadout pending = ItemCatalog.findDeck(this.gameState.getDeckState().deckName);
         // The texture is loaded without vertical flipping (the second TextureKey argument), and
         // the deck's thumbnail image is set as the board material's ColorMap.
         TextureKey deckKey = new TextureKey(pending.thumbnailPath, false);
         Texture deckTexture = this.assetManager.loadTexture(deckKey);
         deckMat.setTexture("ColorMap", deckTexture);
         boardGeom.setMaterial(deckMat);
      }

      // Reverses the minus-2 offset from initScrollPosition; when the result falls outside the
      // list, no trick is shown.
      int actualScrollIndex = this.scrollIndex + 2;
      if (this.trickList.size() > actualScrollIndex) {
         Item trickToShow = (Item)this.trickList.get(actualScrollIndex);
         this.showTrick(trickToShow);
         this.getScreenManager().getActionButton().setItem(trickToShow);
      }

      // The emitter is built only now because it attaches to boardNode; hiding the loading
      // indicator last ends the wait that load started.
      this.createSparkEmitter();
      this.getScreenManager().hideLoading();
   }

   /**
    * Does nothing unless the trick has a grab animation and both channels exist. Speed 0 freezes
    * each channel, and the chosen time picks the pose. Example: a trick missing from speedScales
    * with grabDuration 0.5 and a 2.0-second animation is held at 1.0.
    */
   private void setNewTrick(TrickInfo trickInfo) {
      if (trickInfo != null && trickInfo.getGrabAnimation() != null && this.skaterAnim != null && this.boardAnim != null) {
         LOG.info("setNewTrick: " + trickInfo.getTrickId());
         // Animation names are the grab animation name prefixed with "Skater_" or "Skateboard_",
         // so both models need matching clips.
         this.skaterAnim.setAnim("Skater_" + trickInfo.getGrabAnimation(), 0.0F);
         this.skaterAnim.setSpeed(0.0F);
         this.boardAnim.setAnim("Skateboard_" + trickInfo.getGrabAnimation(), 0.0F);
         this.boardAnim.setSpeed(0.0F);
         // A named entry in speedScales takes priority. Otherwise each channel uses its own getAnimMaxTime()
         // value, halved when the pose position is exactly 0.5.
         if (speedScales.get(trickInfo.getName()) != null) {
            this.skaterAnim.setTime((Float)speedScales.get(trickInfo.getName()));
            this.boardAnim.setTime((Float)speedScales.get(trickInfo.getName()));
         } else if (trickInfo.getGrabDuration() == 0.5) {
            this.skaterAnim.setTime(this.skaterAnim.getAnimMaxTime() / 2.0F);
            this.boardAnim.setTime(this.boardAnim.getAnimMaxTime() / 2.0F);
         } else {
            this.skaterAnim.setTime(this.skaterAnim.getAnimMaxTime());
            this.boardAnim.setTime(this.boardAnim.getAnimMaxTime());
         }

         this.skaterAnim.setLoopMode(LoopMode.DontLoop);
         this.boardAnim.setLoopMode(LoopMode.DontLoop);
         // Both nodes go back to the origin first, so offsets from the previously shown trick
         // never carry over.
         this.skaterNode.setLocalTranslation(0.0F, 0.0F, 0.0F);
         this.boardNode.setLocalTranslation(0.0F, 0.0F, 0.0F);
         if (yOffsets.get(trickInfo.getName()) != null) {
            this.skaterNode.setLocalTranslation(0.0F, (Float)yOffsets.get(trickInfo.getName()), 0.0F);
            this.boardNode.setLocalTranslation(0.0F, (Float)yOffsets.get(trickInfo.getName()), 0.0F);
         }

         if (zOffsets.get(trickInfo.getName()) != null) {
            // The Z offset is applied after Y and keeps the Y already set.
            this.skaterNode.setLocalTranslation(0.0F, this.skaterNode.getLocalTranslation().y, (Float)zOffsets.get(trickInfo.getName()));
            this.boardNode.setLocalTranslation(0.0F, this.boardNode.getLocalTranslation().y, (Float)zOffsets.get(trickInfo.getName()));
         }

         if (this.chaseCam != null) {
            // Turns the camera to 1.745 rad (about 100 degrees) at eye level; setting followCam
            // resumes the idle spin from there.
            this.chaseCam.setDefaultHorizontalRotation(1.7453294F);
            this.chaseCam.setDefaultVerticalRotation(0.0F);
         }

         this.followCam = true;
         this.updateTrickUI(trickInfo);
      }
   }

   /**
    * With no saved state, the tier and experience both count as 0. The tier's xpRequired becomes
    * the progress target, its points become the baseline, and the next tier's points become the
    * next-level figure, or -1 on the last tier. Past the end of the levels list, the target is 1
    * and there is no next figure. Example: experience 40 at tier 1 with xpRequired 100 shows "40 /
    * 100", level 2, and a bar at 0.4.
    */
   private void updateTrickUI(TrickInfo trickInfo) {
      TrickItem trickItem = ItemCatalog.findTrickById(trickInfo.getTrickId());
      TrickState trickState = this.gameState.getTrickState(trickItem.id);
      LOG.info("updateTrickUI: " + trickInfo.getTrickId());
      int currentTier = 0;
      int baselineScore = 0;
      int currentExperience = 0;
      int levelHelper = 0;
      int nextLevelRemainder;
      if (trickState != null) {
         int nextTier = trickState.level + 1;
         currentExperience = trickState.score;
         currentTier = trickState.level;
      }

      if (currentTier < trickItem.effect.getLevels().size()) {
         LevelTier baseTier = (LevelTier)trickItem.effect.getLevels().get(currentTier);
         if (currentTier + 1 < trickItem.effect.getLevels().size()) {
            nextLevelRemainder = ((LevelTier)trickItem.effect.getLevels().get(currentTier + 1)).getPoints();
         } else {
            nextLevelRemainder = -1;
         }

         levelHelper = baseTier.getXpRequired();
         baselineScore = baseTier.getPoints();
      } else {
         nextLevelRemainder = -1;
         levelHelper = 1;
      }

      String nameKey = "NAME_" + trickInfo.getName();
      this.trickNameLabel.setText(Localizer.trickString(nameKey));
      this.progressLabel.setText(currentExperience + " / " + levelHelper);
      // Below the target the label shows tier + 1; once the target is reached it shows LEVEL_UP,
      // or MAX_LEVEL when there is no higher tier.
      if (currentExperience < levelHelper) {
         this.levelLabel.setText(Localizer.uiFormat("LEVEL_FORMAT", new Object[]{currentTier + 1}));
      } else if (currentTier < trickItem.effect.getLevels().size() - 1) {
         this.levelLabel.setText(Localizer.uiString("LEVEL_UP"));
      } else {
         this.levelLabel.setText(Localizer.uiString("MAX_LEVEL"));
      }

      float phaseScore1 = (float)currentExperience / (float)levelHelper;
      this.progressBar.setProgress(phaseScore1);
      Score gameStateScore = this.gameState.getScore();
      // The multiplier comes from the player's penalty, cred, bonus and combo scores; both points
      // labels below pass it to scoreForRating with a PERFECT rating.
      float multiplier = ScoreCalculator.previewScore(gameStateScore.penaltyScore, gameStateScore.credScore, gameStateScore.bonusScore, gameStateScore.comboScore, 0.01F);
      int baseScore;
      // A zero baseline skips the calculation and shows a fixed English text.
      if (baselineScore == 0) {
         this.basePointsLabel.setText("base points = 0");
      } else {
         baseScore = ScoreCalculator.scoreForRating(baselineScore, 0, Rating.PERFECT, 5, multiplier);
         this.basePointsLabel.setText(Localizer.uiFormat("BASELINE_POINTS", new Object[]{baseScore}));
      }

      if (nextLevelRemainder == -1) {
         this.nextLevelPointsLabel.setText("");
      } else {
         baseScore = ScoreCalculator.scoreForRating(nextLevelRemainder, 0, Rating.PERFECT, 5, multiplier);
         this.nextLevelPointsLabel.setText(Localizer.uiFormat("NEXTLEVEL_POINTS", new Object[]{baseScore}));
      }

      // Unlike the two labels above, this one shows the raw baseline points without the
      // multiplier.
      this.levelHelperLabel.setText(Localizer.uiFormat("LEVEL_HELPER", new Object[]{baselineScore}));
      // The points and progress widgets are visible only while isPurchased is true and hidden
      // for every other trick.
      if (this.gameState.isPurchased(trickItem.id)) {
         this.basePointsLabel.setCullHint(Spatial.CullHint.Never);
         this.nextLevelPointsLabel.setCullHint(Spatial.CullHint.Never);
         this.progressBar.setCullHint(Spatial.CullHint.Never);
         this.levelHelperLabel.setCullHint(Spatial.CullHint.Never);
         this.progressLabel.setCullHint(Spatial.CullHint.Never);
         this.levelLabel.setCullHint(Spatial.CullHint.Never);
      } else {
         this.basePointsLabel.setCullHint(Spatial.CullHint.Always);
         this.nextLevelPointsLabel.setCullHint(Spatial.CullHint.Always);
         this.progressBar.setCullHint(Spatial.CullHint.Always);
         this.levelHelperLabel.setCullHint(Spatial.CullHint.Always);
         this.progressLabel.setCullHint(Spatial.CullHint.Always);
         this.levelLabel.setCullHint(Spatial.CullHint.Always);
      }

   }

   @Override
   public boolean handleTouch(TouchEvent event, float worldX, float worldY) {
      // Touches whose getY() falls below a quarter of the screen height cancel the gesture in
      // progress; the event still goes to the base handler either way.
      if (event.getY() < this.heightPercent(25.0F)) {
         this.getScreenManager().getGestureTrainer().clearLines();
      }

      return super.handleTouch(event, worldX, worldY);
   }

   /**
    * Touches whose getY() is above 20% of the height go to the gesture trainer. Returning false
    * never consumes the event. Between 20% and 25% a touch is forwarded here and also clears lines
    * in handleTouch.
    */
   @Override
   public boolean handleTouch2(TouchEvent event, float worldX, float worldY) {
      if (event.getY() > this.heightPercent(20.0F)) {
         this.getScreenManager().getGestureTrainer().onTouch(event, worldX, worldY);
      }

      return false;
   }

   /**
    * The mouse path uses the same 20% threshold as handleTouch2, so clicks can also drive the
    * gesture trainer.
    */
   @Override
   public boolean handleMouseButton2(MouseButtonEvent event, float worldX, float worldY) {
      if (event.getY() > this.heightPercent(20.0F)) {
         this.getScreenManager().getGestureTrainer().onMouseButton(event, worldX, worldY);
      }

      return false;
   }

   /**
    * Runs every frame with tpf in seconds. At 60 fps, tpf ≈ 0.0167, so the spin adds about 0.0067
    * rad per frame at the default followSpeed.
    */
   @Override
   public void updateOpacity(float tpf) {
      super.updateOpacity(tpf);
      if (!this.followCam) {
         this.elapsedTime += tpf;
         if (this.elapsedTime >= 5.0F) {
            this.followCam = true;
         }
      }

      if (this.chaseCam != null && this.followCam) {
         this.chaseCam.setDefaultHorizontalRotation(this.chaseCam.getHorizontalRotation() + this.followSpeed * tpf);
      }

      if (this.pendingItem != null && !this.itemBar.isScrolling()) {
         this.showTrick(this.pendingItem);
         this.pendingItem = null;
      }

   }

   /**
    * pendingAction holds a single value, so at most one tooltip is added, and none when it is
    * NONE. The purchase hint sits at 50% by 30%; the level hint sits at 45% by 22%.
    */
   private void addActionTooltip() {
      if (this.pendingAction == TricksTutorialStep.PURCHASE_TRICK) {
         this.actionTooltip = new Tooltip(this.widthPercent(25.0F), this.heightPercent(20.0F), Localizer.uiString("USE_CASH_OR_GOLD"), FontFactory.loadFont(this.assetManager, FontSize.MEDIUM), this.assetManager, this.spriteAtlas);
         this.actionTooltip.setArrowRatio(1.0F, 0.5F);
         this.actionTooltip.layout();
         this.actionTooltip.setLocalTranslation(this.widthPercent(50.0F), this.heightPercent(30.0F), 0.0F);
         this.addElement(this.actionTooltip);
      }

      if (this.pendingAction == TricksTutorialStep.LEVEL_TRICK) {
         this.actionTooltip = new Tooltip(this.widthPercent(25.0F), this.heightPercent(20.0F), Localizer.uiString("PRESS_TO_LEVEL_UP"), FontFactory.loadFont(this.assetManager, FontSize.MEDIUM), this.assetManager, this.spriteAtlas);
         this.actionTooltip.setArrowRatio(1.0F, 0.5F);
         this.actionTooltip.layout();
         this.actionTooltip.setLocalTranslation(this.widthPercent(45.0F), this.heightPercent(22.0F), 0.0F);
         this.addElement(this.actionTooltip);
      }

   }

   /**
    * Undoes what load and stopPreload registered: the three game-state listeners, the gesture
    * trainer and action button listeners, and the chase camera's input listener. The base class
    * runs last.
    */
   @Override
   public void resetLabels() {
      this.gameState.trickNames.removeListener(this.purchaseListener);
      this.gameState.trickTitles.removeListener(this.scoreListener);
      this.gameState.trickLevelEvents.removeListener(this.bonusListener);
      this.getScreenManager().getGestureTrainer().setListener(null);
      this.getScreenManager().getGestureTrainer().hideGestureVisuals();
      this.getScreenManager().getActionButton().setListener((ToggleListener)null);
      this.app.getInputManager().removeListener(this.chaseCam);
      this.getScreenManager().getActionButton().refresh();
      super.resetLabels();
   }

   /**
    * Gesture visuals are hidden on both paths. The multiplayer path does not call exit(); the home
    * path exits before showing CharacterHomeScreen.
    */
   @Override
   public void onBack() {
      this.getScreenManager().getGestureTrainer().hideGestureVisuals();
      if (this.returnId != 0L) {
         this.getScreenManager().getTopBar().enterMultiplayer(this.returnId);
      } else {
         this.exit();
         this.getScreenManager().showScreen(new CharacterHomeScreen());
      }

   }

   /**
    * Builds a gold emitter of at most 25 triangle particles that drift upward at speed 1 with 20%
    * variation and no gravity. They live 0.5 to 0.7 seconds, grow from size 4 to 6 and fade to
    * zero alpha. It is attached to boardNode and stays disabled until glow.
    */
   private void createSparkEmitter() {
      if (this.getScreenManager().particlesEnabled() && this.boardNode != null) {
         ColorRGBA color = Colors.gold();
         this.sparkEmitter = new ParticleEmitter("Spark", ParticleMesh.Type.Triangle, 25);
         ColorRGBA startColor = new ColorRGBA(color.r, color.g, color.b, color.a);
         ColorRGBA endColor = new ColorRGBA(color.r, color.g, color.b, color.a);
         endColor.a = 0.0F;
         this.sparkEmitter.setStartColor(startColor);
         this.sparkEmitter.setEndColor(endColor);
         this.sparkEmitter.setStartSize(4.0F);
         this.sparkEmitter.setEndSize(6.0F);
         this.sparkEmitter.setFacingVelocity(true);
         this.sparkEmitter.setParticlesPerSec((float)25);
         this.sparkEmitter.setGravity(0.0F, 0.0F, 0.0F);
         this.sparkEmitter.setLowLife(0.5F);
         this.sparkEmitter.setHighLife(0.7F);
         this.sparkEmitter.getParticleInfluencer().setInitialVelocity(new Vector3f(0.0F, 1.0F, 0.0F));
         this.sparkEmitter.getParticleInfluencer().setVelocityVariation(0.2F);
         this.sparkEmitter.setImagesX(1);
         this.sparkEmitter.setImagesY(1);
         Material effectMaterial = new Material(this.assetManager, "Common/MatDefs/Misc/Particle.j3md");
         String smokeTexturePath = this.getScreenManager().getParticles().texturePathFor(ParticleType.SMOKE);
         // Without a smoke texture path the method returns before the material is set or the
         // emitter is attached, even though sparkEmitter is already assigned.
         if (smokeTexturePath == null) {
            return;
         }

         Texture smokeTexture = this.assetManager.loadTexture(smokeTexturePath);
         effectMaterial.setTexture("Texture", smokeTexture);
         this.sparkEmitter.setMaterial(effectMaterial);
         this.boardNode.attachChild(this.sparkEmitter);
         this.sparkEmitter.setEnabled(false);
      }

   }

   /**
    * Recolors the emitter to the given color, starting at half alpha and fading to zero, turns it
    * on at 25 particles per second, and registers a TricksFadeAnimation tween under "Particle"
    * with the given lifespan.
    */
   void glow(float particleLifespan, ColorRGBA color) {
      if (this.sparkEmitter != null) {
         ColorRGBA startColor = new ColorRGBA(color.r, color.g, color.b, color.a);
         startColor.a = 0.5F;
         ColorRGBA endColor = new ColorRGBA(color.r, color.g, color.b, color.a);
         endColor.a = 0.0F;
         this.sparkEmitter.setStartColor(startColor);
         this.sparkEmitter.setEndColor(endColor);
         this.sparkEmitter.setEnabled(true);
         this.sparkEmitter.setParticlesPerSec(25.0F);
         this.getScreenManager().getTweenManager().add("Particle", new TricksFadeAnimation(this, particleLifespan, 0.0F, 1.0F));
      }

   }

   static {
      // Vertical offsets keyed by TrickInfo.getName(); a trick missing here keeps y at 0. Negative
      // values lower the preview, and only WITCH raises it, by 0.5.
      Map m3 = new HashMap();
      m3.put("NONE", -2.0F);
      m3.put("KICKFLIP", -3.0F);
      m3.put("DOUBLE_KICKFLIP", -3.0F);
      m3.put("NOSEGRAB", -1.0F);
      m3.put("TAILGRAB", -1.0F);
      m3.put("POPSHOVIT", -3.0F);
      m3.put("DOUBLE_POPSHOVIT", -3.0F);
      m3.put("HEELFLIP", -2.0F);
      m3.put("DOUBLE_HEELFLIP", -2.0F);
      m3.put("METHOD", -1.0F);
      m3.put("BENIHANA", -1.0F);
      m3.put("MADONNA", -1.0F);
      m3.put("JAPAN_AIR", -1.5F);
      m3.put("INDY", -1.0F);
      m3.put("SUPERMAN", -2.5F);
      m3.put("BIZARRO", -2.5F);
      m3.put("WITCH", 0.5F);
      m3.put("PINWHEEL", -1.75F);
      yOffsets = Collections.unmodifiableMap(m3);
      // Pose times keyed by trick name; a trick missing here, such as METHOD, falls back to the
      // grabDuration rule in setNewTrick.
      Map speedScaleMap = new HashMap();
      speedScaleMap.put("NONE", 0.424F);
      speedScaleMap.put("NOSEGRAB", 0.08F);
      speedScaleMap.put("TAILGRAB", 0.08F);
      speedScaleMap.put("INDY", 0.1F);
      speedScaleMap.put("KICKFLIP", 0.283F);
      speedScaleMap.put("HEELFLIP", 0.212F);
      speedScaleMap.put("BENIHANA", 0.08F);
      speedScaleMap.put("MCTWIST", 0.45F);
      speedScaleMap.put("BIZARRO", 0.250001F);
      speedScaleMap.put("WITCH", 0.25F);
      speedScaleMap.put("PINWHEEL", 0.475F);
      speedScaleMap.put("DOUBLE_HEELFLIP", 0.283F);
      speedScaleMap.put("DOUBLE_KICKFLIP", 0.283F);
      speedScaleMap.put("DOUBLE_POPSHOVIT", 0.3F);
      speedScaleMap.put("DOUBLE_HEELFLIP", 0.283F);
      speedScales = Collections.unmodifiableMap(speedScaleMap);
   }
}
