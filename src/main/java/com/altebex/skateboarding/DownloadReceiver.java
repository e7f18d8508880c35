/*
 * Turns download broadcasts into callbacks on the game's queue. Listeners live in
 * activity.downloadListeners, keyed by the site and file name joined together. A progress
 * broadcast queues a DownloadProgressTask for each matching listener; at 100 percent it also
 * queues a DownloadFinishTask, drops the listener and registers the asset locator again. A failure
 * broadcast queues a DownloadFailureTask and drops the listener, and listeners for other files are
 * left in place.
 */
package com.altebex.skateboarding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenrevel.Main;
import com.fenrevel.callbacks.ProgressCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadReceiver extends BroadcastReceiver {

    final MainActivity activity;

    public DownloadReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.altebex.skateboarding.intent.action.PROGRESS")) {
            // Missing extras read as 0, so a broadcast without a percent counts as 0 percent and
            // does not finish the download.
            int percent = intent.getIntExtra("percent", 0);
            int size = intent.getIntExtra("bytesFileSize", 0);
            int downloaded = intent.getIntExtra("bytesDownloaded", 0);
            String site = intent.getStringExtra("site");
            String fileName = intent.getStringExtra("fileName");
            MainActivity.logger.info("have progress: " + fileName + " " + percent);
            // Keys are collected here and removed after the loop, because removing from the map
            // while iterating its entrySet can throw ConcurrentModificationException.
            List<String> removal = new ArrayList<String>();
            for (Map.Entry<String, ProgressCallback> pairs : activity.downloadListeners.entrySet()) {
                // Example: site "s/" and fileName "a.zip" match the key "s/a.zip"; a missing site
                // extra joins as the text "null".
                if (pairs.getKey().equals(site + fileName)) {
					ProgressCallback callback = pairs.getValue();
                	((Main)activity.game).enqueue(new DownloadProgressTask(this,percent,downloaded,size,callback));
					// At 100 the finish task is queued after the progress task, so the callback
					// gets onProgress(100) before onDone. The listener is then dropped.
					if (percent == 100) {
						((Main)activity.game).enqueue(new DownloadFinishTask(this,callback));
						removal.add(site + fileName);
						activity.registerAssetLocator();
					}
                }
            }
            for (String remove : removal) {
                activity.downloadListeners.remove(remove);
            }
        }
        // Matches listeners the same way, but a failure ends the download at once, whatever
        // progress was reported before.
        if (intent.getAction().equals("com.altebex.skateboarding.intent.action.FAILURE")) {
            String site = intent.getStringExtra("site");
            String fileName = intent.getStringExtra("fileName");
            MainActivity.logger.info("have failure: " + fileName);
            List<String> removal = new ArrayList<String>();
            for (Map.Entry<String, ProgressCallback> pairs : activity.downloadListeners.entrySet()) {
                if (pairs.getKey().equals(site + fileName)) {
					ProgressCallback callback = pairs.getValue();
                	((Main)activity.game).enqueue(new DownloadFailureTask(this,callback));
                    removal.add(site + fileName);
                }
            }
            for (String remove : removal) {
                activity.downloadListeners.remove(remove);
            }
        }
    }
}
