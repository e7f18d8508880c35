/*
 * Reads assets/tiers_data.dat as tab-separated lines, whose first column is a tier number and
 * second a mode name, and checks each loaded tier in TierLoader.tiers against those rows. The
 * highest tier number sets how many tiers must be loaded. For each tier, single-value modes are
 * compared by the points in their first row, and list modes by how many rows they have. Both
 * helpers rescan the whole line list on every call.
 */
package com.fenrevel.model;

import static org.junit.Assert.*;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import org.junit.Test;

/** Every mode's rows of assets/tiers_data.dat reach the tier they name. */
public class TierLoaderTest {
	/**
	 * Counts the rows for one tier and mode. A line with no tab splits into a single column and is
	 * skipped, so it is never counted.
	 */
	private static int rows(List<String> lines, int tier, String mode) {
		int n = 0;
		for (String line : lines) {
			String[] c = line.split("\t");
			if (c.length > 1 && Integer.parseInt(c[0]) == tier && c[1].equals(mode)) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Returns the third column, the points, of the first row matching tier and mode. It throws an
	 * AssertionError when the tier has no such row, so a missing mode fails the test instead of
	 * yielding a default.
	 */
	private static int firstPoints(List<String> lines, int tier, String mode) {
		for (String line : lines) {
			String[] c = line.split("\t");
			if (Integer.parseInt(c[0]) == tier && c[1].equals(mode)) {
				return Integer.parseInt(c[2]);
			}
		}
		throw new AssertionError("no " + mode + " row in tier " + tier);
	}

	@Test
	public void eachModesTierDataIsParsed() throws IOException {
		List<String> lines = Files.readAllLines(Paths.get("assets/tiers_data.dat"), StandardCharsets.UTF_8);
		// A blank line would split into a single empty string, and Integer.parseInt("") throws
		// NumberFormatException, so blank lines are dropped before any parsing.
		lines.removeIf(String::isEmpty);
		int tierCount = 0;
		for (String line : lines) {
			// The largest tier number seen is the tier count: rows for tiers 1, 2 and 3 give 3.
			tierCount = Math.max(tierCount, Integer.parseInt(line.split("\t")[0]));
		}
		assertTrue(tierCount > 0);
		assertEquals(tierCount, TierLoader.tiers.size());
		for (int t = 1; t <= tierCount; t++) {
			// Tiers are numbered from 1 in the file, while the list is indexed from 0, so tier 1
			// is at index 0.
			TierData d = (TierData) TierLoader.tiers.get(t - 1);
			String at = "tier " + t;
			assertEquals(at, firstPoints(lines, t, "PRACTICE"), d.getBasicTrickData().getPoints());
			assertEquals(at, firstPoints(lines, t, "CHALLENGE"), d.getSpecialTrickData().getPoints());
			assertEquals(at, firstPoints(lines, t, "SURVIVAL"), d.getFloatTrickData().getPoints());
			assertEquals(at, rows(lines, t, "LADDER"), d.getTrickSlots().getSlots().size());
			// The first LADDER row's points must land in slot 0, which must also carry a non-empty
			// entries list.
			assertEquals(at, firstPoints(lines, t, "LADDER"), ((BaseStats) d.getTrickSlots().getSlots().get(0)).getPoints());
			assertFalse(at, ((ListedStats) d.getTrickSlots().getSlots().get(0)).entries.isEmpty());
			assertEquals(at, rows(lines, t, "TOURNAMENT"), d.getListData().getItems().size());
			assertEquals(at, rows(lines, t, "DAILY_CIRCUIT"), d.getRewardData().getItems().size());
			assertTrue(at, d.getRewardData().getTimeLimit() > 0);
			assertEquals(at, rows(lines, t, "PRIZE"), d.getLevelRewards().getItems().size());
		}
	}
}
