package com.altebex.skateboarding;

import com.fenrevel.callbacks.ProgressCallback;

import java.util.concurrent.Callable;

/**
 * When run, reports a finished download by calling the callback's onDone.
 */
class DownloadFinishTask implements Callable {
	
	final DownloadReceiver receiver;
	private ProgressCallback listener;
	
	public DownloadFinishTask(DownloadReceiver receiver,ProgressCallback listener) {
		this.receiver=receiver;
		this.listener=listener;
	}
	
	public Object call() {
		listener.onDone();
		return null;
	}
}
