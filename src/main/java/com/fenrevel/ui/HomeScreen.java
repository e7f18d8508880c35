/*
 * Builds and runs the home menu. load styles the shared tab bar, places the top and bottom nodes,
 * and adds a right-hand column of promo buttons and an image carousel. updateOpacity then acts as
 * a per-call tick that runs delayed steps keyed on a frame count. buildPromoItems fills menuItems
 * and buildButtonRows turns it into button rows, and the pair is rerun whenever the premium flag
 * changes. Tutorial prompts are picked from the game state's tutorial module and picked again when
 * that module changes, while resetLabels reverts what load changed on shared screen-manager
 * elements.
 */
package com.fenrevel.ui;

import com.jme3.app.Application;
import com.jme3.asset.AssetManager;
import com.jme3.asset.TextureKey;
import com.jme3.font.BitmapFont;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.shape.Quad;
import com.jme3.texture.Texture2D;
import com.fenrevel.Main;
import com.fenrevel.prefs.PrefKey;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.engine.Easing;
import com.fenrevel.ui.engine.animation.FloatTween;
import com.fenrevel.ui.engine.element.Badge;
import com.fenrevel.ui.engine.element.Element;
import com.fenrevel.ui.engine.element.ImageCarousel;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.element.Tooltip;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.engine.screen.Screen3D;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Colors;
import com.fenrevel.util.EventReporter;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.Localizer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The top bar, tab bar and background node belong to the screen manager rather than to this
 * screen, so changes made to them in load stay in place until resetLabels or later steps change
 * them back.
 */
public class HomeScreen extends Screen3D
{
	final static Logger LOGGER;
	private Node contentNode;
	/**
	 * Title label x as it was before load moved the label to 2% of screen width; resetLabels
	 * writes it back.
	 */
	private float savedLabelValue;
	TextButton newsTab;
	TextButton leaderboardTab;
	TextButton skateTab;
	TextButton optionsTab;
	Node topNode;
	Node bottomNode;
	SkateGameState gameState;
	/**
	 * Counts updateOpacity calls once countingFrames is set; the delayed steps test for exact
	 * values 1 and 5, so each runs once unless this is reset from outside.
	 */
	public int frameCount;
	Application application;
	AtlasLoader spriteFactory;
	TrainerPopup tutorialPopup;
	TrainerPopup downloadPopup;
	boolean popupVisible;
	private Tooltip multiplayerTip;
	Tooltip tutorialTooltip;
	Badge badge;
	/**
	 * Polled on every updateOpacity call; while true, the application is stopped on that call.
	 */
	boolean quitRequested;
	
	private boolean animationsApplied;
	/**
	 * Set on the first updateOpacity call so that call's start-up work runs only once.
	 */
	private boolean initialized;
	/**
	 * Raw list of HomeMenuItem objects in display order; entry i becomes row i counted from the
	 * top.
	 */
	private List menuItems = new ArrayList();
	public boolean fromSplash;
	boolean tutorialEnabled;
	/**
	 * Tutorial module seen by the last showTutorialPrompts call; updateOpacity compares it with
	 * the current module to detect a change.
	 */
	private int lastTutorialModule;
	private ImageCarousel imageCarousel;
	private Node buttonsNode;
	private Node backgroundNode;
	/**
	 * Premium flag as of the last row build; a mismatch in updateOpacity triggers a rebuild
	 * because the review entry depends on it.
	 */
	private boolean lastPremiumState;
	AssetManager assetManager;
	public boolean countingFrames = false;
	
	@Override
	public void load(final Application application)
	{
		super.load(application);
		HomeScreen.LOGGER.info("home screen initialize");
		this.application = application;
		this.assetManager = application.getAssetManager();
		this.spriteFactory = this.getScreenManager().getAtlasLoader();
		FontFactory.loadFont(this.assetManager, FontSize.MEDIUM);
		this.gameState = application.getStateManager().getState(SkateGameState.class);
		// These flags tell the base screen which shared chrome to show: only the bottom bar here.
		this.showBackButton = false;
		this.showStatsBox = false;
		this.showActionButton = false;
		this.showBottomBar = true;
		this.lastPremiumState = this.gameState.isPremium();
		this.getScreenManager().getTopBar().setTitle(Localizer.uiString("HOME"));
		this.getScreenManager().getOverlayElement().detachAllChildren();
		// Replaces whatever the shared background node held with a full-screen splash sprite;
		// updateOpacity clears that node again once sale items arrive for the carousel.
		final Node splashNode = this.getScreenManager().getBackgroundNode();
		splashNode.detachAllChildren();
		final Sprite splashSprite = this.spriteFactory.getSprite("splash_background", this.assetManager);
		splashSprite.setWidth(this.percentWidth(100.0f));
		splashSprite.setHeight(this.percentHeight(100.0f));
		splashNode.attachChild(splashSprite);
		splashNode.updateGeometricState();
		final Label titleLabel = this.getScreenManager().getTopBar().getTitleLabel();
		this.savedLabelValue = titleLabel.getX();
		titleLabel.setLocalTranslation(this.percentWidth(2.0F), titleLabel.getY(), titleLabel.getLocalTranslation().z);
		// Tabs are fetched by index but laid out in another order: index 0 (news) at 0%, index 1
		// (options) at 25%, index 2 (leaderboard) at 50% and index 3 (skate) at 75% of width, each
		// 25% wide; index 4 is hidden with CullHint.Always and loses its listener.
		this.newsTab = this.getScreenManager().getTabBar().getButton(0);
		this.leaderboardTab = this.getScreenManager().getTabBar().getButton(2);
		this.optionsTab = this.getScreenManager().getTabBar().getButton(1);
		this.skateTab = this.getScreenManager().getTabBar().getButton(3);
		final TextButton extraTab = this.getScreenManager().getTabBar().getButton(4);
		extraTab.setCullHint(com.jme3.scene.Spatial.CullHint.Always);
		this.newsTab.clearListener();
		this.leaderboardTab.clearListener();
		this.optionsTab.clearListener();
		extraTab.clearListener();
		this.newsTab.getLabel().setCaption(Localizer.uiString("NEWS"));
		this.leaderboardTab.getLabel().setCaption(Localizer.uiString("MULTI_CHALLENGE"));
		this.optionsTab.getLabel().setCaption(Localizer.uiString("OPTIONS"));
		this.skateTab.getLabel().setCaption(Localizer.uiString("SKATE"));
		// Each tab gets a front (unselected) and back (selected) sprite, plus matching icon
		// overlays; the skate tab uses its own sprite set.
		this.newsTab.setFrontSprite(this.spriteFactory.getSprite("menu_home_tabbar_reg_button_unselected", this.assetManager));
		this.leaderboardTab.setFrontSprite(this.spriteFactory.getSprite("menu_home_tabbar_reg_button_unselected", this.assetManager));
		this.optionsTab.setFrontSprite(this.spriteFactory.getSprite("menu_home_tabbar_reg_button_unselected", this.assetManager));
		this.skateTab.setFrontSprite(this.spriteFactory.getSprite("menu_home_tabbar_skate_button_unselected", this.assetManager));
		extraTab.setFrontSprite(this.spriteFactory.getSprite("menu_home_tabbar_reg_button_unselected", this.assetManager));
		this.newsTab.setBackSprite(this.spriteFactory.getSprite("menu_home_tabbar_reg_button_selected", this.assetManager));
		this.leaderboardTab.setBackSprite(this.spriteFactory.getSprite("menu_home_tabbar_reg_button_selected", this.assetManager));
		this.optionsTab.setBackSprite(this.spriteFactory.getSprite("menu_home_tabbar_reg_button_selected", this.assetManager));
		this.skateTab.setBackSprite(this.spriteFactory.getSprite("menu_home_tabbar_skate_button_selected", this.assetManager));
		extraTab.setBackSprite(this.spriteFactory.getSprite("menu_home_tabbar_reg_button_selected", this.assetManager));
		this.newsTab.setFrontOverlay(this.spriteFactory.getSprite("menu_home_news_icon_unselected", this.assetManager));
		this.leaderboardTab.setFrontOverlay(this.spriteFactory.getSprite("menu_home_leaderboard_icon_unselected", this.assetManager));
		this.optionsTab.setFrontOverlay(this.spriteFactory.getSprite("menu_home_options_icon_unselected", this.assetManager));
		this.skateTab.setFrontOverlay(this.spriteFactory.getSprite("menu_skate_icon_unselected", this.assetManager));
		this.newsTab.setBackOverlay(this.spriteFactory.getSprite("menu_home_news_icon_selected", this.assetManager));
		this.leaderboardTab.setBackOverlay(this.spriteFactory.getSprite("menu_home_leaderboard_icon_selected", this.assetManager));
		this.optionsTab.setBackOverlay(this.spriteFactory.getSprite("menu_home_options_icon_selected", this.assetManager));
		this.skateTab.setBackOverlay(this.spriteFactory.getSprite("menu_skate_icon_selected", this.assetManager));
		this.newsTab.setLocalTranslation(0.0F, 0.0F, 0.0F);
		this.optionsTab.setLocalTranslation(this.percentWidth(25.0F), 0.0F, 0.0F);
		this.leaderboardTab.setLocalTranslation(this.percentWidth(50.0F), 0.0F, 0.0F);
		this.skateTab.setLocalTranslation(this.percentWidth(75.0F), 0.0F, 0.0F);
		this.newsTab.setWidth(this.percentWidth(25.0F));
		this.leaderboardTab.setWidth(this.percentWidth(25.0F));
		this.optionsTab.setWidth(this.percentWidth(25.0F));
		this.skateTab.setWidth(this.percentWidth(25.0F));
		// The skate tab's listener can be swapped later by showTutorialPrompts (module 100) and by
		// resetSkateListener.
		this.skateTab.setListener(new HomeCharacterTabListener(this));
		this.newsTab.setListener(new HomeNewsListener(this));
		this.leaderboardTab.setListener(new MultiplayerListener(this));
		this.optionsTab.setListener(new OptionsListener(this));
		(this.topNode = new Node()).setLocalTranslation(0.0F, this.percentHeight(100.0F) - this.getScreenManager().getTopBar().getHeight() - this.percentHeight(4.0F), 0.0F);
		// When coming from the splash, both nodes start off-screen (top at 120% of height, bottom
		// at -50%), and runSplashTransition later hands these positions to its tweens.
		if (this.fromSplash)
		{
			this.topNode.setLocalTranslation(0.0F, this.percentHeight(120.0F), 0.0F);
		}
		this.attachChild(this.topNode);
		(this.bottomNode = new Node()).setLocalTranslation(0.0F, this.percentHeight(22.0F), 0.0F);
		if (this.fromSplash)
		{
			this.bottomNode.setLocalTranslation(0.0F, this.percentHeight(-50.0F), 0.0F);
		}
		this.attachChild(this.bottomNode);
		this.getScreenManager().getAudioManager().preloadSounds(new String[] { "skater_start_screen_door_slam.ogg", "skater_music_menu.ogg" });
		this.getScreenManager().getAudioManager().preloadSounds(new String[0]);
		EventReporter.getInstance().flush();
		this.tutorialEnabled = this.getScreenManager().isDownloadRequired();
		// The multiplayer tip appears only once ladder 0 progress reaches 6 and the
		// MULTIPLAYER_PLAYED setting is still false; it is attached to the leaderboard tab so it
		// moves with it, 1.2 tab heights up and 3% of width to the left.
		if (this.gameState.getLadderProgress(0) >= 6)
		{
			if (!this.getScreenManager().getGameSettings().getBoolean(PrefKey.MULTIPLAYER_PLAYED, false))
			{
				this.multiplayerTip = new Tooltip(this.percentWidth(30.0F), this.percentHeight(20.0F), Localizer.uiString("TIP_MULTIPLAYER"), FontFactory.loadFont(this.assetManager, FontSize.MEDIUM), this.assetManager, this.spriteFactory);
				this.multiplayerTip.setArrowRatio(0.5F, 0.0F);
				this.multiplayerTip.setArrowHidden(false);
				this.multiplayerTip.setX(this.percentWidth(-3.0F));
				this.multiplayerTip.setY(this.leaderboardTab.getHeight() * 1.2F);
				this.leaderboardTab.attachChild(this.multiplayerTip);
			}
		}
		// The panel height is the full height minus 85% of the top bar minus 20% of height; for
		// example, 1000 high with a 100 bar gives 1000 - 85 - 200 = 715.
		float labelHeight = this.getScreenManager().getTopBar().getHeight();
		labelHeight *= 0.85f;
		final float width = this.percentWidth(30.0F);
		final float height = this.percentHeight(20.0F);
		this.backgroundNode = new Node();
		this.attachChild(this.backgroundNode);
		// Starts as a dimmed panel; updateOpacity swaps it for the textured one of the same size
		// once sale items load.
		this.addDimmedPanel(application, width, this.percentHeight(100.0F) - labelHeight - this.percentHeight(20.0F), height);
		this.buttonsNode = new Node();
		this.attachChild(this.buttonsNode);
		// Order matters here, because buildButtonRows reads the menuItems list that
		// buildPromoItems fills.
		this.buildPromoItems();
		this.buildButtonRows();
		// The carousel is 70% of width wide with a height of 34% of width, raised 20% of height
		// and set at z -2, behind the panel at z -1.
		this.imageCarousel = new ImageCarousel(this.assetManager, this.getScreenManager(), this.percentWidth(70.0F), this.percentWidth(34.0F));
		this.imageCarousel.setLocalTranslation(0.0F, this.percentHeight(20.0F), -2.0F);
		this.attachChild(this.imageCarousel);
		// Particles are turned off again in resetLabels.
		this.getScreenManager().enableParticles();
	}
	
	/**
	 * Rebuilds the button column from menuItems and detaches the old rows first, so it can be
	 * called again after the list changes. Each row node sits at 70% of width and holds a button,
	 * an icon and optional right-aligned labels.
	 */
	final void buildButtonRows()
	{
		this.buttonsNode.detachAllChildren();
		float width = this.percentWidth(30.0F);
		float height = this.percentHeight(15.0F);
		float buttonPanelHeight = this.getScreenManager().getTopBar().getHeight();
		buttonPanelHeight *= 0.85f;
		for (int i = 0; i < this.menuItems.size(); ++i)
		{
			final HomeMenuItem menuItem = (HomeMenuItem) this.menuItems.get(i);
			final Node itemNode = new Node();
			// Each row sits one button height below the one before it, starting under 85% of the
			// top bar; for example, height 1000 and bar 100 give a button height of 150, so row 0
			// is at 765, row 1 at 615 and row 2 at 465.
			itemNode.setLocalTranslation(this.percentWidth(70.0F), this.percentHeight(100.0F) - buttonPanelHeight - height - i * height, 0.0F);
			this.buttonsNode.attachChild(itemNode);
			// Sprite names use the enum name lower-cased with Locale.US, so TEAL becomes
			// "home_button_teal_up" on every device regardless of locale case rules.
			final String itemType = menuItem.type.toString().toLowerCase(Locale.US);
			final String upAsset = "home_button_" + itemType + "_up";
			final String downAsset = "home_button_" + itemType + "_down";
			// The caption is empty because all text is drawn by separate Labels below.
			final TextButton btn = new TextButton("", 0.0F, 0.0F, width, height, null);
			btn.setFrontSprite(this.spriteFactory.getSprite(upAsset, this.assetManager));
			btn.setBackground(this.spriteFactory.getSprite(downAsset, this.assetManager));
			btn.setListener(menuItem.action);
			itemNode.attachChild(btn);
			final Sprite icon = this.spriteFactory.getSprite(menuItem.label, this.assetManager);
			icon.setHeight(height);
			// The icon fills the row height, and its width is 0.85 of that height.
			icon.setWidth(icon.getHeight() * 0.85f);
			icon.setX((float) this.percentWidth(1.0F));
			// The feedback icon is drawn smaller and inset
			if (menuItem.label.equals("options_icon_feedback"))
			{
				icon.setHeight(0.6f * height);
				icon.setWidth(0.6f * height);
				icon.setY(this.percentHeight(2.0F));
				icon.setX((float) this.percentWidth(2.0F));
			}
			itemNode.attachChild(icon);
			// The subtitle sits top-right and iconName bottom-right, both inset 2% of width from
			// the right edge and 1.5% of width from the bottom or top.
			if (menuItem.subtitle != null)
			{
				final Label sub = new Label(menuItem.subtitle, 0.0F, 0.0F, width - this.percentWidth(2.0F), height - this.percentWidth(1.5F), FontFactory.loadFont(this.assetManager, FontSize.MEDIUM));
				sub.setAlignment(HorizontalAlignment.RIGHT, VerticalAlignment.TOP);
				itemNode.attachChild(sub);
			}
			if (menuItem.iconName != null)
			{
				final Label nm = new Label(menuItem.iconName, 0.0F, this.percentWidth(1.5F), width - this.percentWidth(2.0F), height - this.percentWidth(1.5F), FontFactory.loadFont(this.assetManager, FontSize.MEDIUM));
				nm.setAlignment(HorizontalAlignment.RIGHT, VerticalAlignment.BOTTOM);
				itemNode.attachChild(nm);
			}
			// The reward count shares the bottom-right slot with iconName; the entries given a
			// badgeCount in buildPromoItems set no iconName. A count of 50 shows as "+50" in gold,
			// with the gold icon to its right.
			if (menuItem.badgeCount > 0)
			{
				final Label cnt = new Label("+" + menuItem.badgeCount, 0.0F, this.percentWidth(1.5F), width - this.percentWidth(2.0F), height - this.percentWidth(1.5F), FontFactory.loadFont(this.assetManager, FontSize.MEDIUM));
				cnt.setAlignment(HorizontalAlignment.RIGHT, VerticalAlignment.BOTTOM);
				cnt.setColor(Colors.gold());
				final Sprite badgeIcon = this.spriteFactory.getSprite("menu_topbar_gold_icon", this.assetManager);
				badgeIcon.setWidth(this.percentWidth(2.5F));
				badgeIcon.setHeight(this.percentWidth(2.5F));
				cnt.setRightIcon(badgeIcon);
				itemNode.attachChild(cnt);
			}
		}
	}
	
	/**
	 * Fills menuItems in display order: three fixed entries, then at most one of update, review or
	 * survey, since each later one is tested only when the earlier ones were not added.
	 */
	final void buildPromoItems()
	{
		this.menuItems.clear();
		final HomeMenuItem item0 = new HomeMenuItem(this);
		item0.type = ColorName.TEAL;
		item0.label = "home_button_icon_diamond";
		item0.subtitle = "TODAY'S";
		item0.iconName = "TOP SKATERS";
		item0.action = new DivisionsListener(this);
		this.menuItems.add(item0);
		final HomeMenuItem item2 = new HomeMenuItem(this);
		item2.type = ColorName.GOLD;
		item2.label = "home_button_icon_gold";
		item2.subtitle = "GET MORE";
		item2.iconName = "GOLD";
		item2.action = new PurchaseListener(this);
		this.menuItems.add(item2);
		final HomeMenuItem item3 = new HomeMenuItem(this);
		item3.type = ColorName.BLUE;
		item3.label = "home_button_icon_facebook";
		item3.subtitle = "LIKE US ON FACEBOOK";
		// The third entry offers a 50 reward only while the FACEBOOK_GOLD_GIVEN setting is false,
		// and that same flag is passed to its listener.
		boolean facebookAvailable = false;
		if (!this.getScreenManager().getGameSettings().getBoolean(PrefKey.FACEBOOK_GOLD_GIVEN, false))
		{
			facebookAvailable = true;
		}
		if (facebookAvailable)
		{
			item3.badgeCount = 50;
		}
		item3.action = new FacebookRewardListener(this, facebookAvailable);
		this.menuItems.add(item3);
		HomeMenuItem showingUpdateItem = null;
		// The "CurrentVersion" setting defaults to 0, and the update entry appears only above 37:
		// 38 shows it, while 37 or an unset value do not.
		final int currentVersion = this.getScreenManager().getGameSettings().get("CurrentVersion", 0);
		if (currentVersion != 0 && currentVersion > 37)
		{
			final HomeMenuItem item4 = new HomeMenuItem(this);
			item4.type = ColorName.RED;
			item4.label = "home_button_icon_update";
			item4.subtitle = "UPDATE";
			item4.iconName = "ALTEBEX";
			item4.action = new RateAppListener(this);
			this.menuItems.add(item4);
			showingUpdateItem = item4;
		}
		HomeMenuItem showingReviewItem = null;
		// The review entry needs no update entry, tutorial module 0 and a non-premium player;
		// because of the premium condition, updateOpacity rebuilds the rows when premium changes.
		if (showingUpdateItem == null && this.gameState.getTutorialModule() == 0 && !this.gameState.isPremium())
		{
			final HomeMenuItem item3f = new HomeMenuItem(this);
			item3f.type = ColorName.BLACK;
			item3f.label = "home_button_icon_review";
			item3f.subtitle = "REVIEW ALTEBEX";
			// A reward is offered only when "IncentiveRating" is true and DISABLE_INCENTIVE_RATING
			// is false; it then shows a +50 badge, and the flag is passed to the listener.
			boolean reviewReward = this.getScreenManager().getGameSettings().get("IncentiveRating", false);
			reviewReward = (reviewReward && !this.getScreenManager().getGameSettings().getBoolean(PrefKey.DISABLE_INCENTIVE_RATING, false));
			if (reviewReward)
			{
				item3f.badgeCount = 50;
			}
			item3f.action = new RateAppRewardListener(this, reviewReward);
			this.menuItems.add(item3f);
			showingReviewItem = item3f;
		}
		// The survey entry appears only when neither update nor review was added, the module is 0
		// and the intro has not been seen; the "options" sheet is loaded before buildButtonRows
		// looks up the options_icon_feedback sprite.
		if (showingUpdateItem == null && showingReviewItem == null && this.gameState.getTutorialModule() == 0 && !this.gameState.hasSeenIntro())
		{
			this.spriteFactory.loadTextureSheet("options");
			final HomeMenuItem item5 = new HomeMenuItem(this);
			item5.type = ColorName.RED;
			item5.label = "options_icon_feedback";
			item5.subtitle = "SURVEY";
			item5.iconName = "Give us your thoughts";
			item5.action = new HomeFeedbackFormListener(this);
			this.menuItems.add(item5);
		}
	}
	
	/**
	 * The popup built on the first call is kept, so repeated calls add the same instance with the
	 * same HomeButtonListener.
	 */
	final void showDownloadTutorial()
	{
		if (this.downloadPopup != null)
		{
			this.getScreenManager().addScreen(this.downloadPopup);
		}
		else
		{
			this.downloadPopup = new TrainerPopup(Localizer.uiString("TUT_HOME_DOWNLOAD_HEADING"), Localizer.uiString("TUT_HOME_DOWNLOAD_INFO1"), Localizer.uiString("TUT_HOME_DOWNLOAD_INFO2"), Localizer.uiString("TUT_HOME_DOWNLOAD_BUTTON"));
			this.downloadPopup.setListener(new HomeButtonListener(this));
			this.getScreenManager().addScreen(this.downloadPopup);
		}
	}
	
	/**
	 * Runs from updateOpacity; clearing fromSplash first stops the frameCount == 1 check from
	 * running it again. It registers two tweens with the input router under this screen's name:
	 * one gets 120% of height and the resting top-node y, plus the music listener and power
	 * easing, and the other gets the bottom node's -50% and 22% values.
	 */
	private void runSplashTransition()
	{
		this.fromSplash = false;
		this.getScreenManager().startIntroTransition();
		final float labelVal = 0.5f;
		final float bottomDrop = 0.0f;
		final float bottomStartY = this.percentHeight(100.0F) - this.getScreenManager().getTopBar().getHeight() - this.percentHeight(4.0F);
		final float bottomEndY = this.percentHeight(120.0F);
		final FloatTween labelAction = new HomeDoorSlamAction(this, labelVal, bottomDrop, bottomEndY, bottomStartY);
		labelAction.addListener(new HomeMenuMusicTransitionListener(this));
		labelAction.setEasing(Easing.POWER_IN_OUT_2);
		Element.getInputRouter().add(this.getName(), labelAction);
		final HomeCameraAction loadContent = new HomeCameraAction(this, labelVal, bottomDrop, this.percentHeight(-50.0F), this.percentHeight(22.0F));
		Element.getInputRouter().add(this.getName(), loadContent);
		this.getScreenManager().getAudioManager().preloadSounds(new String[] { "skater_start_screen_door_slam.ogg" });
	}
	
	/**
	 * Records the current module, then picks a prompt: module 100 gives the welcome popup and
	 * tutorial step 2, module 200 gives the decks popup, and any other module shows nothing. A new
	 * lifecycle listener is added on every call.
	 */
	private void showTutorialPrompts()
	{
		this.lastTutorialModule = this.gameState.getTutorialModule();
		HomeScreen.LOGGER.log(Level.INFO, "gameState tutorial module: " + this.gameState.getTutorialModule());
		if (this.gameState.getTutorialModule() == 100)
		{
			(this.tutorialPopup = new TrainerPopup(Localizer.uiString("TUT_1_1_HEADING"), Localizer.uiString("TUT_1_1_INFO1"), Localizer.uiString("TUT_1_1_INFO2"), Localizer.uiString("TUT_1_1_BUTTON"))).setListener(new WelcomePromptListener(this));
			this.gameState.setTutorialStep(2, "Welcome Prompt");
			this.getScreenManager().addScreen(this.tutorialPopup);
			final BitmapFont tooltipFont = FontFactory.loadFont(this.assetManager, FontSize.MEDIUM);
			// The tutorial tooltip is placed at 78% of width and 25% of height, is
			// non-interactive, and starts hidden with CullHint.Always; updateOpacity only ever
			// hides it again.
			this.tutorialTooltip = new Tooltip(this.percentWidth(20.0F), this.percentHeight(15.0F), Localizer.uiString("TUT_1_TIP"), tooltipFont, this.assetManager, this.spriteFactory);
			this.tutorialTooltip.setArrowRatio(0.5F, 0.0F);
			this.tutorialTooltip.setArrowHidden(false);
			this.tutorialTooltip.setX(this.percentWidth(78.0F));
			this.tutorialTooltip.setY(this.percentHeight(25.0F));
			this.tutorialTooltip.setInteractive(false);
			this.attachChild(this.tutorialTooltip);
			this.tutorialTooltip.setCullHint(com.jme3.scene.Spatial.CullHint.Always);
			// While module 100 is active, the skate tab uses SkateButtonListener;
			// resetSkateListener swaps it out when the module changes.
			this.skateTab.setListener(new SkateButtonListener(this));
		}
		if (this.gameState.getTutorialModule() == 200)
		{
			(this.tutorialPopup = new TrainerPopup(Localizer.uiString("TUT_1_7_HEADING"), Localizer.uiString("TUT_1_7_INFO1"), Localizer.uiString("TUT_1_7_INFO2"), Localizer.uiString("TUT_1_7_BUTTON"))).setListener(new DecksButtonListener(this));
			this.getScreenManager().addScreen(this.tutorialPopup);
		}
		this.getScreenManager().addListener(new HomeScreenLifecycleListener(this));
	}
	
	/**
	 * Serves as this screen's per-call tick, in a fixed order: one-time start-up, frame-keyed
	 * steps, quit check, premium rebuild, tutorial change, then carousel fill.
	 */
	@Override
	public void updateOpacity(final float time)
	{
		super.updateOpacity(time);
		// First call only: starts frame counting, sets the preload peak to 100, marks tutorial
		// step 1 when in module 100, and starts ads on Android devices.
		if (!this.initialized)
		{
			this.initialized = true;
			this.countingFrames = true;
			this.getScreenManager().getPreloadTracker().updatePeak(100);
			if (this.gameState.getTutorialModule() == 100)
			{
				this.gameState.setTutorialStep(1, "Home Screen Loaded");
			}
			if (((Main) this.application).isAndroidDevice())
			{
				this.getScreenManager().getAdHandler().initAds();
			}
		}
		// Delayed steps keyed on the number of frames since the first update
		if (this.fromSplash && this.frameCount == 1)
		{
			this.runSplashTransition();
		}
		if (this.frameCount == 5)
		{
			this.showTutorialPrompts();
		}
		if (this.countingFrames)
		{
			++this.frameCount;
		}
		if (this.quitRequested)
		{
			this.application.stop();
		}
		if (this.contentNode != null && this.contentNode.getChildren().size() >= 7 && !this.animationsApplied)
		{
			this.animationsApplied = true;
			for (final Spatial sp : this.branch.getChildren())
			{
				sp.setCullHint(com.jme3.scene.Spatial.CullHint.Always);
			}
		}
		// The review entry depends on premium, so a change rebuilds both the list and the rows.
		if (this.gameState.isPremium() != this.lastPremiumState)
		{
			this.lastPremiumState = this.gameState.isPremium();
			this.buildPromoItems();
			this.buildButtonRows();
		}
		// When the module changes while a popup exists, the popup is exited, the tooltip hidden,
		// the skate listener restored and the popup cleared; showTutorialPrompts then picks a
		// prompt for the new module and updates lastTutorialModule, which stops this from firing
		// again.
		if (this.tutorialPopup != null && this.gameState.getTutorialModule() != this.lastTutorialModule)
		{
			this.tutorialPopup.exit();
			if (this.tutorialTooltip != null)
			{
				this.tutorialTooltip.setCullHint(com.jme3.scene.Spatial.CullHint.Always);
			}
			this.resetSkateListener();
			this.tutorialPopup = null;
			this.showTutorialPrompts();
		}
		// Polls the store's sale items on each call until the carousel reports ready. On the first
		// non-empty list it lays the items out, clears the shared background node (removing the
		// splash sprite), adds the tiled full-screen background and replaces the dimmed panel with
		// a textured one of the same size.
		if (!this.imageCarousel.isReady())
		{
			final List images = this.getScreenManager().getStore().getSaleItems();
			if (images.size() > 0)
			{
				this.imageCarousel.layoutItems(images);
				final Node backgroundNode = this.getScreenManager().getBackgroundNode();
				backgroundNode.detachAllChildren();
				backgroundNode.updateGeometricState();
				float buttonPanelHeight = this.getScreenManager().getTopBar().getHeight();
				buttonPanelHeight *= 0.85f;
				final float width = this.percentWidth(30.0F);
				this.addBackground(this.application);
				this.addTexturedPanel(this.application, width, this.percentHeight(100.0F) - buttonPanelHeight - this.percentHeight(20.0F), this.percentHeight(20.0F));
			}
		}
	}
	
	/**
	 * Reverts load's changes to shared elements: particles off, the multiplayer tip and badge
	 * detached from their tabs if present, and the title x restored, before the base reset runs.
	 */
	@Override
	public void resetLabels()
	{
		this.getScreenManager().disableParticles();
		if (this.multiplayerTip != null)
		{
			this.leaderboardTab.detachChild(this.multiplayerTip);
		}
		final Label label = this.getScreenManager().getTopBar().getTitleLabel();
		label.setLocalTranslation(this.savedLabelValue, label.getY(), label.getLocalTranslation().z);
		if (this.badge != null)
		{
			this.newsTab.detachChild(this.badge);
		}
		super.resetLabels();
	}
	
	/**
	 * With fromSplash left false, load places both nodes at their resting positions and no splash
	 * transition runs.
	 */
	public HomeScreen()
	{
		super("Home");
	}
	
	public HomeScreen(final boolean fromSplash, final boolean test)
	{
		super("Home");
		this.fromSplash = fromSplash;
	}
	
	/**
	 * When showDownloadTutorial is true, the download tutorial popup is added right away at
	 * construction.
	 */
	public HomeScreen(final boolean fromSplash, final boolean b, final boolean showDownloadTutorial)
	{
		super("Home");
		this.fromSplash = fromSplash;
		if (showDownloadTutorial)
		{
			this.showDownloadTutorial();
		}
	}
	
	/**
	 * Uploads the game state only when it records a change time other than 0, then shows the
	 * three-choice quit dialog handled by HomeMainMenuListener.
	 */
	@Override
	public void onBack()
	{
		if (this.gameState.getLastChangeTime() != 0L)
		{
			((Main) this.application).uploadGameState(this.gameState.getUserId());
		}
		this.getScreenManager().getSharedUi().showThreeChoice(Localizer.uiString("QUIT_HEADING"), Localizer.uiString("QUIT_TEXT"), Localizer.uiString("QUIT_BUTTON0"), Localizer.uiString("QUIT_BUTTON1"), Localizer.uiString("QUIT_BUTTON2"), new HomeMainMenuListener(this));
	}
	
	/**
	 * Puts HomeCharacterTabListener2 on the skate tab in place of the tutorial's
	 * SkateButtonListener; this is a different class from the HomeCharacterTabListener set in
	 * load.
	 */
	private void resetSkateListener()
	{
		this.skateTab.setListener(new HomeCharacterTabListener2(this));
	}
	
	static
	{
		LOGGER = Logger.getLogger(HomeScreen.class.getName());
	}
	
	/**
	 * Adds a full-screen quad textured with options_bg.png in repeat wrap at z -500, behind the
	 * other content. It is attached to this screen rather than to backgroundNode, so the panel
	 * methods' detach calls leave it in place.
	 */
	private void addBackground(final Application application)
	{
		final Material contentmat = new Material(application.getAssetManager(), "Common/MatDefs/Gui/Gui.j3md");
		contentmat.setColor("Color", ColorRGBA.White);
		contentmat.getAdditionalRenderState().setBlendMode(com.jme3.material.RenderState.BlendMode.Alpha);
		final TextureKey key = new TextureKey("Interface/Textures/options_bg.png", true);
		final Texture2D tex = (Texture2D) application.getAssetManager().loadTexture(key);
		tex.setWrap(com.jme3.texture.Texture.WrapMode.Repeat);
		contentmat.setTexture("Texture", tex);
		// Tile the texture every 180 units
		final float scaleX = this.getScreenWidth() / 180.0f;
		final float scaleY = this.getScreenHeight() / 180.0f;
		final Quad quad = new Quad(this.getScreenWidth(), this.getScreenHeight());
		// Texture coordinates follow Quad's vertex order (bottom-left, bottom-right, top-right,
		// top-left) with v = scaleY on the bottom edge, flipping the image vertically relative to
		// Quad's default; a 1800 by 900 screen gives 10 by 5 tiles.
		quad.setBuffer(com.jme3.scene.VertexBuffer.Type.TexCoord, 2, new float[] { 0.0f, scaleY, scaleX, scaleY, scaleX, 0.0f, 0.0f, 0.0f });
		final Geometry panel = new Geometry("background", quad);
		panel.setMaterial(contentmat);
		panel.setLocalTranslation(0.0F, 0.0F, -500.0F);
		this.attachChild(panel);
	}
	
	/**
	 * Uses the same tiled texture as addBackground, sized to the panel and right-aligned at x =
	 * 100% width - width, z -1. It clears backgroundNode first, so it replaces the dimmed panel;
	 * for example, a width of 600 on a 2000-wide screen sits at x 1400 with about 3.33 repeats
	 * across.
	 */
	private void addTexturedPanel(final Application application, final float width, final float height, final float xWidth)
	{
		this.backgroundNode.detachAllChildren();
		final Material contentmat = new Material(application.getAssetManager(), "Common/MatDefs/Gui/Gui.j3md");
		contentmat.setColor("Color", ColorRGBA.White);
		contentmat.getAdditionalRenderState().setBlendMode(com.jme3.material.RenderState.BlendMode.Alpha);
		final TextureKey key = new TextureKey("Interface/Textures/options_bg.png", true);
		final Texture2D tex = (Texture2D) application.getAssetManager().loadTexture(key);
		tex.setWrap(com.jme3.texture.Texture.WrapMode.Repeat);
		contentmat.setTexture("Texture", tex);
		final float scaleX = width / 180.0f;
		final float scaleY = height / 180.0f;
		final Quad quad = new Quad(width, height);
		quad.setBuffer(com.jme3.scene.VertexBuffer.Type.TexCoord, 2, new float[] { 0.0f, scaleY, scaleX, scaleY, scaleX, 0.0f, 0.0f, 0.0f });
		final Geometry panel = new Geometry("background", quad);
		panel.setMaterial(contentmat);
		panel.setLocalTranslation(this.percentWidth(100.0F) - width, 0.0F, -1.0F);
		this.backgroundNode.attachChild(panel);
	}
	
	/**
	 * Draws black at 30% alpha in the same right-aligned spot, and clears backgroundNode first so
	 * only one panel exists at a time.
	 */
	private void addDimmedPanel(final Application application, final float width, final float height, final float xWidth)
	{
		this.backgroundNode.detachAllChildren();
		final Geometry panel = this.createPanelGeometry(width, height, new ColorRGBA(0.0f, 0.0f, 0.0f, 0.3f));
		panel.setLocalTranslation(this.percentWidth(100.0F) - width, 0.0F, -1.0F);
		this.backgroundNode.attachChild(panel);
	}
	
	/**
	 * Builds a solid-colour quad with an Unshaded material; alpha blending lets the colour's alpha
	 * show through, and the caller sets the position.
	 */
	private Geometry createPanelGeometry(final float width, final float height, final ColorRGBA color)
	{
		final Material contentmat = new Material(this.assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
		contentmat.setColor("Color", color);
		contentmat.getAdditionalRenderState().setBlendMode(com.jme3.material.RenderState.BlendMode.Alpha);
		final Quad quad = new Quad(width, height);
		final Geometry panel = new Geometry("background", quad);
		panel.setMaterial(contentmat);
		return panel;
	}
}
