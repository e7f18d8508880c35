/*
 * Gson serializes these fields into the AppWasRun request body.
 * JsonRequestBuilder.buildAppWasRunBody fills them, and setUdids throws on a null list.
 */
package com.w3i.advertiser;

import com.google.gson.annotations.SerializedName;
import com.w3i.http.PairList;

/**
 * Defines the structure for the state of the app-was-run-request's body.
 */
public class AppWasRunBody {

    @SerializedName("UDIDs")
    private PairList udids;

    @SerializedName("AppId")
    private Integer appId;

    @SerializedName("IsFirstRun")
    private Boolean isFirstRun;

    /**
     * IsHacked is text here, taken from DeviceInfo.getEnabledText. In AppWasRunV2Body it is a
     * Boolean instead.
     */
    @SerializedName("IsHacked")
    private String isHacked;

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setFirstRun(boolean isFirstRun) {
        this.isFirstRun = isFirstRun;
    }

    public void setIsHacked(String isHacked) {
        this.isHacked = isHacked;
    }

    public void setUdids(PairList udids) {
        if (udids == null)
            throw new NullPointerException("UDIDs must not be null");
        this.udids = udids;
    }

}
