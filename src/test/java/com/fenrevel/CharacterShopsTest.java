/*
 * Drives a returning player's shops under CharacterHome end to end through the headless game, each
 * buy checked against the balance it moves. Class setup starts the server and the game, waits for
 * a user id, seeds 100000 cash and 5000 gold, and opens the dressed skater's screen. The tests
 * share one static game state and run in name order. Each test that opens a shop ends by going
 * back to CharacterHome, the screen the next test starts from. Helpers read private fields by
 * reflection to find buttons, bars and loading flags.
 */
package com.fenrevel;

import static com.fenrevel.HeadlessGame.*;
import static org.junit.Assert.*;

import com.fenrevel.deck.Item;
import com.fenrevel.deck.Loadout;
import com.fenrevel.deck.PartSpec;
import com.fenrevel.deck.TrickItem;
import com.fenrevel.state.GoldSource;
import com.fenrevel.state.ProgressFlag;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.CharacterHomeScreen;
import com.fenrevel.ui.ClothingScreen;
import com.fenrevel.ui.DeckTier;
import com.fenrevel.ui.DecksScreen;
import com.fenrevel.ui.PartsScreen;
import com.fenrevel.ui.TrainerPopup;
import com.fenrevel.ui.TricksScreen;
import com.fenrevel.ui.engine.SkaterChaseCam;
import com.fenrevel.ui.engine.ClothingListener;
import com.fenrevel.ui.engine.ClothingManager;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.element.TwoChoiceDialog;
import com.fenrevel.ui.engine.element.listener.ValueListener;
import com.fenrevel.util.ItemCatalog;
import com.fenrevel.util.Localizer;
import com.jme3.input.CameraInput;
import com.jme3.input.event.TouchEvent;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.prirevik.protocol.messages.GameStateUpdate;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A returning player's shops under CharacterHome (DECKS, PARTS, TRICKS, STYLE) through Main on jME's
 * headless context against the stand-in server, driven as in GameStartTest; the item bars' picks go
 * through the screens' own selection listeners.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CharacterShopsTest {
	/**
	 * Set once in start from app.gameState and shared by every test; the tests change it only
	 * inside onApp tasks.
	 */
	private static SkateGameState state;

	@BeforeClass
	public static void start() throws Exception {
		serve();
		create(Files.createTempDirectory("skate").toString(), true, 40000, 50);
		state = app.gameState;
		launch();
		waitFor("a user id", () -> state.getUserId() != 0L);
		// These balances are the bases the shop tests subtract prices from, for example 5000 minus
		// PARK's gold price.
		onApp(() -> {
			state.setCash(100000, ProgressFlag.INITIAL_STATE, GoldSource.SERVER_HANDLED);
			state.setGold(5000, ProgressFlag.INITIAL_STATE, GoldSource.SERVER_HANDLED);
			return true;
		});
		tap(screens.getTabBar().getButton(3)); // SKATE
		// CharacterHome counts as ready only once the clothing builder reports its texture
		// applied, which is also where g_ expects the skater's room.
		waitFor("the skater's screen dressed", () -> screens.findTopScreen() instanceof CharacterHomeScreen
				&& screens.getClothingBuilder().isTextureApplied());
	}

	@AfterClass
	public static void stop() throws Exception {
		shutdown();
	}

	/** The action button's button of that name, once it is the one shown. */
	private static TextButton shown(String name) throws Exception {
		// Looks the named button up among the action button's fields and returns it only after its
		// cull hint reads Never, that is, once it is shown.
		TextButton button = (TextButton) get(screens.getActionButton(), name);
		waitFor(name + " shown", () -> button.getCullHint() == Spatial.CullHint.Never);
		return button;
	}

	private static void loaded(String what) throws Exception {
		// Every shop step waits here after opening a screen or trying on an item, before it picks
		// or buys.
		Object loading = get(screens, "loadingProgress");
		waitFor(what, () -> (Boolean) get(loading, "keepHidden"));
	}

	/** Picks an item as the screen's item bar does when it settles on it. */
	private static void pick(Object bar, Item item) throws Exception {
		// CategoryBar keeps its listener in selectionListener and the other bars keep theirs in
		// valueListener; either way, onColorChange receives the picked item, whatever its type.
		ValueListener listener = (ValueListener) get(bar, bar.getClass().getSimpleName().equals("CategoryBar")
				? "selectionListener" : "valueListener");
		onApp(() -> {
			listener.onColorChange(item);
			return true;
		});
	}

	private static void buyWithGold() throws Exception {
		tap(shown("goldButton"));
		waitFor("the gold dialog", () -> screens.findTopScreen() instanceof TwoChoiceDialog);
		// A gold price is confirmed through a TwoChoiceDialog, while a cash buy in these tests
		// needs only the cash button's tap.
		tap(((TwoChoiceDialog) onApp(screens::findTopScreen)).getSecondButton()); // PURCHASE
	}

	private static void toCharacterHome() throws Exception {
		// Back from a shop leads to CharacterHome, which every shop test leaves on top for the
		// next one.
		pressBack();
		waitFor("CharacterHome", () -> screens.findTopScreen() instanceof CharacterHomeScreen);
	}

	private static Loadout deck(String name) {
		// A linear search by name over the catalog's decks; a missing name fails the test with
		// that name as its message.
		for (Loadout deck : (List<Loadout>) ItemCatalog.listDecks()) {
			if (deck.name.equals(name)) {
				return deck;
			}
		}
		throw new AssertionError(name);
	}

	private static String equippedCaption() throws Exception {
		// The caption is trimmed on the game's thread so that it compares equal to the localized
		// EQUIPPED string.
		TextButton equipped = shown("equippedButton");
		return onApp(() -> equipped.getLabel().getCaption().trim());
	}

	@Test
	public void a_decksBuyOneForCashOneForGoldAndEquipAnOwnedOne() throws Exception {
		tap(screens.getTabBar().getButton(0)); // DECKS
		waitFor("the decks screen", () -> screens.findTopScreen() instanceof DecksScreen);
		loaded("the decks in place");
		Object bar = get(onApp(screens::findTopScreen), "deckBar");
		Loadout street = deck("STREET"), park = deck("PARK");
		pick(bar, street);
		tap(shown("cashButton"));
		// Cash falls from 100000 by STREET's unlockLevel, the field this test uses as the cash
		// price, and the buy leaves STREET equipped.
		assertEquals(100000 - street.unlockLevel, (int) onApp(state::getCash));
		assertEquals(Localizer.uiString("EQUIPPED"), equippedCaption());
		pick(bar, park); // the tier-0 deck that the tutorial's 800 gold buys
		// With unlockLevel -1 PARK has no cash price, so it goes through the gold dialog, and gold
		// falls from 5000 by its sortOrder.
		assertTrue(park.level == 0 && park.unlockLevel == -1 && park.sortOrder <= 800);
		buyWithGold();
		waitFor("PARK equipped", () -> state.isDeckEquipped(park.id));
		assertEquals(5000 - park.sortOrder, (int) onApp(state::getGold));
		pick(bar, street);
		// STREET is owned by now, so picking it again shows equipButton instead of a price button.
		tap(shown("equipButton"));
		waitFor("STREET equipped", () -> state.isDeckEquipped(street.id));
		assertEquals(Localizer.uiString("EQUIPPED"), equippedCaption());
		toCharacterHome();
	}

	@Test
	public void b_tier2And3DecksScreensPutTheirFirstDeckOnSale() throws Exception {
		onApp(() -> {
			for (int i = 0; i < 16; i++) {
				// Sixteen ranks are two tiers' worth at eight each; the task reports whether the
				// max tier then reads 2.
				state.addTierRank(); // eight ranks open the next tier
			}
			return state.getMaxTier() == 2;
		});
		for (DeckTier tier : Arrays.asList(DeckTier.TIER_2, DeckTier.TIER_3)) {
			Loadout deck = deck(tier == DeckTier.TIER_2 ? "VERT" : "PRO");
			// The sale charges half the cash price with integer division, so a price of 3001 would
			// cost 1500.
			int price = deck.unlockLevel, cash = onApp(state::getCash);
			onApp(() -> {
				// The top screen is exited and a DecksScreen for the tier is pushed in one task,
				// instead of being opened through the tab bar.
				screens.findTopScreen().exit();
				screens.pushScreen(new DecksScreen(tier));
				return true;
			});
			loaded(tier + " decks in place");
			DecksScreen decks = (DecksScreen) onApp(screens::findTopScreen);
			// Opening a tier's screen must select that tier's first deck and put it on sale with
			// the sale badge shown.
			assertSame(deck, get(decks, "selectedDeck"));
			assertTrue(onApp(() -> state.isOnSale(deck.id)));
			assertEquals(Spatial.CullHint.Never, onApp(() -> ((Spatial) get(decks, "saleBadge")).getCullHint()));
			tap(shown("cashButton"));
			assertEquals(cash - price / 2, (int) onApp(state::getCash));
			// After the buy, the screen's mode drops to NONE and the bought deck becomes the best
			// deck for its level.
			waitFor("the sale over", () -> get(decks, "mode") == DeckTier.NONE);
			assertEquals(deck, onApp(() -> state.findBestDeck(deck.level)));
			toCharacterHome();
		}
	}

	@Test
	public void c_partsTiltTheBoardToADragAndUpgradeWheelsForCash() throws Exception {
		tap(screens.getTabBar().getButton(1)); // PARTS
		waitFor("the parts screen", () -> screens.findTopScreen() instanceof PartsScreen);
		PartsScreen parts = (PartsScreen) onApp(screens::findTopScreen);
		SkaterChaseCam cam = (SkaterChaseCam) get(parts, "chaseCam");
		float pitch = onApp(cam::getVerticalRotation);
		onApp(() -> { // a finger held and drawn up the board, as on a phone
			// Drag-to-rotate is turned on and the toggle-rotate action pressed before the moves,
			// so the moves count as a held drag.
			cam.setDragToRotate(true);
			cam.onAction(CameraInput.CHASECAM_TOGGLEROTATE, true, 0f);
			for (int i = 0; i < 3; i++) {
				// Three moves of -20 at the screen centre must lift the camera's pitch by more
				// than 0.3 over its starting value.
				parts.handleTouch2(new TouchEvent(TouchEvent.Type.MOVE, 640f, 360f, 0f, -20f), 0f, 0f);
			}
			return true;
		});
		waitFor("the board tilted", () -> cam.getVerticalRotation() > pitch + 0.3f);
		onApp(() -> { cam.setDragToRotate(false); return true; });
		int slot = onApp(() -> state.getDeckState().slot), cash = onApp(state::getCash);
		tap(screens.getTabBar().getButton(0)); // WHEELS
		tap(shown("cashButton"));
		// A wheel upgrade advances the deck state's slot by exactly one and costs some cash; the
		// exact price is not checked.
		assertEquals(slot + 1, (int) onApp(() -> state.getDeckState().slot));
		assertTrue(onApp(state::getCash) < cash);
		toCharacterHome();
	}

	@Test
	public void d_tricksLearnedForCashFinishWithTheTrainerAtTheTimeLeftsCostAndShowProgress() throws Exception {
		tap(screens.getTabBar().getButton(4)); // TRICKS
		waitFor("the tricks screen", () -> screens.findTopScreen() instanceof TricksScreen);
		loaded("the trick models");
		TricksScreen tricks = (TricksScreen) onApp(screens::findTopScreen);
		Object bar = get(tricks, "itemBar");
		TrickItem trick = ItemCatalog.findTrickById(38); // KICKFLIP: 950 s of training, 4 levels
		pick(bar, trick);
		tap(shown("cashButton"));
		// The cash button starts the training and the timer button offers to finish it through the
		// trainer popup.
		tap(shown("timerButton"));
		waitFor("the trainer", () -> screens.findTopScreen() instanceof TrainerPopup);
		// KICKFLIP has four levels, so the confirm must cost 4 gold and leave this reading minus
		// 4.
		int gold = onApp(state::getGold);
		// a long wait just begun costs the trick's level count; none left would cost 1
		assertEquals(trick.effect.getLevels().size(), (int) onApp(() -> state.getTrainerCost(trick.id)));
		tap(((TrainerPopup) onApp(screens::findTopScreen)).getConfirmButton());
		waitFor("the trick owned", () -> state.isPurchased(trick.id));
		assertEquals(gold - trick.effect.getLevels().size(), (int) onApp(state::getGold));
		// Picking the trick again once it is owned must show its progress bar.
		pick(bar, trick);
		waitFor("the trick's progress shown",
				() -> ((Spatial) get(tricks, "progressBar")).getCullHint() == Spatial.CullHint.Never);
		toCharacterHome();
	}

	@Test
	public void e_styleBuysAndWearsGlovesAndABeanieAndBackUploadsTheState() throws Exception {
		tap(screens.getTabBar().getButton(2)); // STYLE
		waitFor("the style screen", () -> screens.findTopScreen() instanceof ClothingScreen);
		loaded("the dress room");
		Object bar = get(onApp(screens::findTopScreen), "categoryBar");
		PartSpec gloves = ItemCatalog.findClothing("Acc10"), beanie = ItemCatalog.findClothing("Hat2");
		// The gloves are bought with cash and the beanie with gold, each after its try-on has
		// loaded.
		pick(bar, gloves);
		loaded("the gloves tried on");
		tap(shown("cashButton"));
		pick(bar, beanie);
		loaded("the beanie tried on");
		buyWithGold();
		waitFor("both worn", () -> state.isEquipped(gloves.id) && state.isEquipped(beanie.id));
		// The skater's last applied textures must include the gloves' texture, so the purchase
		// reached what the skater wears.
		assertTrue(Arrays.asList((String[]) get(screens.getClothingBuilder(), "lastTextures")).contains(gloves.textureName));
		// Messages already received are counted, so the wait below looks only at those sent after
		// leaving the style screen.
		int before = server.getReceived().size();
		pressBack();
		waitFor("CharacterHome", () -> screens.findTopScreen() instanceof CharacterHomeScreen);
		long user = onApp(state::getUserId);
		// Leaving the style screen must upload a GameStateUpdate for this user whose equipped
		// clothing includes the gloves.
		waitFor("the state uploaded", () -> server.getReceived().stream().skip(before).anyMatch(m -> m instanceof GameStateUpdate
				&& ((GameStateUpdate) m).data.userId == user && ((GameStateUpdate) m).data.clothingEquipped.contains(gloves.id)));
		assertEquals(user, (long) onApp(state::getUserId));
	}

	@Test
	public void f_everyDeckAndClothingTextureShips() throws Exception {
		for (List<? extends Item> items : Arrays.asList(ItemCatalog.listDecks(), ItemCatalog.listAccessories(),
				ItemCatalog.listHats(), ItemCatalog.listShirts(), ItemCatalog.listPants(), ItemCatalog.listShoes())) {
			for (Item item : items) {
				// PartSpec items are checked by textureName and other items by thumbnailPath; a
				// path that does not resolve on the test classpath fails with the item's id and
				// path.
				String path = item instanceof PartSpec ? ((PartSpec) item).textureName : item.thumbnailPath;
				assertNotNull(item.id + " " + path, getClass().getClassLoader().getResource(path));
			}
		}
	}

	@Test
	public void g_aRivalsStarterOutfitAfterOneWithACapHidesTheCap() throws Exception {
		// dressed from a list of ids as the multiplayer player screen dresses a rival; only Shs3 and
		// Hat1 are in the catalog
		loaded("the skater's room");
		ClothingManager clothes = screens.getClothingBuilder();
		Node skater = (Node) get(onApp(screens::findTopScreen), "localPlayerNode");
		int[] loads = { 0 };
		// Counts onLoaded calls, so the first outfit can be awaited until exactly one load.
		ClothingListener listener = new ClothingListener() {
			@Override
			public void onLoaded() {
				loads[0]++;
			}

			@Override
			public void onFailed() {
			}
		};
		onApp(() -> {
			clothes.showClothing(skater, Arrays.asList("Upr1", "Lwr2", "Shs3", "Hat1"), listener);
			return true;
		});
		waitFor("the cap on", () -> loads[0] == 1);
		assertEquals(Spatial.CullHint.Never, onApp(() -> clothes.getHatNode().getCullHint()));
		onApp(() -> {
			// The second outfit drops Hat1, and the hat node must read Always in the very next
			// task, with no wait on the listener.
			clothes.showClothing(skater, Arrays.asList("Upr1", "Lwr2", "Shs3"), listener);
			return true;
		});
		assertEquals(Spatial.CullHint.Always, onApp(() -> clothes.getHatNode().getCullHint()));
	}

	@Test
	public void h_tricksWithEveryTrickOwnedOpenOnTheFirst() throws Exception {
		List<Item> all = ItemCatalog.listTricks();
		// Once every trick is unlocked, the advisor must find none to buy or level up, and then
		// both the screen and the action button must settle on the first trick of listTricks.
		assertTrue("no trick to buy or level up", onApp(() -> {
			all.forEach(trick -> state.unlockItem(trick.id));
			return screens.getAdvisor().findTrickToPurchase() == null && screens.getAdvisor().findTrickToLevelUp() == null;
		}));
		tap(screens.getTabBar().getButton(4)); // TRICKS
		waitFor("the tricks screen", () -> screens.findTopScreen() instanceof TricksScreen);
		loaded("the trick models");
		assertSame(all.get(0), get(onApp(screens::findTopScreen), "currentItem"));
		assertSame(all.get(0), get(screens.getActionButton(), "currentItem"));
		toCharacterHome();
	}
}
