package com.prirevik.promoter.network;

public interface ProgressListener {
	public void onStart();
	public void onProgress(int bytesDownloaded, int bytesFileSize, int percent);
	public void onComplete();
}
