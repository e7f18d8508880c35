package com.fenrevel.callbacks;

/**
 * NoopPromptListener implements every method with no effect and a false confirm.
 */
public interface PromptListener {
    public void readDownloadedLines(String fileName, TextCallback callback);
    public void downloadFile(String url, ProgressCallback callback);
    public void openUrl(String url);
    public boolean confirm(String title, String body);
    public void close();
}
