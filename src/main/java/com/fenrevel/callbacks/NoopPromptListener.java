package com.fenrevel.callbacks;

/**
 * Every call is ignored, and moveDownload always answers false, so no download is moved.
 */
public class NoopPromptListener implements PromptListener {
    @Override
    public void openUrl(String url) {

    }

    @Override
    public void openFacebookPage() {

    }

    @Override
    public void downloadFile(String url, ProgressCallback callback) {

    }

    @Override
    public void readDownloadedLines(String fileName, TextCallback callback) {

    }

    @Override
    public boolean moveDownload(String from, String to) {
        return false;
    }
}
