/*
 * Gson serializes these fields into the AppWasRun V2 request body. It adds a nested
 * AndroidMarketReferralInputs object and sends IsHacked as a Boolean. JsonRequestBuilder calls
 * setReferralInputs only when ReferralReceiver.loadReferral finds a stored value. Otherwise the
 * nested object stays null and is left out of the JSON.
 */
package com.w3i.advertiser;

import com.google.gson.annotations.SerializedName;
import com.w3i.http.PairList;

import java.util.Map;

/**
 * Defines the structure for the state of the app-was-run V2 request's body.
 */
public class AppWasRunV2Body {
    @SerializedName("UDIDs")
    private PairList udids;

    @SerializedName("AppId")
    private Integer appId;

    @SerializedName("IsHacked")
    private Boolean isHacked;

    @SerializedName("IsFirstRun")
    private Boolean isFirstRun;

    @SerializedName("AndroidMarketReferralInputs")
    private ReferralInputs referralInputs;

    /**
     * Copies the five utm_ keys into a new ReferralInputs, whose setters turn a missing key into
     * an empty string. For example, a map holding only utm_campaign yields four empty fields plus
     * Campaign. A value that is not a String throws ClassCastException.
     */
    public void setReferralInputs(Map referralInputs) {

        this.referralInputs = new ReferralInputs(this);
        this.referralInputs.setSource((String) referralInputs.get("utm_source"));
        this.referralInputs.setMedium((String) referralInputs.get("utm_medium"));
        this.referralInputs.setTerm((String) referralInputs.get("utm_term"));
        this.referralInputs.setContent((String) referralInputs.get("utm_content"));
        this.referralInputs.setCampaign((String) referralInputs.get("utm_campaign"));
    }

    public void setUdids(PairList udids) {
        if (udids == null)
            throw new NullPointerException("UDIDs must not be null");
        this.udids = udids;
    }

    public void setAppId(Integer appId) {
        this.appId = appId;
    }

    public void setIsHacked(Boolean isHacked) {
        this.isHacked = isHacked;
    }

    public void setFirstRun(Boolean isFirstRun) {
        this.isFirstRun = isFirstRun;
    }
}
