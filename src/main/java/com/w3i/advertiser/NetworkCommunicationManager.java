/*
 * Answers network questions for the SDK from one process-wide Android application context: whether
 * any network is connected, whether Wi-Fi state may be read, and the Wi-Fi MAC address.
 * getMacAddress checks the permission, then asks getWifiInfo, which checks it again and returns
 * info only when the active network is Wi-Fi. Each query reports failure as false or null rather
 * than throwing.
 */
package com.w3i.advertiser;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.w3i.http.SdkLog;

public class NetworkCommunicationManager {
	/**
	 * Static, so every caller shares it; the constructor sets it, and only the first getInstance
	 * call runs the constructor, so contexts passed to later calls are ignored.
	 */
	private static Context appContext;
	private static NetworkCommunicationManager instance;

	protected NetworkCommunicationManager(Context context) {
		// Keeping the application context rather than an activity lets the shared instance outlive
		// the caller.
		appContext = context.getApplicationContext();
	}

	public static NetworkCommunicationManager getInstance(Context context) {
		if (instance == null) {
			instance = new NetworkCommunicationManager(context);
		}

		return instance;
	}

	public boolean isConnected2() {
		boolean connected = false;

		// Returns false when the connectivity service or the active network is missing, or when
		// any lookup throws.
		try {
			NetworkInfo netInfo = null;
			ConnectivityManager connService = (ConnectivityManager) appContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			/* Get the active network info object, including mobile type. */
			if (connService != null
					&& connService.getActiveNetworkInfo() != null) {
				netInfo = connService.getActiveNetworkInfo();
				connected = netInfo.isConnected();
			} else {
				SdkLog.info("The connection manager is not currently available.");
			}
		} catch (Exception error) {
			SdkLog.errorWithException(
					"Exception caught in NetworkCommunicationManager.isConnected() ",
					error);
			SdkLog.info("The connection manager is not currently available.  Unable to establish a network connection.");
		}

		return connected;
	}

	public boolean hasWifiPermission() {
		boolean wifiGranted = true;

		if (appContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
			wifiGranted = false;
			SdkLog.debug("Permission ACCESS_WIFI_STATE is unavailable.");
			SdkLog.debug("Unable to access MAC Address.");
		}

		return wifiGranted;
	}

	public String getMacAddress() {
		String macAddr = null;
		
		/* If the Manifest permission is available, then we continue with execution. */
		if(hasWifiPermission()) {			
			WifiInfo wifiInfo = getWifiInfo();
			
			// Get the mac address from the wifi info
			if(wifiInfo != null) {
				try {
					macAddr = wifiInfo.getMacAddress();
				} catch (Exception e) {
					SdkLog.error("Exception caught in getMacAddress module: " + e);
					e.printStackTrace();
				}
			}
		}

		return macAddr;
	}

	public WifiInfo getWifiInfo() {
		WifiInfo wifiInfo = null;
		
		if (hasWifiPermission()) {
			try {
				ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				// With no active network this is null, so the next line throws and the catch
				// returns null.
				NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
				
				// Mobile or other network types leave wifiInfo null without logging.
				if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					WifiManager wifiManager = (WifiManager) appContext
							.getSystemService(Context.WIFI_SERVICE);
					
					if (wifiManager != null) {
						wifiInfo = wifiManager.getConnectionInfo();
					} else {
						SdkLog.info("Wifi Connectivity Status: WIFI NOT PRESENT");
						wifiInfo = null;
					}
				}
			} catch (Exception e) {
				SdkLog.error("Exception caught in getWifiInfo module: " + e);
				wifiInfo = null;
			}
		}
		
		return wifiInfo;
	}
}
