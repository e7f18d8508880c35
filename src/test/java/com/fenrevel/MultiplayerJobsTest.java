package com.fenrevel;

import static com.fenrevel.HeadlessGame.*;
import static org.junit.Assert.*;

import com.fenrevel.deck.TrickItem;
import com.fenrevel.network.StubNetworkMonitor;
import com.fenrevel.ui.ResultsScreen;
import com.fenrevel.ui.TrainerPopup;
import com.fenrevel.ui.engine.Direction;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.gameplay.GoalEntry;
import com.fenrevel.util.ItemCatalog;
import com.jme3.input.event.MouseButtonEvent;
import com.jme3.scene.Node;
import com.fenrevel.ui.gameplay.GameplayScreen;
import com.fenrevel.ui.multiplayer.DivisionEntry2;
import com.fenrevel.ui.multiplayer.DivisionList;
import com.fenrevel.ui.multiplayer.EntryState;
import com.fenrevel.ui.multiplayer.PlayerScreen;
import com.prirevik.codec.StatReporter;
import com.prirevik.net.Message;
import com.prirevik.net.core.MessageHandler;
import com.prirevik.protocol.messages.ChallengeRunResult;
import com.prirevik.protocol.messages.ChallengeRunResultResponse;
import com.prirevik.protocol.messages.ClientInfo;
import com.prirevik.protocol.messages.GameStateUpdate;
import com.prirevik.protocol.messages.GenericResponseMessage;
import com.prirevik.protocol.messages.RecentChallenge1;
import com.prirevik.protocol.messages.SetPlayerName;
import com.prirevik.protocol.messages.TrickExecutionState;
import com.prirevik.protocol.messages.UserInfoUpdateMessage;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Two players, B and A, each in its own data folder, take turns on one stand-in server through
 * Main on jME's headless context, as in GameStartTest: B names itself and sends its run, A
 * challenges B, B takes revenge, A redeems B's friend code and B is rewarded once, and B's state
 * comes back on a new install; then A challenges a rival whose sequence is shorter than four.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MultiplayerJobsTest {
	private static String dirA, dirB;
	private static long idA, idB;
	private static String nameB;
	private static int goldB;

	/** Calls a package-private method of the multiplayer screens on the app thread. */
	private static Object call(Object owner, String name, Object... args) throws Exception {
		for (Method m : owner.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				return onApp(() -> {
					Object result = m.invoke(owner, args);
					return result != null ? result : Boolean.TRUE; // AppTask.get takes null for a timeout
				});
			}
		}
		throw new NoSuchMethodException(name);
	}

	@BeforeClass
	public static void startServer() throws Exception {
		serve();
		dirA = Files.createTempDirectory("skateA").toString();
		dirB = Files.createTempDirectory("skateB").toString();
	}

	@AfterClass
	public static void stopAll() throws Exception {
		quit();
		server.close();
	}

	/**
	 * Starts the game on a player's data folder and device, a returning player past the tutorial,
	 * to Home and, unless the server restores the state, through the handshake's upload.
	 */
	private static void startAs(String dir, String device, boolean restored) throws Exception {
		quit();
		long uploads = count(GameStateUpdate.class);
		create(dir, true, 40000, 50);
		app.setAnalytics(new StubNetworkMonitor() {
			@Override
			public String getClientDeviceId() {
				return device;
			}
		});
		launch();
		waitFor("a user id", () -> app.gameState.getUserId() != 0L);
		if (!restored) {
			waitFor("the handshake's upload", () -> count(GameStateUpdate.class) > uploads);
		}
	}

	private static long count(Class<?> type) {
		return server.getReceived().stream().filter(type::isInstance).count();
	}

	private static void quit() throws Exception {
		if (app != null) {
			HeadlessGame.quit(true);
			app = null;
		}
	}

	/** Home's multiplayer tab to the division list, then the profile of the player with that id. */
	private static PlayerScreen openProfile(long id) throws Exception {
		tap(screens.getTabBar().getButton(2));
		waitFor("the division list", () -> screens.findTopScreen() instanceof DivisionList
				&& ((List<?>) get(screens.findTopScreen(), "entries")).size() > 0);
		DivisionList list = (DivisionList) onApp(screens::findTopScreen);
		DivisionEntry2 entry = null;
		for (Object o : (List<?>) get(list, "entries")) {
			entry = ((DivisionEntry2) o).getPlayerId() == id ? (DivisionEntry2) o : entry;
		}
		assertNotNull("player " + id + " in the division", entry);
		call(list, "showPlayer", entry);
		waitFor("the profile", () -> screens.findTopScreen() instanceof PlayerScreen);
		return (PlayerScreen) onApp(screens::findTopScreen);
	}

	/** Taps through a started run until its win/lose banner, then collects the reward for the results. */
	private static void playRun() throws Exception {
		waitFor("the run", () -> screens.findTopScreen() instanceof GameplayScreen);
		GameplayScreen run = (GameplayScreen) onApp(screens::findTopScreen);
		waitFor("the intro and the countdown", () -> (Boolean) get(run, "running"));
		Node banner = tapUntilBanner(run);
		tap(onApp(() -> collectButton(banner))); // COLLECT REWARD
		waitFor("the results screen", () -> screens.findTopScreen() instanceof ResultsScreen
				|| screens.findTopScreen() instanceof TrainerPopup);
	}

	private static ChallengeRunResult lastResult() {
		ChallengeRunResult last = null;
		for (Message m : server.getReceived()) {
			last = m instanceof ChallengeRunResult ? (ChallengeRunResult) m : last;
		}
		return last;
	}

	@Test
	public void a_playerBNamesItselfAndItsMultiplayerRunReachesTheServer() throws Exception {
		startAs(dirB, "device-B", false);
		idB = app.gameState.getUserId();
		assertTrue(app.gameState.needsName());
		PlayerScreen own = openProfile(idB);
		waitFor("the name taken", () -> !app.gameState.needsName());
		String name = nameB = app.gameState.getLabel();
		SetPlayerName sent = null;
		for (Message m : server.getReceived()) {
			sent = m instanceof SetPlayerName ? (SetPlayerName) m : sent;
		}
		assertEquals(name, sent.playerName);
		call(own, "startRevengeMatch"); // the player's own sequence
		playRun();
		waitFor("the run's result at the server", () -> lastResult() != null);
		assertEquals(idB, (long) lastResult().playerId);
		assertEquals(1, count(SetPlayerName.class));
		startAs(dirB, "device-B", false);
		assertEquals("the name is kept", name, app.gameState.getLabel());
	}

	@Test
	public void b_playerAChallengesBFromBsProfile() throws Exception {
		startAs(dirA, "device-A", false);
		idA = app.gameState.getUserId();
		PlayerScreen profile = openProfile(idB);
		assertEquals(EntryState.CHALLENGE, onApp(() -> ((DivisionEntry2) get(profile, "matchInfo")).getState()));
		// once slid in, the tabs take their own clicks, the SEQUENCE tab too, though it lies below the top bar's back button
		Thread.sleep(1000);
		tap((TextButton) get(profile, "challengeTab"));
		assertEquals("CHALLENGE_HISTORY", onApp(() -> get(profile, "tab").toString()));
		tap((TextButton) get(profile, "sequenceTab"));
		assertEquals("SEQUENCE", onApp(() -> get(profile, "tab").toString()));
		assertTrue(onApp(() -> screens.findTopScreen() == profile));
		call(profile, "startChallengeMatch");
		playRun();
		// A has no sequence yet: the results offer this run as A's own, for free
		tap(((TrainerPopup) onApp(screens::findTopScreen)).getConfirmButton());
		waitFor("the challenge at the server", () -> lastResult() != null && lastResult().challengeId == idA);
		assertEquals(idB, (long) lastResult().playerId);
	}

	@Test
	public void c_playerBSeesTheChallengeInRecentChallengesAndTakesRevenge() throws Exception {
		startAs(dirB, "device-B", false);
		PlayerScreen profile = openProfile(idA);
		assertEquals(EntryState.REVENGE, onApp(() -> ((DivisionEntry2) get(profile, "matchInfo")).getState()));
		waitFor("A's challenge in the recent challenges", () -> ((List<?>) get(profile, "recentChallenges")).stream()
				.anyMatch(c -> ((RecentChallenge1) c).startTime == idA && ((RecentChallenge1) c).endTime == idB));
		call(profile, "startPendingMatch");
		playRun();
		if (onApp(screens::findTopScreen) instanceof TrainerPopup) {
			tap((TextButton) get(onApp(screens::findTopScreen), "closeButton")); // NOT NOW: only the result
		}
		waitFor("the revenge at the server", () -> lastResult() != null && lastResult().challengeId == idB);
		assertEquals(idA, (long) lastResult().playerId);
	}

	@Test
	public void d_playerARedeemsBsFriendCodeOnceAndBGetsTwentyGoldOnce() throws Exception {
		startAs(dirA, "device-A", false);
		assertTrue(app.gameState.canEnterReferralCode());
		int gold = app.gameState.getGold();
		call(screens.getMultiplayerManager(), "redeemFriendCode", Long.toString(idB));
		waitFor("the code redeemed", () -> !app.gameState.canEnterReferralCode());
		assertEquals(gold + 1000, app.gameState.getGold());
		startAs(dirA, "device-A", false);
		assertFalse("no friend code entry after a restart", app.gameState.canEnterReferralCode());

		quit();
		Main.setDataPath(dirB);
		int saved = new Main().gameState.getGold(); // B's gold as saved
		startAs(dirB, "device-B", false);
		assertEquals(1, app.gameState.getReferralCount());
		goldB = app.gameState.getGold();
		assertEquals(saved + 20, goldB);
		startAs(dirB, "device-B", false);
		assertEquals("no second reward", goldB, app.gameState.getGold());
		assertEquals(1, app.gameState.getReferralCount());
	}

	@Test
	public void e_aNewInstallOnBsDeviceRestoresBsStateFromTheServer() throws Exception {
		startAs(Files.createTempDirectory("skateB2").toString(), "device-B", true);
		waitFor("B's state restored", () -> app.gameState.getUserId() == idB && nameB.equals(app.gameState.getLabel()));
		assertEquals(goldB, app.gameState.getGold());
		assertEquals(1, app.gameState.getReferralCount());
	}

	@Test
	public void f_aChallengeOfAOneTrickZeroPointSequenceFillsItsAnyTrickRowsWithTheOtherLandedTricks() throws Exception {
		// the rival: another client on the server, named, whose sequence is one catalog trick worth 0 points
		StatReporter rivalClient = new StatReporter(false, "127.0.0.1:" + server.getPort());
		rivalClient.setPersistFile(File.createTempFile("rival", "buffer").getPath());
		BlockingQueue<Message> replies = new ArrayBlockingQueue<Message>(3);
		rivalClient.sendMessageWithHandler(new ClientInfo(), false, (MessageHandler<UserInfoUpdateMessage>) (t, r) -> replies.add(r),
				UserInfoUpdateMessage.class);
		long rival = ((UserInfoUpdateMessage) replies.poll(10, TimeUnit.SECONDS)).userId;
		rivalClient.setUserId(rival);
		SetPlayerName naming = new SetPlayerName();
		naming.accountId = rival;
		naming.playerName = "Rival";
		rivalClient.sendMessageWithHandler(naming, false, (MessageHandler<GenericResponseMessage>) (t, r) -> replies.add(r),
				GenericResponseMessage.class);
		assertTrue(((GenericResponseMessage) replies.poll(10, TimeUnit.SECONDS)).success);
		List<TrickItem> tricks = ItemCatalog.listTricks(); // a player starts with the first four
		ChallengeRunResult sequence = new ChallengeRunResult();
		sequence.challengeId = sequence.playerId = rival;
		sequence.score = sequence.turns = sequence.stars = 0;
		sequence.won = sequence.bonus = true;
		TrickExecutionState step = new TrickExecutionState();
		step.level = tricks.get(0).effect.getTrickId();
		step.stars = 0;
		sequence.entries.add(step);
		rivalClient.sendMessageWithHandler(sequence, false, (MessageHandler<ChallengeRunResultResponse>) (t, r) -> replies.add(r),
				ChallengeRunResultResponse.class);
		assertNotNull(replies.poll(10, TimeUnit.SECONDS));
		rivalClient.shutdown();

		startAs(dirA, "device-A", false);
		call(openProfile(rival), "startChallengeMatch");
		waitFor("the run", () -> screens.findTopScreen() instanceof GameplayScreen);
		GameplayScreen run = (GameplayScreen) onApp(screens::findTopScreen);
		waitFor("the intro and the countdown", () -> (Boolean) get(run, "running"));
		// on the ground before each of the first four landings a swipe picks its trick, the rival's last (once
		// its row is done the run ends); otherwise taps every 0.4 s
		int[] swiped = { -1 };
		float[] lastTap = { 0f };
		waitFor("the banner", () -> {
			int n = (Integer) get(run, "landedCount");
			float now = app.getTimer().getTimeInSeconds();
			if (n < 4 && swiped[0] < n && (Boolean) get(run, "grounded")) {
				Direction d = Direction.valueOf(tricks.get((n + 1) % 4).effect.getDirection());
				int dx = d == Direction.RIGHT ? 200 : d == Direction.LEFT ? -200 : 0, dy = d == Direction.UP ? 200 : d == Direction.DOWN ? -200 : 0;
				screens.onMouseButtonEvent(new MouseButtonEvent(0, true, 640, 360));
				screens.onMouseButtonEvent(new MouseButtonEvent(0, false, 640 + dx, 360 + dy));
				swiped[0] = n;
				lastTap[0] = now;
			} else if (now - lastTap[0] > 0.4f) {
				lastTap[0] = now;
				click(640, 360);
			}
			return get(run, "resultBanner") != null;
		});
		// the rival's trick, then its three Any Trick rows, each taken by one of the other tricks landed
		List<GoalEntry> rows = onApp(() -> (List<GoalEntry>) get(get(run, "goalList"), "rowValues"));
		assertEquals(4, rows.size());
		Set<Integer> filled = new HashSet<Integer>();
		for (int i = 0; i < 4; i++) {
			assertTrue("row " + i + " done", rows.get(i).completed && rows.get(i).objective != null);
			filled.add(rows.get(i).objective.getTrickId());
		}
		Set<Integer> landed = new HashSet<Integer>();
		for (TrickItem trick : tricks.subList(0, 4)) {
			landed.add(trick.effect.getTrickId());
		}
		assertEquals(landed, filled);
	}
}
