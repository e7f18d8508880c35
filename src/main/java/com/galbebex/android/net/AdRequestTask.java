/*
 * Fetches one ad by sending the prepared HTTP request with its own client and handing the response
 * body to ResponseParser. A parsed ad is enabled unless the listener reports it disabled, takes
 * its size from the listener's "width,height" string, and is reported to the tracker with the
 * owner's context. Success, a non-200 status, an empty or bad response and caught exceptions all
 * end by passing an ad or null to owner.listener and then clearing owner.requesting.
 */
package com.galbebex.android.net;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

import com.galbebex.android.model.Ad;
import com.galbebex.android.model.AdListener;
import com.galbebex.android.util.Logger2;

/**
 * This task will query the ad server and deliver the ad to the listener.
 * 
 */

class AdRequestTask implements Runnable {

	HttpUriRequest request;
	AdListener listener;
	/**
	 * The owner supplies the result listener, the tracker context and the requesting flag that
	 * this task clears when it finishes.
	 */
	final AdRequester owner;

	public AdRequestTask(AdRequester owner, HttpUriRequest request,
			AdListener listener) {
		this.owner = owner;
		this.request = request;
		this.listener = listener;

	}

	@Override
	public void run() {

		Ad ad = null;
		HttpClient httpClient = new DefaultHttpClient();
		// This bounds connecting and each wait while reading the response (30000 ms = 30 s).
		int timeoutConnection = 30000;
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, new Integer(timeoutConnection));
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, new Integer(timeoutConnection));
		try {

			HttpResponse response = httpClient.execute(request);
			Logger2.info(this, "The request is being sent");

			int status = response.getStatusLine().getStatusCode();

			Logger2.info(this, "The response code is:" + status);

			if (status == HttpStatus.SC_OK) {
				HttpEntity responseEntity = response.getEntity();
				InputStream is = responseEntity.getContent();

				ResponseParser parser = new ResponseParser();
				ad = parser.parse(is);

				if (ad != null) {

					// the ad is enabled only when the request does not disable it

					if(listener.isDisabled())
					{
						ad.setEnabled(false);	
					}else{
						ad.setEnabled(true);	
					}
				
					
					//get the width and height from the request and set it in Ad
				
				   String wxh = listener.getAdSize();
				   if(wxh != null)
				   {
					 // For "320,50", wh[0] is "320" and wh[1] is "50". A string without a comma
					 // throws ArrayIndexOutOfBoundsException, and a non-number throws
					 // NumberFormatException. The RuntimeException handler catches either one and
					 // reports null.
					 String[] wh = wxh.split(",");
					 Logger2.debug(this, "Ad width and height " + Integer.parseInt(wh[0]) + " "+ Integer.parseInt(wh[1]));
					 ad.setWidth(Integer.parseInt(wh[0]));
					 ad.setHeight(Integer.parseInt(wh[1]));
				   }					
					//report the ad to the tracker
					new TrickTracker().track(ad, AdRequester.trackerUrl, owner.context);
					
					// The result is delivered before requesting is cleared.
					owner.listener.onAdResult(ad);
					owner.requesting = false;
				} else {
					// The ad is null here because the server had no fill or the JSON was bad or
					// incomplete.
					owner.listener.onAdResult(ad);
					owner.requesting = false;
				}
			} else {
				owner.listener.onAdResult(null);
				owner.requesting = false;
			}

		} catch (ClientProtocolException e) {
			Logger2.warn(this, "ClientProtocolException " + e.getMessage());
			owner.listener.onAdResult(null);
			owner.requesting = false;
		} catch (IOException e) {
			Logger2.warn(this, "IOException " + e.getMessage());
			owner.listener.onAdResult(null);
			owner.requesting = false;
		} catch (RuntimeException e) {
			Logger2.warn(this, "RuntimeException " + e.getMessage());
			owner.listener.onAdResult(null);
			owner.requesting = false;
		} finally {
			// This runs on every path and frees the connections of the client that this run
			// created.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
