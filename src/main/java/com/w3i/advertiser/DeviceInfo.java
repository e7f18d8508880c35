/*
 * Plain holder for one device's identifiers and flags; DeviceManager fills it once and caches it,
 * and AdvertiserJsonRequestManager copies its five string identifiers into pairs keyed "3" to "7".
 * Any identifier left unset stays null.
 */
package com.w3i.advertiser;

/**
 * Holds values for device and unique id information.  String values are null if the 
 * data cannot be obtained.
 *
 */
public class DeviceInfo {
	
	private String deviceId;
	private String androidId;
	private String serialNumber;
	private String macAddress;
	/**
	 * Filled from DeviceManager's test mode flag, which is always false there.
	 */
	private boolean enabled;
	private String w3iDeviceId;
	private String model;
	
	private String sdkVersion;
	private boolean initialized;
	
	public String getDeviceId() {
		return deviceId;
	}
	
	/**
	 * Despite the parameter name, this stores the IMEI; DeviceManager sets it again later while it
	 * is still null.
	 */
	public void setDeviceId(String deviceId2) {
		this.deviceId = deviceId2;
	}
	
	public String getAndroidId() {
		return androidId;
	}
	
	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}
	
	public String getSerialNumber() {
		return serialNumber;
	}
	
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	
	public String getMacAddress() {
		return macAddress;
	}
	
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * Renders the flag as the capitalized words "True" or "False", not Java's lowercase boolean
	 * text.
	 */
	public String getEnabledText() {
		return enabled ? "True" : "False";
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public String getW3iDeviceId() {
		return w3iDeviceId;
	}
	
	public void setW3iDeviceId(String w3iDeviceId) {
		this.w3iDeviceId = w3iDeviceId;
	}
	
	public void setModel(String model) {
		this.model = model;
	}
	
	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}
	
	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}
}
