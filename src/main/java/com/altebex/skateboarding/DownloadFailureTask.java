package com.altebex.skateboarding;

import com.fenrevel.callbacks.ProgressCallback;

import java.util.concurrent.Callable;

/**
 * When run, reports a download failure by calling the callback's onFailed.
 */
class DownloadFailureTask implements Callable {
	
	final DownloadReceiver receiver;
	private ProgressCallback listener;
	
	public DownloadFailureTask(DownloadReceiver receiver,ProgressCallback listener) {
		this.receiver=receiver;
		this.listener=listener;
	}
	
	public Object call() {
		listener.onFailed();
		return null;
	}
}
