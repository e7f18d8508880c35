/*
 * Holds the reply to an AppWasRunV2 request and turns its body into a SessionResponse with Gson.
 */
package com.w3i.advertiser.tracking;

import com.google.gson.Gson;
import com.w3i.advertiser.SessionResponse;
import com.w3i.http.Response;
import com.w3i.http.SdkLog;

public class AppWasRunResponse extends Response {
    public AppWasRunResponse() {
        // no-op
    }

    /**
     * Returns null when the body cannot be parsed; the exception is printed and logged rather than
     * thrown, so callers must check for null.
     */
    public SessionResponse parseJson() {
        SessionResponse rp = null;
        try {
            Gson json = new Gson();
            rp = json.fromJson(getBody(), SessionResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.debug("Cannot parse AppWasRunV2 json response");
        }
        return rp;
    }
}
