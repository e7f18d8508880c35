package com.altebex.skateboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.fenrevel.Main;
import com.fenrevel.ServerHost;
import com.fenrevel.prefs.PrefKey;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.HomeScreen;
import com.fenrevel.ui.OptionsScreen2;
import com.fenrevel.ui.engine.ScreenManager;
import com.fenrevel.ui.engine.element.TextButton;
import com.jme3.input.event.MouseButtonEvent;
import com.jme3.math.Vector3f;
import com.prirevik.codec.StatReporter;
import com.prirevik.net.Message;
import com.prirevik.net.Transport;
import com.prirevik.net.core.MessageHandler;
import com.prirevik.protocol.messages.ClientInfo;
import com.prirevik.protocol.messages.FriendCodeUsedMessage;
import com.prirevik.protocol.messages.SetPlayerName;
import com.prirevik.protocol.messages.UserFeedbackMessage;
import com.prirevik.protocol.messages.UserInfoUpdateMessage;
import com.prirevik.server.GameServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The popups that ask for text (multiplayer name, friend code, suggestion) on Android: each
 * PopupInputScreen asks ScreenManager.onInput, which MainActivity answers with its text dialog, and
 * the dialog's entry goes back to the popup's listener on the game's thread.
 */
@RunWith(RobolectricTestRunner.class)
public class TextEntryTest {
	private Main main;
	private ScreenManager screens;
	private GameServer server;
	private AlertDialog last;

	private <T> T onApp(Callable<T> call) throws Exception {
		return main.enqueue(call).get(10, TimeUnit.SECONDS);
	}

	private void waitFor(String what, Callable<Boolean> done) throws Exception {
		for (int i = 0; !onApp(done); i++) {
			assertTrue("timed out waiting for " + what, i < 600);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	private long count(Class<?> type) {
		return server.getReceived().stream().filter(type::isInstance).count();
	}

	/** Waits for the activity's text dialog over the popup, types the entry and presses OK. */
	private void enter(String title, String text) throws Exception {
		AlertDialog[] dialog = new AlertDialog[1];
		for (int i = 0; dialog[0] == null || !dialog[0].isShowing() || dialog[0] == last; i++) {
			assertTrue("timed out waiting for the text dialog", i < 200);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			dialog[0] = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		}
		assertEquals(title, shadowOf(dialog[0]).getTitle().toString());
		((EditText) shadowOf(dialog[0]).getView()).setText(text);
		dialog[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		last = dialog[0];
	}

	private static Object get(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** Runs the Options row with that label or icon key, as its tap does. */
	private void tapOption(OptionsScreen2 options, String name) throws Exception {
		Field items = OptionsScreen2.class.getDeclaredField("optionItems");
		items.setAccessible(true);
		for (Object item : (List<?>) items.get(options)) {
			if (name.equals(get(item, "label")) || name.equals(get(item, "textKey"))) {
				Runnable tap = (Runnable) get(item, "onTap");
				onApp(() -> {
					tap.run();
					return true; // AppTask.get takes null for a timeout
				});
				return;
			}
		}
		throw new AssertionError("no option " + name);
	}

	/** A player known to the server, whose friend code is its user id. */
	private long friend() throws Exception {
		StatReporter reporter = new StatReporter(false, "127.0.0.1:" + server.getPort());
		BlockingQueue<UserInfoUpdateMessage> replies = new ArrayBlockingQueue<UserInfoUpdateMessage>(1);
		ClientInfo info = new ClientInfo();
		info.protocolVersion = 37;
		reporter.sendMessageWithHandler(info, false, new MessageHandler<UserInfoUpdateMessage>() {
			@Override
			public void handle(Transport t, UserInfoUpdateMessage reply) {
				replies.add(reply);
			}
		}, UserInfoUpdateMessage.class);
		long id = replies.poll(10, TimeUnit.SECONDS).userId;
		reporter.shutdown();
		return id;
	}

	@Test
	public void nameFriendCodeAndSuggestionAreTypedInTheActivitysDialog() throws Exception {
		server = new GameServer(0);
		server.start();
		ServerHost.setHost("127.0.0.1:" + server.getPort());
		long friend = friend();
		RuntimeEnvironment.getApplication().getSharedPreferences("SkaterPrefs", Context.MODE_MULTI_PROCESS).edit()
				.putString(PrefKey.DEFAULT_SERVER_ADDRESS.toString(), "127.0.0.1:" + server.getPort()).commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		main = (Main) activity.P();
		screens = main.getStateManager().getState(ScreenManager.class);
		waitFor("Home and a user id", () -> screens.isInitialized() && screens.getPreloadTracker().getPeak() >= 100
				&& screens.getScreenNode().getChildren().stream().anyMatch(s -> s instanceof HomeScreen)
				&& main.getStateManager().getState(SkateGameState.class).getUserId() != 0L);
		SkateGameState state = main.getStateManager().getState(SkateGameState.class);

		// the multiplayer name, as the results ask for it: typed, then kept as the label
		onApp(() -> {
			screens.getMultiplayerManager().promptNameChange(true, (ok, name) -> { });
			return true;
		});
		enter("Choose your name", "Rider 7!");
		waitFor("the name taken", () -> "Rider7".equals(state.getLabel()));
		Message sent = server.getReceived().stream().filter(m -> m instanceof SetPlayerName).findFirst().get();
		assertEquals("Rider7", ((SetPlayerName) sent).playerName);

		// a friend code from Options: an empty entry sends nothing, the friend's code is redeemed
		onApp(() -> { // the welcome popup closed first, by a tap on its button
			TextButton close = (TextButton) get(screens.findTopScreen(), "closeButton");
			Vector3f at = close.getWorldTranslation();
			int x = (int) (at.x + close.getWidth() / 2), y = (int) (at.y + close.getHeight() / 2);
			screens.onMouseButtonEvent(new MouseButtonEvent(0, true, x, y));
			screens.onMouseButtonEvent(new MouseButtonEvent(0, false, x, y));
			return true;
		});
		waitFor("Home without the popup", () -> screens.findTopScreen() instanceof HomeScreen);
		onApp(() -> {
			screens.openUrl("altebex://options");
			return true;
		});
		waitFor("Options", () -> screens.findTopScreen() instanceof OptionsScreen2);
		OptionsScreen2 options = (OptionsScreen2) onApp(screens::findTopScreen);
		int gold = state.getGold();
		tapOption(options, "ENTER FRIEND CODE");
		enter("Enter friend code", "");
		Thread.sleep(500);
		assertEquals(0, count(FriendCodeUsedMessage.class));
		assertTrue(state.canEnterReferralCode());
		tapOption(options, "ENTER FRIEND CODE");
		enter("Enter friend code", Long.toString(friend));
		waitFor("the code redeemed", () -> !state.canEnterReferralCode());
		assertEquals(gold + 1000, state.getGold());

		// a suggestion from Options: queued with the game's reports, which leave when the game stops
		tapOption(options, "options_icon_feedback");
		enter("Your suggestion:", "more ramps");
		onApp(() -> true); // the dialog hands the text to the app as a task: it runs before the stop
		main.stop();
		for (int i = 0; count(UserFeedbackMessage.class) == 0; i++) {
			assertTrue("timed out waiting for the suggestion at the server", i < 200);
			Thread.sleep(50);
		}
		assertEquals("more ramps", server.getReceived().stream().filter(m -> m instanceof UserFeedbackMessage)
				.map(m -> ((UserFeedbackMessage) m).feedback).findFirst().get());
		server.close();
	}
}
