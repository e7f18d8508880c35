package com.fenrevel;

import static org.junit.Assert.*;

import com.fenrevel.ui.HomeScreen;
import com.fenrevel.ui.ResultsScreen;
import com.fenrevel.ui.TrainerPopup;
import com.fenrevel.ui.engine.ScreenManager;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.element.ThreeChoiceDialog;
import com.fenrevel.ui.gameplay.GameplayScreen;
import com.fenrevel.util.Localizer;
import com.jme3.app.LegacyApplication;
import com.jme3.audio.AudioRenderer;
import com.jme3.input.controls.ActionListener;
import com.jme3.input.event.MouseButtonEvent;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.system.JmeContext;
import com.prirevik.rhythm.TrickSimulation;
import com.prirevik.server.GameServer;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A new player's first run, through Main on jME's headless context against the stand-in server,
 * driven through ScreenManager's own input handlers as in GameStartTest.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameplayRunTest {
	private static GameServer server;
	private static Main app;
	private static ScreenManager screens;
	private static GameplayScreen run;
	private static TrickSimulation sim;
	private static float lastTap;

	private static <T> T onApp(Callable<T> call) throws Exception {
		return app.enqueue(call).get(10, TimeUnit.SECONDS);
	}

	private static void waitFor(String what, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 40000;
		while (!onApp(done)) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	private static Object get(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@BeforeClass
	public static void start() throws Exception {
		server = new GameServer(0);
		server.start();
		Main.setDataPath(Files.createTempDirectory("skate").toString()); // a new player
		ServerHost.setHost("127.0.0.1:" + server.getPort());
		app = new Main();
		screens = app.screenManager;
		// no sound device headless: a silent renderer
		Field audio = LegacyApplication.class.getDeclaredField("audioRenderer");
		audio.setAccessible(true);
		audio.set(app, Proxy.newProxyInstance(AudioRenderer.class.getClassLoader(), new Class<?>[] { AudioRenderer.class },
				(p, m, a) -> m.getReturnType() == float.class ? 0f : null));
		app.start(JmeContext.Type.Headless);
		waitFor("Home", () -> screens.isInitialized() && screens.getPreloadTracker().getPeak() >= 100
				&& screens.getTabBar().getLocalTranslation().y == 0f);
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop(false); // a crashed app thread never answers a waiting stop
		for (int i = 0; i < 100 && app.getContext().isCreated(); i++) {
			Thread.sleep(100);
		}
		server.close();
	}

	private static boolean click(float fx, float fy) {
		int x = (int) fx, y = (int) fy;
		screens.onMouseButtonEvent(new MouseButtonEvent(0, true, x, y));
		screens.onMouseButtonEvent(new MouseButtonEvent(0, false, x, y));
		return true; // AppTask.get takes null for a timeout
	}

	private static void tap(TextButton button) throws Exception {
		onApp(() -> {
			Vector3f at = button.getWorldTranslation();
			return click(at.x + button.getWidth() / 2, at.y + button.getHeight() / 2);
		});
	}

	private static String pos() {
		return sim.getPosX() + " " + sim.getPosY();
	}

	@Test
	public void a_welcomePopupOnHomeThenSkateOpensTheTutorialRun() throws Exception {
		waitFor("the welcome popup", () -> screens.findTopScreen() instanceof TrainerPopup);
		tap((TextButton) get(onApp(screens::findTopScreen), "closeButton"));
		waitFor("Home without the popup", () -> screens.findTopScreen() instanceof HomeScreen);
		tap(screens.getTabBar().getButton(3)); // SKATE
		waitFor("the tutorial run", () -> screens.findTopScreen() instanceof GameplayScreen);
		run = (GameplayScreen) onApp(screens::findTopScreen);
		sim = (TrickSimulation) get(run, "simulation");
		waitFor("the intro and the countdown", () -> (Boolean) get(run, "running"));
	}

	@Test
	public void b_backKeyPausesTheRunAndResumeContinues() throws Exception {
		String at = onApp(GameplayRunTest::pos);
		onApp(() -> click(640, 360)); // the first pump sets the skater rolling
		waitFor("the skater rolling", () -> !pos().equals(at));
		ActionListener back = (ActionListener) get(screens, "backAction");
		onApp(() -> {
			back.onAction("Back", true, 0f);
			back.onAction("Back", false, 0f);
			return true;
		});
		waitFor("the pause menu", () -> screens.findTopScreen() instanceof ThreeChoiceDialog);
		ThreeChoiceDialog menu = (ThreeChoiceDialog) onApp(screens::findTopScreen);
		assertEquals(Localizer.uiString("PAUSED"), onApp(() -> menu.getTitleLabel().getCaption().trim()));
		String paused = onApp(GameplayRunTest::pos);
		Thread.sleep(500);
		assertEquals("paused", paused, onApp(GameplayRunTest::pos));
		tap(menu.getSecondButton()); // RESUME
		waitFor("the run again", () -> !pos().equals(paused));
	}

	@Test
	public void c_tapsPumpAndLandTricksUntilTheWinBannerOpensResults() throws Exception {
		// a tap every 0.4 s of game time until the win banner shows
		waitFor("the banner", () -> {
			if (get(run, "resultBanner") != null) {
				return true;
			}
			float now = app.getTimer().getTimeInSeconds();
			if (now - lastTap > 0.4f) {
				lastTap = now;
				click(640, 360);
			}
			return false;
		});
		Object banner = onApp(() -> get(run, "resultBanner"));
		assertEquals(Localizer.uiString("YOU_WON"), onApp(() -> ((Label) get(banner, "titleLabel")).getCaption().trim()));
		Label landings = (Label) get(get(get(run, "goalList"), "landingEntry"), "label");
		assertEquals("LANDINGS 6 / 6", onApp(() -> landings.getCaption().trim()));
		assertEquals(6, onApp(() -> get(run, "landedCount"))); // each scored
		TextButton collect = onApp(() -> (TextButton) ((Node) ((Node) banner).getChild(0)).getChildren().stream()
				.filter(TextButton.class::isInstance).findFirst().get());
		tap(collect); // COLLECT REWARD
		waitFor("the results screen", () -> screens.findTopScreen() instanceof ResultsScreen);
	}
}
