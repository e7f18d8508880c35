package com.telvirix.web;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class JsAlertChromeClient extends WebChromeClient
{
	private final String tag = JsAlertChromeClient.class.getName();

	private Bridge bridge;

	public JsAlertChromeClient(Bridge bridge)
	{
		super();

		this.bridge = bridge;
	}

	// The alert message is handed to the bridge instead of showing a dialog.
	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result)
	{
		bridge.getString(message);
		
		// confirm releases the script waiting on alert(). Returning true tells the WebView the
		// alert was handled, so no dialog appears.
		result.confirm();
		return true;
	}
}
