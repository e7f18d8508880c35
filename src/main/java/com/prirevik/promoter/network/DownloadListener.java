package com.prirevik.promoter.network;

public interface DownloadListener {
	public void onStart();
	public void onFailure(String file);
	public void onFinish();
}
