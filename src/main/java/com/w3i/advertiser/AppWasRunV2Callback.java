/*
 * Handles completion of the AppWasRun V2 request. When the request succeeds and the response
 * parses to a SessionResponse, it clears the stored referral, clears the IsFirstRun flag and
 * reports true. It then records the session id and the device id. A failure, a null parse, a wrong
 * response type or any exception reports false instead.
 */
package com.w3i.advertiser;

import android.content.Context;

import com.w3i.advertiser.tracking.AppWasRunResponse;
import com.w3i.http.Response;
import com.w3i.http.ResponseListener;
import com.w3i.http.SdkLog;

/**
 * Implementation of ResponseListener that receives the result of the
 * AppWasRunV2 request and delivers a positive or negative result via the
 * result-callback.
 */
class AppWasRunV2Callback implements ResponseListener {
	final RequestManager manager;

	AppWasRunV2Callback(RequestManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void onRequestCompleted(boolean success, Response response) {
		ResultCallback callback = AdvertiserState.getCallback();
		if (success) {
			try {
				try {
					// The cast throws ClassCastException if the response is not an
					// AppWasRunResponse; that is logged and then reported as false.
					AppWasRunResponse appWasRunResponse = ((AppWasRunResponse) response);
					if (appWasRunResponse.parseJson() != null) {
						// The referral is cleared only after a parsed reply, so after a failed
						// send it stays stored for the next V2 body.
						ReferralReceiver.clearReferral(AdvertiserState.getContext());

						AdvertiserState.getContext()
								.getSharedPreferences("com.w3i.advertiser",
										Context.MODE_PRIVATE).edit()
								.putBoolean("IsFirstRun", false).commit();

						// The callback hears true before the session id and device id are stored
						// below.
						if (callback != null) callback.onResult(true);

						SessionResponse sessionResponse = appWasRunResponse.parseJson();
						if (sessionResponse != null) {
							if (sessionResponse.getSessionId() != null)
								SessionState.setSessionId(sessionResponse.getSessionId().longValue());
							if (sessionResponse.getDeviceId() != null) {
								String w3iDeviceId =
										Long.toString(sessionResponse.getDeviceId());
								new SharedPreferencesManager().storeW3iDeviceId(w3iDeviceId);
							}
						}
						// Returning here skips the false report at the end of the method.
						return;
					}
				} catch (ClassCastException e) {
					e.printStackTrace();
					SdkLog.debug("The response returned from AppWasRunV2 is not of "
							+ "AppWasRunV2Response type or null");
				}
			} catch (Exception exception) {
				SdkLog.debug("AdvertiserRequestManager: "
						+ "Unexpected exception caught in actionTaken() requestCompleted");
				exception.printStackTrace();
			}
		}

		if (callback != null)
			callback.onResult(false);
	}
}
