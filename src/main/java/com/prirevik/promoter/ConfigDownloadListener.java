/*
 * Receives the outcome of the config file download. Completion hands off to parseConfig, which
 * reads the saved file from disk. Failure launches the fixed app and closes the activity.
 */
package com.prirevik.promoter;

import com.prirevik.promoter.network.ProgressListener;

class ConfigDownloadListener implements ProgressListener {
	final PromoteActivity activity;
	
	ConfigDownloadListener(PromoteActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDone() {
		PromoteActivity.logger.info("config download finished");
		activity.parseConfig();
	}

	/**
	 * Progress is ignored; only completion or failure matters for the config.
	 */
	@Override
	public void onProgress(int percent, int downloadedBytes, int fileSize) {
	}

	@Override
	public void onFailed() {
		PromoteActivity.logger.warning("config download failed");
		activity.startApp();
		activity.finish();
	}
}
