/*
 * Posts a prepared JSON body to its URL off the main thread. doInBackground calls sendPost, which
 * returns the reply or null after any exception, and onPostExecute hands that to handleResult. A
 * reply containing SUCCESS sets FirstRun to false in com.w3i.preferences and reports true;
 * anything else reports false. That file and key differ from the com.w3i.advertiser IsFirstRun
 * flag the callbacks clear.
 */
package com.w3i.advertiser;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.w3i.http.SdkLog;

import java.net.UnknownHostException;

/**
 * Class that handles sending the data to the advertising service.
 */
public class RequestTask extends AsyncTask<String, Void, String> {

	private String url;
	private String body;
	private ResultCallback callback;
	/**
	 * Opened in the constructor, so the Context passed there must be non-null.
	 */
	private SharedPreferences preferences;

	@Override
	protected String doInBackground(String... urls) {
		return sendPost(urls);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

	public RequestTask(Context context, ResultCallback callback, String url, String body) {
		this.url = url;
		this.body = body;
		this.callback = callback;
		preferences = context.getSharedPreferences("com.w3i.preferences",
				Context.MODE_PRIVATE);
	}

	protected void handleResult(String tempResult) {
		String result = tempResult;
		AdvertiserState.setBaseUrl(tempResult);

		if (result != null && result.contains("SUCCESS")) {

			preferences.edit().putBoolean("FirstRun", false).commit();
			if (callback != null) {
				callback.onResult(true);
			}
		} else {
			if (callback != null) {
				callback.onResult(false);
			}
		}
	}

	/**
	 * The varargs are ignored; the post uses the url and body fields set in the constructor.
	 */
	protected String sendPost(String... content) {
		String result = null;

		try {
			HttpConnectionManager HttpManager = new HttpConnectionManager();

			result = HttpManager.postJson(url, body);

		} catch (UnknownHostException e) {
			SdkLog.error("Exception caught: " + e);
			e.printStackTrace();

		} catch (Exception e) {
			SdkLog.error("Exception caught: " + e);
			e.printStackTrace();
		}
		return result;
	}
}
