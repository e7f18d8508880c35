package com.w3i.advertiser;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.w3i.http.SdkLog;

public class DeviceManager {
    private final boolean testMode = false;
    private Context context;
    private static DeviceManager instance;
    private static DeviceInfo deviceInfo;
    private static String cachedW3iDeviceId = null;

    /**
     * Creates a manager for the application device.  Needs an
     * Android Context to allow access to required resources.
     *
     * @param context an Android Context needed to access shared preferences,
     *                resources, and telephony information
     */
    private DeviceManager(Context context) {
        this.context = context;
    }
    
    /**
     * One DeviceInfo is shared by every caller. It is filled in full on the first call; later
     * calls only refill a missing IMEI and re-read the MAC address.
     */
    public static synchronized DeviceInfo getDeviceInfo(Context context) {
    	if (context == null) {
    		// A null argument falls back to the context saved by W3iConnect. If both are null, the
    		// getters below throw on first use.
    		context = AdvertiserState.getContext();
    	}
    	
    	if (instance == null) {
    		instance = new DeviceManager(context);
    	} else {
    		// The first non-null context is kept; later contexts are ignored once one is set.
    		if (instance.context == null) {
    			instance.context = context;
    		}
    	}
 
    	if (deviceInfo == null) {
    		deviceInfo = new DeviceInfo();
    		deviceInfo.setDeviceId(instance.getImeiLogged());
    		deviceInfo.setAndroidId(instance.getAndroidId2());
            deviceInfo.setSerialNumber(instance.getSerialNumber());
            // testMode is a final false, so this always records false.
            deviceInfo.setEnabled(instance.isTestMode());
            deviceInfo.setMacAddress(instance.getMacAddress());
            deviceInfo.setW3iDeviceId(instance.getW3iDeviceId2());
            deviceInfo.setModel(Build.MODEL);
            deviceInfo.setSdkVersion(Build.VERSION.SDK);
            deviceInfo.setInitialized(true);
    	} else {
			if (deviceInfo.getDeviceId() == null) {
	    		deviceInfo.setDeviceId(instance.getImeiLogged());
	    	}
			
			// Re-read on every call because the MAC address is only found while the active network
			// is Wi-Fi.
			deviceInfo.setMacAddress(instance.getMacAddress());
    	}
    	
    	return deviceInfo;
    }
	
    /**
     * Returns the test mode flag. 
     * 
     * @return testMode 
     */ 
    private boolean isTestMode() {
        return testMode;
    }
	
	private String getMacAddress() {
		return NetworkCommunicationManager.getInstance(context).getMacAddress();
	}

    /**
     * Retrieves the IMEI (International Mobile Equipment Identification) of the device
     * if it is available.  
     * 
     * @return IMEI idenifier for this device; if this value could not be obtained,
     *         returns null. 
     */
    private String getImei() {
        String androidDeviceId = null;
    	try {
            // Only SecurityException is caught, for a missing READ_PHONE_STATE permission; any
            // other exception, such as a null context, reaches getDeviceInfo's caller.
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            androidDeviceId = manager.getDeviceId();
        } catch (SecurityException e) {
            // android.permission.READ_PHONE_STATE is missing
            SdkLog.debug("No permissions to get device id, continuing... " + e.getMessage());
        }
    	
    	return androidDeviceId;
    }

    private String getImeiLogged() {
		String androidDeviceId = getImei();
		if (androidDeviceId != null) {
			SdkLog.debug("Found an AndroidDeviceId (IMEI): " + androidDeviceId);
		} else {
			SdkLog.debug("Could not retrieve an AndroidDeviceId (IMEI): " + androidDeviceId);
		}
		return androidDeviceId;
    }
    
    /**
     * Retrieves the Android ID of the local device.
     * 
     * @return the Android ID of the specific device running an application using
     *         this SDK.  Returns null if the ID cannot be retrieved.
     */
    private String getAndroidId2() {
        String androidId = null;
        
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch(Exception e) {
            SdkLog.debug("DeviceManager: Unexpected exception caught in getAndroidId()");
            e.printStackTrace();
        }
        
        return androidId;
    }
    
    /**
     * Retrieves the device's 'Serial Number', if this information is available.
     * 
     * @return Serial number of the device if it could be obtained; otherwise,
     *         returns null
     */
    private String getSerialNumber() {
        String serNum = null;
        
        try {
            serNum = SerialNumberProvider.getSerialNumber();
        } catch (Exception e) {
            SdkLog.debug("DeviceManager: Unexpected exception caught in getAndroidSerialNumber()");
            e.printStackTrace();
        }
        
        return serNum;
    }
  
    /**
     * Retrieves the device's unique identifier stored in shared preferences.  
     * 
     * @return the device id for this device; if this value could not be obtained, 
     *         returns null. 
     */
    private String getW3iDeviceId2() {
        String w3iDeviceId = null;
        
        try {
            // A found id is cached for the life of the process; a null result is looked up again
            // on the next call. SharedPreferencesManager.init must have run first, or the lookup
            // returns null.
            if (cachedW3iDeviceId == null) {
                SharedPreferencesManager preferences = new SharedPreferencesManager();
                cachedW3iDeviceId = preferences.getW3iDeviceId3();
            }
            
            w3iDeviceId = cachedW3iDeviceId;
        } catch(Exception e) {
            SdkLog.debug("DeviceManager: Unexpected exception caught in getW3iDeviceId()");
            e.printStackTrace();
        }
       
        return w3iDeviceId;
    }
}
