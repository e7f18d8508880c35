/*
 * Service that extends com.google.android.gcm.a_2 and overrides its callbacks. a(Context, String)
 * saves the registration ID under PrefKey.REGISTRATION, and b(Context, String) clears it when
 * b_2.f returns true. a(Context, Intent) turns the intent's extras into a notification through
 * showNotification. The remaining overrides only log, and d returns the superclass's result
 * unchanged.
 */
package com.altebex.skateboarding;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.altebex.skateboarding.notifs.NotifType;
import com.altebex.skateboarding.notifs.NotificationLogic;
import com.altebex.skateboarding.util.PreferenceStore;
import com.fenrevel.prefs.PrefKey;

public class GCMIntentService extends com.google.android.gcm.a_2
{
	public GCMIntentService()
	{
		// GCM sender ID
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void a(Context context, String registrationId)
	{
		Log.i("GCMIntentService", "Device registered: regId = " + registrationId);
		(new PreferenceStore(this)).put(PrefKey.REGISTRATION, registrationId);
		com.google.android.gcm.b_2.a(context, true);
	}

	@Override
	protected void b(Context context, String registrationId)
	{
		Log.i("GCMIntentService", "Device unregistered");
		if (com.google.android.gcm.b_2.f(context))
		{
			PreferenceStore pr = new PreferenceStore(this);
			// The saved value is replaced with null, and the registrationId argument itself is not
			// read.
			pr.put(PrefKey.REGISTRATION, null);
		}
		else
		{
			Log.i("GCMIntentService", "Ignoring unregister callback");
		}
	}

	@Override
	protected void a(Context context, Intent intent)
	{
		Log.i("GCMIntentService", "Received message");
		// getExtras() is dereferenced directly, so the intent must carry extras. Any of the four
		// strings may be null, and showNotification handles a null title and type.
		showNotification(context, intent.getExtras().getString("customTitle"),
                intent.getExtras().getString("message"), intent.getExtras().getString("messageType"),
                intent.getExtras().getString("messageID"));
	}

	@Override
	protected void a(Context context, int total)
	{
		Log.i("GCMIntentService", "Received deleted messages notification");
	}

	@Override
	public void c(Context context, String errorId)
	{
		Log.i("GCMIntentService", "Received error: " + errorId);
	}

	@Override
	protected boolean d(Context context, String errorId)
	{
		Log.i("GCMIntentService", "Received recoverable error: " + errorId);
		return super.d(context, errorId);
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	private static void showNotification(Context context, String customTitle, String message, String messageType, String msgid)
	{     
        // make sure we have a custom title defined  
        if (customTitle == null || customTitle.isEmpty())
        	{ customTitle = context.getString(R.string.app_name); }

    	NotifType nt = NotifType.SERVER_OTHER;

        // messageType may be null here. Only "multiplayer_challenged" maps to a challenge
        // notification, and every other type is shown as SERVER_OTHER.
        if ("multiplayer_challenged".equals(messageType))
			nt = NotifType.SERVER_CHALLENGE;

		// A null messageType is passed on as the empty string, while message and msgid are passed
		// as they are, null included.
		NotificationLogic.showNotificationLocked(context, nt, messageType == null ? "" : messageType, customTitle, message, R.drawable.ic_check, msgid, false,true);
	}
}
