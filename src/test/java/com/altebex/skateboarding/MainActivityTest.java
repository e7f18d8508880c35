/*
 * Starts MainActivity under Robolectric against a local GameServer and checks the splash screen,
 * how the activity is wired into the game, and the first start of a new player. A polling loop
 * sleeps, advances the main looper and asks the game thread through main.enqueue until three
 * things hold: the Home screen with the tutorial popup is on top, the splash views are detached,
 * and a ClientInfo has reached the server. The peak splash progress and the device details in that
 * ClientInfo are then asserted.
 */
package com.altebex.skateboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altebex.skateboarding.util.FileStorage;
import com.altebex.skateboarding.util.PreferenceStore;
import com.altebex.skateboarding.util.SoundManager;
import com.fenrevel.Main;
import com.fenrevel.prefs.PrefKey;
import com.fenrevel.ui.HomeScreen;
import com.fenrevel.ui.TrainerPopup;
import com.fenrevel.ui.engine.screen.Screen;
import com.prirevik.net.Message;
import com.prirevik.protocol.messages.ClientInfo;
import com.prirevik.protocol.messages.Platform;
import com.prirevik.server.GameServer;
import com.fenrevel.ui.engine.ScreenManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void splashShowsATipAndProgressWhileTheGameStartsWiredToTheActivity() throws Exception {
		// Started before the activity, so the address written into the prefs below can carry the
		// port it reports.
		GameServer server = new GameServer(0);
		server.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("SkaterPrefs", Context.MODE_MULTI_PROCESS).edit()
				.putString(PrefKey.DEFAULT_SERVER_ADDRESS.toString(), "127.0.0.1:" + server.getPort()).commit();
		// A known ANDROID_ID, so the deviceId checked at the end can be compared with it.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "this-device");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		List<String> tips = new ArrayList<String>();
		// Collects the 43 tips SPLASH_1 to SPLASH_43 by resource name; whichever tip the splash
		// picks must be one of them.
		for (int i = 1; i <= 43; i++) {
			tips.add(activity.getString(activity.getResources().getIdentifier("SPLASH_" + i, "string", activity.getPackageName())));
		}
		TextView tip = (TextView) activity.findViewById(R.id.textView1);
		ProgressBar bar = (ProgressBar) activity.findViewById(R.id.progressBar1);
		assertTrue(tips.contains(tip.getText().toString()));

		final Main main = (Main) activity.P();
		final ScreenManager screens = main.getStateManager().getState(ScreenManager.class);
		assertTrue(main.isAndroidDevice());
		// The activity itself serves as state listener, event tracker and ad handler; the other
		// services must be the Android classes.
		assertSame(activity, main.getStateListener());
		assertSame(activity, screens.getEventTracker());
		assertSame(activity, screens.getAdHandler());
		assertTrue(screens.getPrefs() instanceof PreferenceStore);
		assertTrue(screens.getAudioManager() instanceof SoundManager);
		assertTrue(screens.getGameController() instanceof FileStorage);

		// a new player: the Home screen, with the welcome tutorial popup on top of it
		Callable<Screen> top = new Callable<Screen>() {
			// Returns the top screen only when it is a TrainerPopup whose parent also holds a
			// HomeScreen, otherwise null, which the loop treats as not yet.
			public Screen call() {
				Screen screen = screens.findTopScreen();
				return screen instanceof TrainerPopup && screen.getParent().getChildren().stream()
						.anyMatch(s -> s instanceof HomeScreen) ? screen : null;
			}
		};
		int progress = 0;
		Screen shown = null;
		ClientInfo hello = null;
		// At most 1200 passes 50 ms apart, about a minute; the loop ends either way, and the
		// assertions after it report what was missing.
		for (int i = 0; i < 1200 && !(shown != null && tip.getParent() == null && hello != null); i++) {
			Thread.sleep(50);
			// Advances the main looper by the same 50 ms, so posted splash updates and view
			// removals run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// Keeps the highest value seen, so the check for 100 still passes if a later read no
			// longer shows the peak.
			progress = Math.max(progress, bar.getProgress());
			// The check runs on the game's thread and returns null while the popup is not up.
			shown = main.enqueue(top).get(); // get with a timeout takes a null answer for one
			// Every pass rescans all messages received so far; hello keeps the last ClientInfo
			// among them.
			for (Message m : server.getReceived()) {
				hello = m instanceof ClientInfo ? (ClientInfo) m : hello;
			}
		}
		assertTrue("the Home screen with the welcome popup", shown != null);
		// the splash counted up to 100 and then went
		assertEquals(100, progress);
		// Both splash views have been removed from the layout once the game is shown.
		assertEquals(null, tip.getParent());
		assertEquals(null, bar.getParent());
		// the game told the stand-in server who it is, with the activity's device details
		assertEquals(Platform.ANDROID, hello.platform);
		assertEquals("the device's own key, one player a device", "this-device", hello.deviceId);
		// The game is stopped before the server it talks to is closed.
		main.stop();
		server.close();
	}
}
