/*
 * Runs MainActivity under Robolectric against a GameServer on a free loopback port and drives the
 * game as a user would. A second StatReporter client first registers a named rival and posts a won
 * run for it. The test then taps through the MULTI CHALLENGE tab, the division list, both profiles
 * and a paid rename, done twice. Every read or change of game objects goes through onApp, which
 * passes the Callable to HeadlessGame.onApp. waitFor repeats such checks while idling the main
 * Looper so that posted Android work runs. tap turns an element's position into touch events for
 * ScreenManager.onTouch, and answerDialog fills in the AlertDialog shown for text entry.
 */
package com.fenrevel.ui.multiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.altebex.skateboarding.MainActivity;
import com.fenrevel.HeadlessGame;
import com.fenrevel.Main;
import com.fenrevel.deck.TrickItem;
import com.fenrevel.prefs.PrefKey;
import com.fenrevel.state.GoldSource;
import com.fenrevel.state.ProgressFlag;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.HomeScreen;
import com.fenrevel.ui.TrainerPopup;
import com.fenrevel.ui.engine.ScreenManager;
import com.fenrevel.ui.engine.element.Element;
import com.fenrevel.ui.engine.element.ScrollingTableRow;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.element.Topbar;
import com.fenrevel.util.ItemCatalog;
import com.fenrevel.util.Localizer;
import com.jme3.input.event.TouchEvent;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.prirevik.codec.StatReporter;
import com.prirevik.net.Message;
import com.prirevik.net.core.MessageHandler;
import com.prirevik.protocol.messages.ChallengeRunResult;
import com.prirevik.protocol.messages.ChallengeRunResultResponse;
import com.prirevik.protocol.messages.ClientInfo;
import com.prirevik.protocol.messages.DivisionInfoRequest;
import com.prirevik.protocol.messages.GenericResponseMessage;
import com.prirevik.protocol.messages.RecentChallengesRequest;
import com.prirevik.protocol.messages.SetPlayerName;
import com.prirevik.protocol.messages.TrickExecutionState;
import com.prirevik.protocol.messages.UserInfoUpdateMessage;
import com.prirevik.server.GameServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Multiplayer on Android: MainActivity under Robolectric against the stand-in server, driven by
 * touches through ScreenManager.onTouch and the text dialog that the harness shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiplayerOnAndroidTest {
	/**
	 * Set once the activity is created; onApp and every wait depend on it.
	 */
	private Main main;
	private ScreenManager screens;

	/**
	 * Runs the call through HeadlessGame.onApp with this test's Main and returns its result.
	 */
	private <T> T onApp(Callable<T> call) throws Exception {
		return HeadlessGame.onApp(main, call);
	}

	private void waitFor(String what, Callable<Boolean> done) throws Exception {
		// Gives each wait 60 seconds and re-runs the check through onApp every 50 ms, failing with
		// the named step once the deadline passes.
		long end = System.currentTimeMillis() + 60000;
		while (!onApp(done)) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle(); // without moving its clock: the ads' start, 3 s after Home, is not this path
		}
	}

	/** A finger's tap on the middle of an element: down, up and the tap gesture. */
	private void tap(Element element) throws Exception {
		onApp(() -> {
			// Aims at the element's centre: an element translated to (100, 40) with size 200 by 60
			// is touched at (200, 70).
			Vector3f at = element.getWorldTranslation();
			float x = at.x + element.getWidth() / 2, y = at.y + element.getHeight() / 2;
			// DOWN, then UP, then TAP, all at the same point and all within one onApp call.
			for (TouchEvent.Type type : new TouchEvent.Type[] { TouchEvent.Type.DOWN, TouchEvent.Type.UP, TouchEvent.Type.TAP }) {
				screens.onTouch("Touch", new TouchEvent(type, x, y, 0, 0), 0f);
			}
			return true; // AppTask.get takes null for a timeout
		});
	}

	/** Answers the text dialog that the harness shows. */
	private void answerDialog(String text) throws Exception {
		// Polls up to 200 times at 50 ms, about 10 seconds, idling the main Looper each time so
		// that a dialog posted to it can be shown.
		for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("a dialog asks for the name", dialog != null);
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Clearing the record means the next answerDialog waits for a new dialog instead of
		// finding this answered one; the rename loop depends on that because it runs twice.
		ShadowAlertDialog.reset();
	}

	private static long handshake(StatReporter client) throws Exception {
		// Sends ClientInfo and waits up to 10 seconds for the UserInfoUpdateMessage reply,
		// returning the user id it assigns. If no reply comes, poll returns null, and reading
		// userId then ends the test with a NullPointerException.
		BlockingQueue<UserInfoUpdateMessage> replies = new ArrayBlockingQueue<UserInfoUpdateMessage>(1);
		client.sendMessageWithHandler(new ClientInfo(), false, new MessageHandler<UserInfoUpdateMessage>() {
			@Override
			public void handle(com.prirevik.net.Transport t, UserInfoUpdateMessage response) {
				replies.add(response);
			}
		}, UserInfoUpdateMessage.class);
		return replies.poll(10, TimeUnit.SECONDS).userId;
	}

	private PlayerScreen profile() {
		// The top screen is returned only while it is a PlayerScreen; any other screen gives null,
		// so a wait keeps polling.
		Spatial screen = screens.findTopScreen();
		return screen instanceof PlayerScreen ? (PlayerScreen) screen : null;
	}

	/** The division list's row that shows the player with this id, once the list is built. */
	private ScrollingTableRow row(long playerId) throws Exception {
		// A one-element array lets the lambda hand its result back to this method.
		ScrollingTableRow[] row = new ScrollingTableRow[1];
		waitFor("the row of player " + playerId, () -> {
			Spatial list = screens.findTopScreen();
			// The instanceof check in the loop condition makes the pass find nothing while another
			// screen is on top, so the wait simply tries again.
			for (int i = 0; list instanceof DivisionList && i < ((DivisionList) list).entries.size(); i++) {
				// Copies i into an effectively final local for use in the lambda below.
				int index = i;
				if (((DivisionList) list).entries.get(i).getId() == playerId) {
					// A table row is matched by its index, which is the entry's position in the
					// list's entries.
					row[0] = (ScrollingTableRow) find(list, s -> s instanceof ScrollingTableRow && ((ScrollingTableRow) s).getIndex() == index);
				}
			}
			return row[0] != null;
		});
		return row[0];
	}

	@Test
	public void divisionFromTheServerRivalProfileTakesTapsAndPaidRenameAsksForTheName() throws Exception {
		// Port 0 asks for any free port; getPort then reports the port actually bound.
		GameServer server = new GameServer(0);
		server.start();
		// the rival: another player on the same server, named through the game's own client
		StatReporter rivalClient = new StatReporter(false, "127.0.0.1:" + server.getPort());
		// Gives the rival's client a buffer file of its own in a temporary file.
		rivalClient.setPersistFile(File.createTempFile("rival", "buffer").getPath());
		long rival = handshake(rivalClient);
		rivalClient.setUserId(rival);
		SetPlayerName naming = new SetPlayerName();
		naming.accountId = rival;
		naming.playerName = "Rival";
		BlockingQueue<Message> named = new ArrayBlockingQueue<Message>(1);
		rivalClient.sendMessageWithHandler(naming, false, (MessageHandler<GenericResponseMessage>) (t, r) -> named.add(r),
				GenericResponseMessage.class);
		// The rename must be confirmed as successful before the game starts, so the division list
		// will show "Rival".
		assertTrue(((GenericResponseMessage) named.poll(10, TimeUnit.SECONDS)).success);

		// The server address is written to the SkaterPrefs preferences before the activity is
		// created, so the game connects to this test server.
		RuntimeEnvironment.getApplication().getSharedPreferences("SkaterPrefs", Context.MODE_MULTI_PROCESS).edit()
				.putString(PrefKey.DEFAULT_SERVER_ADDRESS.toString(), "127.0.0.1:" + server.getPort()).commit();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		main = (Main) controller.get().P();
		SkateGameState state = main.getStateManager().getState(SkateGameState.class);
		// a returning player: the tutorial modules are done, so multiplayer is open
		state.markMilestone(100);
		state.markMilestone(200);
		// The lifecycle runs only after both milestones are marked, so Home starts with them
		// already set.
		controller.start().postCreate(null).resume().visible();
		screens = main.getStateManager().getState(ScreenManager.class);
		// Home is ready once preloading has peaked at 100 or more, the tab bar has slid to y 0 and
		// the server has assigned a user id.
		waitFor("Home with a user id", () -> screens.isInitialized() && screens.findTopScreen() instanceof HomeScreen
				&& screens.getPreloadTracker().getPeak() >= 100 && screens.getTabBar().getLocalTranslation().y == 0f
				&& state.getUserId() != 0L);
		onApp(() -> {
			// 25 gold covers both 10-gold renames below: 25 becomes 15, then 5.
			state.setGold(25, ProgressFlag.INITIAL_STATE, GoldSource.SERVER_HANDLED);
			return true; // AppTask.get takes null for a timeout
		});

		// the rival's won run becomes its sequence: one trick of the game's catalog
		ChallengeRunResult run = new ChallengeRunResult();
		// The run names the rival both as the challenge and as the player.
		run.challengeId = rival;
		run.playerId = rival;
		run.score = 0;
		run.turns = 0;
		run.won = true;
		run.bonus = true;
		run.stars = 0;
		TrickExecutionState step = new TrickExecutionState();
		// The trick id is read through onApp, on the game's side.
		step.level = onApp(() -> ((TrickItem) ItemCatalog.listTricks().get(0)).effect.getTrickId());
		step.stars = 30;
		run.entries.add(step);
		BlockingQueue<Message> ran = new ArrayBlockingQueue<Message>(1);
		rivalClient.sendMessageWithHandler(run, false, (MessageHandler<ChallengeRunResultResponse>) (t, r) -> ran.add(r),
				ChallengeRunResultResponse.class);
		// The run only needs to have been answered; nothing in the response is checked.
		assertTrue(ran.poll(10, TimeUnit.SECONDS) != null);

		// MULTI CHALLENGE lists the server's division: the rival by its name and the player
		TextButton multiTab = screens.getTabBar().getButton(2);
		assertEquals(Localizer.uiString("MULTI_CHALLENGE"), multiTab.getLabel().getCaption());
		tap(multiTab);
		waitFor("the division list", () -> screens.findTopScreen() instanceof DivisionList
				&& ((DivisionList) screens.findTopScreen()).entries.size() == 2);
		assertTrue(server.getReceived().stream().anyMatch(m -> m instanceof DivisionInfoRequest));
		DivisionEntry2 rivalEntry = null;
		for (DivisionEntry2 entry : ((DivisionList) screens.findTopScreen()).entries) {
			if (entry.getId() == rival) rivalEntry = entry;
		}
		assertEquals("Rival", rivalEntry.getPlayerName());

		// a tap on the rival's row opens its profile, whose tabs take taps
		tap(row(rival));
		// The profile's challengeTab is built after the screen itself, so the wait covers both.
		waitFor("the rival's profile", () -> profile() != null && profile().challengeTab != null);
		PlayerScreen rivalProfile = profile();
		assertEquals(rival, rivalProfile.matchInfo.getId());
		tap(rivalProfile.challengeTab);
		waitFor("the challenge history tab", () -> rivalProfile.tab == PlayerTab.CHALLENGE_HISTORY);
		// The challenge history request must name the rival's id.
		waitFor("the rival's recent challenges asked for", () -> server.getReceived().stream().anyMatch(
				m -> m instanceof RecentChallengesRequest && ((RecentChallengesRequest) m).value == rival));

		// back to the list, then the player's own profile
		Topbar top = screens.getTopBar();
		tap(top.getBackButton());
		waitFor("the division list again", () -> screens.findTopScreen() instanceof DivisionList
				&& ((DivisionList) screens.findTopScreen()).entries.size() == 2);
		tap(row(state.getUserId()));
		// The player's own profile is recognised by its matchInfo being in the update sequence.
		waitFor("the player's own profile", () -> profile() != null && profile().matchInfo.isInUpdateSequence());

		// EDIT → UPDATE asks for a name, takes 10 gold and shows the name: an empty entry gets one made up
		Field edit = Topbar.class.getDeclaredField("editGoldButton");
		edit.setAccessible(true);
		// First round: an empty entry, so the server is sent a made-up name. Second round: "Ace".
		for (String entered : new String[] { "", "Ace" }) {
			int gold = state.getGold();
			// The number of SetPlayerName messages already received lets skip(sent) find only the
			// one sent in this round.
			long sent = server.getReceived().stream().filter(m -> m instanceof SetPlayerName).count();
			tap((TextButton) edit.get(top));
			waitFor("the name change offer", () -> screens.findTopScreen() instanceof TrainerPopup);
			// The confirm button is looked up through onApp, then tapped.
			tap(onApp(() -> ((TrainerPopup) screens.findTopScreen()).getConfirmButton()));
			answerDialog(entered);
			// the name goes to the server, and once it is taken the top bar shows it
			SetPlayerName[] sentName = new SetPlayerName[1];
			waitFor("the new name", () -> {
				sentName[0] = (SetPlayerName) server.getReceived().stream().filter(m -> m instanceof SetPlayerName).skip(sent)
						.findFirst().orElse(null);
				return sentName[0] != null && top.getTitleLabel().getCaption().equals(sentName[0].playerName);
			});
			// An empty entry must produce a name such as Skater1234. "Ace" is used as its own
			// pattern, which matches only "Ace".
			assertTrue(sentName[0].playerName.matches(entered.isEmpty() ? "Skater\\d+" : entered));
			// Each round costs exactly 10 gold.
			assertEquals(gold - 10, state.getGold());
		}
		// back on the list, both players go by the names they chose
		tap(top.getBackButton());
		// An entry counts if it is the player's and named "Ace", or the rival's and named "Rival".
		// Exactly 2 such entries means both names are shown.
		waitFor("the list with both names", () -> screens.findTopScreen() instanceof DivisionList
				&& ((DivisionList) screens.findTopScreen()).entries.stream().filter(e -> e.getId() == state.getUserId()
						? e.getPlayerName().equals("Ace") : e.getId() == rival && e.getPlayerName().equals("Rival")).count() == 2);
		main.stop();
		rivalClient.shutdown();
		server.close();
	}

	/**
	 * Depth-first search of the scene graph that checks a node before its children. It returns the
	 * first match, or null.
	 */
	private static Spatial find(Spatial root, java.util.function.Predicate<Spatial> match) {
		if (match.test(root)) return root;
		if (root instanceof Node) {
			for (Spatial child : ((Node) root).getChildren()) {
				Spatial found = find(child, match);
				if (found != null) return found;
			}
		}
		return null;
	}
}
