package com.w3i.http;

/**
 * <p>A generic interface for sharing a string.</p>
 */
public interface StringListener {

	/**
	 * Called when the data is available.
	 * @param data	The data that is being shared.
	 */
	void onResult(String data);
}
