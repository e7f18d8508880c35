/*
 * Checks the store: each currency screen shows six packages laid out left to right, an unpaid
 * purchase leaves gold unchanged, and a paid cash purchase adds the package's amount and turns ads
 * off. tiers opens the store by deep link, taps the currency's buy button and checks the package
 * layout. BillingHelper.setPaid decides whether a purchase goes through, and it is reset in a
 * finally block so later tests see purchases as unpaid.
 */
package com.altebex.skateboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenrevel.EarnGoldAndOptionsTest;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.BuyMoneyScreen;
import com.fenrevel.ui.MoneyTierScreen;
import com.fenrevel.ui.engine.element.Element;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.screen.Screen;
import com.fenrevel.util.Localizer;
import com.store.billing.util.BillingHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorePurchaseTest {

	/** Opens a currency's tier screen from BUY CURRENCY and checks its six packages in a row. */
	private static Screen tiers(RunningApp app, String buy, String tier) throws Exception {
		Screen store = app.open("BuyMoney", BuyMoneyScreen.class);
		app.tap(app.onApp(() -> EarnGoldAndOptionsTest.button(store, Localizer.uiString(buy))));
		// Waits for the tier screen, then gives it a second to finish sliding in before positions
		// are read.
		app.waitFor("the " + tier + " screen", () -> app.screens.findTopScreen() instanceof MoneyTierScreen);
		Thread.sleep(1000);
		Screen screen = app.onApp(() -> app.screens.findTopScreen());
		float x = -1;
		// x starts at -1, so the first package passes at any x of 0 or more; each later one must
		// lie further right than the one before.
		for (int i = 1; i <= 6; i++) {
			String name = Localizer.uiString(tier + "_" + i);
			Element button = app.onApp(() -> EarnGoldAndOptionsTest.button(screen, name));
			// side by side on a strip that pages along
			assertTrue(name, app.onApp(() -> button.getWorldTranslation().x) > x);
			x = app.onApp(() -> button.getWorldTranslation().x);
		}
		return screen;
	}

	@Test
	public void sixPackagesEachCurrencyAndAPaidOneRaisesTheCurrencyAndStopsAds() throws Exception {
		RunningApp app = new RunningApp(new Intent());
		SkateGameState state = app.onApp(() -> app.main.getStateManager().getState(SkateGameState.class));
		// Ads are on at the start, because RunningApp turns advertising on in the prefs.
		assertTrue(app.onApp(() -> app.screens.shouldShowAds()));

		Screen gold = tiers(app, "BUY_GOLD", "GOLD_TIER");
		TextButton first = app.onApp(() -> EarnGoldAndOptionsTest.button(gold, Localizer.uiString("GOLD_TIER_1")));
		int before = app.onApp(() -> state.getGold());
		app.tap(first); // unpaid: the store refuses
		// Nothing signals the refusal, so waitFor here only lets one second pass with the main
		// looper running.
		long settled = System.currentTimeMillis() + 1000;
		app.waitFor("the refusal", () -> System.currentTimeMillis() > settled);
		assertEquals(before, (int) app.onApp(() -> state.getGold()));

		Screen cash = tiers(app, "BUY_CASH", "CASH_TIER");
		TextButton second = app.onApp(() -> EarnGoldAndOptionsTest.button(cash, Localizer.uiString("CASH_TIER_2")));
		int cashBefore = app.onApp(() -> state.getCash());
		// From here purchases go through.
		BillingHelper.setPaid(true);
		try {
			app.tap(second);
			// Waits for an exact rise of 5500 plus 5 over the starting cash; any other total keeps
			// waiting until the 60 s limit fails the test.
			app.waitFor("the cash bought", () -> state.getCash() == cashBefore + 5500 + 5);
		} finally {
			// Reset even when the wait fails.
			BillingHelper.setPaid(false);
		}
		// One paid purchase is enough to stop ads.
		assertFalse(app.onApp(() -> app.screens.shouldShowAds()));
		app.stop();
	}
}
