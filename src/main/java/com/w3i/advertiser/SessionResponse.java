/*
 * Gson target for the device id and session id in an AppWasRun V2 reply. Either is null when its
 * key is absent.
 */
package com.w3i.advertiser;

import com.google.gson.annotations.SerializedName;

public class SessionResponse {
    @SerializedName("W3iDeviceId")
    private Long deviceId;

    @SerializedName("AdvertiserSessionId")
    private Long sessionId;

    public Long getSessionId() {
        return sessionId;
    }

    public Long getDeviceId() {
        return deviceId;
    }
}
