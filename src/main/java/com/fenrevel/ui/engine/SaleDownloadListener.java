/*
 * Callback for the sale data download. On success it has SaleManager read the downloaded file.
 * Progress is ignored, and a failure is only logged, leaving the current packages as they are.
 */
package com.fenrevel.ui.engine;

import com.fenrevel.callbacks.ProgressCallback;

class SaleDownloadListener implements ProgressCallback {
	final SaleManager saleManager;

	SaleDownloadListener(SaleManager saleManagerVar) {
		this.saleManager = saleManagerVar;
	}

	@Override
	public void onDone() {
		saleManager.loadLocalSaleData();
	}

	@Override
	public void onProgress(int percent, int bytesDownloaded, int bytesFileSize) {
	}

	@Override
	public void onFailed() {
		SaleManager.log.warning("sale data download failed");
	}
}
