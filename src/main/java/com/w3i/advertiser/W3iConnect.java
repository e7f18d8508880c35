package com.w3i.advertiser;

import android.app.Activity;

import com.w3i.http.SdkLog;

/**
 * Provides the main functionality for tracking requests such as AppWasRun.
 * </p>
 * All public methods are instance functions.  The application using this class must initialize an instance 
 * in order to gain access to its methods. 
 * <p>
 */      
public class W3iConnect {
	
   /**
    * <p>Constructs the tracker. The parameter activity is the main
    * activity class from which the call originates; parameter 
    * isLoggingEnabled is used to enable logging.</p>
    *
    * @param activity the parent activity for this application.  Cannot be set to null
    * @param isLoggingEnabled if true (recommended only for testing), outputs any informational, warning, 
    *        or error messages to the Android Logcat; if false, no logs are generated
    */
	public W3iConnect(Activity activity, boolean isLoggingEnabled) {
		this(activity, isLoggingEnabled, null);
	}
	
	public W3iConnect(Activity activity, boolean isLoggingEnabled, ResultCallback callback) {
	    // A null activity is only logged; the calls below then throw NullPointerException from the
	    // constructor.
	    if (activity == null) {	    	
	    	SdkLog.debug("Context cannot be null in the W3iConnect constructor.");
	    }

		// Runs first so that DeviceManager can read the stored device id. The application context
		// is saved so that no Activity is kept.
		SharedPreferencesManager.init(activity);
		AdvertiserState.setContext(activity.getApplicationContext());
		AdvertiserState.setCallback(callback);		
		// Runs last, so messages logged before this line follow the previous logging setting.
		setLogging(isLoggingEnabled);
	}
  
    /**
     * Creates a request manager which submits the tracking
     * request information to the servers. 
     * 
     * @return a new RequestManager
     */
    private RequestManager createTracker() {
        RequestManager connectManager = new RequestManager();
        return connectManager;
    }
    
    /**
     * Corresponds to a tracking event based on the TrackingEvent enumeration.
     * 
     * @param appId identifier of the application or action on this device
     * @param type the type of tracking operation required for this event
     */
    private void trackEvent(int appId, TrackingEvent type) {
        try {
        	
        	// Check for a connection to the Internet
            if (NetworkCommunicationManager.getInstance(AdvertiserState.getContext()).isConnected2()) {
            	// Check that the applicationId/actionId are valid        
                if (appId >= 0) { 
                    // There is no default branch; a type not listed here does nothing.
                    switch(type) {
                        case APP_WAS_RUN:
                            // As we have already checked values, delegate to correct operation
                            createTracker().sendAppWasRun(appId);
                            SdkLog.info("Application ID: " + appId);
                            break;
                        case APP_WAS_RUN_V2:
                        	createTracker().appWasRunV2(appId);
                        	SdkLog.info("Application ID: " + appId);
                        	
                        	break;
                        case ACTION_TAKEN:
                            createTracker().actionTaken2(appId);
                            SdkLog.info("Action ID: " + appId); 
                           
                            break;
                    }    
                } else {
                    SdkLog.error("Invalid ApplicationId or ActionId: id must be a positive value. " + appId);
                }
            } else {
                SdkLog.info("Internet Connection Status: No Internet Connection.");
            }
        } catch (Exception error) {
            SdkLog.error("Unexpected exception in module appWasRun: " + error);
        }
    }
	
	/**
	 * <p>Reports that the application was run. Parameter appId is a unique value assigned to the advertiser;
	 * it must not be negative.</p>
     * 
     * @param appId unique integer value assigned to the advertiser.  
	 */
	public void appWasRun(int appId) {	
		SdkLog.debug("AppWasRun clicked");

		try {
			// Sends the V2 event, not APP_WAS_RUN.
			trackEvent(appId,TrackingEvent.APP_WAS_RUN_V2);
		} catch (Exception error) {
			SdkLog.error("There was an unexpected error in the AppWasRun operation and was intercepted at the top level.");
		}
	}
	
	/**
	 * <p>Enabling logging in an application using the SDK will allow log messages to be sent to Logcat. Logging should be set to <code>false</code> 
	 * when the application is ready to be published.</p>
	 * 
	 * @param isLoggingEnabled if true (recommended only for testing), outputs any informational, warning, 
     *        or error messages to the Android Logcat; if false, no logs are generated
     * 
     * @return this instance, can be invoked at declaration
	 */
	public W3iConnect setLogging(boolean isLoggingEnabled) {
		// The setting is static and affects every W3iConnect instance.
		SdkLog.setEnabled(isLoggingEnabled);
		return this;
	}
}
