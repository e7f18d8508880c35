/*
 * Tracks one AssetItem's image download. Each completion increments the activity's shared
 * finishedCount. When that count equals the games list size, the activity is closed.
 */
package com.prirevik.promoter;

import com.prirevik.promoter.list.AssetItem;
import com.prirevik.promoter.network.ProgressListener;

class ImageDownloadListener implements ProgressListener {

	final PromoteActivity activity;
	final AssetItem game;

	ImageDownloadListener(PromoteActivity activity, AssetItem game) {
		this.activity = activity;
		this.game = game;
	}

	@Override
	public void onDone() {
		PromoteActivity.logger.info("image finished: " + game.getUrl());
		++activity.finishedCount;
		if (activity.finishedCount == activity.games.size()) {
			activity.finish();
		}
	}

	@Override
	public void onProgress(int percent, int downloadedBytes, int fileSize)
	{
		PromoteActivity.logger.info("image " + percent + "%: " + game.getUrl());
	}

	@Override
	public void onFailed() {
		PromoteActivity.logger.warning("image failed: " + game.getUrl());
		// A single failed image closes the activity at once, without waiting for the remaining
		// downloads.
		activity.finish();
	}
}
