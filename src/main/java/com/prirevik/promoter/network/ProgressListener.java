/*
 * Listener contract with a progress callback for percent and byte counts, plus done and failure
 * callbacks.
 */
package com.prirevik.promoter.network;

public interface ProgressListener {
	public void onDone();
	public void onProgress(int percent, int downloadedBytes, int fileSize);
	public void onFailed();
}
