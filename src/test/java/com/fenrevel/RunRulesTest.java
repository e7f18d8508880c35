package com.fenrevel;

import static com.fenrevel.HeadlessGame.*;
import static org.junit.Assert.*;

import com.fenrevel.model.TrickData;
import com.fenrevel.ui.CharacterHomeScreen;
import com.fenrevel.ui.ResultsScreen;
import com.fenrevel.ui.SelectionScreen;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.element.ThreeChoiceDialog;
import com.fenrevel.ui.gameplay.GameplayScreen;
import com.fenrevel.util.Localizer;
import com.jme3.math.FastMath;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.prirevik.rhythm.TrickSimulation;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A returning player's survival runs started from the selection screen, through Main on jME's
 * headless context against the stand-in server: the run's rules from landing to banner.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RunRulesTest {
	private static GameplayScreen run;
	private static TrickSimulation sim;

	@BeforeClass
	public static void start() throws Exception {
		serve();
		create(Files.createTempDirectory("skate").toString(), true, 60000, 30);
		set(app, "speed", 3f); // game time runs three times as fast
		launch();
		tap(screens.getTabBar().getButton(3)); // SKATE
		waitFor("the skater's screen", () -> screens.findTopScreen() instanceof CharacterHomeScreen);
	}

	@AfterClass
	public static void stop() throws Exception {
		shutdown();
	}

	/** From CharacterHome: SKATE, the survival slot, SKATE; the intro skipped, the first pump made. */
	private static void startSurvival() throws Exception {
		tap(screens.getTabBar().getButton(3)); // SKATE
		waitFor("the selection screen", () -> screens.findTopScreen() instanceof SelectionScreen);
		SelectionScreen selection = (SelectionScreen) onApp(screens::findTopScreen);
		Method show = SelectionScreen.class.getDeclaredMethod("showModeDetails", int.class);
		show.setAccessible(true);
		onApp(() -> show.invoke(selection, 3) == null); // slot 3 of tier 1: SURVIVAL
		tap((TextButton) get(selection, "skateButton"));
		waitFor("the survival run", () -> screens.findTopScreen() instanceof GameplayScreen);
		run = (GameplayScreen) onApp(screens::findTopScreen);
		sim = (TrickSimulation) get(run, "simulation");
		waitFor("the countdown", () -> (Boolean) get(run, "loaded") && click(640, 360) && !(Boolean) get(run, "cinematic"));
		waitFor("the run", () -> (Boolean) get(run, "running"));
		onApp(() -> click(640, 360)); // the first pump
	}

	private static int landed() throws Exception {
		return (Integer) get(run, "landedCount");
	}

	/** Lands until the banner shows, never spinning: from the second landing each is a strike. */
	private static String bannerCaption() throws Exception {
		waitFor("the banner", () -> get(run, "resultBanner") != null);
		return onApp(() -> ((Label) get(get(run, "resultBanner"), "titleLabel")).getCaption().trim());
	}

	private static boolean collectAndWon() throws Exception {
		tap(onApp(() -> collectButton((Node) get(run, "resultBanner")))); // COLLECT REWARD
		waitFor("the results screen", () -> screens.findTopScreen() instanceof ResultsScreen);
		boolean won = (Boolean) get(onApp(screens::findTopScreen), "tierUnlocked");
		// back to the skater's screen, past any end popup
		waitFor("the skater's screen", () -> {
			if (screens.findTopScreen() instanceof CharacterHomeScreen) {
				return true;
			}
			back();
			return false;
		});
		return won;
	}

	@Test
	public void a_survivalLandsPastTenEachLandingWithItsOwnTally() throws Exception {
		startSurvival();
		int[] pushedAt = { -1 };
		// every landing spins the rotation asked for; on odd landings the push comes during the fall
		waitFor("twelve landings", () -> {
			int n = landed();
			if (!(Boolean) get(run, "grounded")) {
				set(run, "rotation", (Integer) get(run, "rotateTarget") * FastMath.DEG_TO_RAD);
				if (n % 2 == 1 && pushedAt[0] != n && sim.isDescending()) {
					pushedAt[0] = n;
					click(640, 360);
				}
			}
			return n >= 12;
		});
		assertNotEquals("survival ends on strikes only", "ENDING", onApp(() -> get(run, "playState").toString()));
		List<TrickData> done = onApp(() -> new ArrayList<>((List<TrickData>) get(run, "tricksDone")));
		assertEquals((int) onApp(RunRulesTest::landed), done.size());
		Set<TrickData> distinct = Collections.newSetFromMap(new IdentityHashMap<>());
		distinct.addAll(done);
		assertEquals("a tally of its own each landing", done.size(), distinct.size());
		int sum = 0;
		for (TrickData t : done) {
			sum += t.getTier();
		}
		assertEquals("the results' sum is the goal list's", onApp(() -> get(get(run, "goalList"), "score")), sum);
	}

	@Test
	public void b_pauseThenQuitLeavesForTheSkatersScreenWithTheMenuGone() throws Exception {
		pressBack();
		waitFor("the pause menu", () -> screens.findTopScreen() instanceof ThreeChoiceDialog);
		ThreeChoiceDialog menu = (ThreeChoiceDialog) onApp(screens::findTopScreen);
		assertEquals(Localizer.uiString("PAUSED"), onApp(() -> menu.getTitleLabel().getCaption().trim()));
		tap(menu.getFirstButton()); // QUIT
		waitFor("the skater's screen on top", () -> screens.findTopScreen() instanceof CharacterHomeScreen);
		assertEquals(Spatial.CullHint.Always, onApp(menu::getCullHint));
	}

	@Test
	public void c_survivalEndsOnTheWinOrLoseBannerAsTheResultsCountIt() throws Exception {
		// past a high score of 10 the run is won; short of 1,000,000 it is lost
		for (int highScore : new int[] { 10, 1000000 }) {
			onApp(() -> {
				app.gameState.setTierPower(0, highScore);
				return true;
			});
			startSurvival();
			boolean won = highScore == 10;
			assertEquals(Localizer.uiString(won ? "YOU_WON_HIGHSCORE" : "YOU_LOST_HIGHSCORE"), bannerCaption());
			assertEquals("the results count it the same", won, collectAndWon());
		}
	}
}
