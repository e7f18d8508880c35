/*
 * Shows one multiplayer league entry: a header row with league, rank, cred and trend, a right-hand
 * panel that slides in with sequence and challenge-history tabs, and a 3D skater seen through a
 * chase camera. load() sets up sprites, the top bar and a cash listener, then builds the header,
 * right panel and left panel in that order, because each step reads sizes the one before it set.
 * rebuildActionArea picks the action button, countdown and labels from the entry's state.
 * screenState (LOADING, TRANSITION, TABSACTIVE, FULL_SCREEN_3D) controls which tweens and taps are
 * accepted, and handleTouch2 switches between the panel view and full-screen 3D. The start*Match
 * methods fill GameSettings and replace this screen with GameplayScreen; resetLabels removes the
 * listeners and handlers that load() and the request methods added.
 */
package com.fenrevel.ui.multiplayer;

import com.jme3.app.Application;
import com.jme3.asset.AssetManager;
import com.jme3.font.BitmapFont;
import com.jme3.input.event.TouchEvent;
import com.jme3.light.AmbientLight;
import com.jme3.light.DirectionalLight;
import com.jme3.material.MatParam;
import com.jme3.material.Material;
import com.jme3.material.RenderState.BlendMode;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.Spatial.CullHint;
import com.jme3.scene.shape.Quad;
import com.prirevik.protocol.messages.DivisionInfoResponse;
import com.prirevik.protocol.messages.PendingPurchaseMessage;
import com.prirevik.protocol.messages.RecentChallengesRequest;
import com.prirevik.protocol.messages.RecentChallengesResponse;
import com.prirevik.protocol.messages.TrickExecutionState;
import com.prirevik.rhythm.TrickInfo;
import com.fenrevel.Main;
import com.fenrevel.model.ChallengeType;
import com.fenrevel.model.GameSettings;
import com.fenrevel.model.TierData;
import com.fenrevel.model.TierLoader;
import com.fenrevel.model.TrickStats;
import com.fenrevel.deck.Category;
import com.fenrevel.deck.TrickItem;
import com.fenrevel.prefs.PrefKey;
import com.fenrevel.state.PairListener;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.engine.SkaterChaseCam;
import com.fenrevel.ui.engine.animation.FloatTween;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.ScrollingTable;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.element.Tooltip;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.engine.screen.Screen3D;
import com.fenrevel.ui.gameplay.GameplayScreen;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Animations;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.ItemCatalog;
import com.fenrevel.util.Localizer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.acra.ErrorReporter;

public class PlayerScreen extends Screen3D
{
   /**
    * Shared by every instance; used for the model-loading progress and scene setup messages.
    */
   static final Logger LOG               = Logger.getLogger(PlayerScreen.class.getName());
   /**
    * Updated only at the end of setTab, after the action area and history node have been shown or
    * hidden for the new tab.
    */
   PlayerTab           tab               = PlayerTab.SEQUENCE;
   /**
    * Read by buildChallengeHistory: when it is empty a text line is shown instead of a table,
    * otherwise its size is the table's row count.
    */
   List<com.prirevik.protocol.messages.RecentChallenge1> recentChallenges = new ArrayList();
   /**
    * Starts as LOADING. animatePanels and collapseToTabs ignore calls while it is TRANSITION,
    * setupScene sets TABSACTIVE, and handleTouch2 only collapses panels in TABSACTIVE and only
    * drives the camera in FULL_SCREEN_3D.
    */
   ScreenState         screenState       = ScreenState.LOADING;
   /**
    * Static, so every PlayerScreen shares one value, and each constructor overwrites it. It is
    * where setupScene places localPlayerNode and where animatePanels tweens the model back to.
    */
   private static Vector3f playerOffset  = new Vector3f(1f, -2.5f, -5.5f);
   /**
    * The model node that clothing is applied to and that the per-axis position tweens move; null
    * until loading fills it, and the tween helpers skip work while it is null.
    */
   Node                localPlayerNode;
   /**
    * Target node of the chase camera; setupScene fixes its position and yaw.
    */
   Node                playerNode;
   /**
    * The entry being viewed. It must be non-null, because the constructor, header and action area
    * all read it directly.
    */
   DivisionEntry2       matchInfo;
   /**
    * Label updater for the current countdown; updateOpacity calls its update() about once a
    * second. Each countdown state in rebuildActionArea replaces it.
    */
   private DivisionEntry countdownTimer;
   /**
    * Seconds accumulated since countdownTimer was last updated.
    */
   private float       countdownElapsed;
   /**
    * May be null. rebuildActionArea and onBack treat null as "opponent in a different division".
    * It is compared with matchInfo by reference to detect the player's own entry.
    */
   DivisionEntry2       opponent;
   /**
    * Set from the display record's primaryCount in rebuildActionArea; every start*Match uses it as
    * goalPoints.
    */
   private int         score;
   Node                rightPanel;
   Node                leftPanel;
   /**
    * 33% of the screen width, set in buildRightPanel; it is also the width of the left tap area in
    * handleTouch2.
    */
   private float       leftWidth;
   /**
    * The rest of the width after leftWidth, so leftWidth + rightWidth always equals the full
    * width.
    */
   private float       rightWidth;
   /**
    * Equal to headerY, so the right panel fills the space from the screen bottom up to the header.
    */
   private float       panelHeight;
   /**
    * Half of rightWidth. It is used as the button's left x, not its centre, so action buttons
    * start at the middle of the panel.
    */
   private float       buttonCenterX;
   private float       buttonY;
   private float       buttonWidth;
   /**
    * Container for everything rebuildActionArea adds. It is replaced wholesale on each rebuild, so
    * no old buttons or labels survive a state change.
    */
   private Node        actionArea;
   /**
    * Built once, lazily, by buildChallengeHistory; after that setTab only toggles its cull hint.
    */
   private Node        challengeHistoryNode;
   /**
    * Set in resetLabels once the screen starts leaving.
    */
   boolean             leaving;
   TextButton          sequenceTab;
   TextButton          challengeTab;
   /**
    * Passed back to DivisionList by onBack when there is no opponent.
    */
   List                divisions;
   /**
    * Border sprite that runs up the panel's left edge, with a gap beside the sequence tab.
    */
   Node                leftBorderNode;
   /**
    * Border with a gap beside the challenge tab instead. It starts culled, to match the default
    * SEQUENCE tab.
    */
   Node                rightBorderNode;
   /**
    * Set by requestHistoryBuild and cleared by updateOpacity just before it builds the history
    * node.
    */
   private boolean     historyPending;
   /**
    * Counts up only while a build is pending and is never reset. Only the first request waits the
    * full delay; later requests build on the next frame.
    */
   private float       historyDelay;
   private ScrollingTable historyTable;
   /**
    * The last action button built. setTab toggles whether it accepts input, so it cannot be tapped
    * while hidden behind the history tab.
    */
   private TextButton  actionButton;
   Node                roomNode;
   /**
    * Null until setupScene runs; tweenCameraHeight, tweenCameraAngles and handleTouch2 all check
    * for null before using it.
    */
   SkaterChaseCam      chaseCam;
   AssetManager        assetManager;
   AtlasLoader         sprites;
   SkateGameState      gameState;
   /**
    * Kept so resetLabels can remove the same listener instance that load() added.
    */
   private PairListener gameStateListener;
   /**
    * Y of the header's bottom edge. buildRightPanel derives panelHeight from it, so buildHeader
    * must run first.
    */
   private float       headerY;

   /**
    * matchInfo must be non-null, since it is read right away. The screen shows the top bar but no
    * bottom bar, action button or stats box.
    */
   public PlayerScreen(DivisionEntry2 matchInfo, DivisionEntry2 opponent, List divisions)
   {
      // The top bar stays visible and the bottom bar, action button and stats box are hidden; the
      // screen builds its own action button inside the right panel.
      super("PlayerScreen");
      showBottomBar = false;
      showActionButton = false;
      showStatsBox = false;
      showTopbar = true;

      this.matchInfo = matchInfo;
      this.opponent = opponent;
      this.divisions = divisions;

      // For an entry in its update sequence the skater sits further right and back, leaving room
      // for the left tab buttons. The top bar's profile is also disabled and its edit-gold control
      // is shown; resetLabels undoes both.
      if (this.matchInfo.isInUpdateSequence())
      {
         // Both branches assign the static field, so whatever a previous instance left there never
         // carries over.
         playerOffset = new Vector3f(5.0f, -2.5f, -6.5f);
         getScreenManager().getTopBar().setProfileEnabled(false);
         getScreenManager().getTopBar().showEditGold();
      }
      else
      {
         playerOffset = new Vector3f(1.0f, -2.5f, -5.5f);
         getScreenManager().getTopBar().hideEditGold();
      }
   }

   @Override
   public void load(Application app)
   {
      // The superclass load runs first; the fields set after it depend on the application being
      // available.
      super.load(app);

      this.app = app;
      sprites = getScreenManager().getAtlasLoader();
      assetManager = app.getAssetManager();
      // The game state must already be attached to the state manager, because the listener, trick
      // ownership and tutorial checks below read it.
      gameState = app.getStateManager().getState(SkateGameState.class);

      // Load the sprite sheets
      sprites.loadTextureSheet("skater");
      sprites.loadTextureSheet("multiplayer");

      getScreenManager().getTopBar().setTitle(matchInfo.getPlayerName());
      Node statusNode = getScreenManager().getBackgroundNode();
      // Anything left in the shared background node by another screen is removed before the
      // full-screen blurred backdrop is attached.
      statusNode.detachAllChildren();
      Sprite s = sprites.getSprite("mp_blurredbg", assetManager);
      s.setWidth(widthPercent(100f));
      s.setHeight(heightPercent(100f));
      statusNode.attachChild(s);
      statusNode.updateGeometricState();

      // getSprite throws IllegalArgumentException for a key it does not know, so an unrecognised
      // flag code falls back to the generic flag. The fallback is drawn at a 2:1 aspect instead of
      // square.
      try
      {
         s = sprites.getSprite(matchInfo.getFlagCode(), assetManager);
         s.setWidth(widthPercent(5.0f));
         s.setHeight(widthPercent(5.0f));
      }
      catch (IllegalArgumentException e)
      {
         s = sprites.getSprite("mp_flag_unknown", assetManager);
         s.setWidth(widthPercent(5.0f));
         s.setHeight(widthPercent(2.5f));
      }
      getScreenManager().getTopBar().getTitleLabel().setLeftIcon(s);

      // Clears any right icon that another screen left on the shared title label.
      getScreenManager().getTopBar().getTitleLabel().setRightIcon(null);

      getScreenManager().getTopBar().setHeaderTheme(matchInfo.getLeagueName());

      // Registered on cash events here and removed in resetLabels, so a screen that has left stops
      // receiving them.
      gameStateListener = new PlayerTurnListener(this);
      gameState.cashEvents.addListener(gameStateListener);

      // Places the spinner over the left part of the screen, at 16% width and half the height.
      getScreenManager().showSpinnerAt(widthPercent(16.f), heightPercent(50.f));

      // layoutAll must run after the sprite sheets and app fields are set up.
      layoutAll();

      // The recent-challenges request is sent only when there is no tutorial progress; with
      // tutorial progress, rebuildActionArea shows a tip instead.
      if (!gameState.hasTutorialProgress())
         requestChallengeStatus();
   }

   private void layoutAll()
   {
      // The order matters. buildHeader sets headerY, which buildRightPanel turns into panelHeight,
      // and buildRightPanel sets leftWidth and rightWidth, which buildLeftPanel uses.
      buildHeader();
      buildRightPanel();
      buildLeftPanel();
   }

   private void buildLeftPanel()
   {
      float tabBary = 0f;
      // This works out to leftWidth, because rightWidth is the full width minus leftWidth. On a
      // 1200-pixel-wide screen, for example, that gives 396 pixels and two tab buttons of 198
      // pixels each.
      float tabBarWidth = widthPercent(100f) - rightWidth;

      leftPanel = new Node("left");
      // The panel starts at x = -leftWidth, fully off the left edge, and is set one unit back in
      // z. The secondary follower tweens run between -leftWidth and 0.
      leftPanel.setLocalTranslation(-1 * leftWidth, 0, -1);
      attachChild(leftPanel);

      // The TRICKS and PARTS buttons exist only during an update sequence. Otherwise the left
      // panel stays empty and the area shows only the 3D model.
      if (matchInfo.isInUpdateSequence())
      {
         // The buttons sit at the bottom 20% of the height. handleTouch2 deliberately leaves that
         // band alone in the update sequence, so taps there reach the buttons instead of
         // collapsing the panels.
         TextButton button = new TextButton(Localizer.uiString("TRICKS"),
               0,
               tabBary,
               tabBarWidth / 2f,
               heightPercent(20.0f),
               FontFactory.loadFont(assetManager, FontSize.MEDIUM));

         button.setFrontSprite(
               sprites.getSprite("menu_home_tabbar_reg_button_unselected", assetManager));
         button.setBackSprite(
               sprites.getSprite("menu_home_tabbar_reg_button_selected", assetManager));

         button.setFrontOverlay(
               sprites.getSprite("menu_skate_clothing_icon_unselected", assetManager));
         button.setBackOverlay(
               sprites.getSprite("menu_skate_clothing_icon_selected", assetManager));

         button.getLabel().setVerticalAlignment(VerticalAlignment.BOTTOM);

         leftPanel.attachChild(button);
         // This is the same listener type that showTrickButton gives the action button.
         button.setListener(new TricksScreenListener(this));

         button = new TextButton(Localizer.uiString("PARTS"),
               tabBarWidth / 2f,
               tabBary,
               tabBarWidth / 2f,
               heightPercent(20.0f),
               FontFactory.loadFont(assetManager, FontSize.MEDIUM));

         button.setFrontSprite(
               sprites.getSprite("menu_home_tabbar_reg_button_unselected", assetManager));
         button.setBackSprite(
               sprites.getSprite("menu_home_tabbar_reg_button_selected", assetManager));

         button.setFrontOverlay(
               sprites.getSprite("menu_skate_parts_icon_unselected", assetManager));
         button.setBackOverlay(
               sprites.getSprite("menu_skate_parts_icon_selected", assetManager));

         button.getLabel().setVerticalAlignment(VerticalAlignment.BOTTOM);

         leftPanel.attachChild(button);
         button.setListener(new PartsButtonListener(this));
      }
   }

   private void buildHeader()
   {
      Node headerNode = new Node("top");

      // With a 720-pixel-high screen and a 72-pixel top bar, headerY = 720 - 72 - 86.4 = 561.6.
      // The 15%-tall header therefore reaches 3% of the height up behind the top bar.
      headerY = heightPercent(100.f) - getScreenManager().getTopBar().getHeight() - heightPercent(12.f);
      float headerHeight = heightPercent(15.f);

      headerNode.setLocalTranslation(0, headerY, 0);
      attachChild(headerNode);

      Geometry background = createBackground(widthPercent(100.0f), heightPercent(15.0f), new ColorRGBA(0, 0, 0, 0.5f));
      // The 50% black backing sits 5 units behind, so the labels and the white line in front of it
      // draw over it.
      background.setLocalTranslation(0, 0, -5); // stay 5 behind
      headerNode.attachChild(background);

      // A 2-pixel white line at 15% opacity along the header's bottom edge.
      background = createBackground(widthPercent(100.0f), 2, new ColorRGBA(1, 1, 1, 0.15f));
      background.setLocalTranslation(0, 0, 0);
      headerNode.attachChild(background);

      float x = 0;
      // The league name with a "_LEAGUE" suffix is used as the localisation key for the header
      // title.
      String s = String.valueOf(matchInfo.getLeagueName()) + "_LEAGUE";
      s = Localizer.uiString(s);
      float w = widthPercent(33.0f);
      BitmapFont font = FontFactory.loadFont(assetManager, FontSize.LARGE);
      Label label = new Label(s, x, 0, w, headerHeight, font);
      label.setAlignment(HorizontalAlignment.CENTER, VerticalAlignment.CENTER);
      headerNode.attachChild(label);
      Sprite scaledSprite;

      // Locale.US keeps the lowercase key the same on every device locale. A league named "GOLD",
      // for example, always becomes "mp_league_gold".
      String key = "mp_league_" + matchInfo.getLeagueName().toLowerCase(Locale.US);

      try
      {
         scaledSprite = sprites.getSprite(key, assetManager);
         // The icon width is 1.2 times the label's text height, and its height is 0.891 of that
         // width.
         scaledSprite.setWidth(label.getTextHeight() * 1.2f);
         scaledSprite.setHeight(scaledSprite.getWidth() * 0.891f);
         label.setIcon(scaledSprite);
      }
      catch (IllegalArgumentException e)
      {
         // A missing league sprite is reported and the label is left without an icon, instead of
         // failing the whole layout.
         ErrorReporter.getInstance().handleException(e);
      }

      // RANK
      x += widthPercent(37.f);
      s = Localizer.uiString("RANK");
      w = widthPercent(10.f);
      font = FontFactory.loadFont(assetManager, FontSize.LARGE);
      label = new Label(s, x, 0, w, headerHeight, font);
      label.setAlignment(HorizontalAlignment.LEFT, VerticalAlignment.CENTER);
      headerNode.attachChild(label);

      // RANK value
      x = label.getX() + label.getTextWidth() + widthPercent(1.f);
      // The position is zero-based, so it is shown plus one: position 0 displays as "1".
      s = String.valueOf(matchInfo.getPosition() + 1);
      w = widthPercent(10.f);
      font = FontFactory.loadFont(assetManager, FontSize.LARGE);
      label = new Label(s, x, 0, w, headerHeight, font);
      label.setAlignment(HorizontalAlignment.LEFT, VerticalAlignment.CENTER);
      label.setColor(Colors.gray());
      headerNode.attachChild(label);

      // CRED
      x = widthPercent(55.f);
      s = Localizer.uiString("CRED");
      w = widthPercent(10.f);
      font = FontFactory.loadFont(assetManager, FontSize.LARGE);
      label = new Label(s, x, 0, w, headerHeight, font);
      label.setAlignment(HorizontalAlignment.LEFT, VerticalAlignment.CENTER);
      headerNode.attachChild(label);

      // CRED value
      x = label.getX() + label.getTextWidth() + widthPercent(1.f);
      s = String.valueOf(matchInfo.getCredDelta());
      w = widthPercent(10.f);
      font = FontFactory.loadFont(assetManager, FontSize.LARGE);
      label = new Label(s, x, 0, w, headerHeight, font);
      label.setAlignment(HorizontalAlignment.LEFT, VerticalAlignment.CENTER);
      label.setColor(Colors.lime());
      String spriteKey = "mp_cred";

      // A negative delta turns the label red with the lost-cred icon; zero or positive stays lime
      // with the normal icon. For example, -15 shows "-15" in red.
      if (matchInfo.getCredDelta() < 0)
      {
         spriteKey = "mp_cred_lost";
         label.setColor(Colors.red());
      }

      label.setIcon(sprites.getSprite(spriteKey, assetManager));
      headerNode.attachChild(label);

      // TREND
      x = widthPercent(77.f);
      s = Localizer.uiString("TREND");
      w = widthPercent(28.f);
      font = FontFactory.loadFont(assetManager, FontSize.LARGE);
      label = new Label(s, x, 0, w, headerHeight, font);
      label.setAlignment(HorizontalAlignment.LEFT, VerticalAlignment.CENTER);
      headerNode.attachChild(label);

      // TREND value
      x = label.getX() + label.getTextWidth() + widthPercent(1.f);
      // Only the magnitude is printed, and the sign is shown through colour and arrow. For
      // example, -3 shows "3" with the down arrow in the bad-rating colour, while 0 shows gray
      // with no icon.
      s = String.valueOf((int)FastMath.abs(matchInfo.getPositionsFromEnd()));
      w = widthPercent(10.f);
      font = FontFactory.loadFont(assetManager, FontSize.LARGE);
      label = new Label(s, x, 0, w, headerHeight, font);
      label.setAlignment(HorizontalAlignment.LEFT, VerticalAlignment.CENTER);
      headerNode.attachChild(label);

      if (matchInfo.getPositionsFromEnd() < 0)
      {
         label.setColor(Colors.ratingBad());
         label.setIcon(sprites.getSprite("mp_trend_down", assetManager));
      }

      if (matchInfo.getPositionsFromEnd() == 0)
      {
         label.setColor(Colors.gray());
      }

      if (matchInfo.getPositionsFromEnd() > 0)
      {
         label.setColor(Colors.lime());
         label.setIcon(sprites.getSprite("mp_trend_up", assetManager));
      }
   }

   /**
    * Brings the panels back and returns the model and camera to the panel view. Calls made while a
    * transition is running are ignored.
    */
   void animatePanels(float sliderPercent, boolean transitionToTabs)
   {
      if (screenState != ScreenState.TRANSITION)
      {
         screenState = ScreenState.TRANSITION;

         float motionTime = 0.5f;

         // The primary tween runs from the full width (leftWidth + rightWidth) down to leftWidth,
         // and the secondary from -leftWidth to 0; collapseToTabs runs the same ranges in reverse.
         // TabActivatedCallback receives transitionToTabs when the primary tween finishes.
         FloatTween tween = new PrimaryPanelFollower(this, motionTime, sliderPercent, leftWidth + rightWidth, leftWidth);
         tween.addListener(new TabActivatedCallback(this, transitionToTabs));
         getScreenManager().getTweenManager().add("PlayerScreen", tween);

         tween = new SecondaryPanelFollower(this, motionTime, sliderPercent, -1 * leftWidth, 0);
         getScreenManager().getTweenManager().add("PlayerScreen", tween);

         // The player position, look-at height and camera angles go back to the same values
         // setupScene uses as chase-cam defaults, so returning from full screen restores the
         // opening view. All of these tweens last 0.5 s, like the panel tweens.
         tweenPlayerPosition(playerOffset);
         tweenCameraHeight(2.2f);
         tweenCameraAngles(4.08407f, 0.20943952f);
      }
   }

   /**
    * The reverse of animatePanels: it slides the panels out and moves the model and look-at point
    * for the full-screen 3D view. FullScreen3dCallback receives the primary tween's completion.
    */
   private void collapseToTabs()
   {
      if (screenState != ScreenState.TRANSITION)
      {
         screenState = ScreenState.TRANSITION;

         float motionTime = 0.5f;
         FloatTween tween = new PrimaryPanelFollowerSimple(this, motionTime, leftWidth,
               leftWidth + rightWidth);

         tween.addListener(new FullScreen3dCallback(this));
         getScreenManager().getTweenManager().add("PlayerScreen", tween);

         tween = new SecondaryPanelFollowerSimple(this, motionTime, 0, -1 * leftWidth);
         getScreenManager().getTweenManager().add("PlayerScreen", tween);

         // The model drops to y = -5 and the look-at offset to 0 during the same 0.5 s as the
         // panels.
         tweenPlayerPosition(new Vector3f(0, -5, 0));
         tweenCameraHeight(0);
      }
   }

   /**
    * Does nothing until the model has loaded.
    */
   private void tweenPlayerPosition(Vector3f target)
   {
      if (localPlayerNode != null)
      {
         float motionTime = 0.5f;
         // Uses one tween per axis, each starting from the node's current coordinate, so a move
         // that was interrupted continues from wherever the model is.
         CameraXTween tween = new CameraXTween(this, motionTime,
               localPlayerNode.getLocalTranslation().x,
               target.x);
         getScreenManager().getTweenManager().add("PlayerScreen", tween);

         CameraYTween ytween = new CameraYTween(this, motionTime,
               localPlayerNode.getLocalTranslation().y,
               target.y);
         getScreenManager().getTweenManager().add("PlayerScreen", ytween);

         CameraZTween ztween = new CameraZTween(this, motionTime,
               localPlayerNode.getLocalTranslation().z,
               target.z);
         getScreenManager().getTweenManager().add("PlayerScreen", ztween);
      }
   }

   private void tweenCameraHeight(float y)
   {
      if (chaseCam != null)
      {
         float spd = 0.5f;
         // Tweens the chase cam's look-at y from its current value to the target.
         PlayerHeightTween tween = new PlayerHeightTween(this, spd, chaseCam.getLookAtOffset().y, y);
         getScreenManager().getTweenManager().add("PlayerScreen", tween);
      }
   }

   private void tweenCameraAngles(float angleToCam, float rotation)
   {
      if (chaseCam != null)
      {
         // The chase cam is turned off while the angles are tweened so user input can't fight the
         // tweens. handleTouch2 turns it back on only in FULL_SCREEN_3D.
         chaseCam.setEnabled(false);
         float spd = 0.5f;
         // Taking the remainder modulo 2π drops whole turns added by dragging, so the tween does
         // not spin several times. For example, 4.08 + 2π becomes about 4.08 again. A negative
         // angle stays negative, because Java's % keeps the dividend's sign.
         PlayerZoomTween tween = new PlayerZoomTween(this, spd, chaseCam.getHorizontalRotation() % FastMath.TWO_PI, angleToCam);
         getScreenManager().getTweenManager().add("PlayerScreen", tween);

         PlayerRollTween tween2 = new PlayerRollTween(this, spd, chaseCam.getVerticalRotation(), rotation);
         getScreenManager().getTweenManager().add("PlayerScreen", tween2);
      }
   }

   /**
    * Shows one of the two tab contents and hides the other. A value other than SEQUENCE or
    * CHALLENGE_HISTORY only updates tab.
    */
   void setTab(PlayerTab newTab)
   {
      if (newTab == PlayerTab.SEQUENCE)
      {
         if (actionArea != null)
         {
            actionArea.setCullHint(CullHint.Never);
         }
         else
         {
            // If the action area was never built, it is built now instead of just being unhidden.
            rebuildActionArea();
         }

         if (challengeHistoryNode != null)
            challengeHistoryNode.setCullHint(CullHint.Always);

         if (actionButton != null)
            actionButton.setInteractive(true);
      }

      if (newTab == PlayerTab.CHALLENGE_HISTORY)
      {
         if (challengeHistoryNode != null)
            challengeHistoryNode.setCullHint(CullHint.Never);
         else
            requestHistoryBuild();

         if (actionArea != null)
            actionArea.setCullHint(CullHint.Always);

         // The action button is disabled while the history covers it, so taps on the hidden button
         // do nothing.
         if (actionButton != null)
            actionButton.setInteractive(false);
      }

      tab = newTab;
   }

   private void buildRightPanel()
   {
      // On a rebuild the old panel is detached, so only one right panel is ever attached.
      if (rightPanel != null)
      {
         detachChild(rightPanel);
      }

      rightPanel = new Node("Right");
      leftWidth = widthPercent(33.f);
      // This simplifies to headerY. For example, with headerY = 561.6 the panel is 561.6 high,
      // from the bottom of the screen up to the header.
      panelHeight = heightPercent(100.f) - (heightPercent(100.f) - headerY);
      rightWidth = widthPercent(100.f) - leftWidth;

      // Starts at 120% of the width, off the right edge, until the panel tweens slide it in.
      rightPanel.setLocalTranslation(widthPercent(120.f), 0.f, 0.0f);
      attachChild(rightPanel);

      // On a 1200-pixel-wide screen rightWidth is 804, so buttons start at x = 402 and are 360
      // wide.
      buttonCenterX = rightWidth * .5f;
      buttonY = heightPercent(5.f);
      buttonWidth = widthPercent(30.f);

      Geometry background = createBackground(widthPercent(100.0f) - leftWidth, panelHeight, new ColorRGBA(0, 0, 0,
            0.8f));
      background.setLocalTranslation(0, 0, 0);
      rightPanel.attachChild(background);

      Sprite sequenceButton = sprites.getSprite("mp_profile_tab_sequence_up", assetManager);
      // The tab buttons hang outside the panel's left edge (x = -width) and stack down from the
      // panel's top: sequence first, challenge below it. A null font makes them image-only.
      sequenceTab = new TextButton("", -1 * sequenceButton.getWidth(), panelHeight - sequenceButton.getHeight(),
            sequenceButton.getWidth(),
            sequenceButton.getHeight(), null);
      sequenceTab.setFrontSprite(sequenceButton);
      sequenceTab.setBackSprite(
            sprites.getSprite("mp_profile_tab_sequence_down", assetManager));
      sequenceTab.setListener(new SequenceTabListener(this));
      rightPanel.attachChild(sequenceTab);
      sequenceTab.setToggle(true);
      // The sequence tab starts toggled, to match the default tab value.
      sequenceTab.setToggled(true);

      Sprite challengeHistoryButton = sprites.getSprite("mp_profile_tab_challenge_up", assetManager);
      challengeTab = new TextButton("", -1 * sequenceButton.getWidth(), panelHeight - 2f * sequenceButton.getHeight(),
            sequenceButton.getWidth(),
            sequenceButton.getHeight(), null);
      challengeTab.setFrontSprite(challengeHistoryButton);
      challengeTab.setBackSprite(
            sprites.getSprite("mp_profile_tab_challenge_down", assetManager));
      challengeTab.setListener(new ChallengeHistoryTabListener(this));
      rightPanel.attachChild(challengeTab);
      challengeTab.setToggle(true);

      leftBorderNode = new Node();
      Sprite border = sprites.getSprite("mp_profile_border", assetManager);
      // This border runs from the panel bottom up to the underside of the sequence tab, leaving
      // that tab's edge open.
      border.setHeight(panelHeight - sequenceTab.getHeight());
      border.setLocalTranslation(-1 * border.getWidth(), 0, 0);
      leftBorderNode.attachChild(border);
      rightPanel.attachChild(leftBorderNode);

      rightBorderNode = new Node();
      Sprite lowerBorder = sprites.getSprite("mp_profile_border", assetManager);
      // The lower piece stops below the challenge tab, and tabBorder covers the sequence tab's
      // span. Together they leave an opening only beside the challenge tab.
      lowerBorder.setHeight(panelHeight - 2 * sequenceTab.getHeight());
      lowerBorder.setLocalTranslation(-1 * border.getWidth(), 0, 0);
      rightBorderNode.attachChild(lowerBorder);
      Sprite tabBorder = sprites.getSprite("mp_profile_border", assetManager);
      tabBorder.setHeight(sequenceTab.getHeight());
      tabBorder.setLocalTranslation(-1 * border.getWidth(), sequenceTab.getY(), 0);
      rightBorderNode.attachChild(tabBorder);
      rightPanel.attachChild(rightBorderNode);
      rightBorderNode.setCullHint(CullHint.Always);

      // The action area is built before the slide starts, so the panel arrives already filled.
      rebuildActionArea();

      // The slider argument is 0 on desktop and 1 on Android.
      animatePanels(!((Main)app).isAndroidDevice() ? 0 : 1, true);
   }

   /**
    * Only flags the request. updateOpacity performs the build on a later frame.
    */
   final void requestHistoryBuild()
   {
      historyPending = true;
   }

   private void buildChallengeHistory()
   {
      // The node is built at most once and only after the right panel exists; later calls do
      // nothing.
      if (challengeHistoryNode == null && rightPanel != null)
      {
         challengeHistoryNode = new Node();
         challengeHistoryNode.setCullHint(CullHint.Always);
         // Inset 3% of the width from the panel's left edge.
         challengeHistoryNode.setLocalTranslation(widthPercent(3.f), 0, 0);
         rightPanel.attachChild(challengeHistoryNode);

         Label label = new Label(Localizer.uiString("CHALLENGE_HISTORY"),
               0,
               panelHeight - heightPercent(10.f),
               widthPercent(30.f),
               heightPercent(10.f),
               FontFactory.loadFont(assetManager, FontSize.LARGE));
         label.setAlignment(HorizontalAlignment.LEFT, VerticalAlignment.BOTTOM);
         challengeHistoryNode.attachChild(label);

         if (recentChallenges.size() == 0)
         {
            // With no challenges a sky-blue message is shown 10% of the height below the title,
            // instead of a table.
            label = new Label("No recent challenges.",
                  0,
                  label.getY() - heightPercent(10.f),
                  widthPercent(50.f),
                  heightPercent(10.f),
                  FontFactory.loadFont(assetManager, FontSize.MEDIUM));
            label.setColor(Colors.skyBlue());
            challengeHistoryNode.attachChild(label);
         }
         else
         {
            // The table is rightWidth minus 6% wide (a 3% inset on each side) and panelHeight
            // minus 17% tall, leaving room for the title. Rows are 9% of the height each.
            historyTable = new ScrollingTable(app, sprites, assetManager, rightWidth - widthPercent(6.f),
                  panelHeight - heightPercent(17.f));

            historyTable.setRowHeight(heightPercent(9.f));
            historyTable.setFirstRow(0);

            historyTable.setRowCount(recentChallenges.size());

            // ChallengeRowAdapter fills the table's rows.
            historyTable.setAdapter(new ChallengeRowAdapter(this));
            historyTable.reloadRows();
            challengeHistoryNode.attachChild(historyTable);
         }
      }
   }

   private void requestChallengeStatus()
   {
      RecentChallengesRequest tableRequest = new RecentChallengesRequest();
      // The entry's id selects whose challenges are requested. RecentChallengesHandler receives
      // the response, and resetLabels unregisters handlers for this response type.
      tableRequest.value = matchInfo.getId();
      getScreenManager().getMultiplayerManager().sendMessage(tableRequest,
            RecentChallengesResponse.class,
            new RecentChallengesHandler(this));
   }

   /**
    * The argument is treated as an elapsed time in milliseconds. Units are checked from largest to
    * smallest, and integer division rounds down. For example, 90,000,000 ms (25 h) gives "1 day
    * ago", 200,000 ms gives "3 min ago", and anything under 60,000 ms, including negative values,
    * stays "just now".
    */
   String formatTimeAgo(long date)
   {
      String timeAgo = "just now";

      // The l suffix makes the last multiplication long, so the week threshold of 604,800,000 ms
      // is a long. For example, 1,209,600,000 ms gives "2 wks ago".
      if (date >= 7 * 24 * 3600 * 1000l)
      {
         int w = (int)(date / (7 * 24 * 3600 * 1000l));

         if (w == 1)
            timeAgo = "1 week ago";
         else
            timeAgo = String.valueOf(w) + " wks ago";
      }
      else if (date >= 24 * 3600 * 1000l)
      {
         int d = (int)(date / (24 * 3600 * 1000l));

         if (d == 1)
            timeAgo = "1 day ago";
         else
            timeAgo = String.valueOf(d) + " days ago";
      }
      else if (date >= 3600 * 1000l)
      {
         int hr = (int)(date / (3600 * 1000l));

         if (hr == 1)
            timeAgo = "1 hr ago";
         else
            timeAgo = String.valueOf(hr) + " hrs ago";
      }
      else if (date >= 60 * 1000l)
      {
         int m = (int)(date / (60 * 1000l));

         timeAgo = String.valueOf(m) + " min ago";
      }

      return timeAgo;
   }

   /**
    * Throws away the previous action area and builds a new one from matchInfo's current state.
    * Each state block below adds its own button and labels, followed by the sequence list, score
    * and tier labels that every state shares.
    */
   final void rebuildActionArea()
   {
      if (actionArea != null)
         rightPanel.detachChild(actionArea);

      actionArea = new Node();
      rightPanel.attachChild(actionArea);

      EntryState entryState = matchInfo.getState();
      long stateCountdown = matchInfo.getStateCountdown();

      // countdown / opponents countdown
      if (entryState == EntryState.UPDATE_SEQUENCE_COUNTDOWN && opponent != null)
      {
         stateCountdown = opponent.getSequenceTimeLeft();
      }

      boolean noSequence = (matchInfo.getDisplayRecord() == null || matchInfo.getDisplayRecord().steps.size() == 0);
      int daysOld = matchInfo.getAgeDays();
      score = matchInfo.getDisplayRecord().primaryCount;
      // A positive value means the displayed score is below the base points. For example, base
      // 12,000 and primaryCount 10,500 give scoreMod 1,500, which is shown later as -1,500.
      int scoreMod = matchInfo.getBasePoints() - matchInfo.getDisplayRecord().primaryCount;
      boolean releasedTrick = false;
      TrickItem unreleasedTrick = null;
      // Walks the sequence steps in order to find the first trick the player does not own. The
      // search stops at the first missing one.
      Iterator itr = matchInfo.getDisplayRecord().steps.iterator();

      // find the first trick of the sequence that is not released yet
      while (itr.hasNext())
      {
         TrickExecutionState execution = (TrickExecutionState)itr.next();
         // Each step's level is used as the trick id. An id the catalog does not know becomes a
         // placeholder with the id "UNKNOWN", which the CHALLENGE branch checks for.
         TrickItem item = ItemCatalog.findTrickById(execution.level);
         if (item == null)
         {
            item = new TrickItem("UNKNOWN");
            item.name = "Unknown Trick";
            item.effect = new TrickInfo();
         }

         releasedTrick = false;

         // A trick counts as owned when its id appears in the game state's trick ids. A single
         // match is enough.
         for (Object id : gameState.getTrickIds())
         {
            if (id.equals(item.id))
            {
               releasedTrick = true;
            }
         }

         if (!releasedTrick)
         {
            unreleasedTrick = item;
            break;
         }
      }

      // A challengeable entry shows one of the following, in this order of priority: the
      // no-sequence text, the different-division button, a trick button for the first unowned
      // trick, or the challenge button.
      if (entryState == EntryState.CHALLENGE)
      {
         if (noSequence)
         {
            String noSequenceMsg = Localizer.uiFormat("PLAYER_NO_SEQUENCE",
                  matchInfo.getPlayerName());
            float x = 0;
            float y = heightPercent(50.f);
            float w = rightWidth;
            float h = heightPercent(10.f);
            BitmapFont tempFont = FontFactory.loadFont(assetManager, FontSize.LARGE);
            Label label = new Label(noSequenceMsg, x, y, w, h, tempFont);
            label.setAlignment(HorizontalAlignment.CENTER, VerticalAlignment.BOTTOM);
            label.setColor(Colors.gray());

            actionArea.attachChild(label);
         }
         else
         {
            if (opponent == null)
            {
               // opponents different division
               showDifferentDivisionButton();
            }
            else if (unreleasedTrick != null)
            {
               if (unreleasedTrick.id.equals("UNKNOWN"))
               {
                  showUnknownTrickButton();
               }
               else
               {
                  showTrickButton(unreleasedTrick);
               }
            }
            else
            {
               String label = Localizer.uiString("CHALLENGE_MULTI");
               float x = buttonCenterX;
               float y = buttonY;
               float w = buttonWidth;
               float h = heightPercent(20.f);
               BitmapFont tempFont = FontFactory.loadFont(assetManager, FontSize.LARGE);
               actionButton = new TextButton(label, x, y, w, h, tempFont);
               actionButton.setFrontSprite(sprites.getSprite("purchase_equip_button_unselected", assetManager));
               actionButton.setBackSprite(sprites.getSprite("purchase_equip_button_selected", assetManager));
               actionArea.attachChild(actionButton);
               actionButton.setListener(new SequenceShowListener(this));
            }
         }
      }

      // While a challenge is on cooldown, the button shows the countdown and has no listener. Both
      // sprites are faded to 20% alpha, which needs alpha blending on their materials to show.
      if (entryState == EntryState.CHALLENGE_COUNTDOWN)
      {
         String label = DivisionEntry.formatCountdown(stateCountdown);
         float x = buttonCenterX;
         float y = buttonY;
         float w = buttonWidth;
         float h = heightPercent(20.f);
         BitmapFont tempFont = FontFactory.loadFont(assetManager, FontSize.LARGE);
         actionButton = new TextButton(label, x, y, w, h, tempFont);
         actionButton.setFrontSprite(sprites.getSprite("purchase_locked_button", assetManager));
         actionButton.setBackSprite(sprites.getSprite("purchase_locked_button", assetManager));
         actionButton.getLabel()
               .setIcon(
                     sprites.getSprite("icon_wait", assetManager));

         Material m = actionButton.getFrontSprite().getMaterial();
         MatParam p = m.getParam("Color");
         m.getAdditionalRenderState().setBlendMode(BlendMode.Alpha);

         if (p != null)
         {
            ((ColorRGBA)p.getValue()).a = 0.2f;
         }

         m = actionButton.getBackSprite().getMaterial();
         p = m.getParam("Color");
         m.getAdditionalRenderState().setBlendMode(BlendMode.Alpha);

         if (p != null)
         {
            ((ColorRGBA)p.getValue()).a = 0.2f;
         }

         actionArea.attachChild(actionButton);

         String message = Localizer.uiString("CHALLENGE_AGAIN_IN");
         x = buttonCenterX;
         y = buttonY + actionButton.getHeight() + heightPercent(1.f);
         w = buttonWidth;
         h = heightPercent(10.f);
         BitmapFont font = FontFactory.loadFont(assetManager, FontSize.MEDIUM);
         Label countDownLabel = new Label(message, x, y, w, h, font);
         countDownLabel.setAlignment(HorizontalAlignment.CENTER, VerticalAlignment.BOTTOM);
         actionArea.attachChild(countDownLabel);

         // Keeps the button's label counting down once a second through updateOpacity;
         // TabReloadListener is passed to it.
         countdownTimer = new DivisionEntry(matchInfo,
               actionButton.getLabel(), false, new TabReloadListener(this));
      }

      // Revenge uses the same opponent and unowned-trick guards as a challenge, except that an
      // unknown trick also goes through showTrickButton here.
      if (entryState == EntryState.REVENGE)
      {
         if (opponent == null)
         {
            // opponents different division
            showDifferentDivisionButton();
         }
         else if (unreleasedTrick != null)
         {
            showTrickButton(unreleasedTrick);
         }
         else
         {
            String label = Localizer.uiString("GET_REVENGE");
            float x = buttonCenterX;
            float y = buttonY;
            float w = buttonWidth;
            float h = heightPercent(20.f);
            BitmapFont tempFont = FontFactory.loadFont(assetManager, FontSize.LARGE);
            actionButton = new TextButton(label, x, y, w, h, tempFont);
            actionButton.setFrontSprite(
                  sprites.getSprite("purchase_cash_button_unselected", assetManager));
            actionButton.setBackSprite(
                  sprites.getSprite("purchase_cash_button_selected", assetManager));
            actionArea.attachChild(actionButton);
            actionButton.setListener(new SequenceTrainerListener(this));

            String message = DivisionEntry.formatCountdown(stateCountdown);
            x = buttonCenterX;
            y = buttonY + actionButton.getHeight() + heightPercent(1.f);
            w = buttonWidth;
            h = heightPercent(10.f);
            BitmapFont font = FontFactory.loadFont(assetManager, FontSize.MEDIUM);
            Label cdLabel = new Label(message, x, y, w, h, font);
            cdLabel.setAlignment(HorizontalAlignment.CENTER, VerticalAlignment.BOTTOM);
            Sprite waitsprite = sprites.getSprite("icon_wait", assetManager);
            waitsprite.setWidth(widthPercent(1.5f));
            waitsprite.setHeight(widthPercent(1.5f));
            cdLabel.setIcon(waitsprite);
            actionArea.attachChild(cdLabel);

            // A warning in the bad-rating colour near the panel top, lined up with the action
            // button's x and width.
            message = Localizer.uiString("THEY_BEAT_YOUR_SCORE");
            x = actionButton.getX();
            y = panelHeight - heightPercent(8.f);
            w = actionButton.getWidth();
            h = heightPercent(10.f);
            font = FontFactory.loadFont(assetManager, FontSize.LARGE);
            Label beatLabel = new Label(message, x, y, w, h, font);
            beatLabel.setAlignment(HorizontalAlignment.CENTER, VerticalAlignment.BOTTOM);
            beatLabel.setColor(Colors.ratingBad());

            actionArea.attachChild(beatLabel);

            // Here the timer updates the countdown label under the button instead of the button
            // text, with TabRefreshListener passed to it.
            countdownTimer = new DivisionEntry(matchInfo, cdLabel, false, new TabRefreshListener(this));
         }
      }

      if (entryState == EntryState.UPDATE_SEQUENCE)
      {
         String label = Localizer.uiString("UPDATE");
         float x = buttonCenterX;
         float y = buttonY;
         float w = buttonWidth;
         float h = heightPercent(20.f);
         BitmapFont tempFont = FontFactory.loadFont(assetManager, FontSize.LARGE);
         actionButton = new TextButton(label, x, y, w, h, tempFont);
         actionButton.setFrontSprite(sprites.getSprite("purchase_equip_button_unselected", assetManager));
         actionButton.setBackSprite(sprites.getSprite("purchase_equip_button_selected", assetManager));
         actionArea.attachChild(actionButton);
         actionButton.setListener(new SequenceEditListener(this));

         // With no sequence, the button is re-centred in the panel and placed at 19% height, under
         // the message. For example, with rightWidth 804 and width 360, x = 222.
         if (noSequence)
         {
            String errorMessage = Localizer.uiString("YOU_NO_SEQUENCE");
            float x1 = 0;
            float y1 = heightPercent(50.f);
            float w1 = rightWidth;
            float h1 = heightPercent(10.f);
            BitmapFont tempFont1 = FontFactory.loadFont(assetManager, FontSize.LARGE);
            Label mErrorMessage = new Label(errorMessage, x1, y1, w1, h1, tempFont1);
            mErrorMessage.setAlignment(HorizontalAlignment.CENTER, VerticalAlignment.BOTTOM);
            mErrorMessage.setColor(Colors.gray());

            actionArea.attachChild(mErrorMessage);

            actionButton.setX((rightWidth - actionButton.getWidth()) / 2f);
            actionButton.setY(heightPercent(19.f));
         }

         String message = Localizer.uiString("UPDATE_YOUR_SEQUENCE");
         // The label is placed from the button's final position, so it follows the button when the
         // no-sequence branch has moved it.
         x = actionButton.getX();
         y = actionButton.getY() + actionButton.getHeight() + heightPercent(1.f);
         w = buttonWidth;
         h = heightPercent(10.f);
         BitmapFont font = FontFactory.loadFont(assetManager, FontSize.MEDIUM);
         Label updateLabel = new Label(message, x, y, w, h, font);
         updateLabel.setAlignment(HorizontalAlignment.CENTER, VerticalAlignment.BOTTOM);
         actionArea.attachChild(updateLabel);
      }

      if (entryState == EntryState.UPDATE_SEQUENCE_COUNTDOWN)
      {
         String label = DivisionEntry.formatCountdown(stateCountdown);
         float x = buttonCenterX;
         float y = buttonY;
         float w = buttonWidth;
         float h = heightPercent(20.f);
         BitmapFont tempFont = FontFactory.loadFont(assetManager, FontSize.LARGE);
         actionButton = new TextButton(label, x, y, w, h, tempFont);
         actionButton.setFrontSprite(
               sprites.getSprite("purchase_gold_button_unselected", assetManager));
         actionButton.setBackSprite(
               sprites.getSprite("purchase_gold_button_selected", assetManager));
         actionButton.getLabel().setIcon(sprites.getSprite("icon_wait", assetManager));
         actionArea.attachChild(actionButton);

         String message = Localizer.uiString("UPDATE_YOUR_SEQUENCE_NOW");
         x = buttonCenterX;
         y = buttonY + actionButton.getHeight() + heightPercent(1.f);
         w = buttonWidth;
         h = heightPercent(10.f);
         BitmapFont font = FontFactory.loadFont(assetManager, FontSize.MEDIUM);
         Label updateLabel = new Label(message, x, y, w, h, font);
         updateLabel.setAlignment(HorizontalAlignment.CENTER, VerticalAlignment.BOTTOM);
         actionArea.attachChild(updateLabel);

         actionButton.setListener(new SequenceTricksListener(this));

         // This timer is built on the opponent's entry rather than matchInfo, matching the
         // countdown value chosen above.
         countdownTimer = new DivisionEntry(opponent, actionButton.getLabel(), false, new HistoryReloadListener(this));
      }

      Node sequenceNode = new Node("Sequence");
      // The sequence list is anchored 3% from the panel's left edge and 5% below its top;
      // everything in it is placed at negative y offsets from there.
      sequenceNode.setLocalTranslation(widthPercent(3.f), panelHeight - heightPercent(5.f), 0);
      actionArea.attachChild(sequenceNode);

      String message = Localizer.uiString("SEQUENCE");
      float tempY = -1 * heightPercent(10.f);
      float tempW = widthPercent(30.f);
      float tempH = heightPercent(10.f);
      BitmapFont tempFont = FontFactory.loadFont(assetManager, FontSize.LARGE);
      Label sequenceLabel = new Label(message, 0, tempY, tempW, tempH, tempFont);
      sequenceLabel.setAlignment(HorizontalAlignment.LEFT, VerticalAlignment.TOP);
      sequenceNode.attachChild(sequenceLabel);

      float x;
      float y;
      float w;
      float h;

      if (!noSequence)
      {
         Sprite dots = sprites.getSprite("results_dots_bar", assetManager);
         dots.setLocalTranslation(sequenceLabel.getX(), sequenceLabel.getY(), 0);
         sequenceNode.attachChild(dots);

         Sprite moreDots = sprites.getSprite("results_dots_bar", assetManager);
         moreDots.setLocalTranslation(sequenceLabel.getX() + dots.getWidth(), sequenceLabel.getY(), 0);
         sequenceNode.attachChild(moreDots);

         Iterator iterator = matchInfo.getDisplayRecord().steps.iterator();

         // Row i sits at -19% - i × 9% of the height; the third row (i = 2), for example, is at
         // -37%. Each row shows the star count with the trick icon, the trick name 12% to the
         // right, and two dotted bars along its top.
         for (int i = 0; iterator.hasNext(); i++)
         {
            TrickExecutionState execution = (TrickExecutionState)iterator.next();
            // Unlike the ownership scan above, this lookup uses the trick category's code followed
            // by the step level.
            TrickItem item = ItemCatalog.findTrick(Category.TRICK.getCode() + "" + execution.level);

            if (item == null)
            {
               LOG.warning("trick is null");
               item = new TrickItem("UNKNOWN");
               item.name = "Unknown Trick";
               item.effect = new TrickInfo();
            }

            message = String.valueOf(execution.stars);

            tempY = -1 * heightPercent(19.f) + -1 * (i * heightPercent(9.f));
            tempW = widthPercent(30.f);
            tempH = heightPercent(9.f);
            tempFont = FontFactory.loadFont(assetManager, FontSize.MEDIUM);

            Label valueLabel = new Label(message, 0, tempY, tempW, tempH, tempFont);
            valueLabel.setAlignment(HorizontalAlignment.LEFT, VerticalAlignment.CENTER);
            Sprite trickIcon = getScreenManager().getAtlasLoader().createSprite(item.iconPath, assetManager);
            trickIcon.setWidth(widthPercent(5.25f));
            trickIcon.setHeight(widthPercent(3.5f));
            valueLabel.setIcon(trickIcon);

            sequenceNode.attachChild(valueLabel);

            message = item.name;
            tempY = -1 * heightPercent(19.f) + -1 * (i * heightPercent(9.f));
            tempW = widthPercent(30.f);
            tempH = heightPercent(9.f);
            tempFont = FontFactory.loadFont(assetManager, FontSize.MEDIUM);

            Label nameLabel = new Label(message, widthPercent(12.f), tempY, tempW, tempH, tempFont);
            nameLabel.setAlignment(HorizontalAlignment.LEFT, VerticalAlignment.CENTER);
            nameLabel.setColor(Colors.skyBlue());

            sequenceNode.attachChild(nameLabel);
            releasedTrick = false;

            for (Object id : gameState.getTrickIds())
            {
               if (id.equals(item.id))
               {
                  releasedTrick = true;
               }
            }

            // Names of tricks the player does not own are shown in red instead of sky blue.
            if (!releasedTrick)
            {
               nameLabel.setColor(Colors.red());
            }

            dots = sprites.getSprite("results_dots_bar", assetManager);
            dots.setLocalTranslation(valueLabel.getX(), valueLabel.getY(), 0);
            sequenceNode.attachChild(dots);

            moreDots = sprites.getSprite("results_dots_bar", assetManager);
            moreDots.setLocalTranslation(valueLabel.getX() + dots.getWidth(), valueLabel.getY(), 0);
            sequenceNode.attachChild(moreDots);
         }

         message = Localizer.uiString("SCORE_TO_BEAT");

         // The check compares references, so the label changes only when both fields hold the same
         // entry object.
         if (opponent != null && matchInfo == opponent)
         {
            message = Localizer.uiString("YOUR_SCORE");
         }

         x = buttonCenterX;
         y = heightPercent(50.f);
         w = buttonWidth;
         h = heightPercent(10.f);
         tempFont = FontFactory.loadFont(assetManager, FontSize.LARGE);
         Label scoreLabel = new Label(message, x, y, w, h, tempFont);
         scoreLabel.setAlignment(HorizontalAlignment.CENTER, VerticalAlignment.BOTTOM);
         actionArea.attachChild(scoreLabel);

         // Adds grouping separators, so 12500 becomes "12,500".
         DecimalFormat format = new DecimalFormat("#,###");
         String s = format.format(score);
         s = Localizer.uiFormat("POINTS_FORMAT_STRING", s);
         float y1 = heightPercent(40.f);
         x = buttonCenterX;
         w = buttonWidth;
         h = heightPercent(10.f);
         tempFont = FontFactory.loadFont(assetManager, FontSize.XLARGE);
         Label pointsLabel = new Label(s, x, y1, w, h, tempFont);
         pointsLabel.setAlignment(HorizontalAlignment.CENTER, VerticalAlignment.BOTTOM);
         // Replaces the initial 40% y, so the points text sits directly below the 50% line where
         // the caption's bottom edge is.
         pointsLabel.setY(heightPercent(50.f) - pointsLabel.getTextHeight());
         pointsLabel.setColor(Colors.amber());
         actionArea.attachChild(pointsLabel);

         /**
          * Old
          */
         if (scoreMod > 0 && entryState != EntryState.REVENGE)
         {
            s = Localizer.uiFormat("DAYS_OLD_SCORE_MOD", Integer.valueOf(daysOld),
                  Integer.valueOf(scoreMod * -1));

            if (daysOld == 1)
            {
               s = Localizer.uiFormat("DAY_OLD_SCORE_MOD", Integer.valueOf(daysOld),
                     Integer.valueOf(scoreMod * -1));
            }

            x = buttonCenterX;
            y = heightPercent(50.f) + scoreLabel.getTextHeight() + heightPercent(1.f);
            w = buttonWidth;
            h = heightPercent(10.f);
            tempFont = FontFactory.loadFont(assetManager, FontSize.MEDIUM);
            Label oldlabel = new Label(s, x, y, w, h, tempFont);
            oldlabel.setAlignment(HorizontalAlignment.CENTER, VerticalAlignment.BOTTOM);
            oldlabel.setColor(Colors.lime());

            // Red when the entry is the player's own, since the penalty is then against them; lime
            // otherwise.
            if (opponent != null && opponent == matchInfo)
               oldlabel.setColor(Colors.red());

            actionArea.attachChild(oldlabel);
         }

         /**
          * Revenge
          */
         if (scoreMod > 0 && entryState == EntryState.REVENGE)
         {
            s = Localizer.uiFormat("REVENGE_SCORE_MOD",
                  Integer.valueOf(scoreMod * -1));

            x = buttonCenterX;
            y = heightPercent(50.f) + scoreLabel.getTextHeight() + heightPercent(1.f);
            w = buttonWidth;
            h = heightPercent(10.f);
            tempFont = FontFactory.loadFont(assetManager, FontSize.MEDIUM);
            Label oldlabel = new Label(s, x, y, w, h, tempFont);
            oldlabel.setAlignment(HorizontalAlignment.CENTER, VerticalAlignment.BOTTOM);

            if (opponent == matchInfo)
               oldlabel.setColor(Colors.red());
            else
               oldlabel.setColor(Colors.lime());

            actionArea.attachChild(oldlabel);
         }
      }

      // A division size of 1 or 2 selects the second or third string; any other value keeps the
      // first.
      String tierString = "TIER 1: LOS ANGELES";

      if (matchInfo.getDivisionSize() == 1)
      {
         tierString = "TIER 2: VANCOUVER";
      }

      if (matchInfo.getDivisionSize() == 2)
      {
         tierString = "TIER 3: SYDNEY";
      }

      x = widthPercent(3.f);
      y = buttonY + widthPercent(.5f);
      w = widthPercent(30.f);
      h = heightPercent(15.f);
      tempFont = FontFactory.loadFont(assetManager, FontSize.LARGE);
      Label tier = new Label(tierString, x, y, w, h, tempFont);
      tier.setAlignment(HorizontalAlignment.LEFT, VerticalAlignment.BOTTOM);
      actionArea.attachChild(tier);

      // With tutorial progress a challenge tip appears at the left of the action area, just above
      // the bottom; load() skips the history request in this case.
      if (gameState.hasTutorialProgress())
      {
         Tooltip tooltip = new Tooltip(widthPercent(30.f),
               heightPercent(20.f),
               Localizer.uiString("TIP_MULTI_CHALLENGE"), FontFactory.loadFont(assetManager, FontSize.MEDIUM),
               assetManager, sprites);
         tooltip.setArrowRatio(1.f, 0.5f);
         tooltip.layout();
         tooltip.setX(widthPercent(0.f));
         tooltip.setY(heightPercent(5.f));
         actionArea.attachChild(tooltip);
      }
   }

   /**
    * A faded locked button with no listener, used when the first unowned trick is not in the
    * catalog.
    */
   private void showUnknownTrickButton()
   {
      actionButton =
            new TextButton("Unknown Trick",
                  buttonCenterX,
                  buttonY,
                  buttonWidth,
                  heightPercent(20.f),
                  FontFactory.loadFont(assetManager, FontSize.LARGE));

      actionButton.setFrontSprite(sprites.getSprite("purchase_locked_button", assetManager));
      actionButton.setBackSprite(sprites.getSprite("purchase_locked_button", assetManager));

      Material m = actionButton.getFrontSprite().getMaterial();
      MatParam p = m.getParam("Color");
      m.getAdditionalRenderState().setBlendMode(BlendMode.Alpha);

      if (p != null)
      {
         ((ColorRGBA)p.getValue()).a = 0.2f;
      }

      m = actionButton.getBackSprite().getMaterial();
      p = m.getParam("Color");
      m.getAdditionalRenderState().setBlendMode(BlendMode.Alpha);

      if (p != null)
      {
         ((ColorRGBA)p.getValue()).a = 0.2f;
      }

      actionArea.attachChild(actionButton);
   }

   /**
    * Labels the button with BUY_TRICK, or with LEARN_TRICK when a pending purchase's receipt
    * equals the trick id. The button is faded and locked but still tappable, using the same
    * listener as the TRICKS tab.
    */
   private void showTrickButton(TrickItem unreleasedTrick)
   {
      String text = Localizer.uiFormat("BUY_TRICK", unreleasedTrick.name);
      for (PendingPurchaseMessage pendingPurchase : (List<PendingPurchaseMessage>)gameState.getPendingPurchases())
      {
         if (pendingPurchase.receipt.equals(unreleasedTrick.id))
         {
            text = Localizer.uiFormat("LEARN_TRICK",
                  unreleasedTrick.name);
         }
      }

      actionButton =
            new TextButton(text,
                  buttonCenterX,
                  buttonY,
                  buttonWidth,
                  heightPercent(20.f),
                  FontFactory.loadFont(assetManager, FontSize.LARGE));

      actionButton.setFrontSprite(sprites.getSprite("purchase_locked_button", assetManager));
      actionButton.setBackSprite(sprites.getSprite("purchase_locked_button", assetManager));

      Material m = actionButton.getFrontSprite().getMaterial();
      MatParam p = m.getParam("Color");
      m.getAdditionalRenderState().setBlendMode(BlendMode.Alpha);

      if (p != null)
      {
         ((ColorRGBA)p.getValue()).a = 0.2f;
      }

      m = actionButton.getBackSprite().getMaterial();
      p = m.getParam("Color");
      m.getAdditionalRenderState().setBlendMode(BlendMode.Alpha);

      if (p != null)
      {
         ((ColorRGBA)p.getValue()).a = 0.2f;
      }

      actionArea.attachChild(actionButton);
      actionButton.setListener(new TricksScreenListener(this));
   }

   /**
    * A faded locked button with a listener that does nothing, shown when there is no opponent.
    */
   private void showDifferentDivisionButton()
   {
      actionButton =
            new TextButton("DIFFERENT DIVISION",
                  buttonCenterX,
                  buttonY,
                  buttonWidth,
                  heightPercent(20.f),
                  FontFactory.loadFont(assetManager, FontSize.MEDIUM));

      actionButton.setFrontSprite(sprites.getSprite("purchase_locked_button", assetManager));
      actionButton.setBackSprite(sprites.getSprite("purchase_locked_button", assetManager));

      Material m = actionButton.getFrontSprite().getMaterial();
      MatParam p = m.getParam("Color");
      m.getAdditionalRenderState().setBlendMode(BlendMode.Alpha);

      if (p != null)
      {
         ((ColorRGBA)p.getValue()).a = 0.2f;
      }

      m = actionButton.getBackSprite().getMaterial();
      p = m.getParam("Color");
      m.getAdditionalRenderState().setBlendMode(BlendMode.Alpha);

      if (p != null)
      {
         ((ColorRGBA)p.getValue()).a = 0.2f;
      }

      actionArea.attachChild(actionButton);
      actionButton.setListener(new EmptyButtonListener(this));
   }

   private TrickStats getTierInfo()
   {
      TierData tierData;

      // tiers past the last known one use the last tier's stats
      if (gameState.getTier() < TierLoader.tiers.size())
      {
         tierData = (TierData)TierLoader.tiers.get(gameState.getTier());
      }
      else
      {
         tierData = (TierData)TierLoader.tiers.get(TierLoader.tiers.size() - 1);
      }

      TrickStats trickStats = tierData.getBasicTrickData();

      return trickStats;
   }

   /**
    * The game state's tier is passed to GameplayScreen, whereas the other two start methods pass
    * the division size.
    */
   final void startRevengeMatch()
   {
      TrickStats trickStats = getTierInfo();
      GameSettings settings = new GameSettings();
      settings.goalPoints = score;
      settings.maxTricks = 6;
      settings.mode = ChallengeType.MULTI_CHALLENGE;
      // Both sides of the match are set to opponent here.
      settings.youEntry = opponent;
      settings.rivalEntry = opponent;
      settings.difficultyPercent = 100;
      settings.speed = trickStats.getSpeed();
      settings.accuracy = trickStats.getAccuracy();
      settings.combos = trickStats.getCombos();
      settings.misses = trickStats.getMisses();
      settings.rotation = trickStats.getRotation();

      // exit() runs before the gameplay screen is shown, so this screen's cleanup happens first.
      exit();

      getScreenManager().showScreen(new GameplayScreen(settings, gameState.getTier()));
   }

   final void startChallengeMatch()
   {
      // Saves the challenged entry's id in the settings under MULTI_CHALLENGING.
      getScreenManager().getGameSettings().put(PrefKey.MULTI_CHALLENGING, matchInfo.getId());

      TrickStats trickStats = getTierInfo();
      GameSettings settings = new GameSettings();
      settings.goalPoints = score;
      settings.maxTricks = 6;
      settings.mode = ChallengeType.MULTI_CHALLENGE;
      settings.youEntry = opponent;
      settings.rivalEntry = matchInfo;
      settings.difficultyPercent = 100;
      settings.speed = trickStats.getSpeed();
      settings.accuracy = trickStats.getAccuracy();
      settings.combos = trickStats.getCombos();
      settings.misses = trickStats.getMisses();
      settings.rotation = trickStats.getRotation();

      exit();
      getScreenManager().showScreen(new GameplayScreen(settings, matchInfo.getDivisionSize()));
   }

   final void startPendingMatch()
   {
      getScreenManager().getGameSettings().put(PrefKey.MULTI_CHALLENGING, matchInfo.getId());

      TrickStats trickStats = getTierInfo();

      GameSettings settings = new GameSettings();
      settings.goalPoints = score;
      settings.maxTricks = 6;
      settings.mode = ChallengeType.MULTI_CHALLENGE;
      settings.youEntry = opponent;
      settings.rivalEntry = matchInfo;
      // Identical to startChallengeMatch except that it marks the game as a rematch.
      settings.rematch = true;
      settings.difficultyPercent = 100;
      settings.speed = trickStats.getSpeed();
      settings.accuracy = trickStats.getAccuracy();
      settings.combos = trickStats.getCombos();
      settings.misses = trickStats.getMisses();
      settings.rotation = trickStats.getRotation();

      exit();
      getScreenManager().showScreen(new GameplayScreen(settings, matchInfo.getDivisionSize()));
   }

   /**
    * Builds an unshaded, alpha-blended quad of w by h with its lower-left corner at the local
    * origin; callers position and attach it.
    */
   Geometry createBackground(float w, float h, ColorRGBA color)
   {
      Material mat = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
      mat.setColor("Color", color);
      mat.getAdditionalRenderState().setBlendMode(BlendMode.Alpha);
      Quad quad = new Quad(w, h);
      Geometry geom = new Geometry("background", quad);
      geom.setMaterial(mat);

      return geom;
   }

   /**
    * Puts the screen in LOADING and loads the skater model under the "PlayerScreen" group, which
    * resetLabels cancels. CharacterLoadCallback receives the result.
    */
   void preloadRoom(final Application app)
   {
      screenState = ScreenState.LOADING;
      LOG.info("preloading character room");

      // Load the room
      roomNode = new Node("room");
      roomNode.setLocalTranslation(0, -1.5f, 0);
      screenNode.attachChild(roomNode);
      // Overrides the -1.5 y just set above: the room is parked 1000 units down and culled until
      // finishPreload or a clothing callback reveals it.
      roomNode.setLocalTranslation(0, -1000f, 0);
      roomNode.setCullHint(CullHint.Always);

      List assets = new ArrayList();
      assets.add("Models/Skater.j3o");
      Node loadingNode = new Node("Loader");
      attachChild(loadingNode);
      getScreenManager().getModelLoader().loadGroup("PlayerScreen",
            assets,
            loadingNode,
            true,
            new CharacterLoadCallback(this));
   }

   final void finishPreload()
   {
      LOG.info("finishPreload");

      Application currentApp = app;

      // If clothing textures are not applied yet, they are built first: the player's own outfit
      // during an update sequence, otherwise this entry's items. The callbacks continue from
      // there. When they are already applied, the room is revealed and the scene is set up at
      // once.
      if (!getScreenManager().getClothingBuilder().isTextureApplied())
      {
         if (matchInfo.isInUpdateSequence())
         {
            getScreenManager().getClothingBuilder().build(localPlayerNode, new ClothingBuildCallback(this, currentApp));
         }
         else
         {
            getScreenManager().getClothingBuilder()
                  .showClothing(localPlayerNode, matchInfo.getEntries(), new ClothingRebuildCallback(this, currentApp));
         }
      }
      else
      {
         getScreenManager().hideLoading();
         roomNode.setLocalTranslation(0, 0, 0);
         setupScene(currentApp);
      }
   }

   void setupScene(Application app)
   {
      // Unhides every child of branch, the container the loaded model ends up under.
      for (Spatial child : branch.getChildren())
      {
         child.setCullHint(CullHint.Never);
      }

      boolean isAndroid = ((Main)app).isAndroidDevice();
      Camera cam = app.getCamera();

      // A 65% gray ambient light, a full-strength key light and two half-strength fills. They are
      // added before the node checks, so they are present even if setup stops early.
      AmbientLight ambient = new AmbientLight();
      ambient.setColor(new ColorRGBA(0.65f, 0.65f, 0.65f, 1.f));

      screenNode.addLight(ambient);

      DirectionalLight sunLight = new DirectionalLight();
      sunLight.setDirection(new Vector3f(15.f, -10.f, -5f).normalizeLocal());
      screenNode.addLight(sunLight);

      sunLight = new DirectionalLight();
      sunLight.setDirection(new Vector3f(-25.f, -10.f, -5f).normalizeLocal());
      sunLight.setColor(new ColorRGBA(0.5f, 0.5f, 0.5f, 1f));
      screenNode.addLight(sunLight);

      sunLight = new DirectionalLight();
      sunLight.setDirection(new Vector3f(-5.f, -20.f, 5f).normalizeLocal());
      sunLight.setColor(new ColorRGBA(0.5f, 0.5f, 0.5f, 1f));
      screenNode.addLight(sunLight);

      // Each missing node is logged and setup stops, leaving screenState unchanged, so tap
      // handling stays inactive.
      if (roomNode == null)
      {
         LOG.log(Level.SEVERE, "could not find room node");
         return;
      }

      if (playerNode == null)
      {
         LOG.log(Level.SEVERE, "could not find player node");
         return;
      }

      if (localPlayerNode == null)
      {
         LOG.log(Level.SEVERE, "could not find localPlayer node");
         return;
      }

      roomNode.setCullHint(CullHint.Never);
      playerNode.setCullHint(CullHint.Never);
      localPlayerNode.setCullHint(CullHint.Never);

      screenNode.setLocalTranslation(0, 0, 0);
      Animations.setLoopAnimation(localPlayerNode, "Sway_Animation");
      localPlayerNode.setLocalScale(1);

      playerNode.setLocalTranslation(-2.0f, 1, -2.0f);
      LOG.info("player rotation " + playerNode.getLocalRotation().getX() + "," + playerNode.getLocalRotation().getY()
            + "," + playerNode.getLocalRotation().getZ() + "," + playerNode.getLocalRotation().getW());

      // fromAngles writes into the node's rotation quaternion and returns it, turning the player
      // about y.
      playerNode.setLocalRotation(playerNode.getLocalRotation().fromAngles(0, -0.68295497f, 0));

      chaseCam = new SkaterChaseCam(cam, playerNode, app.getInputManager());
      chaseCam.setUpVector(new Vector3f(0, 1, 0));
      // The chase cam starts disabled; only handleTouch2 turns it on, and only in FULL_SCREEN_3D.
      chaseCam.setEnabled(false);
      // Zoom is limited to between 4 and 13 units, starting at the maximum, and the pitch to
      // between -0.1 and 0.9.
      chaseCam.setDefaultDistance(13f);
      chaseCam.setDefaultVerticalRotation(0.20943952f);
      chaseCam.setDefaultHorizontalRotation(4.08407f);
      chaseCam.setSmoothMotion(false);
      chaseCam.setMaxVerticalRotation(0.9f);
      chaseCam.setMinVerticalRotation(-0.1f);
      chaseCam.setMaxDistance(13f);
      chaseCam.setMinDistance(4f);

      if (!isAndroid)
         chaseCam.setDragToRotate(false);

      // This 2.2 matches the height animatePanels tweens back to.
      chaseCam.setLookAtOffset(new Vector3f(0, 2.2f, 0));

      localPlayerNode.setLocalTranslation(playerOffset);
      // Tap handling starts only once the model, room and camera are all ready.
      screenState = ScreenState.TABSACTIVE;
   }

   @Override
   public void updateOpacity(float tpf)
   {
      // The countdown refreshes once the elapsed time exceeds a second. The counter is reset to
      // zero rather than reduced by a second, so each interval runs slightly longer than one
      // second.
      if (countdownTimer != null)
      {
         // refresh the countdown once a second
         if (countdownElapsed > 1.0f)
         {
            countdownTimer.update();
            countdownElapsed = 0;
         }
         else
            countdownElapsed += tpf;
      }

      if (historyPending)
      {
         // Builds the history after more than 0.05 s has accumulated. Since historyDelay is never
         // reset, only the first request waits.
         if (historyDelay > .05f)
         {
            historyPending = false;
            buildChallengeHistory();
         }
         else
            historyDelay += tpf;
      }

      // The table needs a per-frame update, which this method passes on.
      if (historyTable != null)
         historyTable.updateOpacity(tpf);
   }

   @Override
   public void onBack()
   {
      // exit() runs first. With no opponent, the division list is rebuilt from the stored
      // divisions; otherwise it is built from matchInfo alone.
      exit();

      if (opponent == null)
         getScreenManager().showScreen(new DivisionList(divisions, matchInfo));
      else
         getScreenManager().showScreen(new DivisionList(matchInfo));
   }

   @Override
   public void resetLabels()
   {
      // Tears down everything load() and the requests set up: pending model loads, response
      // handlers and the cash listener. It also restores the top bar, including the profile and
      // edit-gold changes made in the constructor.
      leaving = true;

      getScreenManager().getModelLoader()
            .cancelGroup("PlayerScreen");

      getScreenManager().getServerConnection().unregisterHandlers(DivisionInfoResponse.class);

      getScreenManager().getServerConnection().unregisterHandlers(RecentChallengesResponse.class);

      gameState.cashEvents.removeListener(gameStateListener);

      getScreenManager().getTopBar().resetHeaderBg();
      getScreenManager().getTopBar().setTitleLabel();
      getScreenManager().getTopBar().setProfileEnabled(true);
      getScreenManager().getTopBar().hideEditGold();

      super.resetLabels();
   }

   @Override
   public boolean handleTouch2(TouchEvent evt, float nx, float ny)
   {
      if (evt.getType() == TouchEvent.Type.TAP)
      {
         if (screenState == ScreenState.TABSACTIVE)
         {
            // A tap inside the left area below the header collapses the panels. During an update
            // sequence, the bottom 20% is excluded so the TRICKS and PARTS buttons keep their
            // taps.
            if (evt.getX() < leftWidth && evt.getY() < panelHeight)
            {

               if (matchInfo.isInUpdateSequence())
               {
                  if (evt.getY() > heightPercent(20f))
                  {
                     collapseToTabs();
                     return true;
                  }
               }
               else
               {
                  collapseToTabs();
                  return true;
               }
            }
         }

         // In full screen, any tap brings the panels back and is consumed, so taps never reach the
         // camera.
         if (screenState == ScreenState.FULL_SCREEN_3D)
         {
            animatePanels(0, false);
            return true;
         }
      }

      // Other touch input goes to the camera only in full screen. The camera is enabled here, and
      // tweenCameraAngles disables it again when the panels return.
      if (chaseCam == null)
         return false;

      if (screenState != ScreenState.FULL_SCREEN_3D)
         return false;

      chaseCam.setEnabled(true);

      return chaseCam.onTouch(evt, nx, ny);
   }
}
