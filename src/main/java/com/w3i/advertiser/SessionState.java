/*
 * Holds the current session id in static state, set by AppWasRunV2Callback.
 */
package com.w3i.advertiser;

public class SessionState {
    private static Long pendingSessionId = null;

    private static Long sessionId = null;

    public static void setSessionId(Long sessionId) {
        SessionState.sessionId = sessionId;
    }
}
