package com.w3i.advertiser;

import android.content.Context;
import android.content.SharedPreferences;

import com.w3i.http.SdkLog;

/**
 * This class is used to store the device id and the first run of the sdk
 * in Android's Shared Preferences storage.
 * 
 */
public class SharedPreferencesManager {
	private static SharedPreferences preferences = null;
	
	/**
	 * Only the first context is used. Until this runs, every other method sees null preferences.
	 */
	public static void init(Context context) {
		if (preferences == null) {
			preferences = context.getSharedPreferences("com.w3i.advertiser", Context.MODE_PRIVATE);	
		}
	}
	
	/**
	 * isFirstRun 
	 * 
	 * @return true if the stored first run flag is missing or true; false if it is
	 *         false or has the wrong type.
	 */
	protected boolean isFirstRun() {
		// Default is true
		boolean ranFirst = true;
		
		try {   
			// Get the IsFirstRun value out of Shared Preferences
			if (preferences.getBoolean("IsFirstRun", true) == false) {
				ranFirst = false;
				SdkLog.info("Run Status: This is not a first run of the application.");
			} else {
				SdkLog.info("Run Status: Application is running for first time!");
			}
		} catch (ClassCastException cce) {
			ranFirst = false;
			SdkLog.error("Class Cast Exception in module isFirstRun: " + cce); 
		}
		
		return ranFirst;
	}

	/**
	 * getW3iDeviceId 
	 * 
	 * <p>
	 * Returns the W3iDeviceId retrieved from Shared Preferences
	 * 
	 * @return the w3iDeviceId
	 */
	public String getW3iDeviceId3() {
		String w3iDeviceId = null;
		 
		try {
			
			// Get the W3iDeviceId value out of Shared Preferences
			if(preferences.getString("W3iDeviceId", null) != null) {
				w3iDeviceId = preferences.getString("W3iDeviceId", null);
				SdkLog.info("W3iDeviceId was found in shared preferences.  This is a known device.");
			} else {
				SdkLog.info("W3iDeviceId was not found in shared preferences. Generating a new id.");
			}
		} catch(Exception error) {
			SdkLog.debug("SharedPreferencesManager: Unexpected exception caught in getW3iDeviceId()");
			error.printStackTrace();			
		}
		
		return w3iDeviceId;
	}
	
	/**
	 * storeW3iDeviceId
	 * 
	 * <p>
	 * Stores w3iDeviceId in Shared Preferences
	 * 
	 * @param w3iDeviceId to store
	 */
	public void storeW3iDeviceId(String w3iDeviceId) {
		try {
			SharedPreferences.Editor ed = preferences.edit();
			
			// Put the device id into the pref scope as a String
			ed.putString("W3iDeviceId", w3iDeviceId);
			
			// Push all the changes out to the store
			ed.commit();			
		} catch (Exception error) { 
			SdkLog.errorWithException("SharedPreferenceManager: Exception caught while storing W3iDeviceId", error);  
		} 
	}
}
