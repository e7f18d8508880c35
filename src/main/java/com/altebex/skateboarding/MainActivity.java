/*
 * Hosts the jME game on Android and connects the game's Main object to device, ad, billing,
 * download and sharing services. The constructor sets harness options. onCreate then registers
 * this activity with Main in many callback roles, reports device and network details, starts
 * billing setup, registers download receivers and requests a config file. Splash progress is held
 * in the progress field; once the splash progress bar reaches 100, the splash is hidden and the
 * downloaded-assets folder is added to the asset manager. Downloads run through the
 * AssetDownloader service, with callbacks kept by URL, and ad calls branch on adProvider between
 * two interstitial sources.
 */
package com.altebex.skateboarding;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altebex.skateboarding.notifs.NotifAlarm;
import com.altebex.skateboarding.notifs.NotificationLogic;
import com.altebex.skateboarding.util.AssetDownloader;
import com.altebex.skateboarding.util.AssetOpener;
import com.altebex.skateboarding.util.DeviceInfo;
import com.altebex.skateboarding.util.ErrorReporting;
import com.altebex.skateboarding.util.FileStorage;
import com.altebex.skateboarding.util.PreferenceStore;
import com.altebex.skateboarding.util.SoundManager;
import com.facebook.cc;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.android.gcm.GCMRegistrar;
import com.store.billing.util.BillingHelper;
import com.store.billing.util.OnConsumeFinishedListener;
import com.store.billing.util.OnPurchaseFinishedListener;
import com.store.billing.util.QueryInventoryListener;
import com.store.billing.util.SkuDetails;
import com.jme3.app.AndroidHarness;
import com.jme3.asset.plugins.FileLocator;
import com.jme3.input.event.TouchEvent;
import com.jme3.system.android.AndroidConfigChooser;
import com.prirevik.protocol.messages.Platform;
import com.prirevik.protocol.messages.PushNotifOpened1;
import com.prirevik.net.core.MessageHandler;
import com.fenrevel.Main;
import com.fenrevel.ServerHost;
import com.fenrevel.Translator;
import com.fenrevel.analytics.EventTracker;
import com.fenrevel.billing.PurchaseCallback;
import com.fenrevel.callbacks.ProgressCallback;
import com.fenrevel.callbacks.PromptListener;
import com.fenrevel.callbacks.TextCallback;
import com.fenrevel.lifecycle.Lifecycle;
import com.fenrevel.model.ItemData;
import com.fenrevel.network.NetworkMonitor;
import com.fenrevel.prefs.PrefKey;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.engine.InputListener;
import com.fenrevel.util.MessageListener;
import com.fenrevel.util.MoneyPackages;
import com.tapjoy.TapjoyConnect;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Level;

import org.acra.ErrorReporter;

/**
 * Implements many callback interfaces so that onCreate can hand this single instance to Main for
 * each role: analytics, ads, purchases, prompts, overlay and screen layer.
 */
public class MainActivity extends AndroidHarness implements
        AdListener, com.galbebex.android.c.b_2, Lifecycle, PurchaseCallback, EventTracker,
        NetworkMonitor, MessageListener, PromptListener, Translator, InputListener,
        com.w3i.advertiser.ResultCallback {

    static final String TAG = MainActivity.class.getName();
    static String appKey = "YOUR_ADMOB_PUBLISHER_ID";
    /**
     * Created in onCreate; getClientDeviceId dereferences it, so that method must not run before
     * onCreate.
     */
    private DeviceInfo deviceInfo;

    private FileStorage fileStorage;
    private SoundManager soundPlayer;
    RelativeLayout splashLayout;
    PreferenceStore prefs;

    /**
     * Highest splash progress accepted by updatePeak. onTouch checks it against 100 to choose
     * between menu navigation and exiting the process.
     */
    private int progress;
    com.galbebex.android.view.m galbebexAd;
    /**
     * Cleared on every loadInterstitial for GALBEBEX and set again by r(); showInterstitialIfReady
     * posts a show task only while it is true.
     */
    private boolean galbebexAdReady;
    com.google.ads.j admobInterstitial;

    /**
     * While false, initAds, refreshTapPoints and showOfferWall schedule an init task instead of
     * calling Tapjoy.
     */
    boolean tapjoyReady;

    BillingHelper billingHelper;
    Handler handler = new Handler();
    /**
     * Chooses which branch loadInterstitial and showInterstitialIfReady take; any value other than
     * GALBEBEX or ADMOB makes both do nothing.
     */
    AdNetwork adProvider = AdNetwork.GALBEBEX;
    /**
     * Keyed by the full URL passed to downloadFile, so a second request for the same URL replaces
     * the earlier callback.
     */
    Map<String, ProgressCallback> downloadListeners = new HashMap<String, ProgressCallback>();

    List<ItemData> skuList = new ArrayList<ItemData>();
    /**
     * Raw list read as SkuDetails; isEnabled reports true as soon as it holds any entry, and
     * findProductDetail scans it.
     */
    List skuDetails = new ArrayList();

    private MessageHandler gameListener = new VerificationListener(this);
    OnConsumeFinishedListener productListener = new ConsumeListener(this);
    /**
     * Passed to launchPurchaseFlow in onPurchaseResult.
     */
    OnPurchaseFinishedListener purchaseListener = new PurchaseListener(this);
    QueryInventoryListener restoreListener = new BillingInventoryListener(this);
    /**
     * Zero means the memory budget has not been measured yet.
     */
    private long cachedMaxMemory;
    
	/**
	 * Linear scan that returns the first entry whose product id equals sku. For entries "gold1"
	 * then "gold2", asking for "gold2" returns the second; asking for "x" ends the loop and
	 * returns null. A null sku only logs. Reaching a null entry logs and returns null at once, so
	 * entries after it are not examined.
	 */
	public SkuDetails findProductDetail(String sku)
	{
		if (sku != null)
		{
			Iterator skuerator = skuDetails.iterator();
			while (true)
			{
				if (skuerator.hasNext())
				{
					SkuDetails skuDetail = (SkuDetails)skuerator.next();
					if (skuDetail != null)
					{
						String skuId = skuDetail.getProductId();
						if (sku.equals(skuId))
						{
							return skuDetail;
						}
					}
					else
					{
						Log.d("Billing_IAP", "detail was null");
						return null;
					}
				}
				else
				{
					break;
				}
			}
		}
		else
		{
			Log.d("Billing_IAP", "sku was null");
		}
		return null;
	}
    
    @Override
    public boolean isEnabled() {
    	return skuDetails.size() != 0;
    }
    
    /**
     * Gives the price string of the matching product, or null when no detail matches.
     */
    @Override
    public String translate(String sku) {
    	String price = null;
    	SkuDetails skuDetail = findProductDetail(sku);
    	if(skuDetail != null) {
    		price = skuDetail.getPrice();
    	} else {
    		Log.d("Billing_IAP", "Failed to find price for " + sku);
    	}
    	return price;
    }
    
    /**
     * Sets harness fields in the constructor so they are in place before AndroidHarness.onCreate
     * reads them. appClass names the game class by its fully qualified name.
     */
    public MainActivity() {
        // Static flag, so it stays true for the rest of the process.
        Main.debugMode = true;
        appClass = "com.fenrevel.Main";
        eglConfigType = AndroidConfigChooser.ConfigType.LEGACY;
        
        exitDialogTitle = "Exit?";
        exitDialogMessage = "Press Yes";
        
        h = false;
        u = 0;
        l = true;
        m = true;
        
        splashPicID = R.drawable.splash_background;
    }
    
    /**
     * Returns the first cash package whose description equals key, or null. A package with a null
     * description throws NullPointerException.
     */
    final ItemData findItemByKey(String key) {
    	Iterator i = MoneyPackages.getCashPackages().iterator();
    	while(i.hasNext()) {
    		ItemData item = (ItemData)i.next();
    		if(item.description.equals(key)) {
    			return item;
    		}
    	}
		return null;
		
    }
    
    /**
     * Same search as findItemByKey, over the gold packages.
     */
    final ItemData findItemByKeyAlt(String key) {
    	Iterator i = MoneyPackages.getGoldPackages().iterator();
    	while(i.hasNext()) {
    		ItemData item = (ItemData)i.next();
    		if(item.description.equals(key)) {
    			return item;
    		}
    	}
		return null;
		
    }

    // ================ Splash screen methods ================

    private int[] splashTexts = { 
    		R.string.SPLASH_1,R.string.SPLASH_2,
    		R.string.SPLASH_3,R.string.SPLASH_4,R.string.SPLASH_5,R.string.SPLASH_6,
    		R.string.SPLASH_7,R.string.SPLASH_8,R.string.SPLASH_9,
    		R.string.SPLASH_10,R.string.SPLASH_11,R.string.SPLASH_12,
    		R.string.SPLASH_13,R.string.SPLASH_14,R.string.SPLASH_15,R.string.SPLASH_16,R.string.SPLASH_17,
    		R.string.SPLASH_18,R.string.SPLASH_19,R.string.SPLASH_20,R.string.SPLASH_21,R.string.SPLASH_22,
    		R.string.SPLASH_23,R.string.SPLASH_24,R.string.SPLASH_25,R.string.SPLASH_26,R.string.SPLASH_27,
    		R.string.SPLASH_28,R.string.SPLASH_29,R.string.SPLASH_30,R.string.SPLASH_31,R.string.SPLASH_32,
    		R.string.SPLASH_33,R.string.SPLASH_34,R.string.SPLASH_35,R.string.SPLASH_36,R.string.SPLASH_37,
    		R.string.SPLASH_38,R.string.SPLASH_39,
    		R.string.SPLASH_40,R.string.SPLASH_41,R.string.SPLASH_42,R.string.SPLASH_43 };

    @Override
    public void showSplash() {
        logger.log(Level.INFO, "creating splash");
        // The layout must be inflated before the lookups below, which search inside relLayout.
        setContentView(R.layout.activity_main);        
        splashLayout = (RelativeLayout) findViewById(R.id.relLayout);
        // Index 0 puts view w first among the layout's children, so RelativeLayout draws it under
        // the splash image, text and progress bar.
        splashLayout.addView(w, 0);

        TextView splashText = (TextView) splashLayout.findViewById(R.id.textView1);
        Random textRand = new Random();
        // nextInt(length) gives 0 to length-1; with 43 ids any one of them may be chosen.
        splashText.setText(splashTexts[textRand.nextInt(splashTexts.length)]);
        // Stays hidden until showSplashTip posts ShowTextRunnable on the UI thread.
        splashText.setVisibility(View.INVISIBLE);
    }

    /**
     * Progress only moves forward. With progress 40, a newPeak of 30 is ignored; 55 stores 55 and
     * posts a bar update 10 ms later. The Handler was created with the activity, so the update
     * runs on the UI thread even when the caller is on another thread.
     */
    @Override
    public void updatePeak(int newPeak) {
        if (newPeak >= progress) {
            progress = newPeak;
            ProgressBar bar = (ProgressBar) splashLayout.findViewById(R.id.progressBar1);
            if(bar != null) {
                ProgressBarRunnable progressRunnable = new ProgressBarRunnable(this, bar, newPeak);
                handler.postDelayed(progressRunnable, 10);
            }
        }
    }

    /**
     * Reports 100 when the splash image is missing or invisible, so callers treat the splash as
     * finished. Otherwise it returns the last accepted progress.
     */
    @Override
    public int getPeak() {
        ImageView splashImage = (ImageView) splashLayout.findViewById(R.id.imageView1);
        if(splashImage == null) {
            return 100;
        }
        if(splashImage.getVisibility() == View.INVISIBLE) {
            return 100;
        }

        return progress;
    }

    @Override
    public void showSplashTip() {
        runOnUiThread(new ShowTextRunnable(this));
    }


    @Override
    public void collectGarbage() {
        // Only a request; the VM may skip collection.
        System.gc();
    }

    @Override
    public void flush() {

    }

    private void onSplashStart() {

    }

    /**
     * Reads the progress bar itself rather than the progress field, so completion waits until a
     * posted ProgressBarRunnable has moved the bar to 100. Views are hidden 200 ms later, while
     * the asset locator is registered at once.
     */
    @Override
    public void checkSplashComplete() {
        ProgressBar bar = (ProgressBar) splashLayout.findViewById(R.id.progressBar1);
        int barProgress = bar.getProgress();
        if (barProgress >= 100) {
            logger.log(Level.INFO, "removing splash");

            HideViewsRunnable hideRunnable = new HideViewsRunnable(this);
            handler.postDelayed(hideRunnable, 200);
            
            onSplashStart();
            
            registerAssetLocator();
        }
    }

    /**
     * Adds the asset cache folder to the game's asset manager only if the folder exists. onCreate
     * and checkSplashComplete both call it, so a folder created by downloads during the splash is
     * picked up the second time.
     */
    final void registerAssetLocator() {
    	final String assetsPath = AssetDownloader.getAssetsCacheDir();
        File assetsDir = new File(assetsPath);
        
        if(assetsDir.exists()) {
        	logger.info("registering asset locator: " + assetsPath);
        	// Update asset manager.
        	com.jme3.asset.AssetManager assetManager = ((Main)P()).getAssetManager();
        	if(assetManager != null)
        		assetManager.registerLocator(assetsPath, FileLocator.class);
        } else {
        	logger.info("skipping asset locator: " + assetsPath);
        }
    }
    
	@Override
	public long getMemoryBudget() {
		// The value is cached after the first call.
		if (cachedMaxMemory > 0)
			return cachedMaxMemory;
		
        // maxMemory is in bytes, and the log line appears only on the first, uncached call.
        long maxAppMemory = Runtime.getRuntime().maxMemory(); // measure in bytes
        logger.info("max app memory: " + maxAppMemory);
        cachedMaxMemory = maxAppMemory;
        return maxAppMemory;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        // Null is turned into an empty string below, so setOverrideHost and the length check later
        // never see null.
        String notifType = getIntent().getStringExtra("notifType");

		System.out.println("notif="+notifType);
		if (notifType == null) notifType = "";
		ServerHost.setOverrideHost(notifType);

		logger.log(Level.INFO, "notifType=" + notifType);
        // Scheduled on every launch, not only on launches from a notification.
        new NotifAlarm().schedule(this);

        // Measured for the log only; this does not fill cachedMaxMemory.
        long maxAppMemory = Runtime.getRuntime().maxMemory(); // measure in bytes
        logger.info("max app memory: " + maxAppMemory);
        
        prefs = new PreferenceStore(this.getBaseContext());

        // If we've stored a different server address at some point, use it.
        String prefAddy = prefs.get(PrefKey.DEFAULT_SERVER_ADDRESS, null);
        if (prefAddy != null) {
            ServerHost.setHost(prefAddy);
        }

        // Main's static data path and event sink are set before super.onCreate; every call to P()
        // comes after it.
        Main.setDataPath(getBaseContext().getFilesDir().toString());
        Main.setEventSink(new AssetOpener(this));

        logger.log(Level.INFO, "file directory = " + getBaseContext().getFilesDir().toString());
        
        super.onCreate(savedInstanceState);

        ((Main)P()).setAnalytics(this);

        DisplayMetrics metrics = getBaseContext().getResources().getDisplayMetrics();
        ((Main)P()).updateLayout(metrics.xdpi, metrics.ydpi, metrics.density, metrics.scaledDensity);
        logger.log(Level.INFO, "metrics.xdpi=" + metrics.xdpi + ", metrics.ydpi=" + metrics.ydpi + ", metrics.density=" + metrics.density);

        // GCM registration needs API level 8 or higher. It registers only when no registration id
        // is stored, which GCMRegistrar reports as an empty string.
        if(Build.VERSION.SDK_INT >= 8) {
            final String regId = GCMRegistrar.getRegistrationId(this);
            if(regId.equals("") ) {
                GCMRegistrar.register(this, new String[] { "YOUR_GCM_SENDER_ID" });
            }
        }

        deviceInfo = new DeviceInfo(this);
        // The number comes from getVersion, so a failed package lookup reports "0".
        ErrorReporter.getInstance().putCustomData("SKATER_VERSION", Integer.toString(getVersion()));
        // The cast requires the application object to be an ErrorReporting; any other Application
        // class throws ClassCastException.
        ErrorReporting curErrorReporting = (ErrorReporting) this.getApplication();
        curErrorReporting.reporter.setPlayerId(deviceInfo.getDeviceKey());
        curErrorReporting.reporter.setConnection(((Main)P()).getServerConnection());

        fileStorage = new FileStorage(getBaseContext(), getBaseContext().getFilesDir().toString());
        ((Main)P()).setNavigator(fileStorage);
        soundPlayer = new SoundManager(this);
        ((Main)P()).setSoundManager(soundPlayer);
        ((Main)P()).setPrefs(prefs);
        ((Main)P()).setPromptListener(this);
        ((Main)P()).setEventTracker(this);
        ((Main)P()).setAdHandler(this);
        ((Main)P()).setOverlay(this);
        ((Main)P()).setPurchaseCallback(this);
        ((Main)P()).addScreenLayer(this);

        String notifName = "";
        
		// Taken when the launch intent carries pushNotif=true or a non-empty notifType.
		if (getIntent().getBooleanExtra("pushNotif", false) || notifType.length() > 0)
		{
			String notifClientId = getIntent().getStringExtra("notifMessage");
			String notifSource   = getIntent().getStringExtra("notifMessageID");
			PushNotifOpened1 pushNotifMsg = new PushNotifOpened1();
			pushNotifMsg.name = deviceInfo.getDeviceKey();
			pushNotifMsg.platform = Platform.ANDROID;
			pushNotifMsg.clientId = Main.valueOrNull(notifClientId);
			pushNotifMsg.notifId  = Main.valueOrNull(notifType);
			pushNotifMsg.source   = Main.valueOrNull(notifSource);
			// The pending count is read before cancelAllNotifications below, so it reflects what
			// was pending before clearing.
			pushNotifMsg.count    = NotificationLogic.getPendingCount();

			((Main)P()).getServerConnection().sendMessage(pushNotifMsg);

            NotificationLogic.cancelAllNotifications(getApplicationContext());
            
            // Caps notifName at 128 characters: a 200-character id keeps its first 128, and a
            // 10-character id is kept whole.
            notifName = pushNotifMsg.notifId.substring(0, Math.min(pushNotifMsg.notifId.length(), 128));
		}

        // Combined as build id, a comma, then product name.
        String deviceName = Build.ID + "," + Build.PRODUCT;
        
        String buildVersion = Build.VERSION.SDK;
        TelephonyManager teleManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        WifiManager wifiMgr = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        String ssid = null, macAddress = null;
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        if(wifiInfo != null) {
        	ssid = wifiInfo.getSSID();
        	macAddress = wifiInfo.getMacAddress();
        }

        String connType;
        // UMTS, EDGE and GPRS are all labelled "GPRS". UNKNOWN becomes "UNKNOWN", and any other
        // type becomes "OTHER:" plus its numeric code, so LTE (13) gives "OTHER:13".
        switch (teleManager.getNetworkType())
        {
            case TelephonyManager.NETWORK_TYPE_UMTS:
                connType = "GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                connType = "GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                connType = "GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                connType = "UNKNOWN";
                break;
            default:
                connType = "OTHER:"+teleManager.getNetworkType();
                break;
        }
        
        // getDeviceId may return null, and null is passed on unchanged.
        String tmpDeviceID = teleManager.getDeviceId();
        if (tmpDeviceID != null)
        	tmpDeviceID = tmpDeviceID.replace("\\W", "");
        
        ((Main)P()).setAppInfo(deviceInfo.getDeviceKey(),
        					   Platform.ANDROID, buildVersion,
                               Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
                               teleManager.getLine1Number(),
                               ssid,
                               macAddress,
                               mWifi.isConnected(),
                               teleManager.getDataState() == TelephonyManager.DATA_CONNECTED,
                               teleManager.getNetworkOperatorName(),
                               connType,
                               tmpDeviceID,
                               deviceName,
                               Build.MODEL,
                               Receiver.getStoredReferrer(prefs),
                               deviceInfo.getInstallSource(),
                               notifName);
        
        // Mute the system sound stream.
        try {
	        // Mutes the system stream for the whole device; the catch handles a
	        // NullPointerException from the service lookup.
	        AudioManager mgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	        if(mgr != null) {
	        	mgr.setStreamMute(AudioManager.STREAM_SYSTEM, true);
	        }
        } catch(NullPointerException ex) {
        	ex.printStackTrace();
        }

        // Setup completes asynchronously in BillingSetupListener. billingHelper is also read by
        // onPurchaseResult, onActivityResult and onDestroy.
        billingHelper = new BillingHelper(this);
		billingHelper.enableDebugLogging(true);
		
		Log.d("Billing_IAP","starting setup");
		billingHelper.startSetup(new BillingSetupListener(this));
		
        IntentFilter filter = new IntentFilter("com.altebex.skateboarding.intent.action.PROGRESS");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // One receiver instance serves both the progress action and the failure action.
        DownloadReceiver receiver = new DownloadReceiver(this);
        this.registerReceiver(receiver, filter);

        IntentFilter filter2 = new IntentFilter("com.altebex.skateboarding.intent.action.FAILURE");
        filter2.addCategory(Intent.CATEGORY_DEFAULT);
        this.registerReceiver(receiver, filter2);

        // AssetDownloader's static files folder is set here, before its old assets are cleared and
        // the locator registered.
        AssetDownloader.filesDir = getFilesDir().toString();
        AssetDownloader.clearOldAssets();
		
		registerAssetLocator();

        // downloadFile keeps only the text after the last slash as the file name, which is why
        // parseConfigFile later reads "config33.txt" from the downloads cache.
        downloadFile("http://www.config-host.example/config33.txt", new ConfigDownloadListener(this));
	}

    /**
     * Checks Wi-Fi before mobile, and CONNECTING counts like CONNECTED. With both networks up the
     * answer is WIFI; with no connectivity service or neither network active it is NONE.
     */
    @Override
    public com.fenrevel.network.ConnectionType getConnectionType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return com.fenrevel.network.ConnectionType.NONE;
        }

        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null) {
            NetworkInfo.State wifiState = wifiInfo.getState();
            if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
                return com.fenrevel.network.ConnectionType.WIFI;
            }
        }

        NetworkInfo cellInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (cellInfo != null) {
            NetworkInfo.State cellState = cellInfo.getState();
            if (cellState == NetworkInfo.State.CONNECTED || cellState == NetworkInfo.State.CONNECTING) {
                return com.fenrevel.network.ConnectionType.CELL;
            }
        }

        return com.fenrevel.network.ConnectionType.NONE;
    }

    // ================ Ad service methods ================

    @Override
    public void initAds() {
        // Each call made while not ready posts another AdsInitTask to run 3 s later, so repeated
        // calls queue several tasks.
        if (!tapjoyReady) {
            AdsInitTask curTask = new AdsInitTask(this, this);
            handler.postDelayed(curTask, 3000);
        }
    }

    @Override
    public void loadInterstitial() {
        // Clearing the flag before the new request keeps showInterstitialIfReady from showing an
        // ad loaded earlier.
        if (adProvider == AdNetwork.GALBEBEX) {
            galbebexAdReady = false;
            runOnUiThread(new GalbebexInitTask(this, this));
        } else if (adProvider == AdNetwork.ADMOB) {
            runOnUiThread(new AdMobInitTask(this, this));
        }
    }

    /**
     * Returns true only when it has posted a show task. For ADMOB, a null interstitial returns
     * false, and so does a false result from a(). Any other provider also returns false.
     */
    @Override
    public boolean showInterstitialIfReady() {
        logger.info("showRunComplete");
        if (adProvider == AdNetwork.GALBEBEX) {
            if (galbebexAdReady) {
                runOnUiThread(new GalbebexShowTask(this, this));
                return true;
            } else {
                return false;
            }
        } else if (adProvider == AdNetwork.ADMOB) {
            if (admobInterstitial == null) {
                logger.info("admob interstitial is null");
                return false;
            } else if (admobInterstitial.a()) {
                logger.info("admob ad showing");
                runOnUiThread(new InterstitialShowTask(this));
                return true;
            } else {
                logger.info("admob ad is not ready");
            }
        }
        return false;
    }
    
    @Override
    public void m() {
        logger.info("GalbeBex onPresentScreen");
    }

    @Override
    public void n() {
        logger.info("GalbeBex Failed to receive ad");
    }

    @Override
    public void o() {
        logger.info("GalbeBex onAdClick");
    }

    @Override
    public void p() {
        logger.info("GalbeBex onDismissScreen");
    }

    @Override
    public void q() {
        logger.info("GalbeBex onLeaveApplication");
    }

    /**
     * The only callback here that changes state: it sets the flag that showInterstitialIfReady
     * checks.
     */
    @Override
    public void r() {
        logger.info("GalbeBex onReceiveInterstitialAd");
        galbebexAdReady = true;
    }

    /**
     * If Tapjoy is not ready, this starts ads init instead; otherwise the balance result goes to
     * TapjoyPointsListener.
     */
    final void refreshTapPoints() {
        if (!tapjoyReady) {
            initAds();
        } else {
            TapjoyConnect.getTapjoyConnectInstance().getTapPoints(new TapjoyPointsListener(this));
        }
    }

    // ================ Activity lifecycle methods ================

    @Override
    protected void onStart()
    {
        super.onStart();
        com.google.a.a.a.p.a().a(this);
        ((Main)P()).setSessionCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        cc.a(this.getApplicationContext(), "YOUR_FACEBOOK_APP_ID");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Tap points are refreshed on regaining focus only once getPeak reports the splash done.
     * Screens are suspended whenever focus is lost.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            if (getPeak() >= 100) {
                refreshTapPoints();
            }
            ((Main)P()).resumeScreens();
        } else {
            ((Main)P()).suspendScreens();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        com.google.a.a.a.p.a().b(this);
    }

    /**
     * Billing is disposed and nulled so a late onActivityResult goes to the base class. Exiting
     * the process afterwards discards static state such as Main.debugMode and the server host, so
     * the next launch starts fresh.
     */
    @Override
    public void onDestroy() {
        GCMRegistrar.a(this);

		if (billingHelper != null)
			billingHelper.dispose();
		billingHelper = null;
        super.onDestroy();
        System.exit(0);
    }
    
    @Override
    public void s() {
        super.s();
    }
    
    /**
     * Acts only on the release of the key mapped to "TouchEscape". After the splash it plays a
     * click and refreshes screens; during the splash it ends the process.
     */
    @Override
    public void onTouch(String name, TouchEvent evt, float tpf) {   
        if (name.equals("TouchEscape") && evt.getType() == TouchEvent.Type.KEY_UP) {
        	if(progress >= 100) {
        		soundPlayer.playSound("skater_menu_nav_button_click.ogg");
            	((Main)P()).refreshScreens();
        	} else {
        		System.exit(0);
        	}
        }
    }

    @Override
    public void onMessage(String page, String variables) {
        com.google.a.a.a.p.b().c(page);
        com.google.a.a.a.p.a().d();
    }
    
    // ================ Exception handler ================

    @Override
    public void onUncaughtException(String key, Throwable t) {
        // The key argument is not used; the throwable is logged and handed to the crash reporter
        // with the current thread.
        Log.e(MainActivity.class.getName(), "UncaughtExcpetion", t);
        ErrorReporter.getInstance().uncaughtException(Thread.currentThread(), t);
    }

    @Override
    public void openUrl(String site) {
        if(!site.startsWith("http://") && !site.startsWith("https://")) {
            site = "http://" + site;
        }

        Intent browser = new Intent(Intent.ACTION_VIEW);
        browser.setData(Uri.parse(site));
        startActivity(browser);
    }

    /**
     * Splits at the last slash: "a/b/c.txt" gives site "a/b/" and file "c.txt"; with no slash, the
     * site is empty and the whole string is the file name. Without WIFI or CELL, the listener gets
     * onFailed and is never stored. Otherwise it is stored under the full URL, possibly as null,
     * before the service starts.
     */
    @Override
    public void downloadFile(String file, ProgressCallback listener) {
        String fileName = file.substring(file.lastIndexOf("/") + 1, file.length());
        String siteName = file.substring(0, file.lastIndexOf("/") + 1);

        logger.info("downloadFile domain:" + siteName + " filename:" + fileName);

        com.fenrevel.network.ConnectionType connType = getConnectionType();
        if (connType != com.fenrevel.network.ConnectionType.CELL && connType != com.fenrevel.network.ConnectionType.WIFI) {
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }

        logger.info("putting listener: " + file);
        downloadListeners.put(file, listener);

        logger.info("starting AssetDownloader");
        Intent query = new Intent(this, AssetDownloader.class);
        query.putExtra("downloadSite", siteName);
        query.putExtra("downloadFile", fileName);
        query.putExtra("filesDir", this.getBaseContext().getFilesDir().toString());
        startService(query);
    }

    /**
     * Both names are appended directly to the cache folder paths. It returns false when the source
     * is missing, creates the target's parent folders, then reports the result of renameTo.
     */
    @Override
    public boolean moveDownload(String from, String to) {
        String downloadPath = AssetDownloader.getDownloadsCacheDir() + from;
        String movePath = AssetDownloader.getAssetsCacheDir() + to;

        logger.info("moving downloaded file from " + downloadPath + " to " + movePath);

        File fromFile = new File(downloadPath);
        if (false == fromFile.exists()) {
            return false;
        }

        // Create the output folder, just in case it doesn't exist.
        File toFile = new File(movePath);
        File parentFile = new File(toFile.getParent());
        parentFile.mkdirs();

        return fromFile.renameTo(new File(movePath));
    }

    /**
     * Sends each line to onTextInput and then calls onConfirm, even when a read error stopped the
     * loop early. If the file is missing, neither callback runs.
     */
    @Override
    public void readDownloadedLines(String from, TextCallback callback) {
        FileInputStream instream = null;
        String myfile = AssetDownloader.getDownloadsCacheDir() + from;
        File textfile = new File(myfile);

        if (textfile.exists()) {
            try {
                instream = new FileInputStream(myfile);
                BufferedReader br = new BufferedReader(new InputStreamReader(instream));
                String strLine = "";

                while ((strLine = br.readLine()) != null) {
                    callback.onTextInput(strLine);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (instream != null) {
                    try {
                        instream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            callback.onConfirm();
        }
    }

    /**
     * getPackageInfo throws when the queried package is not installed, so the outer catch opens
     * the web page. If it is installed but no activity accepts the profile URI, the inner catch
     * opens the same page.
     */
    @Override
    public void openFacebookPage() {
        try {
            getPackageManager().getPackageInfo("com.facebook.katana", 0 );
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/100000000000000"));
            try {
                startActivity(intent);
            } catch(ActivityNotFoundException ex){
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/examplepage")));
            }
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/examplepage"));
            startActivity(intent);
        }
    }

    @Override
    public void track(String title, String email, String subject, String body) {
        Intent mailIntent = new Intent(Intent.ACTION_VIEW);
        mailIntent.setData(Uri.parse("mailto:"));
        mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        mailIntent.putExtra(Intent.EXTRA_TEXT, body);

        startActivity(Intent.createChooser(mailIntent, title));
    }

    @Override
    public void showOfferWall() {
        // Like refreshTapPoints, this only starts ads init when Tapjoy is not ready, and the offer
        // wall is not shown on that call.
        if (!tapjoyReady) {
            initAds();
        } else {
            TapjoyConnect.getTapjoyConnectInstance().showOffersWithCurrencyID("YOUR_TAPJOY_CURRENCY_ID", false);
        }
    }

    @Override
    public int getVersion() {
        // Returns the package versionCode, or 0 when the lookup throws.
        int version = 0;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    public String getClientDeviceId() {
        return deviceInfo.getDeviceKey();
    }

    // ================ Billing methods ================

    @Override
    public void onPurchaseResult(String sku, String devPayload)
    {
    	// Starts the store purchase flow for sku and passes the player's user id, as a decimal
    	// string, as the extra data. Any exception, including from a null billingHelper after
    	// onDestroy, goes to the crash reporter instead of propagating.
    	try {
    		Main main = (Main)this.P();
            SkateGameState gameState = main.getStateManager().getState(SkateGameState.class);
            long playerId = gameState.getUserId();
    		
    		billingHelper.launchPurchaseFlow(this, sku, 1, purchaseListener, Long.toString(playerId));
    	} catch (Exception ex) {
    		ErrorReporter.getInstance().handleException(ex);
    	}
    }
    
    @Override
    public void onInput(int keyCode, String mappedTo, String keyChar, int keyState, com.jme3.input.controls.SoftTextDialogInputListener mapping) {
        v.requestDialog(keyCode, mappedTo, keyChar, mapping);
    }

    // ================ W3i methods ================

    @Override
	public void onResult(Boolean success) {
		// Unboxing a null Boolean here throws NullPointerException.
		if(success) {
			logger.info("W3i action complete");
		} else {
			logger.warning("W3i action failed");
		}
	}
	
	/**
	 * The billing helper sees the result first. When there is no helper, or it declines the
	 * result, the base class handles it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

		// Pass on the activity result to the helper for handling
		if (billingHelper == null) {
			// No billing support, call base implemetation.
			super.onActivityResult(requestCode, resultCode, data);
		} else if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}

    /**
     * Reads from the downloads cache; if the config file never arrived, ConfigLineListener gets no
     * calls at all.
     */
    final void parseConfigFile() {
        logger.info("parsing config file");
        readDownloadedLines("config33.txt", new ConfigLineListener(this));
    }

    /**
     * Fallback values for when the config download fails: versions and news reset to 0, ADMOB
     * chosen as advertiser, advertising turned off. It does nothing if prefs has not been created
     * yet.
     */
    final void resetDownloadedPrefs() {
        logger.info("config file download failed, resetting downloaded preferences");
        if(prefs != null) {
            prefs.put("CurrentVersion", 0);
            prefs.put("RequiredVersion", 0);
            prefs.put("LatestNewsArticle", 0);
            prefs.put("IncentiveRating", false);
            prefs.putString("Advertiser", "ADMOB");
            prefs.put("AdvertisingEnabled", false);
            prefs.put("AdvertisingABMode", false);
        }
    }

	/**
	 * Assumes the target's launcher activity is named after its package: "com.x.game" becomes
	 * component "com.x.game/com.x.game.MainActivity". startActivity throws if no such activity
	 * exists.
	 */
	@Override
	public void launchApp(String packageName) {
        logger.info("starting external activity: " + packageName);
		
        Intent executeIntent = new Intent(Intent.ACTION_MAIN);
        executeIntent.setComponent(ComponentName.unflattenFromString(packageName + "/" + packageName + ".MainActivity"));
        executeIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        startActivity(executeIntent);
    }
	
	// ================ AdMob methods ================

    @Override
    public void a(Ad arg0) {
        logger.info("admob screen dismissed");
    }

    /**
     * Only logs; adProvider and the interstitial are left as they are.
     */
    @Override
    public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
        logger.warning("admob failed to receive ad");
    }

    @Override
    public void b(Ad arg0) {
        logger.info("admob leave application");
    }

    @Override
    public void c(Ad arg0) {
        logger.info("admob present screen");
    }

    @Override
    public void d(Ad arg0) {
        logger.info("admob received ad");
    }
}
