/*
 * Turns each line of the downloaded tab-separated config into an AssetItem and appends it to the
 * activity's games list, then starts the image check once the whole file is read. The activity's
 * lineCount is shared state; parseConfig resets it to zero so that the first line is skipped as a
 * header.
 */
package com.prirevik.promoter;

import com.prirevik.promoter.list.AssetItem;
import com.prirevik.promoter.network.DownloadListener;

class ConfigLineListener implements DownloadListener {
	final PromoteActivity activity;
	
	ConfigLineListener(PromoteActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onLine(String string) {
		// ignore first row
		if (activity.lineCount == 0) {
			++activity.lineCount;
			return;
		}
	
		String[] comps = string.split("\t");
		// Lines with fewer than five tab-separated fields are dropped without being counted;
		// fields beyond the fifth are ignored.
		if (comps.length < 5) {
			return;
		}
		PromoteActivity.logger.info(string);
	
		AssetItem game = new AssetItem();
	
		// A lone dash marks an empty column, so that setter is not called and the item keeps its
		// default for that field.
		if (comps[0].equals("-") == false) {
			game.setUrl(comps[0]);
		}
		if (comps[1].equals("-") == false) {
			game.setId(comps[1]);
		}
		if (comps[2].equals("-") == false) {
			game.setCategory(comps[2]);
		}
		if (comps[3].equals("-") == false) {
			game.setDescription(comps[3]);
		}
		if (comps[4].equals("-") == false) {
			game.setTitle(comps[4]);
		}
		activity.games.add(game);
	
		++activity.lineCount;
	}
	
	@Override
	public void onDone() {
		PromoteActivity.logger.info("config parse complete");
		activity.checkImages();
	}

	@Override
	public void onFailed() {
		activity.startApp();
		activity.finish();
	}
}
