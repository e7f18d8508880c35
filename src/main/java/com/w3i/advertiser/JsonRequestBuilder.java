package com.w3i.advertiser;

import com.google.gson.Gson;
import com.w3i.http.PairList;
import com.w3i.http.SdkLog;

import java.util.Map;

/**
 * Class that constructs the JSON request bodies for the advertiser requests.
 */
public class JsonRequestBuilder extends AdvertiserJsonRequestManager {

	public JsonRequestBuilder(DeviceInfo deviceInfo) {
		super(deviceInfo);
	}

	/**
	 * Builds the request body entity for the AppWasRun request.
	 *
	 * @param appId
	 *            The application identifier to send as part of the body.
	 * @return The body string, or null if it could not be built.
	 */
	public String buildAppWasRunBody(int appId) {
		Gson gson;
		AppWasRunBody appWasRunBody;
		String appWasRunBodyJSON = null;

		// Generate the JSON request body.
		try {
			DeviceInfo deviceInfo = DeviceManager.getDeviceInfo(AdvertiserState
					.getContext());
			SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager();
			appWasRunBody = new AppWasRunBody();

			PairList udids;
			udids = this.buildUdidJson();

			appWasRunBody.setUdids(udids);
			appWasRunBody.setAppId(appId);
			appWasRunBody.setIsHacked(deviceInfo.getEnabledText());
			appWasRunBody
					.setFirstRun(sharedPreferencesManager.isFirstRun());

			gson = new Gson();
			appWasRunBodyJSON = gson.toJson(appWasRunBody);

		} catch (Exception e) {
			SdkLog.debug("AdvertiserJsonRequestManager: "
							+ "Unexpected exception caught in getAppWasRunRequestBody().");
			e.printStackTrace();

		}

		return appWasRunBodyJSON;
	}

	/**
	 * Builds the request body entity for the AppWasRunV2 request.
	 *
	 * @param appId
	 *            The application identifier to send as part of the body.
	 * @return The body string, or null if it could not be built.
	 */
	public String buildAppWasRunV2Body(int appId) {
		Gson gson;
		AppWasRunV2Body appWasRunBody;
		String appWasRunBodyJson = null;
		Map referralInputs = null;

		// Generate the JSON request body.
		try {
			DeviceInfo deviceInfo = DeviceManager.getDeviceInfo(AdvertiserState
					.getContext());
			SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager();
			referralInputs = ReferralReceiver.loadReferral(AdvertiserState.getContext());
			appWasRunBody = new AppWasRunV2Body();

			PairList udids = this.buildUdidJson();

			appWasRunBody.setUdids(udids);
			appWasRunBody.setAppId(appId);
			appWasRunBody.setIsHacked(deviceInfo.isEnabled());
			appWasRunBody.setFirstRun(sharedPreferencesManager.isFirstRun());

			if (referralInputs != null) {
				appWasRunBody.setReferralInputs(referralInputs);
			}

			gson = new Gson();
			appWasRunBodyJson = gson.toJson(appWasRunBody);
		} catch (Exception e) {
			SdkLog.debug("AdvertiserJsonRequestManager: Unexpected exception caught "
					+ "in getAppWasRunV2RequestBody().");
			e.printStackTrace();
		}
		return appWasRunBodyJson;
	}

	/**
	 * Builds the request body entity for the ActionTaken request.
	 *
	 * @param actionId
	 *            The action identifier to send as part of the body.
	 * @return The body string, or null if it could not be built.
	 */
	public String buildActionTakenBody(int actionId) {
		Gson gson;
		ActionTakenBody actionTakenBody;
		String actionTakenBodyJSON = null;

		// Generate the JSON request body.
		try {
			DeviceInfo deviceInfo = DeviceManager.getDeviceInfo(AdvertiserState
					.getContext());
			actionTakenBody = new ActionTakenBody();

			PairList udids = this.buildUdidJson();

			actionTakenBody.setUdids(udids);
			actionTakenBody.setActionId(actionId);
			actionTakenBody.setIsHacked(deviceInfo.getEnabledText());

			gson = new Gson();
			actionTakenBodyJSON = gson.toJson(actionTakenBody);

		} catch (Exception e) {
			SdkLog.debug("AdvertiserJsonRequestManager: "
							+ "Unexpected exception caught in getActionTakenBody().");
			e.printStackTrace();
		}
		return actionTakenBodyJSON;
	}
}
