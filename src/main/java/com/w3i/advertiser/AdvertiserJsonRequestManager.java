package com.w3i.advertiser;

import com.w3i.http.PairList;
import com.w3i.http.SdkLog;

/**
 * Manages the generation of all JSON-serialized pieces of information from 
 * an instance of the DeviceInfo parameter.
 *
 */
public class AdvertiserJsonRequestManager {
	private DeviceInfo deviceInfo;
	
	/**
	 * Creates an AdvertiserJsonRequestManager instance for the given device information.
	 * 
	 * @param deviceInfo                        instance of DeviceInfo, initialized
	 *                                           with all available device information
	 */
	public AdvertiserJsonRequestManager(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
	
	/**
	 * Builds a collection of the device identifiers, keyed "3" to "7".
	 * 
	 * @return the collection of identifiers, or null if an error occurred
	 */
	protected PairList buildUdidJson() {
		PairList result = null;
		
		try {				
			result = new PairList();
			result.addPair("3", deviceInfo.getDeviceId());
			result.addPair("4", deviceInfo.getAndroidId());			
			result.addPair("5", deviceInfo.getSerialNumber());
			result.addPair("6", deviceInfo.getMacAddress());	
			result.addPair("7", deviceInfo.getW3iDeviceId());	
		} catch(Exception e) {
			SdkLog.debug("AdvertiserJsonRequestManager: Unexpected exception caught in generateUdidJsonCollection().");
			e.printStackTrace();
			result = null;
		}
		
        return result;        
	}
}
