package com.prirevik.promoter.network;

public interface ProgressListener {
	public void onDone();
	public void onProgress(int bytesDownloaded, int bytesFileSize, int percent);
	public void onFailed();
}
