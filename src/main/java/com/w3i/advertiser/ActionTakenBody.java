/*
 * Gson serializes these fields into the ActionTaken request body under the annotated JSON keys.
 * setUdids rejects null, so a missing UDID list fails at the setter rather than being sent.
 */
package com.w3i.advertiser;

import com.google.gson.annotations.SerializedName;
import com.w3i.http.PairList;

/**
 * Defines the structure for the state of the action-taken-request's body.
 */
public class ActionTakenBody {
    @SerializedName("UDIDs")
    private PairList udids;

    @SerializedName("ActionId")
    private Integer actionId;

    @SerializedName("IsHacked")
    private String isHacked;

    public void setUdids(PairList udids) {
        if (udids == null)
            throw new NullPointerException("UDIDs must not be null");
        this.udids = udids;
    }

    /**
     * actionId is a boxed Integer. It stays null until this setter runs, and Gson leaves null
     * fields out of its output by default.
     */
    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public void setIsHacked(String isHacked) {
        this.isHacked = isHacked;
    }
}
