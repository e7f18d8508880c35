/*
 * Tests run in name order on one app, one server and one shared state, each starting from the
 * screen the previous one left: start builds the player's state on the app thread, a opens the
 * selection screen that b and c reuse, and d first leaves the results and popups that c leaves on
 * top. Private fields and methods are reached by reflection, and reads and taps of live screens go
 * through onApp so they run on the app thread. Test c edits a static prize stage and puts its data
 * back in a finally block, so later tests see the stage unchanged.
 */
package com.fenrevel;

import static com.fenrevel.HeadlessGame.*;
import static org.junit.Assert.*;

import com.fenrevel.deck.Loadout;
import com.fenrevel.deck.TrickItem;
import com.fenrevel.model.ChallengeType;
import com.fenrevel.model.GameSettings;
import com.fenrevel.model.IntStats;
import com.fenrevel.model.PrizeStage;
import com.fenrevel.model.SpecialTrickData;
import com.fenrevel.model.TierData;
import com.fenrevel.model.TierLoader;
import com.fenrevel.model.Score;
import com.fenrevel.state.GoldSource;
import com.fenrevel.state.ProgressFlag;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.CharacterHomeScreen;
import com.fenrevel.ui.ResultsScreen;
import com.fenrevel.ui.SelectionScreen;
import com.fenrevel.ui.TrainerPopup;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.element.TierSlider;
import com.jme3.scene.Node;
import com.fenrevel.ui.gameplay.GameplayScreen;
import com.fenrevel.util.ItemCatalog;
import com.jme3.scene.Spatial;
import com.prirevik.rhythm.ScoreCalculator;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A returning player from CharacterHome through SelectionScreen (goals, tier slider, the equip-deck
 * popup) to a prize run on tier 2 and its results, through Main on jME's headless context against
 * the stand-in server.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SelectionResultsTest {
	/**
	 * The app's game state, changed only inside onApp blocks on the app thread.
	 */
	private static SkateGameState state;
	/**
	 * Set by openSelection; tests b and c use the screen that test a opened.
	 */
	private static SelectionScreen selection;

	/**
	 * Looks only in the owner's own class, not its superclasses, and the parameter type must match
	 * exactly (ChallengeType.class, int.class); an exception inside the method comes back wrapped
	 * in an InvocationTargetException.
	 */
	private static Object call(Object owner, String name, Class<?> type, Object arg) throws Exception {
		Method method = owner.getClass().getDeclaredMethod(name, type);
		method.setAccessible(true);
		return method.invoke(owner, arg);
	}

	@BeforeClass
	public static void start() throws Exception {
		serve();
		create(Files.createTempDirectory("skate").toString(), true, 60000, 50);
		state = app.gameState;
		launch();
		// a player with all three tiers open and the last tournament done, every trick (two of
		// them levelled), a tier-3 deck equipped, and gold for a prize stage
		onApp(() -> {
			// Ranks are added one at a time until the tournament index is at least 2 and the medal
			// level at least 8, so whichever needs more steps sets the count.
			while (state.getTournamentIndex() < 2 || state.getMedalLevel() < 8) {
				state.addTierRank();
			}
			for (TrickItem trick : (List<TrickItem>) ItemCatalog.listTricks()) {
				state.unlockItem(trick.id);
			}
			List<TrickItem> tricks = ItemCatalog.listTricks();
			state.setTrickLevel(tricks.get(0).id, 2, false);
			state.setTrickLevel(tricks.get(1).id, 1, false);
			// Every unowned deck of level 2 is unlocked and selected in catalog order, so the last
			// one stays equipped; test a reads its tier back as currentTier 2.
			for (Loadout deck : (List<Loadout>) ItemCatalog.listDecks()) {
				if (deck.level == 2 && !state.isDeckOwned(deck.id)) {
					state.unlockItem(deck.id);
					state.selectDeck(deck.id);
				}
			}
			// Gold is set to 1000 so that test c can check that the prize stage's cost comes off
			// it.
			state.setGold(1000, ProgressFlag.INITIAL_STATE, GoldSource.SERVER_HANDLED);
			return true;
		});
	}

	@AfterClass
	public static void stop() throws Exception {
		shutdown();
	}

	/**
	 * The slider is looked for among the selection screen's direct children only; index 0 of its
	 * buttons is tier 1.
	 */
	private static List<TextButton> tierButtons() throws Exception {
		for (Spatial child : onApp(selection::getChildren)) {
			if (child instanceof TierSlider) {
				return (List<TextButton>) get(child, "tierButtons");
			}
		}
		throw new AssertionError("no tier slider");
	}

	private static GameSettings mode(ChallengeType type) throws Exception {
		return onApp(() -> (GameSettings) call(selection, "getModeInfo", ChallengeType.class, type));
	}

	/**
	 * The tab bar must have slid fully in (y == 0) so the SKATE button is at rest when it is
	 * pressed.
	 */
	private static void openSelection() throws Exception {
		waitFor("CharacterHome's tab bar", () -> screens.findTopScreen() instanceof CharacterHomeScreen
				&& screens.getTabBar().getLocalTranslation().y == 0f);
		tap(screens.getTabBar().getButton(3)); // SKATE on CharacterHome
		waitFor("the selection", () -> screens.findTopScreen() instanceof SelectionScreen);
		selection = (SelectionScreen) onApp(screens::findTopScreen);
	}

	/**
	 * The slot is an index into the carousel's buttons; the wait ends once the screen's
	 * selectedMode reads that same index.
	 */
	private static void selectMode(int slot) throws Exception {
		List<TextButton> modes = (List<TextButton>) get(get(selection, "tierCarousel"), "buttons");
		Thread.sleep(600); // the carousel slides in
		tap(modes.get(slot));
		waitFor("mode slot " + slot, () -> (Integer) get(selection, "selectedMode") == slot);
	}

	/**
	 * SKATE on Home leads to CharacterHome, and openSelection's second SKATE tap leads to the
	 * selection screen.
	 */
	@Test
	public void a_skateOpensSelectionWhereTheGoalsComeFromTheTrickLevels() throws Exception {
		tap(screens.getTabBar().getButton(3)); // SKATE on Home
		openSelection();
		assertEquals("the equipped deck's tier", 2, (int) onApp(() -> (Integer) get(selection, "currentTier")));
		Score stats = onApp(state::getScore);
		SpecialTrickData challenge = ((TierData) TierLoader.tiers.get(1)).getSpecialTrickData();
		// The expected goal is computed directly from the state's score parts, its trick tier map
		// and the special trick list of TierLoader.tiers entry 1, and must equal the CHALLENGE
		// mode's goalPoints; the other two modes are only checked to be positive.
		int expected = ScoreCalculator.computeScore(stats.penaltyScore, stats.credScore, stats.bonusScore,
				stats.comboScore, 0.01f, onApp(state::getTrickTierMap), challenge.getTrickList());
		assertTrue(expected > 0);
		assertEquals(expected, mode(ChallengeType.CHALLENGE).goalPoints);
		assertTrue(mode(ChallengeType.PRACTICE).goalPoints > 0);
		assertTrue(mode(ChallengeType.DAILY_CIRCUIT).goalPoints > 0);
	}

	@Test
	public void b_tierSliderSelectsTheTappedTier() throws Exception {
		List<TextButton> buttons = tierButtons();
		// from tier 3: 2, 1, 2, 3, 1, 3, each tap read back as the screen's tier
		for (int tier : new int[] { 1, 0, 1, 2, 0, 2 }) {
			Thread.sleep(600); // the buttons slide for 0.3 s
			tap(buttons.get(tier));
			waitFor("tier " + (tier + 1), () -> (Integer) get(selection, "currentTier") == tier);
			// the tier's own practice, and its ladder's first stage while none is won
			assertEquals(((GameSettings) onApp(() -> call(selection, "buildPracticeInfo", int.class, tier))).count,
					mode(ChallengeType.PRACTICE).count);
			GameSettings ladder = mode(ChallengeType.LADDER);
			assertEquals(1, ladder.stage);
			// With no stage won, the LADDER mode is at stage 1 and takes its goal from that tier's
			// first trick slot.
			assertEquals(((IntStats) ((TierData) TierLoader.tiers.get(tier)).getTrickSlots().getSlots().get(0)).getGoalPoints(),
					ladder.goalPoints);
		}
	}

	@Test
	public void c_prizeOnTier3RunsAndAdvancesTier3sStageAtItsCost() throws Exception {
		// Slot 4 is the prize mode, which the next line checks is on tier index 2.
		selectMode(4);
		GameSettings prize = mode(ChallengeType.PRIZE);
		assertEquals(2, prize.tierIndex);
		int[] before = onApp(() -> new int[] { state.getRunCount(0), state.getRunCount(2), state.getGold() });
		// Tier 3's run count picks the stage: with 0 runs, the first reward item.
		PrizeStage stage = (PrizeStage) ((TierData) TierLoader.tiers.get(2)).getLevelRewards().getItems().get(before[1]);
		// the stage's data eased so that a short run of taps wins it: 3 landings, goal 1, no tricks
		Object[] kept = { get(stage, "count"), get(stage, "points"), get(stage, "maxLevel"),
				new ArrayList(stage.getTricks()), new ArrayList(stage.getTiers()) };
		set(stage, "count", 3);
		set(stage, "points", 3);
		set(stage, "maxLevel", 1);
		// The lists are cleared in place; the copies kept above are added back in the finally
		// block.
		stage.getTricks().clear();
		stage.getTiers().clear();
		try {
			tap((TextButton) get(selection, "skateButton"));
			waitFor("the run", () -> screens.findTopScreen() instanceof GameplayScreen);
			GameplayScreen run = (GameplayScreen) onApp(screens::findTopScreen);
			waitFor("the intro and the countdown", () -> (Boolean) get(run, "running"));
			float[] lastTap = { 0f };
			// Every 0.4 s of game time, the poll presses COLLECT REWARD once the banner exists and
			// otherwise taps the middle of the screen; press is called directly because waitFor
			// already runs this on the app thread.
			waitFor("the results", () -> {
				Spatial top = screens.findTopScreen();
				if (top instanceof ResultsScreen) {
					return true;
				}
				float now = app.getTimer().getTimeInSeconds();
				if (now - lastTap[0] > 0.4f) {
					lastTap[0] = now;
					Node banner = (Node) get(run, "resultBanner");
					if (banner != null) { // the win/lose banner's COLLECT REWARD
						press(collectButton(banner));
					} else {
						click(640, 360);
					}
				}
				return false;
			});
		} finally {
			set(stage, "count", kept[0]);
			set(stage, "points", kept[1]);
			set(stage, "maxLevel", kept[2]);
			stage.getTricks().addAll((List) kept[3]);
			stage.getTiers().addAll((List) kept[4]);
		}
		ResultsScreen results = (ResultsScreen) onApp(screens::findTopScreen);
		assertTrue("won", (Boolean) onApp(() -> get(results, "tierUnlocked")));
		int[] after = onApp(() -> new int[] { state.getRunCount(0), state.getRunCount(2), state.getGold() });
		// Only tier 3's run count may move; tier 1's stays as it was.
		assertEquals("tier 1's stage", before[0], after[0]);
		assertNotEquals("tier 3's stage", before[1], after[1]);
		// A negative stage cost counts as zero, so gold never rises here.
		assertEquals("tier 3's stage cost", before[2] - Math.max(0, stage.getGoldCost()), after[2]);
		// CONTINUE shows the bonus popup of the stage just won, not of the stage it moved on to
		waitFor("the prize popup", () -> {
			Spatial top = screens.findTopScreen();
			if (top instanceof ResultsScreen) {
				// On the results screen the tab bar's button 3 is CONTINUE; it is pressed on each
				// poll until a TrainerPopup is on top.
				press(screens.getTabBar().getButton(3)); // CONTINUE
			}
			return top instanceof TrainerPopup;
		});
		// The heading comes from the stage chosen before the run: trick XP if positive, else cred
		// if positive, else style.
		String heading = stage.getTrickXp() > 0 ? "+ " + stage.getTrickXp() + "% TRICK XP"
				: stage.getCred() > 0 ? "+ " + stage.getCred() + "% CRED" : "+ " + stage.getStyle() + " STYLE";
		assertEquals("the won stage's bonus", heading, onApp(() -> get(screens.findTopScreen(), "title")));
	}

	@Test
	public void d_equipOnTheDeckPopupEquipsTheTiersDeckAndStarts() throws Exception {
		// CONTINUE, through any end popup, back to CharacterHome
		waitFor("CharacterHome", () -> {
			// Each poll closes a TrainerPopup or presses CONTINUE on results, clearing whatever
			// test c left on top.
			Spatial top = screens.findTopScreen();
			if (top instanceof TrainerPopup) {
				press((TextButton) get(top, "closeButton"));
			} else if (top instanceof ResultsScreen) {
				press(screens.getTabBar().getButton(3)); // CONTINUE
			}
			return top instanceof CharacterHomeScreen;
		});
		openSelection();
		Thread.sleep(600);
		tap(tierButtons().get(0));
		waitFor("tier 1", () -> (Integer) get(selection, "currentTier") == 0);
		selectMode(0); // PRACTICE, which wants a tier-1 deck
		// The expected tier-1 deck is read before EQUIP, and after EQUIP the deck state's name
		// must equal its id.
		Loadout tier1Deck = onApp(() -> state.findBestDeck(0));
		tap((TextButton) get(selection, "skateButton"));
		// The equipped deck is tier 3's, so SKATE on a tier-1 mode shows the equip-deck popup
		// before any run starts.
		waitFor("the equip-deck popup", () -> screens.findTopScreen() instanceof TrainerPopup);
		tap(((TrainerPopup) onApp(screens::findTopScreen)).getConfirmButton()); // EQUIP
		waitFor("the run", () -> screens.findTopScreen() instanceof GameplayScreen);
		assertEquals(tier1Deck.id, onApp(() -> state.getDeckState().deckName));
	}
}
