/*
 * Listener contract with a per-line callback plus done and failure callbacks.
 */
package com.prirevik.promoter.network;

public interface DownloadListener {
	public void onDone();
	public void onLine(String line);
	public void onFailed();
}
