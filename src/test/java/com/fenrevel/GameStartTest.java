package com.fenrevel;

import static org.junit.Assert.*;

import com.fenrevel.deck.Item;
import com.fenrevel.deck.TrickItem;
import com.fenrevel.model.CurrencyType;
import com.fenrevel.state.GoldSource;
import com.fenrevel.state.ProgressFlag;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.CharacterHomeScreen;
import com.fenrevel.ui.HomeScreen;
import com.fenrevel.ui.engine.ScreenManager;
import com.fenrevel.ui.engine.element.ItemActionButton;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.element.ThreeChoiceDialog;
import com.fenrevel.util.ItemCatalog;
import com.fenrevel.util.Localizer;
import com.jme3.app.LegacyApplication;
import com.jme3.audio.AudioRenderer;
import com.jme3.input.controls.ActionListener;
import com.jme3.input.event.MouseButtonEvent;
import com.jme3.math.Vector3f;
import com.jme3.system.JmeContext;
import com.prirevik.server.GameServer;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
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
 * The game through Main on jME's headless context, against the stand-in server, driven through
 * ScreenManager's own input handlers (mouse button events and the back key's listener).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameStartTest {
	private static GameServer server;
	static Main app;
	static ScreenManager screens;

	static <T> T onApp(Callable<T> call) throws Exception {
		return app.enqueue(call).get(10, TimeUnit.SECONDS);
	}

	static void waitFor(String what, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!onApp(done)) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		server = new GameServer(0);
		server.start();
		Main.setDataPath(Files.createTempDirectory("skate").toString());
		ServerHost.setHost("127.0.0.1:" + server.getPort());
		app = new Main();
		screens = app.screenManager;
		// a returning player: the tutorial modules are done, so Home opens with no tutorial popup
		app.gameState.markMilestone(100);
		app.gameState.markMilestone(200);
		// the headless context opens no sound device: the app gets a silent renderer
		Field audio = LegacyApplication.class.getDeclaredField("audioRenderer");
		audio.setAccessible(true);
		audio.set(app, Proxy.newProxyInstance(AudioRenderer.class.getClassLoader(), new Class<?>[] { AudioRenderer.class },
				(p, m, a) -> m.getReturnType() == float.class ? 0f : null));
		app.start(JmeContext.Type.Headless);
		waitFor("the Home screen", () -> screens.isInitialized() && screens.findTopScreen() instanceof HomeScreen
				&& screens.getPreloadTracker().getPeak() >= 100);
		// the tab bar slides in under the Home screen's intro
		waitFor("the tab bar in place", () -> screens.getTabBar().getLocalTranslation().y == 0f);
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop(true);
		server.close();
	}

	static void tap(TextButton button) throws Exception {
		onApp(() -> {
			Vector3f at = button.getWorldTranslation();
			int x = (int) (at.x + button.getWidth() / 2), y = (int) (at.y + button.getHeight() / 2);
			screens.onMouseButtonEvent(new MouseButtonEvent(0, true, x, y));
			screens.onMouseButtonEvent(new MouseButtonEvent(0, false, x, y));
			return true; // AppTask.get takes null for a timeout
		});
	}

	private static void pressBack() throws Exception {
		Field field = ScreenManager.class.getDeclaredField("backAction");
		field.setAccessible(true);
		ActionListener back = (ActionListener) field.get(screens);
		onApp(() -> {
			back.onAction("Back", true, 0f);
			back.onAction("Back", false, 0f);
			return true; // AppTask.get takes null for a timeout
		});
	}

	@Test
	public void a_startsToHomeWithInputOpenAndAUserIdFromTheServer() throws Exception {
		assertEquals(100, (int) onApp(() -> screens.getPreloadTracker().getPeak()));
		waitFor("a user id from the handshake", () -> app.gameState.getUserId() != 0L);
	}

	@Test
	public void b_tapOnHomeTabOpensItsScreenAndBackReturnsHome() throws Exception {
		tap(screens.getTabBar().getButton(3)); // SKATE
		waitFor("the skater's screen", () -> screens.findTopScreen() instanceof CharacterHomeScreen);
		waitFor("the skater dressed", () -> screens.getClothingBuilder().isTextureApplied());
		pressBack();
		waitFor("Home again", () -> screens.findTopScreen() instanceof HomeScreen);
	}

	@Test
	public void c_backKeyOnHomeOpensTheQuitDialog() throws Exception {
		pressBack();
		waitFor("the quit dialog", () -> screens.findTopScreen() instanceof ThreeChoiceDialog);
		assertEquals(Localizer.uiString("QUIT_HEADING"),
				onApp(() -> ((ThreeChoiceDialog) screens.findTopScreen()).getTitleLabel().getCaption().trim()));
		onApp(() -> {
			screens.getSharedUi().dismiss();
			return true; // AppTask.get takes null for a timeout
		});
	}

	@Test
	public void d_spendingMoreCashOrGoldThanHeldIsRefused() throws Exception {
		SkateGameState state = app.gameState;
		Method buy = ItemActionButton.class.getDeclaredMethod("applyPurchase", Item.class, CurrencyType.class);
		buy.setAccessible(true);
		onApp(() -> {
			for (Object o : ItemCatalog.listTricks()) {
				TrickItem trick = (TrickItem) o;
				if (!state.isPurchased(trick.id) && trick.sortOrder > 0 && trick.unlockLevel > 0) {
					state.setGold(trick.sortOrder - 1, ProgressFlag.INITIAL_STATE, GoldSource.SERVER_HANDLED);
					state.setCash(trick.unlockLevel - 1, ProgressFlag.INITIAL_STATE, GoldSource.SERVER_HANDLED);
					buy.invoke(screens.getActionButton(), trick, CurrencyType.GOLD);
					buy.invoke(screens.getActionButton(), trick, CurrencyType.CASH);
					assertFalse(state.isPurchased(trick.id));
					assertEquals(0L, state.getPendingPurchaseRemaining(trick.id));
					assertEquals(trick.sortOrder - 1, state.getGold());
					assertEquals(trick.unlockLevel - 1, state.getCash());
					return true; // AppTask.get takes null for a timeout
				}
			}
			throw new AssertionError("no trick left to buy");
		});
	}
}
