/*
 * Plays a new player's tutorial run once, with the tests in name order sharing static fields. a_
 * closes the welcome popup, opens the run from the SKATE tab, and keeps the gameplay screen and
 * its private simulation for b_ and c_. b_ checks that pausing freezes the skater's position and
 * resuming moves it again. c_ taps until the win banner appears, checks the landing count and
 * collects the reward.
 */
package com.fenrevel;

import static com.fenrevel.HeadlessGame.*;
import static org.junit.Assert.*;

import com.fenrevel.ui.HomeScreen;
import com.fenrevel.ui.ResultsScreen;
import com.fenrevel.ui.TrainerPopup;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.element.ThreeChoiceDialog;
import com.fenrevel.ui.gameplay.GameplayScreen;
import com.fenrevel.util.Localizer;
import com.jme3.scene.Node;
import com.prirevik.rhythm.TrickSimulation;
import java.nio.file.Files;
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
	private static GameplayScreen run;
	private static TrickSimulation sim;

	@BeforeClass
	public static void start() throws Exception {
		serve();
		create(Files.createTempDirectory("skate").toString(), false, 40000, 50); // a new player
		launch();
	}

	@AfterClass
	public static void stop() throws Exception {
		shutdown();
	}

	/**
	 * The simulation's position as one string, so two readings compare with equals and a change on
	 * either axis counts as movement.
	 */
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
		pressBack();
		waitFor("the pause menu", () -> screens.findTopScreen() instanceof ThreeChoiceDialog);
		ThreeChoiceDialog menu = (ThreeChoiceDialog) onApp(screens::findTopScreen);
		assertEquals(Localizer.uiString("PAUSED"), onApp(() -> menu.getTitleLabel().getCaption().trim()));
		String paused = onApp(GameplayRunTest::pos);
		// Half a second with the menu up must leave the position string unchanged, showing that
		// the simulation does not advance while paused.
		Thread.sleep(500);
		assertEquals("paused", paused, onApp(GameplayRunTest::pos));
		tap(menu.getSecondButton()); // RESUME
		waitFor("the run again", () -> !pos().equals(paused));
	}

	@Test
	public void c_tapsPumpAndLandTricksUntilTheWinBannerOpensResults() throws Exception {
		Node banner = tapUntilBanner(run);
		assertEquals(Localizer.uiString("YOU_WON"), onApp(() -> ((Label) get(banner, "titleLabel")).getCaption().trim()));
		// The goal list's landing entry must read all six landings, and the screen's own
		// landedCount must match.
		Label landings = (Label) get(get(get(run, "goalList"), "landingEntry"), "label");
		assertEquals("LANDINGS 6 / 6", onApp(() -> landings.getCaption().trim()));
		assertEquals(6, onApp(() -> get(run, "landedCount"))); // each scored
		TextButton collect = onApp(() -> collectButton(banner));
		tap(collect); // COLLECT REWARD
		waitFor("the results screen", () -> screens.findTopScreen() instanceof ResultsScreen);
	}
}
