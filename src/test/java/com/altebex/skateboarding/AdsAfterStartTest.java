package com.altebex.skateboarding;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsAfterStartTest {

	@Test
	public void afterHomeTheAdTrackerIsToldOfTheRunAndAnAdIsShownAndClosed() throws Exception {
		RunningApp app = new RunningApp(new Intent());
		// three seconds after Home the ad services start: W3i's run report goes out
		app.waitFor("W3i's request", () -> ShadowLog.getLogsForTag("PublisherSdk").stream()
				.anyMatch(log -> log.msg.startsWith("AppWasRunV2 request body -> {")));
		// the game asks for an ad as a run ends, once one has loaded
		app.waitFor("an ad ready", () -> app.screens.getAdHandler().showInterstitialIfReady());
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ad.isShowing());
		ad.cancel(); // the player closes it
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ad.isShowing());
		app.stop();
	}
}
