/*
 * Boots and runs the game client on a jME application base: the constructor wires the game state,
 * screen manager and a stat-reporting server connection, and on desktop also installs a stub
 * network monitor, an image loader and a 1280×720 window. Platform glue then injects prefs,
 * analytics, callbacks and device details through the setters, after which simpleInitApp starts
 * event reporting and sends a device-info handshake. The start time taken in the constructor feeds
 * the load-time message in endSession and the session record sent on stop. The static
 * started/active flags are flipped under stateLock, and the static dataPath must be set before
 * construction.
 */
package com.fenrevel;

import com.jme3.app.DebugKeysAppState;
import com.jme3.app.FlyCamAppState;
import com.prirevik.codec.StatReporter;
import com.prirevik.protocol.messages.ClientInfo;
import com.prirevik.protocol.messages.GameState;
import com.prirevik.protocol.messages.GameStateUpdate;
import com.prirevik.protocol.messages.LoadTimeMessage;
import com.prirevik.protocol.messages.PageView;
import com.prirevik.protocol.messages.Platform;
import com.prirevik.protocol.messages.RequestGameStateMessage;
import com.prirevik.protocol.messages.Session;
import com.prirevik.protocol.messages.UserInfoUpdateMessage;
import com.fenrevel.analytics.EventTracker;
import com.fenrevel.audio.SoundManager;
import com.fenrevel.billing.PurchaseCallback;
import com.fenrevel.callbacks.PromptListener;
import com.fenrevel.lifecycle.Lifecycle;
import com.fenrevel.model.AssetOpener;
import com.fenrevel.model.FileAssetOpener;
import com.fenrevel.network.NetworkMonitor;
import com.fenrevel.network.StubNetworkMonitor;
import com.fenrevel.prefs.PrefKey;
import com.fenrevel.prefs.Prefs;
import com.fenrevel.state.GoldSource;
import com.fenrevel.state.ProgressFlag;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.engine.ParticleType;
import com.fenrevel.ui.engine.ScreenManager;
import com.fenrevel.ui.engine.element.Element;
import com.fenrevel.ui.engine.InputListener;
import com.fenrevel.util.Colors;
import com.fenrevel.util.EventReporter;
import com.fenrevel.util.MessageListener;
import com.fenrevel.util.ScreenDensity;
import com.fenrevel.util.ServerClock;

import java.io.IOException;
import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Main extends SkateApplication {
	public static void setEventSink(AssetOpener eventSink) {
		Main.eventSink = eventSink;
	}

	public static void setDataPath(String dataPath) {
		Main.dataPath = dataPath;
	}

	/** Desktop start: [data folder] [server host:port]. */
	public static void main(String[] args) {
		// The data folder defaults to "data" relative to the working directory and is created if
		// missing; its absolute path must be stored before new Main() because the constructor
		// hands dataPath to SkateGameState and to the message buffer file.
		File data = new File(args.length > 0 ? args[0] : "data");
		data.mkdirs();
		setDataPath(data.getAbsolutePath());
		// The second argument is the server address as host:port, defaulting to the local machine
		// on port 10103.
		ServerHost.setHost(args.length > 1 ? args[1] : "127.0.0.1:10103");
		new Main().start();
	}

	static final Logger logger = Logger.getLogger(Main.class.getName());

	public static boolean debugMode = false;

	/**
	 * Turns null into the literal text "null", so the device-info fields filled through it are
	 * never null.
	 */
	public static String valueOrNull(Object object) {
		return object == null ? "null" : object.toString();
	}

	/**
	 * Held while the constructor and stop set started and active together.
	 */
	public static ReentrantLock stateLock = new ReentrantLock();
	public static boolean started = false;
	/**
	 * Also cleared and set by suspendScreens and resumeScreens, so it tracks whether the screens
	 * are paused.
	 */
	public static boolean active = false;

	public static AssetOpener eventSink = new FileAssetOpener();
	/**
	 * Static so that main or the hosting platform can set it before the constructor reads it.
	 */
	public static String dataPath = "";
	public static String serverUrl = null;

	ScreenManager screenManager;
	SkateGameState gameState;

	private ScreenDensity densityBucket;
	private float scale;
	private String densityName;
	private float layoutWidth;
	private float layoutHeight;

	private PurchaseCallback purchaseCallback;
	private MessageListener sessionCallback;

	private String appId;

	StatReporter serverConnection;
	private Platform platform;

	private String installSource;
	private String referrer;
	private String manufacturer;
	private String deviceModel;
	private String macAddress;
	private boolean tablet;
	private boolean emulator;
	private String networkOperator;
	private String simOperator;
	private String osVersion;
	private String osName;
	private String installerPackage;
	private String buildType;
	private String campaign;
	private String deviceTag;
	private float uiScale;
	private boolean androidDevice;

	NetworkMonitor analytics;

	private long startTime;

	/**
	 * Raw list that endSession runs once and then empties; every element must be a Runnable or the
	 * cast in endSession fails.
	 */
	List pendingTasks = new ArrayList();
	boolean sessionEnded = false;

	public Main() {
		// The state objects are handed to the base class here, then fetched back by type from the
		// state manager below.
		super(new SkateGameState(dataPath), new FlyCamAppState(), new DebugKeysAppState(), new ScreenManager(), new SkateStatsAppState());

		// Defaults that stay in place until updateLayout or setAppInfo overwrite them.
		layoutWidth = 258.79245f;
		layoutHeight = 256.67368f;
		scale = 1.5f;
		densityBucket = ScreenDensity.HDPI;
		uiScale = 1.5f;
		densityName = "hdpi";
		appId = "";
		platform = Platform.WEB;
		installSource = null;
		referrer = null;
		manufacturer = null;
		deviceModel = null;
		macAddress = null;
		tablet = false;
		emulator = false;
		networkOperator = null;
		simOperator = null;
		osVersion = null;
		osName = null;
		installerPackage = null;
		buildType = "";
		campaign = null;
		deviceTag = "";
		androidDevice = false;

		try {
			stateLock.lock();

			active = true;
			started = true;
		} finally {
			stateLock.unlock();
		}

		// Start of this run; endSession measures load time from here and stop stores it as
		// LAST_START_TIME.
		startTime = System.currentTimeMillis();

		screenManager = getStateManager().getState(ScreenManager.class);
		gameState = getStateManager().getState(SkateGameState.class);
		gameState.init();

		osName = com.jme3.system.JmeSystem.getPlatform().name();

		// Only non-Android platforms read a MAC address here; on Android only the flag is set and
		// macAddress is left for setAppInfo.
		if (!osName.contains("Android")) {
			try {
				// Any failure, such as no interface bound to the local address or no hardware
				// address, is caught below and leaves macAddress null.
				byte[] mac = NetworkInterface.getByInetAddress(InetAddress.getLocalHost()).getHardwareAddress();

				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < mac.length; i++) {
					// Each byte becomes two uppercase hex digits, with a colon after every byte
					// but the last: bytes 0x0A and 0xFF give "0A:FF".
					sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? ":" : ""));
				}
				macAddress = sb.toString();
			}
			catch (Exception ex) {
				logger.log(Level.WARNING, "Failed to get mac address", ex);
			}
		} else {
			androidDevice = true;
		}

		// The connection is given a file under dataPath for its message buffer.
		serverConnection = new StatReporter(androidDevice, ServerHost.host);
		serverConnection.setPersistFile(dataPath + "/messageBuffer");
		screenManager.setServerConnection(serverConnection);

		// On desktop nothing else supplies analytics, so a stub is installed; on Android analytics
		// stays null until setAnalytics runs, which must happen before updateLayout or
		// simpleInitApp use it.
		if (!androidDevice) {
			analytics = new StubNetworkMonitor();
			screenManager.setNetworkMonitor(analytics);
			screenManager.setImageLoader(new DesktopImageLoader(dataPath));
		}

		if (!androidDevice) {
			// Skips the startup settings dialog and fixes a 1280×720, 24-bit, vsynced window.
			setShowSettings(false);
			settings = new com.jme3.system.AppSettings(true);
			settings.setResolution(1280, 720);
			settings.setBitsPerPixel(24);
			settings.setVSync(true);
		}
	}

	@Override
	public void destroy() {
		// Shuts the connection down before the base class tears the app down.
		if (serverConnection != null) {
			serverConnection.shutdown();
		}
		super.destroy();
	}

	public ScreenDensity getDensityBucket() {
		return densityBucket;
	}

	public float getScale() { return scale; }

	public String getDensityName() {
		return densityName;
	}

	public String getAppId() {
		return appId;
	}

	public String getDataPath() {
		return dataPath;
	}

	public StatReporter getServerConnection() {
		return serverConnection;
	}

	public Platform getPlatform() {
		return platform;
	}

	public float getLayoutWidth() {
		return layoutWidth;
	}

	public float getLayoutHeight() {
		return layoutHeight;
	}

	public PurchaseCallback getStateListener() {
		return purchaseCallback;
	}

	public float getUiScale() { return uiScale; }

	public boolean isAndroidDevice() { return androidDevice; }

	public void refreshScreens() {
		screenManager.goBack();
	}

	public void suspendScreens() {
		screenManager.pauseAll();
		active = false;
	}

	public void resumeScreens() {
		screenManager.resumeAll();
		active = true;
	}

	/**
	 * Records a page view titled with key, using appId as its URL and the platform as its page
	 * type, through the EventReporter initialized in simpleInitApp; the optional session callback
	 * then gets the same key and referrer.
	 */
	public void trackEvent(String key, String referrer) {
		PageView pageView = new PageView();
		pageView.url = appId;
		pageView.pageType = platform;
		pageView.title = key;
		pageView.referrer = referrer;
		pageView.timestamp = ServerClock.toDate(System.currentTimeMillis());
		EventReporter.getInstance().send(pageView);

		if (sessionCallback != null) {
			sessionCallback.onMessage(key, referrer);
		}

	}

	public void handlePurchase(String sku) {
		logger.info("main sees purchased package: " + sku);

		screenManager.getStore().purchasePackage(sku);
	}

	/**
	 * Both amounts are added with no progress flag and the server-handled source. A cash particle
	 * burst, lime for cash and gold-coloured for gold, plays only for an amount above zero, while
	 * the reward popup is queued in every case, even for 0 and 0.
	 */
	public void grantPurchaseRewards(int cash, int gold) {
		gameState.addCash(cash, (ProgressFlag) null, GoldSource.SERVER_HANDLED);
		gameState.addGold(gold, (ProgressFlag) null, GoldSource.SERVER_HANDLED);
		if (cash > 0) {
			screenManager.getParticles().spawnEffect(ParticleType.CASH, Colors.lime(), 0.5f, 25);
		}
		if (gold > 0) {
			screenManager.getParticles().spawnEffect(ParticleType.CASH, Colors.gold(), 0.5f, 25);
		}
		Element.getInputRouter().add("Purchase", new CashRewardPopup(this, 1.0f, 0, 1.0f, cash, gold));
	}

	public void setSoundManager(SoundManager soundManager) {
		screenManager.setSoundManager(soundManager);
	}

	/**
	 * Overwrites every device field, nulls included; a null here reaches reportDeviceInfo as the
	 * text "null".
	 */
	public void setAppInfo(String appId, Platform platform, String installSource, String referrer, String manufacturer, String deviceModel, String macAddress, boolean tablet, boolean emulator, String networkOperator, String simOperator, String osVersion, String osName, String installerPackage, String buildType, String campaign, String deviceTag) {
		this.appId = appId;
		this.platform = platform;
		this.referrer = referrer;
		this.installSource = installSource;
		this.manufacturer = manufacturer;
		this.deviceModel = deviceModel;
		this.macAddress = macAddress;
		this.tablet = tablet;
		this.emulator = emulator;
		this.networkOperator = networkOperator;
		this.simOperator = simOperator;
		this.osVersion = osVersion;
		this.osName = osName;
		this.installerPackage = installerPackage;
		this.buildType = buildType;
		this.campaign = campaign;
		this.deviceTag = deviceTag;
	}

	public void updateLayout(float layoutWidth, float layoutHeight, float trueScale, float uiScale) {
		this.layoutWidth = layoutWidth;
		this.layoutHeight = layoutHeight;
		scale = trueScale;
		this.uiScale = uiScale;

		// Picks the bucket whose reference width is closest to the MDPI reference width times
		// trueScale. With trueScale 1.5 the target is 1.5 times the MDPI width whatever the
		// candidate, and the strict comparison keeps the earlier bucket on a tie.
		float minDensityDiff = Float.MAX_VALUE;

		// snap to the nearest density bucket
		for (int i=0; i<ScreenDensity.DENSITIES.size(); ++i) {
			ScreenDensity candidate = ScreenDensity.DENSITIES.get(i);
			float densityPx = ScreenDensity.MDPI.referenceWidth * trueScale;
			float densityDiff = Math.abs(densityPx - candidate.referenceWidth);
			if (densityDiff < minDensityDiff) {
				densityName = candidate.name;
				densityBucket = candidate;

				minDensityDiff = densityDiff;
			}
		}

		// analytics must already be set here; on Android that means setAnalytics ran first.
		analytics.updatePeak(5);
	}

	public void setOverlay(Translator translator) {
		screenManager.setTranslator(translator);
	}

	public void addScreenLayer(InputListener screenLayer) {
		screenManager.addInputListener(screenLayer);
	}

	public void setEventTracker(EventTracker eventTracker) {
		screenManager.setEventTracker(eventTracker);
	}

	/**
	 * Prefs also become the connection's server-change listener, and the push-notification state
	 * is attached here, after prefs are in place.
	 */
	public void setPrefs(Prefs prefs) {
		screenManager.setPrefs(prefs);
		serverConnection.setServerChangeListener(prefs);
		stateManager.attach(new PushNotifAppState());
	}

	/**
	 * Pending tasks run in list order and are then cleared, so a second call does not repeat them.
	 * The load-time message spans from the constructor's startTime to now and is labelled with
	 * source: a start at 1000 ms and an end at 4500 ms give durationMillis 3500.
	 */
	public void endSession(String source) {
		// run the pending tasks
		for (Runnable r : (List<Runnable>) pendingTasks) {
			r.run();
		}
		pendingTasks.clear();

		sessionEnded = true;

		LoadTimeMessage loadTime = new LoadTimeMessage();
		loadTime.key = appId;
		loadTime.phase = platform;
		loadTime.startTime = ServerClock.toDate(startTime);
		loadTime.endTime = ServerClock.toDate(System.currentTimeMillis());
		loadTime.label = source;
		loadTime.durationMillis = System.currentTimeMillis() - startTime;
		EventReporter.getInstance().send(loadTime);
	}

	public void setAnalytics(NetworkMonitor analytics) {
		this.analytics = analytics;
		screenManager.setNetworkMonitor(analytics);
	}

	public void setPurchaseCallback(PurchaseCallback purchaseCallback) {
		this.purchaseCallback = purchaseCallback;
	}

	public void setSessionCallback(MessageListener sessionCallback) {
		this.sessionCallback = sessionCallback;
	}

	public void setAdHandler(Lifecycle adHandler) {
		screenManager.setLifecycle(adHandler);
	}

	public void setNavigator(ImageLoader imageLoader) {
		screenManager.setImageLoader(imageLoader);
	}

	public void setPromptListener(PromptListener promptListener) {
		screenManager.setPromptListener(promptListener);
	}

	@Override
	public void simpleInitApp() {
		super.simpleInitApp();

		// EventReporter is initialized here, before the handshake; trackEvent, endSession and
		// sendLastSession all send through it.
		EventReporter.init(serverConnection, gameState);

		// Sends the device-info handshake, with a SaveGameTask as the callback passed to its
		// response handler.
		reportDeviceInfo(new SaveGameTask(this));

		inputManager.setCursorVisible(true);
		inputManager.setSimulateMouse(false);
		setDisplayStatView(false);
		setDisplayFps(false);

		// From here on, loggers with no level of their own, this class's included, drop anything
		// below SEVERE.
		Logger.getLogger("").setLevel(Level.SEVERE);
	}

	@Override
	public void stop() {
		logger.log(Level.INFO, "saving the last end time");
		// The current run's start and end are written first because sendLastSession reads them
		// straight back, so the Session it sends describes this run.
		Prefs prefs = screenManager.getGameSettings();
		prefs.put(PrefKey.LAST_START_TIME, Long.toString(startTime));
		prefs.put(PrefKey.LAST_END_TIME, Long.toString(System.currentTimeMillis()));

		sendLastSession();

		// The game state is saved before the flags are cleared and the base class stops.
		gameState.saveToFile(true);

		try {
			stateLock.lock();

			active = false;
			started = false;
		} finally {
			stateLock.unlock();
		}

		super.stop();
	}

	/**
	 * The server offers a newer app version. The network monitor has been handed its package
	 * (launchApp: MainActivity starts that package's activity; the desktop monitor does nothing),
	 * so the game itself only logs the offer.
	 */
	public void startV3Apk() {
		logger.info("newer app version offered and handed to the network monitor");
	}

	public void awardTapjoyGold(int gold) {
		gameState.addGold(gold, ProgressFlag.TAPJOY, GoldSource.EARN_GOLD);
	}

	/**
	 * Asks the server for the saved state of userId; RestoreResponseHandler receives the GameState
	 * reply together with the session id and callback.
	 */
	final void restoreServerState(long userId, Runnable callback, long serverSessionId) {
		logger.log(Level.INFO, "Requesting a server restore of the game state");
		RequestGameStateMessage restoreRequest = new RequestGameStateMessage();
		restoreRequest.id = userId;
		serverConnection.sendMessageWithHandler(restoreRequest, false, new RestoreResponseHandler(this, serverSessionId, callback), GameState.class);
	}

	public void uploadGameState(long userId)
	  {
	    // The id is set on both the connection and the game state before serializing, so the
	    // upload goes out under it; an IOException from serializing or sending is only logged and
	    // nothing is retried.
	    setUserId(userId);
	    GameStateUpdate update = new GameStateUpdate();
	    try
	    {
	      update.data = gameState.serializeState();
	      serverConnection.sendMessage(update);
	    }
	    catch (IOException e)
	    {
	      logger.log(Level.WARNING, "Failed to send game state to server: " + e.toString());
	    }
	  }

	  public void reportDeviceInfo(Runnable callback)
	  {
	    Calendar cal = Calendar.getInstance();
	    ClientInfo requestMessage = new ClientInfo();
	    requestMessage.saveVersion = gameState.getUserId();
	    requestMessage.platform = platform;
	    requestMessage.protocolVersion = 37;
	    requestMessage.language = Locale.getDefault().getLanguage();
	    requestMessage.country = Locale.getDefault().getCountry();
	    // Offset from UTC in milliseconds including daylight saving: at UTC+1 during summer time,
	    // 3600000 + 3600000 = 7200000.
	    int tzo = cal.get(Calendar.ZONE_OFFSET);
	    int dstOffset = cal.get(Calendar.DST_OFFSET);
	    requestMessage.timezoneOffset = (tzo + dstOffset);
	    requestMessage.installSource = valueOrNull(installSource);
	    requestMessage.referrer = valueOrNull(referrer);
	    requestMessage.manufacturer = valueOrNull(manufacturer);
	    requestMessage.deviceModel = valueOrNull(deviceModel);
	    requestMessage.macAddress = valueOrNull(macAddress);
	    requestMessage.tablet = tablet;
	    requestMessage.emulator = emulator;
	    requestMessage.networkOperator = valueOrNull(networkOperator);
	    requestMessage.simOperator = valueOrNull(simOperator);
	    requestMessage.osName = valueOrNull(osName);
	    requestMessage.osVersion = valueOrNull(osVersion);
	    requestMessage.layoutWidth = layoutWidth;
	    requestMessage.layoutHeight = layoutHeight;
	    // analytics must be non-null here; on Android setAnalytics must have run before
	    // simpleInitApp.
	    requestMessage.deviceId = analytics.getClientDeviceId();
	    requestMessage.appVersion = analytics.getVersion();

	    // Does not depend on orientation: a 1280×720 or a 720×1280 window both report 1280 and
	    // 720.
	    int dimLarge = Math.max(getContext().getSettings().getWidth(), getContext().getSettings().getHeight());
	    int dimSmall = Math.min(getContext().getSettings().getWidth(), getContext().getSettings().getHeight());
	    requestMessage.maxDimension = dimLarge;
	    requestMessage.minDimension = dimSmall;
	    requestMessage.scale = scale;

	    requestMessage.installerPackage = valueOrNull(installerPackage);
	    requestMessage.buildType = valueOrNull(buildType);
	    requestMessage.campaign = valueOrNull(campaign);
	    requestMessage.deviceTag = valueOrNull(deviceTag);

	    requestMessage.clientTime = System.currentTimeMillis();
	    requestMessage.tag = valueOrNull(deviceTag);
	    serverConnection.setUserId(gameState.getUserId());
	    // The boolean is true only when a non-zero user id is already known; StartResponseHandler
	    // is given the callback and receives the UserInfoUpdateMessage reply.
	    serverConnection.sendMessageWithHandler(requestMessage, gameState.getUserId() != 0L, new StartResponseHandler(this, callback), UserInfoUpdateMessage.class);
	  }

	  void updateSessionId(long serverSessionId)
	  {
	    gameState.setSessionId(serverSessionId);
	  }

  void applyReferral(String referrer, int numReferrals) {
    // A null or empty referrer leaves the stored one in place.
    if (referrer != null && referrer.length() > 0) {
      gameState.setReferrer(referrer);
    }

    // calculate and grant referral rewards
    int referralCount = numReferrals - gameState.getReferralCount();
    // Gold is granted only for referrals beyond the stored count. With a stored count of 3 and
    // numReferrals 11, the 8 new referrals give 160 gold, and the loop over i = 3..10 hits i = 4
    // and i = 9 (the 5th and 10th referral) for 2 × 250 more, 660 in all.
    if (referralCount > 0) {
        // gold for each claimed referral
        gameState.addGold(20*referralCount, ProgressFlag.REFERRAL, GoldSource.REWARD);
        for (int i=gameState.getReferralCount(); i<numReferrals; ++i) {
            // bonus gold every 5 referrals
            if (i > 0 && (i + 1) % 5 == 0) {
                gameState.addGold(250, ProgressFlag.REFERRAL, GoldSource.REWARD);
            }
        }
    }
    // Stored even when numReferrals is not above the old count; no gold is removed in that case.
    gameState.setReferralCount(numReferrals);
  }

  /**
   * Sends the start/end pair stored in prefs as a Session and flushes the reporter. Both values
   * must be present, and a non-numeric one throws NumberFormatException. The start time is cleared
   * afterwards whether or not a Session went out.
   */
  private void sendLastSession() {
	  Prefs prefs = screenManager.getGameSettings();
	  if (prefs != null) {
		  String lastStartStr = prefs.get(PrefKey.LAST_START_TIME, null);
		  String lastEndStr = prefs.get(PrefKey.LAST_END_TIME, null);
		  logger.log(Level.INFO, "sending last session - lastStart=" + lastStartStr + ", lastEnd=" + lastEndStr);

		  if (lastStartStr != null && lastEndStr != null) {
			  Session session = new Session();
			  session.token = appId;
			  session.level = gameState.getLevel() - 1;
			  session.platform = platform;
			  session.createdTime.setTime(Long.parseLong(lastStartStr));
			  session.expireTime.setTime(Long.parseLong(lastEndStr));
			  EventReporter.getInstance().send(session);

			  // flush the messages
			  EventReporter.getInstance().flush();
		  }

		  // clear the start time
		  prefs.put(PrefKey.LAST_START_TIME, null);
	  }
  }

  /**
   * Keeps the connection and the game state on the same user id.
   */
  void setUserId(long userId) {
	  logger.log(Level.INFO, "UserID set to: " + userId);
	  serverConnection.setUserId(userId);
	  gameState.setUserId(userId);
  }
}
