/*
 * Routes the download service's progress and failure broadcasts to the ProgressListener that the
 * activity registered in its listeners map. The lookup key is site plus fileName, which rebuilds
 * the full URL that downloadFile used as the map key. A listener is removed once it reports done
 * or failed, so later broadcasts for that file find nothing.
 */
package com.prirevik.promoter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prirevik.promoter.network.ProgressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProgressReceiver extends BroadcastReceiver {
	final PromoteActivity activity;
	
	public ProgressReceiver(PromoteActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.prirevik.promoter.intent.action.PROGRESS")) {
			int percent = intent.getIntExtra("percent", 0);
			int fileSize = intent.getIntExtra("bytesFileSize", 0);
			int downloadedBytes = intent.getIntExtra("bytesDownloaded", 0);
			String site = intent.getStringExtra("site");
			String fileName = intent.getStringExtra("fileName");
	
			PromoteActivity.logger.info("have progress: " + fileName + " " + percent);
	
			// Keys are collected and removed after the loop, because removing from the HashMap
			// while iterating its entrySet would throw ConcurrentModificationException.
			List<String> completed = new ArrayList<String>();
	
			for (Map.Entry<String, ProgressListener> pair : activity.listeners.entrySet()) {
				if (pair.getKey().equals(site + fileName)) {
					ProgressListener listener = pair.getValue();
					listener.onProgress(percent, downloadedBytes, fileSize);
					// Only a 100 percent broadcast counts as completion; for example, 99 reports
					// progress and keeps the listener registered.
					if (percent == 100) {
						listener.onDone();
						completed.add(site + fileName);
					}
				}
			}
	
			for (String key : completed) {
				activity.listeners.remove(key);
			}
		}
	
		// Map keys are unique, so at most one listener matches; it gets onFailed once and is then
		// unregistered.
		if (intent.getAction().equals("com.prirevik.promoter.intent.action.FAILURE")) {
			String site = intent.getStringExtra("site");
			String fileName = intent.getStringExtra("fileName");
	
			PromoteActivity.logger.info("have failure: " + fileName);
	
			List<String> completed = new ArrayList<String>();
	
			for (Map.Entry<String, ProgressListener> pair: activity.listeners.entrySet()) {
				if (pair.getKey().equals(site + fileName)) {
					ProgressListener listener = pair.getValue();
					listener.onFailed();
					completed.add(site + fileName);
				}
			}
			for (String key : completed) {
				activity.listeners.remove(key);
			}
		}
	}
}
