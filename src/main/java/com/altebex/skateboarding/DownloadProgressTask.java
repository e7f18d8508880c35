/*
 * Carries one progress update for a download so it can be queued and replayed later: call passes
 * the stored percent and byte counts to the listener's onProgress and returns null.
 * DownloadReceiver creates one for each matching progress broadcast.
 */
package com.altebex.skateboarding;

import com.fenrevel.callbacks.ProgressCallback;

import java.util.concurrent.Callable;

class DownloadProgressTask implements Callable {
	
	final DownloadReceiver receiver;
	private ProgressCallback listener;
	int percent;
	int bytesDownloaded;
	int bytesFileSize;
	
	public DownloadProgressTask(DownloadReceiver receiver,int percent,int bytesDownloaded,int bytesFileSize,ProgressCallback listener) {
		this.receiver=receiver;
		this.listener=listener;
		this.percent=percent;
		this.bytesDownloaded=bytesDownloaded;
		this.bytesFileSize=bytesFileSize;
	}
	
	public Object call() {
		listener.onProgress(percent,bytesDownloaded,bytesFileSize);
		return null;
	}
}
