package com.fenrevel;

import static com.fenrevel.HeadlessGame.app;
import static com.fenrevel.HeadlessGame.get;
import static com.fenrevel.HeadlessGame.onApp;
import static com.fenrevel.HeadlessGame.pressBack;
import static com.fenrevel.HeadlessGame.screens;
import static com.fenrevel.HeadlessGame.tap;
import static com.fenrevel.HeadlessGame.waitFor;
import static org.junit.Assert.*;

import com.fenrevel.ui.BuyMoneyScreen;
import com.fenrevel.ui.OptionsScreen2;
import com.fenrevel.ui.ReferralScreen;
import com.fenrevel.ui.engine.ScreenManager;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.ScrollingTableRow;
import com.fenrevel.ui.engine.element.Switch;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.element.TwoChoiceDialog;
import com.fenrevel.ui.engine.screen.Screen;
import com.fenrevel.util.Localizer;
import com.jme3.input.event.TouchEvent;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The desktop game (Main on jME's headless context, no activity behind it) through the buy-money
 * and Options screens, opened by their deep links and tapped through ScreenManager's mouse input.
 */
public class EarnGoldAndOptionsTest {
	@BeforeClass
	public static void startGame() throws Exception {
		GameStartTest.start();
	}

	@AfterClass
	public static void stopGame() throws Exception {
		GameStartTest.stop();
	}

	/** Opens a screen by its deep link and waits until it has slid in. */
	private static Screen open(String link, Class<?> type) throws Exception {
		onApp(() -> {
			screens.openUrl("altebex://" + link);
			return true; // AppTask.get takes null for a timeout
		});
		waitFor(link, () -> type.isInstance(screens.findTopScreen()));
		Thread.sleep(1000);
		return onApp(() -> screens.findTopScreen());
	}

	/** The button under node whose own label or a label on it reads caption. */
	public static TextButton button(Node node, String caption) {
		for (Spatial child : node.getChildren()) {
			if (child instanceof TextButton && labelled((Node) child, caption)) {
				return (TextButton) child;
			}
			TextButton found = child instanceof Node ? button((Node) child, caption) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static boolean labelled(Node node, String caption) {
		for (Spatial child : node.getChildren()) {
			if (child instanceof Label && caption.equals(((Label) child).getCaption().trim())
					|| child instanceof Node && labelled((Node) child, caption)) {
				return true;
			}
		}
		return false;
	}

	private static TwoChoiceDialog earnGold() throws Exception {
		Screen buy = open("BuyMoney", BuyMoneyScreen.class);
		tap(onApp(() -> button(buy, Localizer.uiString("EARN_GOLD"))));
		waitFor("the earn-gold choice", () -> screens.findTopScreen() instanceof TwoChoiceDialog
				&& screens.findTopScreen().getParent() != null);
		return (TwoChoiceDialog) onApp(() -> screens.findTopScreen());
	}

	@Test
	public void earnGoldAsksTwiceAndItsChoicesLeaveTheGameRunning() throws Exception {
		TwoChoiceDialog dialog = earnGold();
		tap(dialog.getSecondButton()); // REFER A FRIEND
		waitFor("the referral screen", () -> screens.findTopScreen() instanceof ReferralScreen);
		assertEquals(Spatial.CullHint.Always, onApp(() -> dialog.getCullHint()));
		tap(onApp(() -> button(screens.findTopScreen(), "SEND CODE")));

		assertSame(dialog, earnGold());
		tap(dialog.getFirstButton()); // MORE GAMES
		waitFor("the choice closed", () -> dialog.getCullHint() == Spatial.CullHint.Always);
		assertTrue(onApp(() -> screens.findTopScreen() instanceof BuyMoneyScreen));
	}

	@Test
	public void optionsRowsScrolledIntoViewShowOnlyTheirOwnSwitchAndLeavingFreesTheArrowKeys() throws Exception {
		Screen options = open("options", OptionsScreen2.class);
		List<ScrollingTableRow> rows = onApp(() -> rows(options, new ArrayList<ScrollingTableRow>()));
		// drag the table to its end and back, so rows are reused for other items
		for (float delta : new float[] { -2000f, 2000f, -2000f }) {
			onApp(() -> drag(screens, rows.get(0), delta));
			Thread.sleep(500);
		}
		ScrollingTableRow report = onApp(() -> shown(rows, "REPORT PROBLEM"));
		assertNotNull("the REPORT PROBLEM row in view", report);
		assertEquals(Spatial.CullHint.Always, onApp(() -> ((Switch) report.findChildByType("SWITCH")).getCullHint()));
		tap((TextButton) report.getChild(0)); // the row's own selection button
		assertTrue(onApp(() -> screens.findTopScreen() instanceof OptionsScreen2));

		// once Options has left, its table no longer listens to the arrow keys
		Object keys = get(get(options, "scrollingTable"), "keyListener");
		Object up = ((Map) get(app.getInputManager(), "mappings")).get("UP");
		assertTrue(((List) get(up, "listeners")).contains(keys));
		pressBack();
		waitFor("Options gone", () -> options.getParent() == null);
		assertFalse(onApp(() -> ((List) get(up, "listeners")).contains(keys)));
	}

	/** A finger down on the row, moved by delta and lifted, which scrolls its table; on the app thread. */
	public static boolean drag(ScreenManager screens, ScrollingTableRow row, float delta) {
		Vector3f at = row.getWorldTranslation();
		screens.onTouch("Touch", touch(TouchEvent.Type.DOWN, at, 0f), 0f);
		screens.onTouch("Touch", touch(TouchEvent.Type.SCROLL, at, delta), 0f);
		screens.onTouch("Touch", touch(TouchEvent.Type.UP, at, 0f), 0f);
		return true; // AppTask.get takes null for a timeout
	}

	private static TouchEvent touch(TouchEvent.Type type, Vector3f at, float delta) {
		return new TouchEvent(type, at.x + 10, at.y + 10, delta, delta);
	}

	/** The row in view whose caption starts with this text, or null. */
	public static ScrollingTableRow shown(List<ScrollingTableRow> rows, String caption) {
		for (ScrollingTableRow row : rows) {
			Label label = (Label) row.findChildByType("MAINLABEL");
			if (row.getCullHint() != Spatial.CullHint.Always && label.getCaption().startsWith(caption)) {
				return row;
			}
		}
		return null;
	}

	public static List<ScrollingTableRow> rows(Node node, List<ScrollingTableRow> found) {
		for (Spatial child : node.getChildren()) {
			if (child instanceof ScrollingTableRow) {
				found.add((ScrollingTableRow) child);
			} else if (child instanceof Node) {
				rows((Node) child, found);
			}
		}
		return found;
	}
}
