package com.fenrevel.callbacks;

/**
 * Passed to downloadFile; onProgress reports the percentage done, the bytes downloaded and the file
 * size.
 */
public interface ProgressCallback {
    public void onDone();
    public void onProgress(int percent, int bytesDownloaded, int bytesFileSize);
    public void onFailed();
}
