/*
 * Hands out a per-install id: a random UUID made on the first request and saved under one
 * preferences key, so later calls return the same string.
 */
package com.prirevik.promoter;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** The promoter's install id: made once, then kept in the promoter's preferences. */
public class TrickTracker {
	private static final String TRACKER_ID = "TRACKER_ID";

	private final SharedPreferences prefs;

	public TrickTracker(Context context) {
		prefs = context.getSharedPreferences("PrirevikPromoter", Context.MODE_MULTI_PROCESS);
	}

	public String getTrackerId() {
		String id = prefs.getString(TRACKER_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit writes synchronously, so the new id is stored before it is returned.
			prefs.edit().putString(TRACKER_ID, id).commit();
		}
		return id;
	}
}
