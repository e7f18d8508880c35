package com.fenrevel.callbacks;

/**
 * Every prompt call is ignored, and confirm always answers false, so confirmations are declined.
 */
public class NoopPromptListener implements PromptListener {
    @Override
    public void openUrl(String url) {

    }

    @Override
    public void close() {

    }

    @Override
    public void downloadFile(String url, ProgressCallback callback) {

    }

    @Override
    public void readDownloadedLines(String fileName, TextCallback callback) {

    }

    @Override
    public boolean confirm(String title, String message) {
        return false;
    }
}
