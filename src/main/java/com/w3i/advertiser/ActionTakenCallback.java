/*
 * Handles completion of the ActionTaken request and reports the outcome to the ResultCallback held
 * in AdvertiserState. A successful request whose body contains SUCCESS clears the IsFirstRun flag
 * in the com.w3i.advertiser preferences and reports true. Every other outcome, including a caught
 * exception, reports false.
 */
package com.w3i.advertiser;

import android.content.Context;
import android.content.SharedPreferences;

import com.w3i.http.Response;
import com.w3i.http.SdkLog;

/**
 * Listens for the result of the ActionTaken request and reports it through
 * the result callback.
 */
class ActionTakenCallback implements com.w3i.http.ResponseListener {

	final RequestManager manager;

	ActionTakenCallback(RequestManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void onRequestCompleted(boolean success, Response response) {
		SharedPreferences preferences;
		ResultCallback callback = AdvertiserState.getCallback();
		if (success) {
			try {
				if (response.getBody() != null) {
					// This is a plain substring test, so any body with SUCCESS anywhere in it
					// counts as success.
					if (response.getBody().contains("SUCCESS")) {
						preferences = AdvertiserState.getContext().getSharedPreferences(
								"com.w3i.advertiser", Context.MODE_PRIVATE);
						preferences.edit().putBoolean("IsFirstRun", false)
								.commit();

						if (callback != null) {
							callback.onResult(true);
						}
						// Returning here stops the false report below from firing after a true
						// one.
						return;
					}
				}
			} catch (Exception exception) {
				// An exception, such as one from a null Context, falls through to the false report
				// below.
				SdkLog.debug("AdvertiserRequestManager: "
						+ "Unexpected exception caught in actionTaken() requestCompleted");
				exception.printStackTrace();
			}
		}

		if (callback != null) {
			callback.onResult(false);
		}
	}
}
