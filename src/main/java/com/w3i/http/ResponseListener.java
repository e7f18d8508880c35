package com.w3i.http;

/**
 * <p>Interface for items that want to listen for when a request has completed
 * execution as well as get the response of that request.</p>
 */
public interface ResponseListener {

	/**
	 * Triggered when the request has finished executing.
	 *
	 * @param success	True if the request finished successfully.
	 * @param response	The response of the request that finished execution.
	 */
	void onRequestCompleted(boolean success, Response response);
}
