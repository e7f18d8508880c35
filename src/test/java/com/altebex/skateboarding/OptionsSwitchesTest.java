/*
 * Checks that the options switches keep their state when the scrolling table reuses its rows. It
 * turns MUSIC, SOUND EFFECTS and PUSH NOTIFICATIONS off by tapping, and confirms each pref is
 * stored as false. It then scrolls far down and back up and checks each switch still shows off.
 * Finally one tap on MUSIC must turn it on both in the prefs and on the switch.
 */
package com.altebex.skateboarding;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenrevel.EarnGoldAndOptionsTest;
import com.fenrevel.prefs.PrefKey;
import com.fenrevel.ui.OptionsScreen2;
import com.fenrevel.ui.engine.element.ScrollingTableRow;
import com.fenrevel.ui.engine.element.Switch;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.screen.Screen;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptionsSwitchesTest {
	private static final String[] CAPTIONS = { "MUSIC", "SOUND EFFECTS", "PUSH NOTIFICATIONS" };
	/**
	 * Paired with CAPTIONS by index.
	 */
	private static final PrefKey[] KEYS = { PrefKey.MUSIC_ENABLED, PrefKey.SOUND_ENABLED, PrefKey.NOTIFICATIONS_ENABLED };

	@Test
	public void switchedOffRowsStillShowOffAfterScrollingAwayAndBackAndOneTapTurnsThemOn() throws Exception {
		RunningApp app = new RunningApp(new Intent());
		Screen options = app.open("options", OptionsScreen2.class);
		// The list is filled once; later lookups by caption search it and give null for a row that
		// is out of view.
		List<ScrollingTableRow> rows = app.onApp(() -> EarnGoldAndOptionsTest.rows(options, new ArrayList<ScrollingTableRow>()));
		for (String caption : CAPTIONS) {
			// The row's first child is the button that toggles its switch.
			app.tap(app.onApp(() -> (TextButton) EarnGoldAndOptionsTest.shown(rows, caption).getChild(0)));
		}
		for (PrefKey key : KEYS) {
			// A default of true means only a stored false passes.
			assertFalse(key.toString(), app.onApp(() -> app.screens.getPrefs().getBoolean(key, true)));
		}
		// down to LEGAL INFORMATION, so the switch rows are reused for other items, and back up
		for (float delta : new float[] { -2000f, 2000f }) {
			// Drags from the PUSH NOTIFICATIONS row, first 2000 down the list, then 2000 back.
			app.onApp(() -> EarnGoldAndOptionsTest.drag(app.screens, EarnGoldAndOptionsTest.shown(rows, "PUSH NOTIFICATIONS"), delta));
			// Gives the scroll time to settle before rows are looked up again.
			Thread.sleep(500);
			if (delta < 0) {
				assertTrue("MUSIC out of view", app.onApp(() -> EarnGoldAndOptionsTest.shown(rows, "MUSIC") == null));
			}
		}
		for (String caption : CAPTIONS) {
			// Rows reused while scrolled away must not carry another item's switch state back.
			assertFalse(caption, app.onApp(() -> ((Switch) EarnGoldAndOptionsTest.shown(rows, caption).findChildByType("SWITCH")).isOn()));
		}
		app.tap(app.onApp(() -> (TextButton) EarnGoldAndOptionsTest.shown(rows, "MUSIC").getChild(0)));
		// A default of false means only a stored true passes.
		assertTrue(app.onApp(() -> app.screens.getPrefs().getBoolean(PrefKey.MUSIC_ENABLED, false)));
		assertTrue(app.onApp(() -> ((Switch) EarnGoldAndOptionsTest.shown(rows, "MUSIC").findChildByType("SWITCH")).isOn()));
		app.stop();
	}
}
