/*
 * Closes the activity once the stats request ends, whether it completed or failed; progress
 * updates are ignored.
 */
package com.prirevik.promoter;

import com.prirevik.promoter.network.ProgressListener;

class StatsListener implements ProgressListener {
	final PromoteActivity activity;
	
	StatsListener(PromoteActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDone() {
		PromoteActivity.logger.info("stats sent");
		activity.finish();
	}

	@Override
	public void onProgress(int percent, int downloadedBytes, int fileSize) {
	}

	@Override
	public void onFailed() {
		PromoteActivity.logger.warning("stats send failed");
		activity.finish();
	}
}
