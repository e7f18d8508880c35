package com.fenrevel.callbacks;

/**
 * NoopPromptListener implements every method with no effect and a false moveDownload.
 */
public interface PromptListener {
    public void readDownloadedLines(String fileName, TextCallback callback);
    public void downloadFile(String url, ProgressCallback callback);
    public void openUrl(String url);
    public boolean moveDownload(String from, String to);
    public void openFacebookPage();
}
