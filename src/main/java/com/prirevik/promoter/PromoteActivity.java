/*
 * Runs a cross-promotion screen. onCreate counts app boots, registers one receiver for download
 * broadcasts and fetches a tab-separated config through the download service. The config flows
 * through ConfigDownloadListener to parseConfig, ConfigLineListener fills games, and checkImages
 * then either shows the grid when every image is cached or launches the fixed app and downloads
 * the images. The listener classes share the listeners map, lineCount, games and finishedCount
 * with this class. Each click or back press sends stats, and StatsListener closes the activity
 * when that request ends.
 */
package com.prirevik.promoter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.widget.Button;
import android.widget.GridView;

import com.prirevik.promoter.list.AssetItem;
import com.prirevik.promoter.list.AssetListAdapter;
import com.prirevik.promoter.network.AssetDownloader;
import com.prirevik.promoter.network.DownloadListener;
import com.prirevik.promoter.network.NetworkType;
import com.prirevik.promoter.network.ProgressListener;
import com.prirevik.promoter.prefs.PrefKey;
import com.prirevik.promoter.prefs.PreferenceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PromoteActivity extends Activity {
	/**
	 * Shared by the listener classes; onCreate sets its level to OFF, so its messages are
	 * discarded unless that level changes.
	 */
	static final Logger logger = Logger.getLogger(PromoteActivity.class.getName());

	/**
	 * Keyed by the full URL passed to downloadFile; ProgressReceiver finds an entry by site +
	 * fileName, which rebuilds that URL.
	 */
	Map<String, ProgressListener> listeners = new HashMap<String, ProgressListener>();
	/**
	 * Used by ConfigLineListener to skip the header row; parseConfig resets it before each read.
	 */
	int lineCount = 0;
	List<AssetItem> games = new ArrayList<AssetItem>();
	/**
	 * Makes startApp launch the external app at most once per activity instance.
	 */
	private boolean launched = false;
	private PreferenceManager promoterPrefs;
	/**
	 * Creation time in milliseconds, reported by sendStats as timeDelta.
	 */
	private long startTime;

	ProgressReceiver progressReceiver = new ProgressReceiver(this);

	/**
	 * Count of completed image downloads, compared with games.size() by ImageDownloadListener;
	 * downloadImages resets it.
	 */
	int finishedCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		startTime = System.currentTimeMillis();

		logger.setLevel(Level.OFF);

		promoterPrefs = new PreferenceManager(this);
		// The counter is incremented before showPromoGrid reads it. First launch: reads 0 and
		// stores 1. Third launch: reads 2 and stores 3, and 3 is not below 3, so the grid can
		// show.
		int boots = promoterPrefs.getInt(PrefKey.APP_BOOTS, 0);
		promoterPrefs.setInt(PrefKey.APP_BOOTS, boots + 1);

		IntentFilter progressFilter = new IntentFilter("com.prirevik.promoter.intent.action.PROGRESS");
		progressFilter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(progressReceiver, progressFilter);

		IntentFilter failureFilter = new IntentFilter("com.prirevik.promoter.intent.action.FAILURE");
		failureFilter.addCategory(Intent.CATEGORY_DEFAULT);
		// The same receiver is registered for both actions; onReceive tells them apart by the
		// action string.
		registerReceiver(progressReceiver, failureFilter);

		// Stored in a static field before fetchConfig starts the first download.
		AssetDownloader.filesDir = getFilesDir().toString();

		fetchConfig();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// One unregister call removes the receiver for both filters registered in onCreate.
		unregisterReceiver(progressReceiver);
	}

	private void showPromoGrid() {

		int boots = promoterPrefs.getInt(PrefKey.APP_BOOTS, 0);
		// Below three boots the grid is skipped: the fixed app is launched and the activity
		// closes.
		if (boots < 3) {
			logger.info("not showing, app boots " + boots + " is less than 3");
			startApp();
			finish();
			return;
		}

		setContentView(R.layout.activity_promote);

		GridView gridview = (GridView) findViewById(R.id.gridView1);
		// The adapter gets this same games list, so grid positions are the indexes that
		// ItemClickListener uses.
		gridview.setAdapter(new AssetListAdapter(this, games));

		ItemClickListener listener = new ItemClickListener(this);
		gridview.setOnItemClickListener(listener);

		Button btn = (Button) findViewById(R.id.button1);
		btn.setOnClickListener(new ButtonClickListener(this));
	}

	private void fetchConfig() {
		String url = "https://www.promo-host.example/altebex_images.txt";
		ProgressListener configDownloadListener = new ConfigDownloadListener(this);
		// parseConfig reads the URL's last path segment back from the downloads directory, so the
		// file name there must match this URL.
		downloadFile(url, configDownloadListener);
	}

	final void parseConfig() {
		logger.info("parseConfigFile");
		// Reset so that ConfigLineListener treats the first line of this read as a header.
		lineCount = 0;
		String filename = "altebex_images.txt";
		DownloadListener listener = new ConfigLineListener(this);
		readLocalFile(filename, listener);
	}

	final void checkImages() {
		// No valid config rows means nothing to promote, so the fixed app is launched instead.
		if (games.size() == 0) {
			//nothing to add
			startApp();
			finish();
			return;
		}

		boolean download = false;
		// Stops at the first missing file, since one absent image is enough to start downloading
		// every image.
		for (AssetItem i : games) {
			String fileName = fileNameOf(i.getUrl());
			String filePath = AssetDownloader.getDownloadsDir() + fileName;
			logger.info("checking for image: " + filePath);
			File f = new File(filePath);
			if (f.exists() == false) {
				download = true;
				break;
			}
		}

		// When images are missing, the grid is not shown on this run; the fixed app starts and the
		// downloads fill the cache, after which ImageDownloadListener closes the activity.
		if (download) {
			startApp();
			downloadImages();
		} else {
			showPromoGrid();
		}
	}

	private void downloadImages() {
		logger.info("downloading images");
		finishedCount = 0;
		for (AssetItem i : games) {
			String urlPath = i.getUrl();
			ProgressListener imageDownloadListener = new ImageDownloadListener(this, i);
			// Each item gets its own listener, keyed by its URL.
			downloadFile(urlPath, imageDownloadListener);
		}
	}

	private void downloadFile(String filePath, ProgressListener listener) {
		String urlPath = filePath;
		String fileName = urlPath.substring(urlPath.lastIndexOf("/") + 1, urlPath.length());
		String site = urlPath.substring(0, urlPath.lastIndexOf("/") + 1);

		logger.info("downloadFile domain:" + site + " filename:" + fileName);

		// With neither Wi-Fi nor mobile data, the listener fails at once inside this call and
		// nothing is registered or started.
		if (getNetworkType() != NetworkType.CELL && getNetworkType() != NetworkType.WIFI) {
			if (listener != null) {
				listener.onFailed();
			}
			return;
		}

		logger.info("putting listener: " + filePath);
		// Registered before the service starts, so the receiver can match its broadcasts by site +
		// fileName.
		listeners.put(filePath, listener);

		logger.info("starting AssetDownloader");
		Intent intent = new Intent(this, AssetDownloader.class);
		intent.putExtra("downloadSite", site);
		intent.putExtra("downloadFile", fileName);
		intent.putExtra("filesDir", getBaseContext().getFilesDir().toString());

		ComponentName name = startService(intent);
		// A null ComponentName means no matching service was found; the fixed app is launched and
		// the activity closes.
		if (name == null) {
			logger.severe("Could not start download service. Check AndroidManifest.xml");
			startApp();
			finish();
		}

	}


	/**
	 * Feeds each line of a file in the downloads directory to the listener, then calls onDone. A
	 * missing file or a read error calls onFailed instead, and onDone is skipped.
	 */
	private void readLocalFile(String fileName, DownloadListener lineListener) {
		String filePath = AssetDownloader.getDownloadsDir() + fileName;
		File file = new File(filePath);
		if (file.exists() == false) {
			lineListener.onFailed();
			return;
		}
	
		BufferedReader reader = null;
		try {
			FileInputStream fis = new FileInputStream(filePath);
			reader = new BufferedReader(new InputStreamReader(fis));
			String string;
			while ((string = reader.readLine()) != null) {
				lineListener.onLine(string);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			lineListener.onFailed();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			lineListener.onFailed();
			return;
		} finally {
			// The reader is closed even after an error; an exception while closing is ignored.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		// Reached only after a complete read, once the reader has been closed.
		lineListener.onDone();
	}

	private NetworkType getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated as no network.
		if (cm == null) {
			return NetworkType.NONE;
		}
		// Wi-Fi is checked first, so a device with both connections reports WIFI; CONNECTING
		// counts as available.
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (info != null) {
			NetworkInfo.State state = info.getState();
			if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
				return NetworkType.WIFI;
			}
		}
		info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (info != null) {
			NetworkInfo.State state = info.getState();
			if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
				return NetworkType.CELL;
			}
		}
		return NetworkType.NONE;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_promote, menu);
		return true;
	}

	/**
	 * Tries to launch the game's app, using its id as the component package and its category as
	 * the activity suffix. If that fails, opens its description as a URL. Stats are sent either
	 * way with the grid position.
	 */
	void openGame(AssetItem game, int buttonIndex) {
		if (launchExternalActivity(game.getId(), game.getCategory())) {
			sendStats(game.getId(), buttonIndex);
		} else {
			openUrl(game.getDescription());
			sendStats(game.getId(), buttonIndex);
		}

	}

	final void startApp() {
		// Also returns early when the first launch attempt failed, because launched is set before
		// the attempt.
		if (launched) {
			return;
		}
		logger.info("starting app");
		launched = true;
		launchExternalActivity("com.altebex.skateboarding", ".MainActivity");
	}

	/**
	 * Builds the component as prefix/prefix+suffix; for example, a.b and .Main give a.b/a.b.Main.
	 * An empty prefix or suffix returns false without trying.
	 */
	public boolean launchExternalActivity(String prefix, String suffix) {
		// This local shadows the launched field, so calling this method never marks startApp as
		// done.
		boolean launched = false;

		logger.info("starting external activity: " + prefix + " " + suffix);
		if (prefix.length() != 0 && suffix.length() != 0) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setComponent(ComponentName.unflattenFromString(prefix + "/" + prefix + suffix));
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// Every exception from startActivity is swallowed and shows up only as a false return.
			try {
				startActivity(intent);
				launched = true;
			} catch (ActivityNotFoundException e) {
			} catch (Exception e) {
			}
		}
		return launched;

	}

	private void openUrl(String urlPath) {
		// An empty description means there is nothing to open.
		if (urlPath.length() == 0) {
			return;
		}
		// The <cur_game> placeholder becomes the fixed package name.
		if (urlPath.contains("<cur_game>")) {
			urlPath = urlPath.replace("<cur_game>", "com.altebex.skateboarding");
		}
		logger.info("opening: " + urlPath);
		Intent stuffIntent = new Intent(Intent.ACTION_VIEW);
		stuffIntent.setData(Uri.parse(urlPath));
		startActivity(stuffIntent);
	}

	/**
	 * Reports a click by having the download service fetch a stats URL. StatsListener closes the
	 * activity when that request completes or fails. Position -1 marks the button and -2 marks a
	 * back press.
	 */
	void sendStats(String game, int buttonIndex) {
		TrickTracker tricks = new TrickTracker(this);
		TelephonyManager manager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		// Stays empty when there is no Wi-Fi connection info.
		String macId = "";
		if (null != info) {
			macId = info.getMacAddress();
		}
		int boots = promoterPrefs.getInt(PrefKey.APP_BOOTS, 0);
		String imei = manager.getDeviceId();
		String rawDeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		String trackerId = tricks.getTrackerId();

		// The last slash comes before XPromo.ashx, so downloadFile takes XPromo.ashx plus the
		// whole query as the file name and keys the listener by the full URL.
		String urlPath = "https://admin.stats-host.example:446/XPromo.ashx?"
				+ "game=" + "com.altebex.skateboarding"
				+ "&rawDeviceID=" + rawDeviceId
				+ "&deviceID=" + trackerId
				+ "&platform=ANDROID"
				+ "&imei=" + imei
				+ "&macID=" + macId
				+ "&clickedGame=" + game
				+ "&clickedPosition=" + String.valueOf(buttonIndex)
				+ "&timeDelta=" + String.valueOf(System.currentTimeMillis() - startTime)
				+ "&now=true"
				+ "&boot=" + String.valueOf(boots);
		logger.info(urlPath);
		ProgressListener statsListener = new StatsListener(this);
		downloadFile(urlPath, statsListener);
	}

	private String fileNameOf(String fileName) {
		// Takes the last path segment, the same fileName that downloadFile sends to the service,
		// so checkImages looks for that name.
		return fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the activity stays open until the stats request closes it.
		startApp();
		sendStats("com.altebex.skateboarding", -2);
	}
}
