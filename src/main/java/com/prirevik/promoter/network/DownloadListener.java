package com.prirevik.promoter.network;

public interface DownloadListener {
	public void onDone();
	public void onFailure(String file);
	public void onFailed();
}
