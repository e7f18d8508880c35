/*
 * Checks that tapping a notification opens the game with that notification's own type and message
 * id, whether NotificationLogic showed it or GCMIntentService built it from a push message. It
 * also checks that the game opened by a tapped challenge reports a PushNotifOpened1 to the server.
 * tap finds a shown notification by its title, fires its content intent and returns the activity
 * start that this caused.
 */
package com.altebex.skateboarding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.altebex.skateboarding.notifs.NotificationLogic;
import com.altebex.skateboarding.notifs.NotifType;
import com.prirevik.protocol.messages.PushNotifOpened1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationTapTest {

	/** Taps the shown notification with the given title: the intent it opens the game with. */
	private static Intent tap(Application context, String title) throws Exception {
		// The shadow of the manager lists the notifications that have been posted.
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification shown : shadowOf(manager).getAllNotifications()) {
			if (title.equals(shadowOf(shown).getContentTitle().toString())) {
				// Sending the PendingIntent makes Robolectric record the activity start, and
				// getNextStartedActivity takes it off that queue, so each tap returns its own
				// intent.
				shown.contentIntent.send();
				return shadowOf(context).getNextStartedActivity();
			}
		}
		// No shown notification has the title, so the test fails here.
		throw new AssertionError("no notification " + title);
	}

	@Test
	public void eachTappedNotificationOpensTheGameWithItsOwnData() throws Exception {
		Application context = RuntimeEnvironment.getApplication();
		// Two notifications with distinct titles, types and message ids, so each tap can be told
		// apart and checked against its own data.
		NotificationLogic.showNotification(context, NotifType.TWO_DAY, "", "Come back", "Two days", R.drawable.ic_launcher, "local-1", false, false);
		NotificationLogic.showNotification(context, NotifType.SERVER_CHALLENGE, "", "Challenged", "A friend", R.drawable.ic_launcher, "push-1", false, true);

		Intent twoDay = tap(context, "Come back");
		assertEquals("TWO_DAY", twoDay.getStringExtra("notifType"));
		assertEquals("local-1", twoDay.getStringExtra("notifMessageID"));
		Intent challenge = tap(context, "Challenged");
		// The challenge's intent targets MainActivity, so it can be given to RunningApp to start
		// the game.
		assertEquals(MainActivity.class.getName(), challenge.getComponent().getClassName());

		// the game opened by the challenge reports that notification as opened
		RunningApp app = new RunningApp(challenge);
		app.waitFor("the opened notification reported",
				() -> app.server.getReceived().stream().anyMatch(m -> m instanceof PushNotifOpened1));
		PushNotifOpened1 opened = (PushNotifOpened1) app.server.getReceived().stream()
				.filter(m -> m instanceof PushNotifOpened1).findFirst().get();
		// notifId holds the type name, clientId the title, and source the message id.
		assertEquals("SERVER_CHALLENGE", opened.notifId);
		assertEquals("Challenged", opened.clientId);
		assertEquals("push-1", opened.source);
		app.stop();
	}

	@Test
	public void pushMessageWithoutAMessageTypeIsShownAsAServerNotification() throws Exception {
		Application context = RuntimeEnvironment.getApplication();
		// A push intent that has a title, message and message id but no message type extra.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("customTitle", "News").putExtra("message", "A new park").putExtra("messageID", "push-2");
		// The service is built and handed the intent directly, as a push delivery would hand it
		// over.
		Robolectric.buildIntentService(GCMIntentService.class, push).create().handleIntent();

		Intent opened = tap(context, "News");
		// With no type given, the notification is filed as SERVER_OTHER.
		assertEquals("SERVER_OTHER", opened.getStringExtra("notifType"));
		assertEquals("push-2", opened.getStringExtra("notifMessageID"));
	}
}
