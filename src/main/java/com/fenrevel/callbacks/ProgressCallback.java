package com.fenrevel.callbacks;

/**
 * Passed to downloadFile; onProgress reports xp, a percentage and gold.
 */
public interface ProgressCallback {
    public void onDone();
    public void onProgress(int xp, int progressPercentage, int gold);
    public void onFailed();
}
