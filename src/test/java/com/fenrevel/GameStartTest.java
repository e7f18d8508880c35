/*
 * Starts a returning player's game once for the class and checks start-up, tab and back
 * navigation, the quit dialog and refused purchases. The tests run in name order over one running
 * game. b_ ends on Home, which c_ needs so that its back key opens the quit dialog. start and stop
 * are public so that EarnGoldAndOptionsTest can reuse the same setup.
 */
package com.fenrevel;

import static com.fenrevel.HeadlessGame.*;
import static org.junit.Assert.*;

import com.fenrevel.deck.Item;
import com.fenrevel.deck.TrickItem;
import com.fenrevel.model.CurrencyType;
import com.fenrevel.state.GoldSource;
import com.fenrevel.state.ProgressFlag;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.CharacterHomeScreen;
import com.fenrevel.ui.HomeScreen;
import com.fenrevel.ui.engine.element.ItemActionButton;
import com.fenrevel.ui.engine.element.ThreeChoiceDialog;
import com.fenrevel.util.ItemCatalog;
import com.fenrevel.util.Localizer;
import java.lang.reflect.Method;
import java.nio.file.Files;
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
	@BeforeClass
	public static void start() throws Exception {
		serve();
		create(Files.createTempDirectory("skate").toString(), true, 30000, 50);
		launch();
	}

	@AfterClass
	public static void stop() throws Exception {
		shutdown();
	}

	@Test
	public void a_startsToHomeWithInputOpenAndAUserIdFromTheServer() throws Exception {
		// Preloading must already have peaked at 100 when class setup returns, while the user id
		// may still be on its way, hence the wait.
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
		// applyPurchase is private on ItemActionButton, so it is called by reflection with the
		// item and the currency.
		Method buy = ItemActionButton.class.getDeclaredMethod("applyPurchase", Item.class, CurrencyType.class);
		buy.setAccessible(true);
		onApp(() -> {
			for (Object o : ItemCatalog.listTricks()) {
				TrickItem trick = (TrickItem) o;
				// The first unbought trick with both a gold price (sortOrder) and a cash price
				// (unlockLevel) is used, and each balance is set one short. For prices of 300 and
				// 2000 that leaves 299 gold and 1999 cash. Both attempts must then be refused,
				// with nothing pending and both balances untouched.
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
			// Reached only when every trick is either owned or lacks one of the two prices.
			throw new AssertionError("no trick left to buy");
		});
	}
}
