/*
 * Loads per-tier challenge definitions from the tab-separated tiers_data.dat into the static tiers
 * list, once, when the class is first loaded. Each line names a tier and a GameSave constant;
 * loadTiers finds or creates that tier's TierData, and the constant's parseLine fills the matching
 * part. parseLine reads the shared stats through readStats and the mode's columns through col.
 * Trick columns pass through parseTrickList and time columns through parseDuration, while
 * practice, challenge and daily-circuit stats get a fixed rating list from applyTierTricks. Any
 * parse failure stops loading, but tiers filled from earlier lines are kept.
 */
package com.fenrevel.model;

import com.prirevik.rhythm.Rating;
import com.fenrevel.Main;
import com.fenrevel.deck.TrickItem;
import com.fenrevel.util.ItemCatalog;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.acra.ErrorReporter;

public class TierLoader {

	static final Logger log = Logger.getLogger(TierLoader.class.getName());

	/**
	 * Indexed by tier minus one; a tier with no lines stays null.
	 */
	public static final List tiers = new ArrayList<TierData>();

	/**
	 * Pads the list with nulls until the index exists, then sets it; for example, with size 2 and
	 * index 4, nulls land at 2, 3 and 4, then 4 receives o.
	 */
	public static void setAt(List list, int index, Object o) {
		while (list.size() <= index) {
			list.add(null);
		}
		list.set(index, o);
	}

	static {
		// Runs once per class load, so the file is read before any caller can reach tiers.
		loadTiers();
	}

	private static void loadTiers() {
		InputStream fis = null;
		BufferedReader reader = null;
		String strLine = null;
		TierData curTierData = null;
		try {
			// Opened by name through Main.eventSink; if this throws, the catch logs a null line
			// because nothing has been read yet.
			fis = Main.eventSink.open("tiers_data.dat");
			// Get the object of DataInputStream
			DataInputStream in = new DataInputStream(fis);
			reader = new BufferedReader(new InputStreamReader(in));
			// Read File Line By Line
			while ((strLine = reader.readLine()) != null) {
				// tokens[0] is the 1-based tier and tokens[1] the GameSave constant name.
				String[] tokens = strLine.split("\t");
				int tier = Integer.parseInt(tokens[0]);
				// Pads so that index tier-1 exists; for example, tier 3 on an empty list adds
				// three nulls. A tier of 0 or below makes get(-1) throw, which ends the load.
				while (tiers.size() < tier) {
					tiers.add(null);
				}

				curTierData = (TierData) tiers.get(tier - 1);
				// Several lines share a tier, so its TierData is created on the first of them and
				// reused for the rest.
				if (curTierData == null) {
					curTierData = new TierData();
					tiers.set(tier - 1, curTierData);
				}

				// valueOf throws on an unknown constant name, which also ends loading.
				GameSave ds = GameSave.valueOf(tokens[1]);
				ds.parseLine(tier, curTierData, tokens);
			}
			// Close the input stream
			in.close();
			fis.close();
		} catch (Exception e) {
			// The failing line is logged with the error; lines after it are never read.
			log.log(Level.SEVERE, "Problem Loading File. Line: " + strLine, e);
			ErrorReporter.getInstance().handleException(e);
		} finally {
			// Runs after an exception too, so the opened stream is closed on every path.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException ioe) {
					log.log(Level.WARNING, ioe.toString());
					ErrorReporter.getInstance().handleException(ioe);
				}
			}
		}
	}

	/**
	 * Copies the ratings, in order, into a new mutable list.
	 */
	private static List toTrickList(Rating... ratings) {
		List l = new ArrayList<>();
		for (Rating r : ratings) {
			l.add(r);
		}
		return l;
	}

	// Each token is a trick name followed by its rotation in degrees
	private static void parseTrickList(List list, String tricksString) {
		// Commas separate entries and blank entries are skipped, so an empty column yields no
		// objectives.
		String[] tokens = tricksString.split(",");
		for (String token : tokens) {
			token = token.trim();
			if (token.isEmpty()) {
				continue;
			}
			// The last space separates the name from the degrees, so a name may contain spaces; an
			// entry with no space makes substring(0, -1) throw.
			int split = token.lastIndexOf(" ");
			String name = token.substring(0, split);
			// Integer division turns degrees into half-turns: 540 gives 3, 360 gives 2 and 90
			// gives 0.
			int spins = Integer.parseInt(token.substring(split + 1)) / 180;
			TrickObjective trick = new TrickObjective();
			TrickItem trickItem = ItemCatalog.findTrickByCode(name);
			// A name the catalog does not know is logged and skipped, not added.
			if (trickItem == null) {
				trickItem = ItemCatalog.findTrickByCode(name);
				log.severe("Unkown trick name: " + name);
				continue;
			}
			// The objective stores the catalog item's trick id, not the name.
			trick.part = trickItem.effect.getTrickId();
			trick.index = -1;
			trick.spins = spins;
			list.add(trick);
		}
	}

	/**
	 * Turns "N hrs", "N hr", "N mins" or "N min" into milliseconds, and N may be fractional: "1.5
	 * hrs" gives 5,400,000 and "30 min" gives 1,800,000. Empty text gives 0.
	 */
	private static long parseDuration(String text) {
		long val = 0;
		text = text.trim();
		if( text.length() == 0 ) {
			// do nothing
		} else if( text.endsWith("hrs") ) {
			// Computed in float, then cast, which truncates toward zero.
			val = (long)(Float.parseFloat(text.substring(0, text.length()-3).trim())*60f*60f*1000f);
		} else if( text.endsWith("hr") ) {
			val = (long)(Float.parseFloat(text.substring(0, text.length()-2).trim())*60f*60f*1000f);
		} else if( text.endsWith("mins") ) {
			val = (long)(Float.parseFloat(text.substring(0, text.length()-4).trim())*60f*1000f);
		} else if( text.endsWith("min") ) {
			val = (long)(Float.parseFloat(text.substring(0, text.length()-3).trim())*60f*1000f);
		} else {
			// Any other suffix is logged and yields 0, whereas a bad number before a known suffix
			// throws instead.
			log.warning("Unkown time string '" + text + "'");
		}
		return val;
	}

	/**
	 * Sets six ratings: the PERFECT count is the tier plus one and the rest are GOOD, so tier 3
	 * gives four PERFECT and two GOOD. Any other tier leaves trickList unchanged, which is null on
	 * a fresh object.
	 */
	private static void applyTierTricks(TrickStats trickResult, int tier) {
		switch(tier) {
		case 1:
			trickResult.trickList = toTrickList(Rating.PERFECT,Rating.PERFECT,Rating.GOOD,Rating.GOOD,Rating.GOOD,Rating.GOOD);
			break;
		case 2:
			trickResult.trickList = toTrickList(Rating.PERFECT,Rating.PERFECT,Rating.PERFECT,Rating.GOOD,Rating.GOOD,Rating.GOOD);
			break;
		case 3:
			trickResult.trickList = toTrickList(Rating.PERFECT,Rating.PERFECT,Rating.PERFECT,Rating.PERFECT,Rating.GOOD,Rating.GOOD);
			break;
		case 4:
			trickResult.trickList = toTrickList(Rating.PERFECT,Rating.PERFECT,Rating.PERFECT,Rating.PERFECT,Rating.PERFECT,Rating.GOOD);
			break;
		case 5:
			trickResult.trickList = toTrickList(Rating.PERFECT,Rating.PERFECT,Rating.PERFECT,Rating.PERFECT,Rating.PERFECT,Rating.PERFECT);
			break;
		default:
			break;
		}
	}

	/**
	 * The kinds of line in tiers_data.dat, one per mode. Every line holds, tab-separated: the tier,
	 * the constant name, then the run's stats (points, count, misses, combos, accuracy, speed,
	 * rotation, active) and the columns of its mode:
	 * PRACTICE none; CHALLENGE bonus; SURVIVAL weight; LADDER goal points, tricks; TOURNAMENT goal
	 * points, tricks, secondary tricks; DAILY_CIRCUIT time limit, rank, cash cost, gold reward,
	 * start extension, end time; PRIZE goal points, tricks, secondary tricks, endless count, style,
	 * cred, trick xp, gold cost. Ladder, tournament, daily circuit and prize lines each add one
	 * stage, in file order. Tricks read "Name degrees, Name degrees"; times read "N hrs" or "N min".
	 */
	enum GameSave {
		PRACTICE {
			// Each practice line replaces the tier's previous one, so the last line for the tier
			// wins.
			void parseLine(int tier, TierData data, String[] cols) {
				data.basicTrickData = new BasicTrickData();
				readStats(data.basicTrickData, cols);
				applyTierTricks(data.basicTrickData, tier);
			}
		},
		CHALLENGE {
			void parseLine(int tier, TierData data, String[] cols) {
				data.specialTrickData = new SpecialTrickData();
				readStats(data.specialTrickData, cols);
				// Column 10 holds the bonus; as with each later challenge line, this replaces the
				// previous object.
				data.specialTrickData.bonus = Integer.parseInt(col(cols, 10));
				applyTierTricks(data.specialTrickData, tier);
			}
		},
		SURVIVAL {
			void parseLine(int tier, TierData data, String[] cols) {
				data.floatTrickData = new FloatTrickData();
				readStats(data.floatTrickData, cols);
				// Survival never calls applyTierTricks, so its trickList stays null.
				data.floatTrickData.weight = Float.parseFloat(col(cols, 10));
			}
		},
		LADDER {
			void parseLine(int tier, TierData data, String[] cols) {
				// Created on the tier's first ladder line; each line then appends one slot.
				if (data.trickSlots == null) {
					data.trickSlots = new TrickSlots();
				}
				ListedStats slot = new ListedStats();
				readStats(slot, cols);
				slot.maxLevel = Integer.parseInt(col(cols, 10));
				parseTrickList(slot.entries, col(cols, 11));
				data.trickSlots.slots.add(slot);
			}
		},
		TOURNAMENT {
			void parseLine(int tier, TierData data, String[] cols) {
				// Each tournament line appends one stage; columns 11 and 12 fill its two objective
				// lists.
				if (data.listData == null) {
					data.listData = new ListHolder();
				}
				DualListHolder stage = new DualListHolder();
				readStats(stage, cols);
				stage.maxLevel = Integer.parseInt(col(cols, 10));
				parseTrickList(stage.tricks, col(cols, 11));
				parseTrickList(stage.tiers, col(cols, 12));
				data.listData.items.add(stage);
			}
		},
		DAILY_CIRCUIT {
			void parseLine(int tier, TierData data, String[] cols) {
				if (data.rewardData == null) {
					data.rewardData = new Reward();
				}
				// timeLimit and rank are overwritten by every daily-circuit line, so the tier
				// keeps the last line's values while each line still adds its own stage.
				data.rewardData.timeLimit = parseDuration(col(cols, 10));
				data.rewardData.rank = Integer.parseInt(col(cols, 11));
				TrickResult stage = new TrickResult();
				readStats(stage, cols);
				stage.hits = Integer.parseInt(col(cols, 12));
				stage.failures = Integer.parseInt(col(cols, 13));
				// Start and end use the same duration format and are stored in milliseconds.
				stage.startTime = parseDuration(col(cols, 14));
				stage.endTime = parseDuration(col(cols, 15));
				applyTierTricks(stage, tier);
				data.rewardData.items.add(stage);
			}
		},
		PRIZE {
			void parseLine(int tier, TierData data, String[] cols) {
				if (data.levelRewards == null) {
					data.levelRewards = new Rewards();
				}
				PrizeStage stage = new PrizeStage();
				readStats(stage, cols);
				stage.maxLevel = Integer.parseInt(col(cols, 10));
				parseTrickList(stage.tricks, col(cols, 11));
				parseTrickList(stage.tiers, col(cols, 12));
				// count is overwritten by every prize line, so the last line's value stands.
				data.levelRewards.count = Integer.parseInt(col(cols, 13));
				stage.style = Integer.parseInt(col(cols, 14));
				stage.cred = Integer.parseInt(col(cols, 15));
				stage.trickXp = Integer.parseInt(col(cols, 16));
				stage.goldCost = Integer.parseInt(col(cols, 17));
				data.levelRewards.items.add(stage);
			}
		};

		abstract void parseLine(int tier, TierData data, String[] cols);

		/**
		 * Columns 2 to 9 are shared by every mode. parseInt and parseFloat throw on empty text,
		 * while parseBoolean gives false for anything but "true" in any case, a missing column
		 * included.
		 */
		private static void readStats(BaseStats stats, String[] cols) {
			stats.points = Integer.parseInt(col(cols, 2));
			stats.count = Integer.parseInt(col(cols, 3));
			stats.misses = Integer.parseInt(col(cols, 4));
			stats.combos = Integer.parseInt(col(cols, 5));
			stats.accuracy = Float.parseFloat(col(cols, 6));
			stats.speed = Float.parseFloat(col(cols, 7));
			stats.rotation = Float.parseFloat(col(cols, 8));
			stats.active = Boolean.parseBoolean(col(cols, 9));
		}

		/** split drops trailing empty columns, so a missing column reads as empty. */
		private static String col(String[] cols, int index) {
			return index < cols.length ? cols[index].trim() : "";
		}
	}
}
