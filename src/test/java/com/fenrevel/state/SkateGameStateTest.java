/*
 * Builds SkateGameState in a fresh temporary folder and checks its starting cash, gold, tricks,
 * deck and worn items against the initial values and ItemCatalog. It then checks that a state
 * saved to that folder reads back byte for byte, and that a damaged game_state.dat gives way to
 * the previous save. States are compared through bytes, which serializes a state via
 * serializeState into a PacketOutputStream, so two states count as equal when their serialized
 * forms are equal.
 */
package com.fenrevel.state;

import static org.junit.Assert.*;

import com.fenrevel.deck.TrickItem;
import com.fenrevel.util.ItemCatalog;
import com.prirevik.net.io.PacketOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The player's state: built from the data files, kept in the save file and its backup. */
public class SkateGameStateTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static byte[] bytes(SkateGameState state) throws IOException {
		PacketOutputStream out = new PacketOutputStream();
		state.serializeState().write(out);
		return out.toByteArray();
	}

	@Test
	public void newStateIsBuiltFromTheDataFiles() throws IOException {
		// A new, empty folder holds no save, so the state comes from the data files.
		SkateGameState state = new SkateGameState(tmp.newFolder().getPath());
		assertEquals(state.getInitialCash(), state.getCash());
		assertEquals(state.getInitialGold(), state.getGold());
		List<String> firstTricks = new ArrayList<String>();
		// The starting tricks must be the catalog's first four, in catalog order, because the
		// lists are compared element by element.
		for (int i = 0; i < 4; i++) {
			firstTricks.add(((TrickItem) ItemCatalog.listTricks().get(i)).id);
		}
		assertEquals(firstTricks, new ArrayList<Object>(state.getTrickIds()));
		assertEquals(((com.fenrevel.deck.Loadout) ItemCatalog.listDecks().get(0)).id, state.getDeckState().deckName);
		List<String> worn = new ArrayList<String>();
		for (Object spec : state.getEquippedItems()) {
			worn.add(((com.fenrevel.deck.PartSpec) spec).thumbnailPath);
		}
		// Worn items are compared by their thumbnail paths, in equip order.
		assertEquals(Arrays.asList("Models/SWAG/dark_skinny_jeans.png", "Models/SWAG/red_flannel.png",
				"Models/SWAG/black_vans.png"), worn);
	}

	@Test
	public void savedStateLoadsBackTheSameAndDamagedSaveFallsBackToTheBackup() throws IOException {
		File dir = tmp.newFolder();
		SkateGameState state = new SkateGameState(dir.getPath());
		state.setUserId(4242L);
		state.addCash(75, ProgressFlag.INITIAL_STATE, GoldSource.SERVER_HANDLED);
		// Snapshot taken after the cash change but before the gold change; the damaged-save check
		// further down expects the backup to match this snapshot exactly.
		byte[] first = bytes(state);
		state.addGold(7, ProgressFlag.INITIAL_STATE, GoldSource.SERVER_HANDLED); // saves at once

		// A second state on the same folder has nothing to go on but the saved file, so matching
		// bytes show that the save holds the whole state.
		SkateGameState loaded = new SkateGameState(dir.getPath());
		assertEquals(4242L, loaded.getUserId());
		assertArrayEquals(bytes(state), bytes(loaded));

		// the save before the last one is kept as the backup
		Files.write(new File(dir, "game_state.dat").toPath(), new byte[] { 9, 9, 9, 9, 9, 9 });
		SkateGameState restored = new SkateGameState(dir.getPath());
		assertArrayEquals(first, bytes(restored));
		// The backup still carries the added 75 cash, so it is not the file built from the data
		// files.
		assertEquals(state.getInitialCash() + 75, restored.getCash());
	}
}
