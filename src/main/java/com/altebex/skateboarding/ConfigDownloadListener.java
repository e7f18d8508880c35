/*
 * Progress callback for the config download: completion makes the activity parse the config file,
 * and failure resets the activity's downloaded-file preferences.
 */
package com.altebex.skateboarding;

import com.fenrevel.callbacks.ProgressCallback;

class ConfigDownloadListener implements ProgressCallback {

    final MainActivity activity;

    ConfigDownloadListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Empty, so intermediate progress has no effect on config handling.
     */
    @Override
    public void onProgress(int percent, int bytesDownloaded, int bytesFileSize) {

    }

    /**
     * Runs when a download completes.
     */
    @Override
    public void onDone() {
        MainActivity.logger.info("config download finished");
        activity.parseConfigFile();
    }

    /**
     * Runs when a download fails.
     */
    @Override
    public void onFailed() {
        MainActivity.logger.warning("config download failed");
        activity.resetDownloadedPrefs();
    }
}
