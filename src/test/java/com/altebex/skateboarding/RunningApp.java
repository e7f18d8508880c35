package com.altebex.skateboarding;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenrevel.HeadlessGame;
import com.fenrevel.Main;
import com.fenrevel.prefs.PrefKey;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.TrainerPopup;
import com.fenrevel.ui.engine.ScreenManager;
import com.fenrevel.ui.engine.element.Element;
import com.fenrevel.ui.engine.screen.Screen;
import com.prirevik.server.GameServer;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * MainActivity started under Robolectric against the stand-in server, with config that turns ads
 * on, run until Home; the game it runs is driven through ScreenManager's deep links and mouse input
 * while the main looper keeps running.
 */
final class RunningApp {
	final GameServer server;
	final MainActivity activity;
	final Main main;
	final ScreenManager screens;

	RunningApp(Intent intent) throws Exception {
		server = new GameServer(0);
		server.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("SkaterPrefs", Context.MODE_MULTI_PROCESS).edit()
				.putString(PrefKey.DEFAULT_SERVER_ADDRESS.toString(), "127.0.0.1:" + server.getPort())
				.putBoolean("AdvertisingEnabled", true).commit();
		activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		main = (Main) activity.P();
		screens = main.getStateManager().getState(ScreenManager.class);
		waitFor("the Home screen with the welcome popup", () -> screens.isInitialized()
				&& screens.getPreloadTracker().getPeak() >= 100 && screens.findTopScreen() instanceof TrainerPopup);
		// from here on a returning player: the tutorial modules are done and the welcome has gone
		onApp(() -> {
			SkateGameState state = main.getStateManager().getState(SkateGameState.class);
			state.markMilestone(100);
			state.markMilestone(200);
			screens.removeScreen(screens.findTopScreen());
			return true; // AppTask.get takes null for a timeout
		});
	}

	<T> T onApp(Callable<T> call) throws Exception {
		return HeadlessGame.onApp(main, call);
	}

	/** Waits, with the main looper running, until done holds on the game's thread. */
	void waitFor(String what, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!onApp(done)) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Opens a screen by its deep link and waits until it has slid in. */
	Screen open(String link, Class<?> type) throws Exception {
		onApp(() -> {
			screens.openUrl("altebex://" + link);
			return true; // AppTask.get takes null for a timeout
		});
		waitFor(link, () -> type.isInstance(screens.findTopScreen()));
		Thread.sleep(1000);
		return onApp(() -> screens.findTopScreen());
	}

	void tap(Element button) throws Exception {
		onApp(() -> HeadlessGame.press(screens, button));
	}

	void stop() throws Exception {
		main.stop();
		server.close();
	}
}
