/*
 * Receives the outcome of a tracking request as a Boolean.
 */
package com.w3i.advertiser;

public interface ResultCallback { 
		public void onResult(Boolean success);
}
