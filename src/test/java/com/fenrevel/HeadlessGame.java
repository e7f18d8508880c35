package com.fenrevel;

import static org.junit.Assert.assertTrue;

import com.fenrevel.ui.HomeScreen;
import com.fenrevel.ui.engine.ScreenManager;
import com.fenrevel.ui.engine.element.Element;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.gameplay.GameplayScreen;
import com.jme3.app.Application;
import com.jme3.app.LegacyApplication;
import com.jme3.audio.AudioRenderer;
import com.jme3.input.controls.ActionListener;
import com.jme3.input.event.MouseButtonEvent;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.system.JmeContext;
import com.prirevik.server.GameServer;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Main on jME's headless context against the stand-in server, for the test classes that start it
 * once each (one after another in the test JVM), driven through ScreenManager's own input handlers
 * (mouse button events and the back key's listener); the tests under Robolectric share its clicks.
 */
public final class HeadlessGame {
	static GameServer server;
	static Main app;
	static ScreenManager screens;
	private static boolean returning;
	private static long waitMillis, pollMillis;

	private HeadlessGame() {
	}

	/** Starts the stand-in server on a free port and points the game at it. */
	static void serve() throws Exception {
		server = new GameServer(0);
		server.start();
		ServerHost.setHost("127.0.0.1:" + server.getPort());
	}

	/**
	 * A new Main on that data folder, not started, for a returning player (the tutorial modules
	 * done, so Home opens with no tutorial popup) or a new one; waitFor gives up after waitMillis,
	 * asking every pollMillis.
	 */
	static void create(String dataPath, boolean returningPlayer, long wait, long poll) throws Exception {
		Main.setDataPath(dataPath);
		app = new Main();
		screens = app.screenManager;
		returning = returningPlayer;
		waitMillis = wait;
		pollMillis = poll;
		if (returning) {
			app.gameState.markMilestone(100);
			app.gameState.markMilestone(200);
		}
		// the headless context opens no sound device: the app gets a silent renderer
		Field audio = LegacyApplication.class.getDeclaredField("audioRenderer");
		audio.setAccessible(true);
		audio.set(app, Proxy.newProxyInstance(AudioRenderer.class.getClassLoader(), new Class<?>[] { AudioRenderer.class },
				(p, m, a) -> m.getReturnType() == float.class ? 0f : null));
	}

	/** Starts the created app and waits for Home loaded, on top for a returning player, and the tab bar slid in. */
	static void launch() throws Exception {
		app.start(JmeContext.Type.Headless);
		waitFor("Home", () -> screens.isInitialized() && (!returning || screens.findTopScreen() instanceof HomeScreen)
				&& screens.getPreloadTracker().getPeak() >= 100 && screens.getTabBar().getLocalTranslation().y == 0f);
	}

	/**
	 * Stops the app, through Main's own stop that saves the state (as closing the window does) if
	 * save, and waits for its thread to end: a crashed app thread never answers a waiting stop.
	 */
	static void quit(boolean save) throws Exception {
		if (save) {
			app.stop();
		} else {
			app.stop(false);
		}
		for (int i = 0; i < 100 && app.getContext().isCreated(); i++) {
			Thread.sleep(100);
		}
	}

	/** Stops the app and then the server. */
	static void shutdown() throws Exception {
		quit(false);
		server.close();
	}

	/** Runs call on the app's thread and waits up to 10 s for its answer: never null, which AppTask.get gives for a timeout. */
	public static <T> T onApp(Application app, Callable<T> call) throws Exception {
		return app.enqueue(call).get(10, TimeUnit.SECONDS);
	}

	static <T> T onApp(Callable<T> call) throws Exception {
		return onApp(app, call);
	}

	static void waitFor(String what, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + waitMillis;
		while (!onApp(done)) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(pollMillis);
		}
	}

	/** A mouse button pressed and released at x, y; on the app thread. */
	private static boolean click(ScreenManager screens, float fx, float fy) {
		int x = (int) fx, y = (int) fy;
		screens.onMouseButtonEvent(new MouseButtonEvent(0, true, x, y));
		screens.onMouseButtonEvent(new MouseButtonEvent(0, false, x, y));
		return true; // AppTask.get takes null for a timeout
	}

	static boolean click(float x, float y) {
		return click(screens, x, y);
	}

	/** A click on the middle of an element; on the app thread. */
	public static boolean press(ScreenManager screens, Element element) {
		Vector3f at = element.getWorldTranslation();
		return click(screens, at.x + element.getWidth() / 2, at.y + element.getHeight() / 2);
	}

	static boolean press(Element element) {
		return press(screens, element);
	}

	static void tap(Element element) throws Exception {
		onApp(() -> press(element));
	}

	/** The back key pressed and released through ScreenManager's own listener; on the app thread. */
	static boolean back() throws Exception {
		ActionListener back = (ActionListener) get(screens, "backAction");
		back.onAction("Back", true, 0f);
		back.onAction("Back", false, 0f);
		return true;
	}

	static void pressBack() throws Exception {
		onApp(HeadlessGame::back);
	}

	/** Taps every 0.4 s of game time through a started run until its win/lose banner shows, and returns the banner. */
	static Node tapUntilBanner(GameplayScreen run) throws Exception {
		float[] lastTap = { 0f };
		waitFor("the banner", () -> {
			if (get(run, "resultBanner") != null) {
				return true;
			}
			float now = app.getTimer().getTimeInSeconds();
			if (now - lastTap[0] > 0.4f) {
				lastTap[0] = now;
				click(640, 360);
			}
			return false;
		});
		return onApp(() -> (Node) get(run, "resultBanner"));
	}

	/** The win/lose banner's COLLECT REWARD button. */
	static TextButton collectButton(Node banner) {
		return (TextButton) ((Node) banner.getChild(0)).getChildren().stream().filter(TextButton.class::isInstance)
				.findFirst().get();
	}

	/** A field's value, declared in the owner's class or one above it. */
	static Object get(Object owner, String name) throws Exception {
		return field(owner, name).get(owner);
	}

	static void set(Object owner, String name, Object value) throws Exception {
		field(owner, name).set(owner, value);
	}

	private static Field field(Object owner, String name) throws NoSuchFieldException {
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// declared further up
			}
		}
		throw new NoSuchFieldException(name);
	}
}
