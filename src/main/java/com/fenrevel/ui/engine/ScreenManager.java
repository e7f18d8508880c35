package com.fenrevel.ui.engine;

import com.jme3.app.Application;
import com.jme3.app.SimpleApplication;
import com.jme3.app.state.AbstractAppState;
import com.jme3.app.state.AppStateManager;
import com.jme3.asset.AssetManager;
import com.jme3.effect.ParticleEmitter;
import com.jme3.effect.ParticleMesh;
import com.jme3.font.BitmapFont;
import com.jme3.font.BitmapText;
import com.jme3.input.InputManager;
import com.jme3.input.RawInputListener;
import com.jme3.input.controls.ActionListener;
import com.jme3.input.controls.KeyTrigger;
import com.jme3.input.controls.TouchListener;
import com.jme3.input.controls.TouchTrigger;
import com.jme3.input.event.JoyAxisEvent;
import com.jme3.input.event.JoyButtonEvent;
import com.jme3.input.event.KeyInputEvent;
import com.jme3.input.event.MouseButtonEvent;
import com.jme3.input.event.MouseMotionEvent;
import com.jme3.input.event.TouchEvent;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.ImageLoader;
import com.fenrevel.Main;
import com.fenrevel.SkateApplication;
import com.fenrevel.Translator;
import com.fenrevel.analytics.EventTracker;
import com.fenrevel.audio.DesktopAudioManager;
import com.fenrevel.audio.SoundManager;
import com.fenrevel.callbacks.NoopPromptListener;
import com.fenrevel.analytics.NoopEventTracker;
import com.fenrevel.lifecycle.NoopLifecycle;
import com.fenrevel.callbacks.ProgressCallback;
import com.fenrevel.callbacks.PromptListener;
import com.fenrevel.callbacks.TextCallback;
import com.fenrevel.lifecycle.Lifecycle;
import com.fenrevel.model.Score;
import com.fenrevel.model.TierLoader;
import com.fenrevel.network.NetworkMonitor;
import com.fenrevel.prefs.DefaultPrefs;
import com.fenrevel.prefs.PrefKey;
import com.fenrevel.prefs.Prefs;
import com.fenrevel.state.GoldSource;
import com.fenrevel.state.ProgressFlag;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.BuyMoneyScreen;
import com.fenrevel.ui.CharacterHomeScreen;
import com.fenrevel.ui.ClothingScreen;
import com.fenrevel.ui.DecksScreen;
import com.fenrevel.ui.HomeScreen;
import com.fenrevel.ui.MoneyTierScreen;
import com.fenrevel.ui.OptionsScreen2;
import com.fenrevel.ui.PartsScreen;
import com.fenrevel.ui.PopupScreen;
import com.fenrevel.ui.ReferralScreen;
import com.fenrevel.ui.TrainerPopup;
import com.fenrevel.ui.TricksScreen;
import com.fenrevel.ui.engine.advice.TransitionHelper;
import com.fenrevel.ui.engine.animation.FloatTween;
import com.fenrevel.ui.engine.animation.Vector2Tween;
import com.fenrevel.ui.engine.element.BottomBar;
import com.fenrevel.ui.engine.element.DownloadBox;
import com.fenrevel.ui.engine.element.Element;
import com.fenrevel.ui.engine.element.ItemActionButton;
import com.fenrevel.ui.engine.element.LoadingProgress;
import com.fenrevel.ui.engine.element.Spinner;
import com.fenrevel.ui.engine.element.StatsBox;
import com.fenrevel.ui.engine.element.Topbar;
import com.fenrevel.ui.engine.element.listener.PressListener;
import com.fenrevel.ui.engine.screen.Screen;
import com.fenrevel.ui.engine.screen.ScreenState;
import com.fenrevel.ui.multiplayer.DivisionList;
import com.fenrevel.ui.multiplayer.MultiplayerManager;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.BackgroundLoader;
import com.fenrevel.util.Colors;
import com.fenrevel.util.EventReporter;
import com.fenrevel.util.Localizer;
import com.fenrevel.util.ModelGroupLoader;
import com.fenrevel.util.TextureCache;
import com.prirevik.codec.StatReporter;
import com.prirevik.protocol.messages.ChallengeRunResult;
import com.prirevik.protocol.messages.ChallengeRunResultResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Registered as an app state whose update drives screens and the staged init. In debug mode it
 * also serves as the touch listener, otherwise as a raw input listener, and getLinkHandler returns
 * it as the prompt listener.
 */
public class ScreenManager extends AbstractAppState implements TouchListener, RawInputListener, PromptListener {

	final static Logger LOGGER = Logger.getLogger(ScreenManager.class.getName());
	
	/**
	 * Set through setSoundManager before initialize, or replaced there by a DesktopAudioManager
	 * attached to the root element.
	 */
	private SoundManager audioManager;
	private TextureCache textureCache;
	private EventTracker eventTracker;
	private Lifecycle lifecycle;
	private Translator translator;
	private AssetManager assetManager;
	private InputManager inputManager;
	/**
	 * Created in initialize with the home and tooltip sheets loaded up front; other sheets are
	 * loaded when needed, as purchasing is in openUrl.
	 */
	private AtlasLoader spriteFactory;
	private TrickHint screenHud;
	/**
	 * Started in initialize, signalled every frame in update, and shut down in cleanup.
	 */
	private BackgroundLoader resourceLoader;
	private ModelGroupLoader assetQueue;
	/**
	 * Parent of every Screen; its child order is the order update collects screens, and the last
	 * attached is processed first.
	 */
	private Node screenNode;
	/**
	 * Root, background and overlay elements come from the SkateApplication in initialize; the root
	 * hosts shared widgets and the screen node, and the overlay hosts particles and is updated by
	 * hand in update.
	 */
	Element rootElement;
	private Element rightElement;
	private Element overlayElement;
	private Prefs gameSettings;
	/**
	 * While true, update adds up frame time and sends the initial currency stats once after more
	 * than 10 seconds, then clears the flag.
	 */
	private boolean preloadPending = false;
	private float elapsedSeconds = 0;
	private List timers = new ArrayList();
	/**
	 * Start time for the load-time logs; reset by initialize, init step 4 and every removeScreen.
	 */
	private long lastLoadTimeNanos;
	/**
	 * Must be set through setNetworkMonitor before initialize, which uses it for the splash tip
	 * and the background loader; its peak is the preload percentage that gates input.
	 */
	private NetworkMonitor preloadTracker;
	private MultiplayerManager multiplayerManager;
	private Main mainApp;
	/**
	 * Name of the last screen added, sent alongside the next screen's name as the navigation
	 * event.
	 */
	private String currentScreenName;
	private SkateGameState gameState;
	private EffectSpawner screenDialogs;
	
	private StatReporter serverConnection;
	private int frameCount;
	/**
	 * Stays -1 until initialize finishes; update then runs steps 0 to 6, one per frame, and stops
	 * once the value reaches 7.
	 */
	private int initStep = -1;
	Topbar topbar;
	private StatsBox statsBox;
	private ItemActionButton itemActionButton;
	private Spinner spinner;
	private LoadingProgress loadingProgress;
	DownloadBox downloadBox;
	
	BottomBar bottomBar;
	
	/**
	 * Outside handler for non-altebex links and downloads; a no-op listener when none is injected.
	 */
	private PromptListener linkHandler;
	private ClothingManager screenTransitions;
	private TransitionHelper transitionHelper;
	/**
	 * Only one input listener is kept; each addInputListener replaces the previous one.
	 */
	private InputListener popupListener;
	
	/**
	 * Passed to Element as its input router, so tweens added through Element.getInputRouter() also
	 * land here; advanced at the start of each update and cleared per group name by removeScreen.
	 */
	private TimelineManager screenTimers = new TimelineManager();
	
	private DialogManager dialogManager;
	
	/**
	 * Smoke emitter built by createParticles; its emit rate is recalculated every frame in update.
	 */
	ParticleEmitter particleEmitter;
	
	/**
	 * Set by enableParticles and disableParticles; false until enableParticles is called.
	 */
	private boolean particlesActive;

	/**
	 * Both the device capability and the user preference must hold; the preference defaults to on.
	 */
	public boolean particlesEnabled() {
		return isParticleCapable() && gameSettings.get(PrefKey.PARTICLES_ENABLED, true);
	}
	
	public void setParticleCapable(boolean particleCapable) {
		gameSettings.put(PrefKey.PARTICLE_CAPABLE, particleCapable);
	}

	/**
	 * Reports capable whenever isAndroidDevice is false; otherwise it reads PARTICLE_CAPABLE,
	 * which setParticleCapable stores and which counts as off until set.
	 */
	public boolean isParticleCapable() {
		if (mainApp.isAndroidDevice()) {
			return gameSettings.get(PrefKey.PARTICLE_CAPABLE, false);
		} else {
			return true;
		}
	}

	public EffectSpawner getParticles() {
		return screenDialogs;
	}

	/**
	 * Sets the Score static limits from the highest tier reached: 40 for tier 0, 80 for tier 1 and
	 * 140 for tier 2, with perfects at 1300 and goods at 32 in each. Any other tier leaves the
	 * previous values in place. Called once during initialize.
	 */
	public void applyQualitySettings() {
		
		
		if (gameState.getMaxTier() == 0) {
			
			// low settings
			Score.totalSessions = 40;
			Score.totalCombos = 40;
			Score.totalMisses = 40;
			Score.totalBails = 40;
			Score.totalPerfects = 1300;
			Score.totalGoods = 32;
		}
		if (gameState.getMaxTier() == 1) {
			// med
			Score.totalSessions = 80;
			Score.totalCombos = 80;
			Score.totalMisses = 80;
			Score.totalBails = 80;
			Score.totalPerfects = 1300;
			Score.totalGoods = 32;
		}
		if (gameState.getMaxTier() == 2) {
			Score.totalSessions = 140;
			Score.totalCombos = 140;
			Score.totalMisses = 140;
			Score.totalBails = 140;
			Score.totalPerfects = 1300;
			Score.totalGoods = 32;
		}
		
	}
	
	/**
	 * Sends a ChallengeRunResult with zero score and turns, not won and no bonus. It carries the
	 * stored MULTI_CHALLENGING value as playerId and the user id as challengeId, and the response
	 * goes to a ChallengeResultListener bound to this manager. Init step 6 calls it only when the
	 * stored value is above 0.
	 */
	private void persistTimer(final long lastTimerTime) {

		ChallengeRunResult request = new ChallengeRunResult();
		request.score = 0;
		request.turns = 0;
		request.playerId = lastTimerTime;
		request.won = false;
		request.challengeId = gameState.getUserId();
		request.bonus = false;

		getMultiplayerManager().sendMessage(request, ChallengeRunResultResponse.class, new ChallengeResultListener(this));
	}

	/**
	 * Single-thread scheduler, shut down in cleanup.
	 */
	private ScheduledExecutorService scheduler = Executors
			.newScheduledThreadPool(1);

	/**
	 * Order matters here. Element needs this manager, the screen metrics, theme, router and audio
	 * before any widget is built. super.initialize sets the initialized flag that addScreen and
	 * removeScreen check, so screens added after it get loaded. Shared widgets are not built here;
	 * setting initStep to 0 at the end hands that work to update.
	 */
	@Override
	public void initialize(AppStateManager stateManager, Application app) {

		lastLoadTimeNanos = System.nanoTime();

		Element.setScreenManager(this);

		mainApp = ((Main) app);

		assetManager = app.getAssetManager();
		// The SkateGameState app state must already be attached; it is read here and used
		// throughout.
		gameState = (app.getStateManager().getState(SkateGameState.class));

		spriteFactory = new AtlasLoader(assetManager, Main.debugMode, mainApp.getDensityName());
		
		
		// The splash tip shows only while the tutorial module is 0, and preloadTracker must
		// already be set for this call and the loader below.
		if (gameState.getTutorialModule() == 0) {
			preloadTracker.showSplashTip();
		}
		spriteFactory.loadTextureSheet("home");
		spriteFactory.loadTextureSheet("tooltip");
		
		resourceLoader = new BackgroundLoader(app, assetManager,
				preloadTracker);
		resourceLoader.start();

		inputManager = app.getInputManager();
		
		screenNode = new Node("Screen Node");

		
		// The three shared elements are taken only when the application is a SimpleApplication,
		// and are then read through a SkateApplication cast.
		if (app instanceof SimpleApplication) {
			rootElement = ((SkateApplication) app).getGuiElement();
			rightElement = ((SkateApplication) app).getBackgroundElement();
			overlayElement = ((SkateApplication) app).getParticleElement();
		}
		
		// The defaults below apply only to collaborators not injected through the setters before
		// initialize.
		if (audioManager == null) {
			DesktopAudioManager manager = new DesktopAudioManager(assetManager);
			rootElement.attachChild(manager);
			audioManager = manager;
		}

		if (gameSettings == null) {
			gameSettings = new DefaultPrefs();
		}
		
		if (linkHandler == null) {
			linkHandler = new NoopPromptListener();
		}

		if (eventTracker == null) {
			eventTracker = new NoopEventTracker();
		}

		if (lifecycle == null) {
			lifecycle = new NoopLifecycle();
		}
		
		navigationManager = new SaleManager(this, linkHandler, gameState);

		assetQueue = new ModelGroupLoader(resourceLoader);

		textureCache = new TextureCache();

		// The saved sound and music switches, both on by default, are applied to whichever audio
		// manager is in use.
		if (!gameSettings.get(PrefKey.SOUND_ENABLED, true)) {
			audioManager.disableSounds();
		}

		if (!gameSettings.get(PrefKey.MUSIC_ENABLED, true)) {
			audioManager.disableMusic();
		}

		screenTransitions = new ClothingManager(this, assetManager, gameState);
		transitionHelper = new TransitionHelper(gameState, gameSettings);
		
		// Screen size, layout size, scales and density bucket go into Element's static layout
		// values, which the percentage-based layout calls below depend on.
		Element.configureScreen(app.getCamera().getWidth(), app.getCamera().getHeight(),
				mainApp.getLayoutWidth(), mainApp.getLayoutHeight(),
				mainApp.getScale(), mainApp.getUiScale(),
				mainApp.getDensityBucket());

		Element.setThemeName(((Main) app).getDataPath());
		// Element's router is this manager's timeline, so tweens added through
		// Element.getInputRouter() advance in update.
		Element.setInputRouter(screenTimers);

		Element.setAudioManager(audioManager);
		
		super.initialize(stateManager, app);
		
		rootElement.attachChild(screenNode);
		
		applyQualitySettings();
		
		screenHud = new TrickHint(assetManager, rootElement, spriteFactory);

		// Trick level events from the game state are handed to a LevelPopupListener bound to this
		// manager.
		gameState.trickLevelEvents.addListener(new LevelPopupListener(this));
		
		// Receives the serverConnection value held at this moment, so setServerConnection must be
		// called before initialize for it to arrive here.
		multiplayerManager = new MultiplayerManager(mainApp, gameState, this,
				preloadTracker, serverConnection, gameSettings);

		screenDialogs = new EffectSpawner(this,
				((SkateApplication) app).getCamera(), overlayElement, assetManager);

		LOGGER.info("font density: " + Element.getBaseOffset());
		
		
		int tierSize = TierLoader.tiers.size();
		
		LOGGER.info("tierSize: " + tierSize);

		// A stored APP_RATED flag marks the game state as rated; a false flag leaves it unchanged.
		if (gameSettings.get(PrefKey.APP_RATED, false)) {
			gameState.setRated(true);
		}

		// Starts the staged UI build: update runs runInitStep once per frame for steps 0 to 6.
		initStep = 0;
	}

	/**
	 * Builds one slice of the shared UI per frame, reporting 10 to 80 to the preload tracker and
	 * asking it to collect garbage after each slice. The order is required: step 5 adds the home
	 * screen, and addScreen uses the stats box, action button, bottom bar, top bar and download
	 * box created in steps 0 to 4. Values outside 0 to 6 do nothing.
	 */
	private void runInitStep(int initStep) {

		LOGGER.info("init step: " + initStep);

		switch (initStep) {
		
		case 0:
			// The stats box and action button start culled; addScreen shows them only for screens
			// whose flags ask for them.
			statsBox = new StatsBox(mainApp, Element.widthPercent(27f),	Element.heightPercent(63.7f), spriteFactory, assetManager, this);
			statsBox.setLocalTranslation(Element.widthPercent(2.3f), Element.heightPercent(20.9f), 0);
			statsBox.setCullHint(CullHint.Always);
			rootElement.attachChild(statsBox);
			
			
			preloadTracker.updatePeak(10);
			preloadTracker.collectGarbage();
			
			break;
		case 1:
			itemActionButton = new ItemActionButton(this, spriteFactory, assetManager, gameState);
			
			itemActionButton.setCullHint(CullHint.Always);
			rootElement.attachChild(itemActionButton);
			
			preloadTracker.updatePeak(20);
			preloadTracker.collectGarbage();
			
			break;
		case 2:
			bottomBar = new BottomBar(mainApp);
			rootElement.attachChild(bottomBar);
			// Starts 1.5 bar heights below its origin; startIntroTransition later tweens it from
			// its current y.
			bottomBar.setLocalTranslation(0f, bottomBar.getHeight() * -1.5f, bottomBar.getZ());

			preloadTracker.updatePeak(30);
			preloadTracker.collectGarbage();
			
			break;
		case 3:
			topbar = new Topbar(spriteFactory, mainApp, this);
			rootElement.attachChild(topbar);

			topbar.setLocalTranslation(0f, Element.heightPercent(50f), 2f);

			preloadTracker.updatePeak(40);
			preloadTracker.collectGarbage();
			
			break;
		case 4:
			
			spinner = new Spinner(assetManager);
			// The spinner and loading progress are placed at 50% width and height;
			// showPreloadSpinner later raises the spinner's z to 99.
			spinner.setSprite(spriteFactory.createSprite("loading_icon",
					assetManager));

			spinner.setLocalTranslation(Element.widthPercent(50f),
					Element.heightPercent(50f), -1);

			rootElement.attachChild(spinner);
			spinner.setCullHint(CullHint.Always);

			loadingProgress = new LoadingProgress(assetManager, spriteFactory);
			loadingProgress.setLocalTranslation(Element.widthPercent(50f),
					Element.heightPercent(50f), 0);
			rootElement.attachChild(loadingProgress);
			
			downloadBox = new DownloadBox(assetManager, spriteFactory);
			downloadBox.setY(Element.heightPercent(-25f));
			downloadBox.setX(Element.widthPercent(3f));
			rootElement.attachChild(downloadBox);
			
			// Dialogs are created here but built only in step 6 by initDialogs.
			dialogManager = new DialogManager(assetManager, this);

			// Logs the milliseconds since initialize began, covering steps 0 to 4, then restarts
			// the clock so the home screen's load log measures from here.
			long timeTaken = System.nanoTime() - lastLoadTimeNanos;
			System.out.println("ScreenManager shared UI load milliseconds: "
					+ timeTaken / 1000000);
			lastLoadTimeNanos = System.nanoTime();
			
			preloadTracker.updatePeak(50);
			preloadTracker.collectGarbage();
			
			
			break;
		case 5:
			// Added after initialize, so addScreen loads it, and as the first screen it is tracked
			// with an empty previous name.
			addScreen(new HomeScreen(true, true));

			createParticles();

			preloadTracker.updatePeak(60);
			preloadTracker.collectGarbage();
			
			
			break;
		case 6:
			
			// Input is hooked up only now, after the home screen and dialogs exist; until the
			// tracker's peak reaches 100 the handlers still drop events.
			registerTouchInput();
			// All three dialog kinds are built and then hidden, so none shows at start.
			dialogManager.initDialogs();
			
			dialogManager.hideThreeChoice();
			dialogManager.hideTwoChoice();
			dialogManager.hideOneChoice();
			
			mainApp.endSession("SPLASH_NEW");
			
			preloadTracker.updatePeak(80);
			preloadTracker.collectGarbage();
			
			// A stored challenge marker above 0 is reported to the server once at startup.
			long lastTimerTime = getGameSettings().get(PrefKey.MULTI_CHALLENGING, 0L);
			if (lastTimerTime > 0L) {
				persistTimer(lastTimerTime);
			}
			
			navigationManager.refreshSaleData();

			break;
		}
	}

	/**
	 * Reports the opening balances as earned-currency events: currency 1 with the gold amount and
	 * currency 0 with cash, each with the lowercased INITIAL_STATE flag and REWARD source. The
	 * balance is passed in both value positions.
	 */
	public void persistInitialStats() {
		LOGGER.info("persisting initial paidcurrency stats");
		EventReporter.getInstance().sendEarnedCurrencyChange(
				1, gameState.getGold(),
				ProgressFlag.INITIAL_STATE.toString().toLowerCase(),
				GoldSource.REWARD.toString().toLowerCase(),
				gameState.getGold());
		EventReporter.getInstance().sendEarnedCurrencyChange(
				0, gameState.getCash(),
				ProgressFlag.INITIAL_STATE.toString().toLowerCase(),
				GoldSource.REWARD.toString().toLowerCase(),
				gameState.getCash());
	}
	
	private void registerBackKey() {
		// raw key code 203 is mapped to the back action
		inputManager.addMapping("Back", new KeyTrigger(203));
		// Registered only on the raw-listener path, which is taken outside debug mode.
		inputManager.addListener(backAction, "Back");
	}

	private ActionListener backAction = new BackKeyListener(this);

	/**
	 * In debug mode, touch 0 is mapped through the TouchListener to onTouch. Otherwise the manager
	 * becomes a raw listener, where only mouse button events are handled, and the back key is
	 * mapped as well.
	 */
	private void registerTouchInput() {
		if (Main.debugMode) {
			inputManager.addMapping("Touch", new TouchTrigger(0));
			inputManager.addListener(this,
					"Touch");
		} else {
			inputManager.addRawInputListener((RawInputListener) this);
			registerBackKey();
		}
	}
	
	public void addInputListener(InputListener listener) {
		this.popupListener = listener;
	}
	
	/**
	 * Forwards to the single input listener, or drops the call when none is set.
	 */
	public void onInput(int id, String title, String message, int optionsMask, com.jme3.input.controls.SoftTextDialogInputListener position) {
		if (popupListener != null) {
			popupListener.onInput(id, title, message, optionsMask, position);
		}
	}

	public SaleManager getStore() {
		return navigationManager;
	}

	public MultiplayerManager getMultiplayerManager() {
		return multiplayerManager;
	}

	public void setServerConnection(StatReporter serverConnection2) {
		this.serverConnection = serverConnection2;
	}

	public StatReporter getServerConnection() {
		return serverConnection;
	}

	public TrickHint getGestureTrainer() {
		return screenHud;
	}

	public TransitionHelper getAdvisor() {
		return transitionHelper;
	}

	/**
	 * Only one Marker is kept; a later call replaces it.
	 */
	public void addListener(Marker screenNavigator) {
		screenCallback = screenNavigator;
	}
	
	public ClothingManager getClothingBuilder() {
		return screenTransitions;
	}
	
	public ImageLoader getGameController() {
		return gameController;
	}

	public void setImageLoader(ImageLoader navigator) {
		this.gameController = navigator;
	}

	public TextureCache getGameStateStore() {
		return textureCache;
	}
	
	public DialogManager getDialogs() { return getSharedUi(); }

	public DialogManager getSharedUi() {
		return dialogManager;
	}

	private List elementListeners = new ArrayList();

	private Marker screenCallback;

	private SaleManager navigationManager;

	private ImageLoader gameController;

	/**
	 * Listeners are notified on pauseAll and resumeAll. Adding the same one twice makes it
	 * notified twice, and remove takes out only its first entry.
	 */
	public void addPressListener(PressListener element) {
		elementListeners.add(element);
	}

	public void removePressListener(PressListener element) {
		elementListeners.remove(element);
	}

	/**
	 * A z of 99 lifts the spinner above widgets and screens placed at lower z.
	 */
	public void showPreloadSpinner() {
		spinner.setLocalTranslation(Element.widthPercent(50f),
				Element.heightPercent(50f), 99);
		spinner.showAfterDelay();
	}

	public void showSpinnerAt(float x, float y) {
		spinner.setLocalTranslation(x,
				y, 99);
		spinner.showAfterDelay();
	}

	public void hidePreloadSpinner() {
		spinner.hide();
	}

	public void showLoading() {
		loadingProgress.showAfterDelay();
	}

	public void setLoadingProgress(boolean visible) {
		loadingProgress.showProgress(true);
	}

	public void hideLoading() {
		loadingProgress.hide();
	}

	public void setLoadingProgress(float value) {
		loadingProgress.setProgress(value);
	}

	/**
	 * This returns the manager itself, so callers go through the altebex routing before
	 * linkHandler.
	 */
	public PromptListener getLinkHandler() {
		return this;
	}

	/**
	 * Replaces the handler that openUrl and the other PromptListener calls delegate to; without it
	 * the no-op default from initialize stays.
	 */
	public void setPromptListener(PromptListener linkOpener) {
		this.linkHandler = linkOpener;
	}

	public EventTracker getEventTracker() {
		return eventTracker;
	}

	public void setEventTracker(EventTracker downloader) {
		this.eventTracker = downloader;
	}

	public ModelGroupLoader getModelLoader() {
		return assetQueue;
	}

	public BackgroundLoader getResourceLoader() {
		return resourceLoader;
	}

	public void setNetworkMonitor(NetworkMonitor preloadTracker) {
		this.preloadTracker = preloadTracker;
	}

	public NetworkMonitor getPreloadTracker() {
		return preloadTracker;
	}

	public void setSoundManager(SoundManager audioManager) {
		this.audioManager = audioManager;
	}

	public SoundManager getAudioManager() {
		return audioManager;
	}

	public void setPrefs(Prefs gameSettings) {
		this.gameSettings = gameSettings;
	}

	public Prefs getPrefs() { return getGameSettings(); }

	public Prefs getGameSettings() {
		return gameSettings;
	}

	public AtlasLoader getAtlasLoader() {
		return spriteFactory;
	}

	public Topbar getHeader() { return getTopBar(); }

	public Topbar getTopBar() {
		return topbar;
	}

	public StatsBox getInfoPanel() {
		return statsBox;
	}
	
	public ItemActionButton getActionButton() {
		return itemActionButton;
	}
	
	public BottomBar getTabBar() {
		return bottomBar;
	}

	public Element getBackgroundNode() {
		return rightElement;
	}

	public Element getOverlayElement() {
		return overlayElement;
	}

	public void setLifecycle(Lifecycle app) {
		this.lifecycle = app;
	}
	
	public void setTranslator(Translator translator) {
		this.translator = translator;
	}
	
	public Translator getMainApp() {
		return translator;
	}

	public Lifecycle getAdHandler() {
		return lifecycle;
	}

	private ArrayList activeScreens = new ArrayList();

	
	/**
	 * Each frame, in this order: advances the shared timeline, times the initial stats, ticks the
	 * trick hint, and steps screen transitions from the last attached screen to the first. It then
	 * fades the shared widgets, updates multiplayer, wakes the background loader, runs one pending
	 * init step, uploads the game state if dirty, and updates the overlay node with its particles.
	 */
	@Override
	public void update(float tpf) {

		// Rebuilt from screenNode each frame; removeScreen also takes screens out of this list.
		activeScreens.clear();
		
		screenTimers.update(tpf);

		if (preloadPending) {
			elapsedSeconds += tpf;
			if (elapsedSeconds > 10) {
				preloadPending = false;
				persistInitialStats();
			}
		}
		
		if (screenHud != null) {
			screenHud.update(tpf);
		}

		// Ends as the last non-popup screen, in screenNode order, whose state is TransitionOff, or
		// null when there is none.
		Screen screen = null;
		for (int i = 0; i < screenNode.getQuantity(); i++) {
			
			if (screenNode.getChild(i) instanceof Screen) {
				Screen child = (Screen) screenNode.getChild(i);

				activeScreens.add(child);
				
				// remember the last non-popup screen that is transitioning off
				if (!child.isPopup()) {
					switch (child.getState()) {
					case TransitionOff:
						screen = child;
						break;
					default:
						break;
					}
				}
			}
		}

		boolean otherScreenHasFocus = false;
		boolean coveredByOtherScreen = false;
		
		
		// Popping from the end visits screens from the last attached to the first, and each screen
		// receives the flags as they stood before its own state is counted. Example: with Home and
		// then an Active popup attached, the popup is updated with (false, false) and Home with
		// (true, false).
		while (activeScreens.size() > 0) {
			
			Screen previousScreen = (Screen) activeScreens
					.get(activeScreens.size() - 1);
			activeScreens.remove(activeScreens.size() - 1);


			// While a non-popup screen is transitioning off, screens transitioning on are held
			// back this frame. The incoming screen waits for the outgoing one to finish.
			if (screen != null) {
				if (previousScreen.getState() != ScreenState.TransitionOn) {
					previousScreen.updateTransition(tpf, otherScreenHasFocus, coveredByOtherScreen);
				} 
			} else {
				previousScreen.updateTransition(tpf, otherScreenHasFocus, coveredByOtherScreen);
			}
				
			// Keep track of whether a screen is covered by another.
			
			if (previousScreen.getState() == ScreenState.TransitionOn
					|| previousScreen.getState() == ScreenState.Active) {
				// If this is the first active screen we came across,
				// give it a chance to handle input.
				if (!otherScreenHasFocus) {
					otherScreenHasFocus = true;
				}

				// If this is an active non-popup, inform any subsequent
				// screens that they are covered by it.
				if (!previousScreen.isPopup()) {
					coveredByOtherScreen = true;
				}
			}
			
		}

		if (topbar != null) {
			topbar.updateOpacity(tpf);
		}
		if (statsBox != null) {
			statsBox.updateOpacity(tpf);
		}
		if (itemActionButton != null) {
			itemActionButton.updateOpacity(tpf);
		}
		if (spinner != null) {
			spinner.updateOpacity(tpf);
		}
		if (loadingProgress != null) {
			loadingProgress.updateOpacity(tpf);
		}


		if (multiplayerManager != null) {
			multiplayerManager.update(tpf);
		} 
		
		frameCount++;

		resourceLoader.signal();

		// Runs steps 0 to 6 on seven consecutive frames after initialize; the value -1 keeps this
		// off before initialize.
		if (initStep > -1 && initStep < 7) {
			runInitStep(initStep);
			initStep++;
		} 

		mainApp.getInputManager().setCursorVisible(true);
		
		// The dirty flag is cleared first, and the upload is made only for a non-zero user id.
		if (gameState.isDirty()) {

			gameState.setDirty(false);

			if (gameState.getUserId() != 0L) {
				mainApp.uploadGameState(gameState.getUserId());
			}

		}
		// The overlay node is updated by hand, logical state before geometric, so its emitter
		// animates and its world transforms are current for rendering.
		overlayElement.updateLogicalState(tpf);
		overlayElement.updateGeometricState();
		// The emit rate is 0 while the top screen is a popup and 10 only when particles are active
		// and enabled. With no visible top screen the rate is left as it was.
		if (particleEmitter != null) {
			Screen top = findTopScreen();
			if (top != null) {
				if (top.isPopup()) {
					particleEmitter.setParticlesPerSec(0);
				} else if (particlesActive && particlesEnabled()) {
					particleEmitter.setParticlesPerSec(10);
				} else {
					particleEmitter.setParticlesPerSec(0);
				}
			}
		}
	}

	/**
	 * These three tweens all last 0.5 seconds, ease in and out, and share the "screenManager" timer group.
	 */
	public void startIntroTransition() {
		FloatTween tween1 = new ScreenSlideAction(this, 0.5f, 0,
				topbar.getY(), 0);
		tween1.setEasing(Easing.POWER_IN_OUT_2);
		screenTimers.add("screenManager", tween1);
		FloatTween tween2 = new PanelSlideAction(this,
				0.5f, 0, bottomBar.getY(), 0);
		tween2.setEasing(Easing.POWER_IN_OUT_2);
		screenTimers.add("screenManager", tween2);
		FloatTween tween3 = new PanelMoveAction(this,
				0.5f, 0, Element.heightPercent(-25),
				Element.heightPercent(40));
		tween3.setEasing(Easing.POWER_IN_OUT_2);
		screenTimers.add("screenManager", tween3);

	}

	/**
	 * pushScreen, showScreen and addScreenLayer are aliases of addScreen.
	 */
	public void pushScreen(Screen screen) { addScreen(screen); }

	public void showScreen(Screen screen) { addScreen(screen); }

	public void addScreenLayer(Screen screen) { addScreen(screen); }

	/**
	 * Gives the screen focus, refreshes the bars and loads the screen once the state is
	 * initialized. For a non-popup it removes every other non-popup and sets each shared widget
	 * visible or culled from the screen's shows flags. The screen is then attached last under
	 * screenNode, and a navigation event with the new and previous screen names is tracked.
	 */
	public void addScreen(Screen screen) {
		
		Screen.setScreenManager(this);
		
		screen.setExiting(false);
		screen.onFocusChanged(true);
		
		bottomBar.layoutButtons();
		topbar.dismissBuffTip();
		
		// Before initialize the screen is attached without load being called.
		if (initialized) {
			screen.load(mainApp);
		}

		// A non-popup screen replaces every other non-popup screen. Popups stay, and the
		// shared bars are shown or hidden from the new screen's flags.
		if (!screen.isPopup()) {
			// remove all of the non-popup screens
			List<Spatial> subscreens = screenNode.getChildren();
			for (Spatial subscreen : subscreens) {
				if (subscreen instanceof Screen) {
					Screen otherScreen = (Screen) subscreen;
					if (!otherScreen.isPopup()) {
						removeScreen(otherScreen);
					}
				}
			}

			// reset the topbar and download box
			if (screen.showsTopbar()) {
				topbar.setCullHint(CullHint.Never);
				topbar.setButtonsEnabled(true);
			} else {
				topbar.setCullHint(CullHint.Always);
				topbar.setButtonsEnabled(false);
			}
			if (screen.showsDownloadBox()) {
				downloadBox.setCullHint(CullHint.Never);
			} else {
				downloadBox.setCullHint(CullHint.Always);
			}
			if (screen.showsStatsBox()) {
				statsBox.setCullHint(CullHint.Never);
			} else {
				statsBox.setCullHint(CullHint.Always);
			}
			if (screen.showsActionButton()) {
				itemActionButton.setCullHint(CullHint.Never);
			} else {
				itemActionButton.setCullHint(CullHint.Always);
			}

			if (screen.showsBackButton()) {
				topbar.getBackButton().setCullHint(CullHint.Never);
				topbar.getBackButton().setInteractive(true);
			} else {
				topbar.getBackButton().setCullHint(CullHint.Always);
				topbar.getBackButton().setInteractive(false);
			}
			if (screen.showsBottomBar()) {
				bottomBar.setCullHint(CullHint.Never);
				bottomBar.setEnabled(true);
			} else {
				bottomBar.setCullHint(CullHint.Always);
				bottomBar.setEnabled(false);
			}

		} else {
			
			// Example: with the action button at z 0, a popup goes to z 100, above screens at z 0
			// for findTopScreen and goBack; the shared widgets keep their current state.
			screen.setLocalTranslation(screen.getX(), screen.getY(), itemActionButton.getLocalTranslation().z + 100);
			
		}

		screenNode.attachChild(screen);
		// The first screen ever added reports an empty previous name.
		if (currentScreenName != null) {
			mainApp.trackEvent(screen.getName(),
					currentScreenName);
		} else {
			mainApp.trackEvent(screen.getName(), "");
		}
		currentScreenName = screen.getName();

		// Measured from the last reset of lastLoadTimeNanos, which removeScreen performs,
		// including any removals made above.
		long timeTaken = System.nanoTime() - lastLoadTimeNanos;
		LOGGER.info(screen.getName() + " load time: " + timeTaken
				/ 1000000);
		
	}

	/**
	 * Returns the screen with the greatest z among screens whose cull hint is exactly Never, with
	 * the earliest one winning ties; culled screens and those left on other hints are skipped.
	 * Example: visible screens at z 0 and 100 give the one at 100, and a single visible screen at
	 * z -5 is still returned. Returns null when none qualifies.
	 */
	public Screen findTopScreen() {

		// find the top screen...
		Screen currentScreen = null;
		float topZ = 0;
		List<Spatial> subscreens = screenNode.getChildren();
		for (Spatial subscreen : subscreens) {
			if (subscreen instanceof Screen) {
				Screen screen = (Screen) subscreen;
				if (screen.getCullHint() != CullHint.Never) {
					continue;
				}
				if (screen.getLocalTranslation().z > topZ) {
					topZ = screen.getLocalTranslation().z;
					currentScreen = screen;
				}
				if (currentScreen == null) {
					currentScreen = screen;
					topZ = screen.getLocalTranslation().z;
				}
			}
		}

		return currentScreen;
	}

	public Node getScreenNode() {
		return screenNode;
	}

	/**
	 * Picks the receiver of onBack among screens not culled Always, so screens on other hints
	 * count here, unlike in findTopScreen. Until a screen with z above 0 is seen, each such screen
	 * replaces the choice, so the last one in child order wins; after that only a strictly greater
	 * z replaces it. Example: Home at z 0 followed by a popup at z 100 sends onBack to the popup.
	 */
	public void goBack() {

		Screen currentScreen = null;
		float topZ = 0;
		List<Spatial> subscreens = screenNode.getChildren();
		for (Spatial subscreen : subscreens) {
			if (subscreen instanceof Screen) {
				Screen screen = (Screen) subscreen;

				if (screen.getLocalTranslation().z > topZ
						&& screen.getCullHint() != CullHint.Always) {
					topZ = screen.getLocalTranslation().z;
					currentScreen = screen;
				}
				if (topZ == 0) {
					if (screen.getCullHint() != CullHint.Always) {
						currentScreen = screen;
					}
				}
			}
		}
		// When no screen qualifies, the last child of screenNode gets onBack.
		if (currentScreen != null) {
			currentScreen.onBack();
		} else {
			((Screen) screenNode.getChild(screenNode.getChildren().size() - 1)).onBack();
		}
	}

	/**
	 * Pauses audio and sends onPress to each registered PressListener in the order added;
	 * resumeAll mirrors this with onRelease.
	 */
	public void pauseAll() {

		audioManager.pauseAudio();
		for (Object element2 : elementListeners) {
			PressListener o = (PressListener) element2;
			o.onPress();
		}
	}

	public void resumeAll() {
		audioManager.resumeAudio();
		for (Object element2 : elementListeners) {
			PressListener o = (PressListener) element2;
			o.onRelease();
		}
	}

	/**
	 * Removes whatever findTopScreen returns, popup or not.
	 */
	public void hideTopScreen() {

		Screen screen = findTopScreen();

		// killing the topscreen
		removeScreen(screen);

	}

	public void clearScreens() { hideAllScreens(); }

	/**
	 * Only non-popup screens are removed; popups stay attached and stay on top.
	 */
	public void hideAllScreens() {

		List<Spatial> subscreens = screenNode.getChildren();
		for (Spatial subscreen : subscreens) {
			if (subscreen instanceof Screen) {
				Screen screen = (Screen) subscreen;
				if (!screen.isPopup()) {
					removeScreen(screen);
				}
			}

		}
	}

	public void removePopup(Screen screen) { removeScreen(screen); }

	public void hidePopup(Screen screen) { removeScreen(screen); }

	/**
	 * Restarts the load clock before anything else. Timeline entries grouped under the screen's
	 * name are dropped at the end, so tweens a screen registers under its own name stop when it
	 * leaves.
	 */
	public void removeScreen(Screen screen) {

		lastLoadTimeNanos = System.nanoTime();

		// Shared bars are reset only when a non-popup screen leaves. Removing a popup
		// leaves them as they are.
		if (!screen.isPopup()) {
			statsBox.resetBars();
			itemActionButton.hideButtons();
			
			hidePreloadSpinner();
			hideLoading();
		}

		// resetLabels runs only once the state is initialized, matching the load guard in
		// addScreen.
		if (initialized) {
			screen.resetLabels();
		}

		screenNode.detachChild(screen);

		activeScreens.remove(screen);
		screenTimers.remove(screen.getName());
	}

	/**
	 * Stops the background loader and signals it once more, as update does every frame. It then
	 * releases audio, detaches the screen node and shuts down the scheduler.
	 */
	@Override
	public void cleanup() {
		super.cleanup();
		resourceLoader.shutdown();
		resourceLoader.signal();
		audioManager.releaseAudio();
		rootElement.detachChild(screenNode);
		scheduler.shutdown();
	}

	@Override
	public void beginInput() {
		
	}

	@Override
	public void endInput() {
		
	}

	@Override
	public void onJoyAxisEvent(JoyAxisEvent evt) {
		
	}

	@Override
	public void onJoyButtonEvent(JoyButtonEvent evt) {
		
	}

	@Override
	public void onMouseMotionEvent(MouseMotionEvent evt) {
		
	}

	/**
	 * Outside debug mode this is the only raw event that is handled. If a visible PopupScreen
	 * exists, it alone gets the event. Otherwise each non-screen element under the root is tried
	 * in child order until one returns true, then each non-popup Screen, then the root element
	 * itself. Coordinates are passed as 0, 0.
	 */
	@Override
	public void onMouseButtonEvent(MouseButtonEvent evt) {
		
		// A peak below 100 means preloading has not finished, so the click is logged and dropped.
		if (preloadTracker.getPeak() >= 100) {

			float topZ = 0;
			Screen currentScreen = null;
			List<Spatial> subscreens = screenNode.getChildren();
			for (Spatial subscreen : subscreens) {
				// Same picking as goBack, limited to PopupScreen instances with cull hint Never:
				// while no z above 0 has been found the latest one wins, and after that the
				// highest z wins.
				if (subscreen instanceof PopupScreen) {
					Screen screen = (PopupScreen) subscreen;
					if (screen.getCullHint() == CullHint.Never) {
						if (screen.getLocalTranslation().z > topZ) {
							topZ = screen.getLocalTranslation().z;
							currentScreen = screen;
						}
						if (topZ == 0) {
							currentScreen = screen;
						}
					}
				}
			}
			if (currentScreen != null) {
				System.out.println("popup handling mouse event");
				currentScreen.handleMouseButton(evt, 0, 0);
				return;
			}
			
			List<Spatial> elements = rootElement.getChildren();
			for (Spatial spatialObject : elements) {
				// screenNode is skipped here because screens are tried separately below, after the
				// shared widgets.
				if (spatialObject != screenNode
						&& spatialObject instanceof Element) {
					if (((Element) spatialObject).handleMouseButton(evt, 0, 0)) {
						return;
					}
				}
			}

			List<Spatial> elements2 = screenNode.getChildren();
			for (Spatial spatialObject : elements2) {
				if (spatialObject instanceof Element) {
					if (spatialObject instanceof Screen
							&& !(spatialObject instanceof PopupScreen)) {
						if (((Screen) spatialObject).handleMouseButton(evt, 0,
								0)) {
							return;
						}
					}

				}
			}
			
			if (rootElement.handleMouseButton(evt, 0, 0)) {
				return;
			}

		} else {
			LOGGER.log(Level.SEVERE, "ignoring input, preload progress is less than 100");
		}
		
	}

	@Override
	public void onKeyEvent(KeyInputEvent evt) {
		
	}

	@Override
	public void onTouchEvent(TouchEvent event) {
	}

	/**
	 * Debug-mode touch path. It uses the same delivery order as onMouseButtonEvent, except that
	 * the root element itself is not tried last; a low preload peak is logged as a warning with
	 * its value.
	 */
	@Override
	public void onTouch(String name, TouchEvent event, float tpf) {
		
		if (preloadTracker.getPeak() >= 100) {

			float topZ = 0;
			Screen currentScreen = null;
			List<Spatial> subscreens = screenNode.getChildren();
			for (Spatial subscreen : subscreens) {
				if (subscreen instanceof PopupScreen) {
					Screen screen = (PopupScreen) subscreen;
					if (screen.getCullHint() == CullHint.Never) {
						if (screen.getLocalTranslation().z > topZ) {
							topZ = screen.getLocalTranslation().z;
							currentScreen = screen;
						}
						if (topZ == 0) {
							currentScreen = screen;
						}
					}
				}
			}
			if (currentScreen != null) {
				currentScreen.handleTouch(event, 0, 0);
				return;
			}
			
			List<Spatial> elements = rootElement.getChildren();
			for (Spatial spatialObject : elements) {
				if (spatialObject != screenNode
						&& spatialObject instanceof Element) {
					if (((Element) spatialObject).handleTouch(event, 0, 0)) {
						return;
					}
				}
			}

			List<Spatial> elements2 = screenNode.getChildren();
			for (Spatial spatialObject : elements2) {
				if (spatialObject instanceof Element) {
					if (spatialObject instanceof Screen
							&& !(spatialObject instanceof PopupScreen)) {
						if (((Screen) spatialObject).handleTouch(event, 0, 0)) {
							return;
						}
					}

				}
			}
			
		} else {
			LOGGER.warning("preload is "+preloadTracker.getPeak()+", ignoring touch");
		}
		
		
	}

	public TimelineManager getTweenManager() {
		return screenTimers;
	}

	/**
	 * Creates a new BitmapText on each call; releaseText keeps nothing, so texts are not reused.
	 */
	public BitmapText acquireText(BitmapFont font) {
		return new BitmapText(font);
	}

	public void releaseText(BitmapText text) {

	}

	/**
	 * Clears the downloaded flags stored under keys formed from PrefKey.DOWNLOADED's string
	 * followed by _T1_5, _T2_5 and _T3_5.
	 */
	public void resetDownloadAssets() {
		LOGGER.warning("resetting download assets");

		getGameSettings().put(
				PrefKey.DOWNLOADED.toString() + "_"
						+ "T1" + "_"
						+ 5, false);
		getGameSettings().put(
				PrefKey.DOWNLOADED.toString() + "_"
						+ "T2" + "_"
						+ 5, false);
		getGameSettings().put(
				PrefKey.DOWNLOADED.toString() + "_"
						+ "T3" + "_"
						+ 5, false);

	}

	public boolean isBusy() {
		return false;
	}

	public boolean isDownloadRequired() {
		return false;
	}

	/**
	 * A reminder would be a notification for later; the notification logic (Android) sends circuit,
	 * trick, challenge and inactivity notices only, none for multiplayer, so none is scheduled.
	 */
	public boolean isReminderSupported() {
		return false;
	}

	public void scheduleReminder() {
		LOGGER.info("no multiplayer reminder to schedule");
	}

	/**
	 * Defaults to five sprites.
	 */
	public void makeItRain(float x, float y, String atlasKey) {
		makeItRain(x, y, atlasKey, 5);
	}
	
	/**
	 * Spawns numParticles sprites from (x, y) and spreads their landing x across
	 * Element.widthPercent(20) centred on x, in integer steps. Example: offsetX 200 and 5
	 * particles give targets x-100, x-60, x-20, x+20 and x+60. Each sprite gets a random speed of
	 * 50 to 99 and a delay of 0.5/n times a random 0 to n-1, which is 0 to 0.4 for n = 5. A count
	 * of zero or less spawns nothing.
	 */
	public void makeItRain(float x, float y, String atlasKey, int numParticles) {
		
		LOGGER.info("makeItRain: " + x + ", " + y + " " + atlasKey);
		
		int offsetX = Element.widthPercent(20.0f);
		
		Random rand = new Random();
				
		for (int i = 0; i < numParticles; i++) {
			spawnFallingSprite(
					atlasKey,
					x,
					y,
					x - (offsetX / 2) + ((offsetX / numParticles) * i), 
							rand.nextInt(50) + 50, .5f/numParticles * rand.nextInt(numParticles));
		}
		
	}


	/**
	 * Each sprite starts culled at z 1000, square at widthPercent(4), and tweens over 1.0 with the
	 * given delay toward (x2, y1 - 100). speed/100, which is 0.5 to 0.99 from makeItRain, goes to
	 * the tween, and a SpriteRemoveAction is attached as its listener. The tween is registered
	 * under the ScreenManager group of the shared timeline, which update advances.
	 */
	private void spawnFallingSprite(String atlasKey, float x1, float y1, float x2, float speed, float delay) {
		Sprite smoke = spriteFactory.createSprite(atlasKey, assetManager);
		smoke.setLocalTranslation(x1, y1, 1000);
		smoke.setCullHint(CullHint.Always);
		smoke.setWidth(Element.widthPercent(4f));
		smoke.setHeight(Element.widthPercent(4f));
		Vector2f fromPt = new Vector2f(x1, y1);
		Vector2f toPt = new Vector2f(x2, fromPt.y - 100);
		Vector2Tween tween2 = new SpriteFadeAction(this, 1.0f, delay,
				fromPt, toPt, smoke, speed / 100f);
		tween2.setEasing(Easing.LINEAR);
		tween2.addListener(new SpriteRemoveAction(this, smoke));
		Element.getInputRouter().add("ScreenManager",
				tween2);

		rootElement.attachChild(smoke);
	}

	/**
	 * Ads need AdvertisingEnabled on and no real-money purchase. With AdvertisingABMode on, only
	 * odd user ids and id 0 get them: id 7 yes, id 8 no, id 0 yes.
	 */
	public boolean shouldShowAds() {
		return gameSettings.get("AdvertisingEnabled", false) && !gameSettings.get(PrefKey.REAL_MONEY_PURCHASED, false)
				&& (!gameSettings.get("AdvertisingABMode", false) || gameState.getUserId() % 2L != 0L
						|| gameState.getUserId() == 0L);
	}

	@Override
	public void openUrl(String message) {
		if (message.startsWith("altebex://")) {
			
			String action = message.substring(
					message.indexOf("altebex://")
							+ "altebex://".length(), message.length());
			String param = "";
			if (action.indexOf("?") > 0) {
				param = action.substring(action.indexOf("?") + 1,
						action.length());
				action = action.substring(0, action.indexOf("?"));
			}
			
			LOGGER.info("altebex base: " + action + " params: " + param);
			
			if (action.equalsIgnoreCase("Clothing")) {
				hideAllScreens();
				addScreen(new ClothingScreen());
			}
			if (action.equalsIgnoreCase("BuyMoney")) {
				hideAllScreens();
				getGameSettings().put(PrefKey.PURCHASE_DURING_FLOW, false);
				gameState.preparePurchase();
				spriteFactory.loadTextureSheet("purchasing");
				// This runs after hideAllScreens, so it finds a remaining popup, or null,
				// which falls back to HomeScreen.
				Screen top = findTopScreen();
				addScreen(new BuyMoneyScreen(top != null ? top.getClass() : HomeScreen.class));
			}
			if (action.equalsIgnoreCase("CharacterHome")) {
				hideAllScreens();
				addScreen(new CharacterHomeScreen());
			}
			if (action.equalsIgnoreCase("Decks")) {
				hideAllScreens();
				addScreen(new DecksScreen());
			}
			// Both MoneyTier links need a translator that reports enabled; otherwise a one-choice
			// failure dialog is shown and the current screens stay.
			if (action.equalsIgnoreCase("MoneyTierGold")) {
				if (getMainApp() == null
						|| !getMainApp().isEnabled()) {
					getSharedUi()
							.showOneChoice(
									Localizer.uiString("PURCHASING_UNAVAILABLE"),
									Localizer.uiString("PURCHASE_FAILURE_MESSAGE"),
									"OK", new BackMenuListener(this));
				} else {
					hideAllScreens();
					Screen top = findTopScreen();
					if (top != null) {
						addScreen(new MoneyTierScreen(top.getClass(), false,
								"Gold Tier Screen"));
					} else {
						addScreen(new MoneyTierScreen(HomeScreen.class,
								false, "Gold Tier Screen"));
					}
				}
			}
			if (action.equalsIgnoreCase("MoneyTierCash")) {
				if (getMainApp() == null
						|| !getMainApp().isEnabled()) {
					getSharedUi()
							.showOneChoice(
									Localizer.uiString("PURCHASING_UNAVAILABLE"),
									Localizer.uiString("PURCHASE_FAILURE_MESSAGE"),
									"OK", new MenuSelectListener(this));
				} else {
					hideAllScreens();
					Screen top = findTopScreen();
					if (top != null) {
						addScreen(new MoneyTierScreen(top.getClass(), true,
								"Cash Tier Screen"));
					} else {
						addScreen(new MoneyTierScreen(HomeScreen.class,
								true, "Cash Tier Screen"));
					}
				}
			}
			if (action.equalsIgnoreCase("options")) {
				hideAllScreens();
				addScreen(new OptionsScreen2());
			}
			if (action.equalsIgnoreCase("parts")) {
				hideAllScreens();
				addScreen(new PartsScreen());
			}
			if (action.equalsIgnoreCase("tricks")) {
				hideAllScreens();
				addScreen(new TricksScreen());
			}
			if (action.equalsIgnoreCase("multiplayer")) {
				this.getTopBar().refreshMultiplayerState();
			}

			// A tutorial module other than 0 shows a TrainerPopup on top of the current screens
			// instead of the division list.
			if (action.equalsIgnoreCase("divisionList")) {

				if (gameState.getTutorialModule() != 0) {

					TrainerPopup screen = new TrainerPopup(
							"COMPLETE TUTORIAL",
							"You'll need to complete the single-player tutorial before playing multiplayer.",
							null, "OK");
					screen.setListener(new PopupSelectListener(this, screen));
					addScreen(screen);

				} else {
					hideAllScreens();
					addScreen(new DivisionList());
				}
			}
			
			if (action.equalsIgnoreCase("FriendCode")) {
				hideAllScreens();
				addScreen(new ReferralScreen());
			}
			
		} else {
			// Non-altebex links go unchanged to the injected handler, or to the no-op one if none
			// was set.
			linkHandler.openUrl(message);
		}
	}

	/**
	 * This method and the download methods below pass straight through to linkHandler.
	 */
	@Override
	public void openFacebookPage() {
		linkHandler.openFacebookPage();
	}

	@Override
	public void downloadFile(String message,
			ProgressCallback callback) {
		linkHandler.downloadFile(message, callback);
		
	}

	@Override
	public void readDownloadedLines(String prompt, final TextCallback callback) {
		
		linkHandler.readDownloadedLines(prompt, callback);
		
	}

	@Override
	public boolean moveDownload(String url, String message) {
		return linkHandler.moveDownload(url, message);
		
	}
	
	
	/**
	 * Rebuilds the smoke emitter when particles are enabled, first detaching any previous emitter
	 * from the overlay so only one stays attached. The colour is sky blue at alpha 0.4, fading to
	 * alpha 0 at a constant size, and the later life calls leave each particle living 1. The
	 * emitter is attached and placed only when the particle spawner returns a smoke texture path.
	 * Its position is the screen point widthPercent(87), heightPercent(10), converted to world
	 * space at depth 0.8. update overrides the rate of 10 set here.
	 */
	public void createParticles() {
		
		if (particlesEnabled()) {
			
			Node smokeLayer = getOverlayElement();
			ColorRGBA color = Colors.skyBlue();
			color.a = 0.4f;
			if (particleEmitter != null) {
				smokeLayer.detachChild(particleEmitter);
			}
			
			particleEmitter = new ParticleEmitter("Spark", ParticleMesh.Type.Triangle, 20);
			// Separate copies, so setting the end alpha to 0 leaves the start colour at 0.4.
			ColorRGBA startColor = new ColorRGBA(color.r, color.g, color.b, color.a);
			ColorRGBA endColor = new ColorRGBA(color.r, color.g, color.b, color.a);
			endColor.a = 0.f;
			particleEmitter.setStartColor(startColor);
			particleEmitter.setEndColor(endColor);
			particleEmitter.setStartSize(0.3f);
			particleEmitter.setEndSize(0.3f);
			particleEmitter.setFacingVelocity(true);

			particleEmitter.setParticlesPerSec(10f);
			particleEmitter.setGravity(0, 0, 0);

			particleEmitter.setLowLife(1.1f);
			particleEmitter.setHighLife(1.5f);

			particleEmitter.getParticleInfluencer().setInitialVelocity(new Vector3f(0.2f, 0, 0));
			particleEmitter.getParticleInfluencer().setVelocityVariation(1.0f);
			particleEmitter.setHighLife(1);
			particleEmitter.setLowLife(1);
			Material mat_unlitParticle = new Material(assetManager, "Common/MatDefs/Misc/Particle.j3md");
			
			String texPath = this.getParticles().texturePathFor(ParticleType.SMOKE);
			if (texPath != null) {
				mat_unlitParticle.setTexture("Texture", assetManager.loadTexture(texPath));
				particleEmitter.setMaterial(mat_unlitParticle);
				smokeLayer.attachChild(particleEmitter);
				Vector2f pos = new Vector2f(Element.widthPercent(87), Element.heightPercent(10));
				Vector3f newPos = mainApp.getCamera().getWorldCoordinates(pos, 0.8f);
				particleEmitter.setLocalTranslation(newPos);
			}
			
		}
	}

	/**
	 * Takes effect at the next update, which reads this flag when choosing the emit rate.
	 */
	public void enableParticles() {
		particlesActive = true;
		
	}

	public void disableParticles() {
		particlesActive = false;
	}
}
