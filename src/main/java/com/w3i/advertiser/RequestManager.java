/*
 * Starts the advertiser's network requests in two styles. sendAppWasRun builds a JSON body through
 * JsonRequestBuilder and posts it with a RequestTask. actionTaken2 and appWasRunV2 set an HTTP
 * client and a listener callback on a request object and hand it to AsyncRequestExecutor. The
 * results reach the ResultCallback held in AdvertiserState.
 */
package com.w3i.advertiser;

import com.w3i.advertiser.tracking.ActionTakenRequest;
import com.w3i.advertiser.tracking.AppWasRunRequest;
import com.w3i.advertiser.tracking.AsyncRequestExecutor;
import com.w3i.http.SdkLog;

/**
 * This class is in charge of generating and sending requests to the
 * endpoints.
 */
class RequestManager {

	/**
	 * Holds the most recent RequestTask; each sendAppWasRun call replaces it.
	 */
	private RequestTask pendingTask;

	protected RequestManager() {};

	/**
	 * Constructs and sends the appWasRun request.
	 * @param appId The ID of the app to send as part of the body.
	 */
	protected void sendAppWasRun(int appId) {

		String url = "http://" + "api.tracking.example" + "/PublicServices/" +
				"MobileTrackingApiRestV1.svc/AppWasRun/Put";
		String body;

		JsonRequestBuilder jsonRequestBuilder;

		DeviceInfo deviceInfo = DeviceManager
				.getDeviceInfo(AdvertiserState.getContext());

		jsonRequestBuilder = new JsonRequestBuilder(deviceInfo);

		// buildAppWasRunBody returns null if any step threw, and the task below is still created
		// with that null body.
		body = jsonRequestBuilder.buildAppWasRunBody(appId);

		AdvertiserState.setTrackingToken(body);

		this.pendingTask = new RequestTask(AdvertiserState.getContext(),
				AdvertiserState.getCallback(), url, body);

		// No URLs are passed as arguments, because RequestTask posts to the url and body it
		// received in its constructor.
		this.pendingTask.execute((String[]) null);
	}

	protected void actionTaken2(int actionId) {
		try {
			ActionTakenRequest request = new ActionTakenRequest();
			request.setRecordId(actionId);
			request.setClient((new HttpConnectionManager()).createHttpClient());
			request.setListener(new ActionTakenCallback(this));
			new AsyncRequestExecutor(request);
		} catch (Exception e) {
			SdkLog.debug("AdvertiserRequestManager: "
					+ "Unexpected exception caught in actionTaken()");
			e.printStackTrace();
		}
	}

	protected void appWasRunV2(int appId) {
		try {
			AppWasRunRequest request = new AppWasRunRequest();
			request.setRecordId(appId);
			request.execute();
			request.setClient((new HttpConnectionManager()).createHttpClient());
			SdkLog.debug("AppWasRunV2 request created: " + request.getBody());

			request.setListener(new AppWasRunV2Callback(this));
			new AsyncRequestExecutor(request);
		} catch (Exception e) {
			SdkLog.debug("AdvertiserRequestManager: "
					+ "Unexpected exception caught in appWasRunV2()");
			e.printStackTrace();
		}
	}
}
