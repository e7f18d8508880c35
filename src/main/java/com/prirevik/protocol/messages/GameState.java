/*
 * Holds a player's game state as public fields and converts it to and from bytes in two layouts.
 * The stream constructor picks the layout from the first byte. An empty stream keeps the defaults,
 * 42 followed by three zero bytes goes to readTagged, 43 goes to readBody, and any other byte
 * throws. writeFields produces the action-byte layout that readBody parses, and writeDelimited
 * produces the 42-marked layout that readTagged parses. All four walk the fields in the same order
 * and check list sizes through readCount, so adding a field means editing all four in step.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A message with a fixed set of fields that can be read and written in two layouts. The
 * field-action body (readBody/writeFields) introduces each field with an action byte and stores
 * object lists column by column inside a length-framed block. The tagged layout
 * (readTagged/writeDelimited) precedes each field with the int 42 and writes list elements whole.
 * Both layouts keep the same field order, from timestamp to premium.
 */
public class GameState extends Message {
	/**
	 * Every field starts non-null because both writers unbox each boxed number and Boolean, and
	 * call getTime on each Date, with no null checks; a freshly constructed instance can therefore
	 * be written at once.
	 */
	public Long timestamp = 0l;
	public Integer cash = 0;
	public Integer exp = 0;
	public Integer tweakedRunsLeft = 0;
	public Integer energy = 0;
	public Integer gold = 0;
	public Integer tiersUnlocked = 0;
	/**
	 * Dates travel as the long millisecond value from getTime and come back through new
	 * Date(long), so the default Date(0) is written as 0 and reads back as an equal Date.
	 */
	public Date lastEnergyUpdate = new Date(0);
	public Integer consecutiveDailies = 0;
	public Integer dailyCompleteCount = 0;
	public Integer challengeCompleteCount = 0;
	/**
	 * The collections hold the types the readers create.
	 */
	public List<DeckState> purchasedDecks = new ArrayList(0);
	public List<String> purchasedTricks = new ArrayList(0);
	public List<String> purchasedClothing = new ArrayList(0);
	public List<TierState> tiers = new ArrayList(0);
	public List<String> clothingEquipped = new ArrayList(0);
	public String deckEquipped = "";
	public List<PendingPurchaseMessage> pendingPurchases = new ArrayList(0);
	public Date dailyStartTime = new Date(0);
	public Integer level = 0;
	public Date dailyEndTime = new Date(0);
	public Integer practiceRunsCompleted = 0;
	public List<TutorialModuleStateMessage> tutorialModules = new ArrayList(0);
	public Integer payFlowCount = 0;
	public Integer dailyRunIndex = 0;
	public Integer weeklyRunIndex = 0;
	public List<TrickState> trickStates = new ArrayList(0);
	public Integer rotRunId = 0;
	public Integer sessionId = 0;
	public Date weeklyStartTime = new Date(0);
	public Date weeklyEndTime = new Date(0);
	public Date challengeResetTime = new Date(0);
	public Date dailyResetTime = new Date(0);
	public Integer region = 0;
	public Integer runId = 0;
	/**
	 * readBody rebuilds this map from a column of keys followed by a column of values, and
	 * readTagged from interleaved key/value pairs. In either case a key repeated on the wire keeps
	 * the last value read, which leaves the map smaller than the count written.
	 */
	public Map<String, Integer> buffs = new HashMap(0);
	public Boolean introSeen = false;
	public String label = "";
	public Integer saveVersion = 0;
	public Boolean tutorialDone = false;
	public Long userId = 0l;
	public Boolean rated = false;
	/** The referral state: referrals counted and rewarded, the referrer, a friend code redeemed. */
	public Integer referralCount = 0;
	public String referrer = "";
	public Boolean referralRedeemed = false;
	
	/**
	 * Builds an instance with every field at its default, ready to be filled in and written.
	 */
	public GameState() {
		super("GameState1");
	}
	
	/**
	 * Decodes a message from the stream after the superclass constructor has had its turn with it,
	 * choosing a layout from the next byte.
	 */
	public GameState(PacketInputStream paramInputStream) throws IOException {
		super("GameState1", paramInputStream);
		// An empty payload is accepted: the version becomes V1 and every field keeps its default.
		if (paramInputStream.available() == 0) {
			setVersion(ProtocolVersion.V1);
		} else {
			// Only one byte is consumed to pick the layout, so for the tagged case the three bytes
			// after 42 are checked one at a time below.
			int i = paramInputStream.read();
			// 42 followed by three zero bytes marks the tagged format, 43 the field-action format
			if (i == 42) {
				// The && chain stops at the first nonzero byte, so between one and three more
				// bytes are consumed before the decision.
				if (paramInputStream.read() == 0 && paramInputStream.read() == 0 && paramInputStream.read() == 0) {
					setVersion(ProtocolVersion.V1);
					// Passing true tells readTagged that the first field's marker has already been
					// consumed here, so it reads timestamp at once.
					readTagged(paramInputStream, true);
				}
			} else {
				// Any first byte other than 42 or 43 ends construction with an unchecked
				// RuntimeException rather than an IOException.
				if (i != 43)
					throw new RuntimeException("Incompatable grunt version '" + i
							+ "'");
				// No setVersion call is made on this path; readBody starts straight on the first
				// field's action byte.
				readBody(paramInputStream);
			}
		}
	}

	/**
	 * Reads a list or map size and rejects it before anything is allocated if it is negative or
	 * larger than the bytes still available. For example, a count of 1000 with 12 bytes left
	 * throws IOException, while a count of 0 passes and yields an empty collection.
	 */
	private static int readCount(PacketInputStream paramInputStream) throws IOException {
		int count = DataStreams.readInt(paramInputStream);
		if (count < 0 || count > paramInputStream.available())
			throw new IOException("Invalid element count " + count);
		return count;
	}
	
	/**
	 * Reads the fields in declaration order, each introduced by a field action from
	 * readFieldAction. READ decodes the field. RETURN ends the whole read. Any other action leaves
	 * the field at its current value and moves on. Reading also stops quietly once the stream is
	 * exhausted, so a stream cut after any field yields the earlier fields plus defaults for the
	 * rest. The order here must match writeFields exactly. Because a missing tail is tolerated, a
	 * new field appended after premium keeps shorter streams readable, while one inserted earlier
	 * shifts every later field.
	 */
	protected void readBody(PacketInputStream paramInputStream) throws IOException {
		// Every field repeats this guard: once available() is 0 the block is skipped and the field
		// keeps its value, and since the test then fails for every later field too, a truncated
		// stream ends the read quietly.
		if (paramInputStream.available() != 0) {
			// 16 is the byte writeFields writes before every field, and it is passed with each
			// call to readFieldAction, whose result picks the case below.
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				timestamp = DataStreams.readLong(paramInputStream);
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				cash = DataStreams.readInt(paramInputStream);
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				exp = DataStreams.readInt(paramInputStream);
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				tweakedRunsLeft = DataStreams.readInt(paramInputStream);
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				energy = DataStreams.readInt(paramInputStream);
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				gold = DataStreams.readInt(paramInputStream);
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				tiersUnlocked = DataStreams.readInt(paramInputStream);
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				// The long is taken as milliseconds since the epoch, the same value writeFields
				// gets from getTime.
				lastEnergyUpdate = new Date(DataStreams.readLong(paramInputStream));
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				consecutiveDailies = DataStreams.readInt(paramInputStream);
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				dailyCompleteCount = DataStreams.readInt(paramInputStream);
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				challengeCompleteCount = DataStreams.readInt(paramInputStream);
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ: {
				// pushLimit here pairs with the popLimit after the last column, mirroring
				// pushLengthPrefix and popLengthPrefix around the same block in writeFields. Inside,
				// the data is laid out by column: the count, then every element's deckName, then
				// every slot, and so on.
				paramInputStream.pushLimit();
				// The count is read inside the limit, just as writeFields writes it after
				// pushLengthPrefix.
				int k = readCount(paramInputStream);
				// All elements are created empty before any column is read, so each column loop
				// below can fill one attribute across the whole list; with k = 2, two DeckState
				// objects exist before the first deckName is read.
				purchasedDecks = new ArrayList(k);
				for (int n = 0; n < k; ++n) {
					DeckState localDeckState = new DeckState();
					purchasedDecks.add(localDeckState);
				}
				// Column order is deckName, slot, count, state, level, and it must stay in step
				// with writeFields.
				if (paramInputStream.available() != 0) {
					switch (readFieldAction(16, paramInputStream)) {
					case READ: {
						// Each column walks the list in the same order, so the i-th value of every
						// column lands on the i-th deck; writeFields iterates the list in that
						// order too.
						Iterator localIterator = purchasedDecks.iterator();
						while (localIterator.hasNext()) {
							DeckState localDeckState = (DeckState) localIterator.next();
							localDeckState.deckName = DataStreams.readString(paramInputStream);
						}
						break;
					}
					case RETURN:
						return;
					// A skipped column leaves that attribute at whatever the DeckState constructor
					// set, for every element.
					default:
						break;
					}
				}
				if (paramInputStream.available() != 0) {
					switch (readFieldAction(16, paramInputStream)) {
					case READ: {
						Iterator localIterator = purchasedDecks.iterator();
						while (localIterator.hasNext()) {
							DeckState localDeckState = (DeckState) localIterator.next();
							localDeckState.slot = DataStreams.readInt(paramInputStream);
						}
						break;
					}
					case RETURN:
						return;
					default:
						break;
					}
				}
				if (paramInputStream.available() != 0) {
					switch (readFieldAction(16, paramInputStream)) {
					case READ: {
						Iterator localIterator = purchasedDecks.iterator();
						while (localIterator.hasNext()) {
							DeckState localDeckState = (DeckState) localIterator.next();
							localDeckState.count = DataStreams.readInt(paramInputStream);
						}
						break;
					}
					case RETURN:
						return;
					default:
						break;
					}
				}
				if (paramInputStream.available() != 0) {
					switch (readFieldAction(16, paramInputStream)) {
					case READ: {
						Iterator localIterator = purchasedDecks.iterator();
						while (localIterator.hasNext()) {
							DeckState localDeckState = (DeckState) localIterator.next();
							localDeckState.state = DataStreams.readInt(paramInputStream);
						}
						break;
					}
					case RETURN:
						return;
					default:
						break;
					}
				}
				if (paramInputStream.available() != 0) {
					switch (readFieldAction(16, paramInputStream)) {
					case READ: {
						Iterator localIterator = purchasedDecks.iterator();
						while (localIterator.hasNext()) {
							DeckState localDeckState = (DeckState) localIterator.next();
							localDeckState.level = DataStreams.readInt(paramInputStream);
						}
						break;
					}
					case RETURN:
						return;
					default:
						break;
					}
				}
				// Closing the block here matches popLengthPrefix in writeFields, which also comes
				// right after the last deck column and before the action byte for purchasedTricks.
				paramInputStream.popLimit();
				break;
			}
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ: {
				// Plain string lists have no framed block and only one action byte: the count
				// follows the action directly, then the strings in order, exactly as writeFields
				// emits them.
				int k = readCount(paramInputStream);
				purchasedTricks = new ArrayList(k);
				for (int n = 0; n < k; ++n) {
					String localObject = DataStreams.readString(paramInputStream);
					purchasedTricks.add(localObject);
				}
				break;
			}
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ: {
				int k = readCount(paramInputStream);
				purchasedClothing = new ArrayList(k);
				for (int n = 0; n < k; ++n) {
					String localObject = DataStreams.readString(paramInputStream);
					purchasedClothing.add(localObject);
				}
				break;
			}
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ: {
				paramInputStream.pushLimit();
				// As with decks, the count sits inside the framed block, because writeFields
				// writes it after pushLengthPrefix.
				int k = readCount(paramInputStream);
				tiers = new ArrayList(k);
				for (int n = 0; n < k; ++n) {
					TierState localObject = new TierState();
					tiers.add(localObject);
				}
				// Column order is level, rank, stars, power, count. level is read as a long and
				// the rest as ints, matching writeFields.
				if (paramInputStream.available() != 0) {
					switch (readFieldAction(16, paramInputStream)) {
					case READ: {
						Iterator localIterator = tiers.iterator();
						while (localIterator.hasNext()) {
							TierState localTierState = (TierState) localIterator.next();
							// This column alone is read with readLong; reading it as an int would
							// misalign every following column in the block.
							localTierState.level = DataStreams.readLong(paramInputStream);
						}
						break;
					}
					case RETURN:
						return;
					default:
						break;
					}
				}
				if (paramInputStream.available() != 0) {
					switch (readFieldAction(16, paramInputStream)) {
					case READ: {
						Iterator localIterator = tiers.iterator();
						while (localIterator.hasNext()) {
							TierState localTierState = (TierState) localIterator.next();
							localTierState.rank = DataStreams.readInt(paramInputStream);
						}
						break;
					}
					case RETURN:
						return;
					default:
						break;
					}
				}
				if (paramInputStream.available() != 0) {
					switch (readFieldAction(16, paramInputStream)) {
					case READ: {
						Iterator localIterator = tiers.iterator();
						while (localIterator.hasNext()) {
							TierState localTierState = (TierState) localIterator.next();
							localTierState.stars = DataStreams.readInt(paramInputStream);
						}
						break;
					}
					case RETURN:
						return;
					default:
						break;
					}
				}
				if (paramInputStream.available() != 0) {
					switch (readFieldAction(16, paramInputStream)) {
					case READ: {
						Iterator localIterator = tiers.iterator();
						while (localIterator.hasNext()) {
							TierState localTierState = (TierState) localIterator.next();
							localTierState.power = DataStreams.readInt(paramInputStream);
						}
						break;
					}
					case RETURN:
						return;
					default:
						break;
					}
				}
				if (paramInputStream.available() != 0) {
					switch (readFieldAction(16, paramInputStream)) {
					case READ: {
						Iterator localIterator = tiers.iterator();
						while (localIterator.hasNext()) {
							TierState localTierState = (TierState) localIterator.next();
							localTierState.count = DataStreams.readInt(paramInputStream);
						}
						break;
					}
					case RETURN:
						return;
					default:
						break;
					}
				}
				paramInputStream.popLimit();
				break;
			}
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ: {
				// Same bare count-then-strings layout as purchasedTricks, with readCount guarding
				// the size.
				int k = readCount(paramInputStream);
				clothingEquipped = new ArrayList(k);
				for (int n = 0; n < k; ++n) {
					String localObject = DataStreams.readString(paramInputStream);
					clothingEquipped.add(localObject);
				}
				break;
			}
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				// A single string with no count, unlike the lists around it.
				deckEquipped = DataStreams.readString(paramInputStream);
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ: {
				// Pending purchases use a framed block whose columns are receipt, purchaseTime and
				// expireTime, matching the three loops in writeFields.
				paramInputStream.pushLimit();
				int k = readCount(paramInputStream);
				pendingPurchases = new ArrayList(k);
				for (int n = 0; n < k; ++n) {
					PendingPurchaseMessage localObject = new PendingPurchaseMessage();
					pendingPurchases.add(localObject);
				}
				if (paramInputStream.available() != 0) {
					switch (readFieldAction(16, paramInputStream)) {
					case READ: {
						Iterator localIterator = pendingPurchases.iterator();
						while (localIterator.hasNext()) {
							PendingPurchaseMessage localPendingPurchaseMessage = (PendingPurchaseMessage) localIterator.next();
							localPendingPurchaseMessage.receipt = DataStreams.readString(paramInputStream);
						}
						break;
					}
					case RETURN:
						return;
					default:
						break;
					}
				}
				if (paramInputStream.available() != 0) {
					switch (readFieldAction(16, paramInputStream)) {
					case READ: {
						Iterator localIterator = pendingPurchases.iterator();
						while (localIterator.hasNext()) {
							PendingPurchaseMessage localPendingPurchaseMessage = (PendingPurchaseMessage) localIterator.next();
							// Both time columns are longs turned into Dates per element, in the
							// same list order as the receipts.
							localPendingPurchaseMessage.purchaseTime = new Date(DataStreams.readLong(paramInputStream));
						}
						break;
					}
					case RETURN:
						return;
					default:
						break;
					}
				}
				if (paramInputStream.available() != 0) {
					switch (readFieldAction(16, paramInputStream)) {
					case READ: {
						Iterator localIterator = pendingPurchases.iterator();
						while (localIterator.hasNext()) {
							PendingPurchaseMessage localPendingPurchaseMessage = (PendingPurchaseMessage) localIterator.next();
							localPendingPurchaseMessage.expireTime = new Date(DataStreams.readLong(paramInputStream));
						}
						break;
					}
					case RETURN:
						return;
					default:
						break;
					}
				}
				paramInputStream.popLimit();
				break;
			}
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				dailyStartTime = new Date(DataStreams.readLong(paramInputStream));
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				level = DataStreams.readInt(paramInputStream);
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				dailyEndTime = new Date(DataStreams.readLong(paramInputStream));
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				practiceRunsCompleted = DataStreams.readInt(paramInputStream);
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ: {
				// Tutorial modules use a framed block of three int columns, firstValue,
				// secondValue and thirdValue, in that order.
				paramInputStream.pushLimit();
				int k = readCount(paramInputStream);
				tutorialModules = new ArrayList(k);
				for (int n = 0; n < k; ++n) {
					TutorialModuleStateMessage localObject = new TutorialModuleStateMessage();
					tutorialModules.add(localObject);
				}
				if (paramInputStream.available() != 0) {
					switch (readFieldAction(16, paramInputStream)) {
					case READ: {
						Iterator localIterator = tutorialModules.iterator();
						while (localIterator.hasNext()) {
							TutorialModuleStateMessage localTutorialModuleStateMessage = (TutorialModuleStateMessage) localIterator.next();
							localTutorialModuleStateMessage.firstValue = DataStreams.readInt(paramInputStream);
						}
						break;
					}
					case RETURN:
						return;
					default:
						break;
					}
				}
				if (paramInputStream.available() != 0) {
					switch (readFieldAction(16, paramInputStream)) {
					case READ: {
						Iterator localIterator = tutorialModules.iterator();
						while (localIterator.hasNext()) {
							TutorialModuleStateMessage localTutorialModuleStateMessage = (TutorialModuleStateMessage) localIterator.next();
							localTutorialModuleStateMessage.secondValue = DataStreams.readInt(paramInputStream);
						}
						break;
					}
					case RETURN:
						return;
					default:
						break;
					}
				}
				if (paramInputStream.available() != 0) {
					switch (readFieldAction(16, paramInputStream)) {
					case READ: {
						Iterator localIterator = tutorialModules.iterator();
						while (localIterator.hasNext()) {
							TutorialModuleStateMessage localTutorialModuleStateMessage = (TutorialModuleStateMessage) localIterator.next();
							localTutorialModuleStateMessage.thirdValue = DataStreams.readInt(paramInputStream);
						}
						break;
					}
					case RETURN:
						return;
					default:
						break;
					}
				}
				paramInputStream.popLimit();
				break;
			}
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				payFlowCount = DataStreams.readInt(paramInputStream);
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				dailyRunIndex = DataStreams.readInt(paramInputStream);
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				weeklyRunIndex = DataStreams.readInt(paramInputStream);
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ: {
				// Trick states use a framed block whose columns are label as a string, then level
				// and score as ints.
				paramInputStream.pushLimit();
				int k = readCount(paramInputStream);
				trickStates = new ArrayList(k);
				for (int n = 0; n < k; ++n) {
					TrickState localObject = new TrickState();
					trickStates.add(localObject);
				}
				if (paramInputStream.available() != 0) {
					switch (readFieldAction(16, paramInputStream)) {
					case READ: {
						Iterator localIterator = trickStates.iterator();
						while (localIterator.hasNext()) {
							TrickState localTrickState = (TrickState) localIterator.next();
							localTrickState.label = DataStreams.readString(paramInputStream);
						}
						break;
					}
					case RETURN:
						return;
					default:
						break;
					}
				}
				if (paramInputStream.available() != 0) {
					switch (readFieldAction(16, paramInputStream)) {
					case READ: {
						Iterator localIterator = trickStates.iterator();
						while (localIterator.hasNext()) {
							TrickState localTrickState = (TrickState) localIterator.next();
							localTrickState.level = DataStreams.readInt(paramInputStream);
						}
						break;
					}
					case RETURN:
						return;
					default:
						break;
					}
				}
				if (paramInputStream.available() != 0) {
					switch (readFieldAction(16, paramInputStream)) {
					case READ: {
						Iterator localIterator = trickStates.iterator();
						while (localIterator.hasNext()) {
							TrickState localTrickState = (TrickState) localIterator.next();
							localTrickState.score = DataStreams.readInt(paramInputStream);
						}
						break;
					}
					case RETURN:
						return;
					default:
						break;
					}
				}
				paramInputStream.popLimit();
				break;
			}
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				rotRunId = DataStreams.readInt(paramInputStream);
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				sessionId = DataStreams.readInt(paramInputStream);
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				// The four Date fields from weeklyStartTime to dailyResetTime are each one long of
				// milliseconds.
				weeklyStartTime = new Date(DataStreams.readLong(paramInputStream));
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				weeklyEndTime = new Date(DataStreams.readLong(paramInputStream));
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				challengeResetTime = new Date(DataStreams.readLong(paramInputStream));
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				dailyResetTime = new Date(DataStreams.readLong(paramInputStream));
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				region = DataStreams.readInt(paramInputStream);
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				runId = DataStreams.readInt(paramInputStream);
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ: {
				// The map is read with no framed block and a single action byte: count, then every
				// key, then every value, paired by position at the end. The single-element lists
				// only carry the count and the two columns. For count 2 with keys "a", "b" and
				// values 5, 7 the map ends as a=5, b=7.
				List localList1 = new ArrayList();
				// The map is reset before reading, so a READ replaces the previous entries instead
				// of merging with them.
				buffs = new HashMap(0);
				localList1.add(Integer.valueOf(readCount(paramInputStream)));
				List localList3 = new ArrayList();
				localList3.add(new ArrayList());
				int i1 = ((Integer) localList1.get(0)).intValue();
				for (int i2 = 0; i2 < i1; ++i2) {
					String localString = DataStreams.readString(paramInputStream);
					((List) localList3.get(0)).add(localString);
				}
				List localList4 = new ArrayList();
				localList4.add(new ArrayList());
				i1 = ((Integer) localList1.get(0)).intValue();
				for (int i2 = 0; i2 < i1; ++i2) {
					Integer localInteger = Integer.valueOf(DataStreams.readInt(paramInputStream));
					((List) localList4.get(0)).add(localInteger);
				}
				List localObject4 = (List) localList3.get(0);
				List localList5 = (List) localList4.get(0);
				i1 = ((Integer) localList1.get(0)).intValue();
				for (int i2 = 0; i2 < i1; ++i2) {
					// The i-th key gets the i-th value; if a key appears twice, put keeps the
					// later value.
					buffs.put((String) localObject4.get(i2), (Integer) localList5.get(i2));
				}
				break;
			}
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				// Booleans are read with readBoolean, paired with writeBoolean in writeFields.
				introSeen = DataStreams.readBoolean(paramInputStream);
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				label = DataStreams.readString(paramInputStream);
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				saveVersion = DataStreams.readInt(paramInputStream);
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				tutorialDone = DataStreams.readBoolean(paramInputStream);
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				// userId is one of the long fields read with readLong; reading it as an int would
				// shift every later field.
				userId = DataStreams.readLong(paramInputStream);
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			// A RETURN action here ends the read, as for every field before it.
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				rated = DataStreams.readBoolean(paramInputStream);
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
		// The referral fields come last in writeFields too, so a stream that ends before them
		// leaves them at 0, "" and false.
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				referralCount = DataStreams.readInt(paramInputStream);
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				referrer = DataStreams.readString(paramInputStream);
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
		if (paramInputStream.available() != 0) {
			switch (readFieldAction(16, paramInputStream)) {
			case READ:
				referralRedeemed = DataStreams.readBoolean(paramInputStream);
				break;
			case RETURN:
				return;
			default:
				break;
			}
		}
	}
	
	/**
	 * Reads the tagged layout. Before each field an int must be read and equal 42; if the stream
	 * is empty or the int differs, reading stops, and that field and every later one keep their
	 * current values. A non-42 int is consumed by the check. A true flag means the caller has
	 * already taken the first marker. Lists read their count, then hand each element to that
	 * element's own reader, passing false, the same value this method gets when its first marker
	 * is still unread.
	 */
	protected void readTagged(PacketInputStream paramInputStream, boolean paramBoolean) throws IOException {
		// Counter for the buffs loop far below; it starts at 0 and is used only there.
		int i = 0;
		// With the flag true the marker test is skipped altogether, so timestamp is read at once.
		if (paramBoolean || ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42))) {
			timestamp = Long.valueOf(DataStreams.readLong(paramInputStream));
			if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
				cash = Integer.valueOf(DataStreams.readInt(paramInputStream));
				if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
					exp = Integer.valueOf(DataStreams.readInt(paramInputStream));
					if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
						tweakedRunsLeft = Integer.valueOf(DataStreams.readInt(paramInputStream));
						if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
							energy = Integer.valueOf(DataStreams.readInt(paramInputStream));
							if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
								gold = Integer.valueOf(DataStreams.readInt(paramInputStream));
								if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
									tiersUnlocked = Integer.valueOf(DataStreams.readInt(paramInputStream));
									if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
										lastEnergyUpdate = new Date(DataStreams.readLong(paramInputStream));
										if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
											consecutiveDailies = Integer.valueOf(DataStreams.readInt(paramInputStream));
											if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
												dailyCompleteCount = Integer.valueOf(DataStreams.readInt(paramInputStream));
												if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
													challengeCompleteCount = Integer.valueOf(DataStreams.readInt(paramInputStream));
													if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
														// Unlike readBody, decks are read whole, one element
														// after another, with no framed block and no
														// per-column action bytes.
														int k = readCount(paramInputStream);
														purchasedDecks = new ArrayList(k);
														for (int n = 0; n < k; ++n) {
															DeckState localDeckState = new DeckState();
															localDeckState.readLegacy(paramInputStream, false);
															purchasedDecks.add(localDeckState);
														}
														if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
															// The same k is reused for each list; readCount
															// bounds it against the remaining bytes every time.
															k = readCount(paramInputStream);
															purchasedTricks = new ArrayList(k);
															for (int n = 0; n < k; ++n) {
																String localString1 = DataStreams.readString(paramInputStream);
																purchasedTricks.add(localString1);
															}
															if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
																k = readCount(paramInputStream);
																purchasedClothing = new ArrayList(k);
																for (int n = 0; n < k; ++n) {
																	String localString3 = DataStreams.readString(paramInputStream);
																	purchasedClothing.add(localString3);
																}
																if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
																	k = readCount(paramInputStream);
																	tiers = new ArrayList(k);
																	for (int n = 0; n < k; ++n) {
																		TierState localTierState2 = new TierState();
																		// Tier elements decode themselves through their own
																		// reader, again one whole element at a time.
																		localTierState2.readFieldsWithHeader(paramInputStream, false);
																		tiers.add(localTierState2);
																	}
																	if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
																		k = readCount(paramInputStream);
																		clothingEquipped = new ArrayList(k);
																		for (int n = 0; n < k; ++n) {
																			String localString4 = DataStreams.readString(paramInputStream);
																			clothingEquipped.add(localString4);
																		}
																		if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
																			deckEquipped = DataStreams.readString(paramInputStream);
																			if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
																				k = readCount(paramInputStream);
																				pendingPurchases = new ArrayList(k);
																				for (int n = 0; n < k; ++n) {
																					PendingPurchaseMessage localPendingPurchaseMessage = new PendingPurchaseMessage();
																					// Each pending purchase reads itself through its own
																					// readTagged with the flag false.
																					localPendingPurchaseMessage.readTagged(paramInputStream, false);
																					pendingPurchases.add(localPendingPurchaseMessage);
																				}
																				if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
																					dailyStartTime = new Date(DataStreams.readLong(paramInputStream));
																					if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
																						level = Integer.valueOf(DataStreams.readInt(paramInputStream));
																						if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
																							dailyEndTime = new Date(DataStreams.readLong(paramInputStream));
																							if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
																								practiceRunsCompleted = Integer.valueOf(DataStreams.readInt(paramInputStream));
																								if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
																									k = readCount(paramInputStream);
																									tutorialModules = new ArrayList(k);
																									for (int n = 0; n < k; ++n) {
																										TutorialModuleStateMessage localTutorialModuleStateMessage = new TutorialModuleStateMessage();
																										// Tutorial modules decode themselves element by
																										// element through their own reader.
																										localTutorialModuleStateMessage.readFieldsFrom(paramInputStream, false);
																										tutorialModules.add(localTutorialModuleStateMessage);
																									}
																									if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
																										payFlowCount = Integer.valueOf(DataStreams.readInt(paramInputStream));
																										if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
																											dailyRunIndex = Integer.valueOf(DataStreams.readInt(paramInputStream));
																											if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
																												weeklyRunIndex = Integer.valueOf(DataStreams.readInt(paramInputStream));
																												if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
																													k = readCount(paramInputStream);
																													trickStates = new ArrayList(k);
																													for (int n = 0; n < k; ++n) {
																														TrickState localTrickState = new TrickState();
																														// Trick states decode themselves element by element
																														// through their own reader.
																														localTrickState.readFieldsPrefixed(paramInputStream, false);
																														trickStates.add(localTrickState);
																													}
																													if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
																														rotRunId = Integer.valueOf(DataStreams.readInt(paramInputStream));
																														if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
																															sessionId = Integer.valueOf(DataStreams.readInt(paramInputStream));
																															if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
																																weeklyStartTime = new Date(DataStreams.readLong(paramInputStream));
																																if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
																																	weeklyEndTime = new Date(DataStreams.readLong(paramInputStream));
																																	if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
																																		challengeResetTime = new Date(DataStreams.readLong(paramInputStream));
																																		if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
																																			dailyResetTime = new Date(DataStreams.readLong(paramInputStream));
																																			if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
																																				region = Integer.valueOf(DataStreams.readInt(paramInputStream));
																																				if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
																																					runId = Integer.valueOf(DataStreams.readInt(paramInputStream));
																																					if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
																																						// Unlike readBody, map entries arrive as interleaved
																																						// pairs: key string, then int value, for each entry.
																																						// The map is sized by the count, so for count 2 the
																																						// wire holds string, int, string, int.
																																						int i1 = readCount(paramInputStream);
																																						buffs = new HashMap(i1);
																																						for (; i < i1; ++i) {
																																							String localObject = DataStreams.readString(paramInputStream);
																																							Integer localInteger = Integer.valueOf(DataStreams.readInt(paramInputStream));
																																							buffs.put(localObject, localInteger);
																																						}
																																						if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
																																							introSeen = Boolean.valueOf(DataStreams.readBoolean(paramInputStream));
																																							if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
																																								label = DataStreams.readString(paramInputStream);
																																								if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
																																									saveVersion = Integer.valueOf(DataStreams.readInt(paramInputStream));
																																									if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
																																										tutorialDone = Boolean.valueOf(DataStreams.readBoolean(paramInputStream));
																																										if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
																																											userId = Long.valueOf(DataStreams.readLong(paramInputStream));
																																											if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
																																												rated = Boolean.valueOf(DataStreams.readBoolean(paramInputStream));
																																												if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
																																													referralCount = Integer.valueOf(DataStreams.readInt(paramInputStream));
																																													if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
																																														referrer = DataStreams.readString(paramInputStream);
																																														if ((paramInputStream.available() != 0) && (DataStreams.readInt(paramInputStream) == 42)) {
																																															// This is the last field; nothing is read after it,
																																															// even if bytes remain.
																																															referralRedeemed = Boolean.valueOf(DataStreams.readBoolean(paramInputStream));
																																														}
																																													}
																																												}
																																											}
																																										}
																																									}
																																								}
																																							}
																																						}
																																					}
																																				}
																																			}
																																		}
																																	}
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Writes the action-byte layout that readBody parses: the byte 16 before each field, the
	 * fields in declaration order, and object lists framed by pushLengthPrefix and popLengthPrefix
	 * and written column by column. Boxed numbers and Booleans are unboxed and Dates read with
	 * getTime, including element attributes, so a null one throws NullPointerException partway
	 * through the write.
	 */
	@Override
	public void writeFields(PacketOutputStream paramOutputStream) throws IOException {
		// Each write(16) opens the next field; no byte follows the last field.
		paramOutputStream.write(16);

		DataStreams.writeLong(paramOutputStream, timestamp.longValue());
		paramOutputStream.write(16);

		DataStreams.writeInt(paramOutputStream, cash.intValue());
		paramOutputStream.write(16);

		DataStreams.writeInt(paramOutputStream, exp.intValue());
		paramOutputStream.write(16);
		DataStreams.writeInt(paramOutputStream, tweakedRunsLeft.intValue());
		paramOutputStream.write(16);

		DataStreams.writeInt(paramOutputStream, energy.intValue());
		paramOutputStream.write(16);

		DataStreams.writeInt(paramOutputStream, gold.intValue());
		paramOutputStream.write(16);

		DataStreams.writeInt(paramOutputStream, tiersUnlocked.intValue());
		paramOutputStream.write(16);

		DataStreams.writeLong(paramOutputStream, lastEnergyUpdate.getTime());
		paramOutputStream.write(16);

		DataStreams.writeInt(paramOutputStream, consecutiveDailies.intValue());
		paramOutputStream.write(16);

		DataStreams.writeInt(paramOutputStream, dailyCompleteCount.intValue());
		paramOutputStream.write(16);

		DataStreams.writeInt(paramOutputStream, challengeCompleteCount.intValue());
		paramOutputStream.write(16);

		// Opens the framed block around the deck count and every deck column; readBody reads it
		// back between pushLimit and popLimit.
		paramOutputStream.pushLengthPrefix();

		DataStreams.writeInt(paramOutputStream, purchasedDecks.size());
		// The 16 after the count is the action byte for the first column, and each later column
		// gets its own 16, so readBody can read or skip columns one at a time.
		paramOutputStream.write(16);

		Iterator localIterator1 = purchasedDecks.iterator();
		while (localIterator1.hasNext()) {
			DeckState localDeckState = (DeckState) localIterator1.next();
			DataStreams.writeString(paramOutputStream, localDeckState.deckName);
		}
		paramOutputStream.write(16);

		localIterator1 = purchasedDecks.iterator();
		while (localIterator1.hasNext()) {
			DeckState localDeckState = (DeckState) localIterator1.next();
			DataStreams.writeInt(paramOutputStream, localDeckState.slot.intValue());
		}
		paramOutputStream.write(16);

		localIterator1 = purchasedDecks.iterator();
		while (localIterator1.hasNext()) {
			DeckState localDeckState = (DeckState) localIterator1.next();
			DataStreams.writeInt(paramOutputStream, localDeckState.count.intValue());
		}
		paramOutputStream.write(16);

		localIterator1 = purchasedDecks.iterator();
		while (localIterator1.hasNext()) {
			DeckState localDeckState = (DeckState) localIterator1.next();
			DataStreams.writeInt(paramOutputStream, localDeckState.state.intValue());
		}
		paramOutputStream.write(16);

		localIterator1 = purchasedDecks.iterator();
		while (localIterator1.hasNext()) {
			DeckState localDeckState = (DeckState) localIterator1.next();
			DataStreams.writeInt(paramOutputStream, localDeckState.level.intValue());
		}
		// The block is closed after the last column and before the 16 that introduces
		// purchasedTricks, so that byte sits outside the frame.
		paramOutputStream.popLengthPrefix();
		paramOutputStream.write(16);

		// String lists are written bare: the count, then each string, with no frame and no action
		// bytes between elements.
		DataStreams.writeInt(paramOutputStream, purchasedTricks.size());

		Iterator localIterator2 = purchasedTricks.iterator();
		while (localIterator2.hasNext()) {
			String str1 = (String) localIterator2.next();
			DataStreams.writeString(paramOutputStream, str1);
		}
		paramOutputStream.write(16);

		DataStreams.writeInt(paramOutputStream, purchasedClothing.size());

		localIterator2 = purchasedClothing.iterator();
		while (localIterator2.hasNext()) {
			String str2 = (String) localIterator2.next();
			DataStreams.writeString(paramOutputStream, str2);
		}
		paramOutputStream.write(16);

		// Tiers get their own framed block, with the count and five columns inside it.
		paramOutputStream.pushLengthPrefix();

		DataStreams.writeInt(paramOutputStream, tiers.size());
		paramOutputStream.write(16);

		localIterator1 = tiers.iterator();
		while (localIterator1.hasNext()) {
			TierState localTierState1 = (TierState) localIterator1.next();
			// level is the one tier column written as a long; readBody reads it with readLong in
			// the same position.
			DataStreams.writeLong(paramOutputStream, localTierState1.level.longValue());
		}
		paramOutputStream.write(16);

		localIterator1 = tiers.iterator();
		while (localIterator1.hasNext()) {
			TierState localTierState1 = (TierState) localIterator1.next();
			DataStreams.writeInt(paramOutputStream, localTierState1.rank.intValue());
		}
		paramOutputStream.write(16);

		localIterator1 = tiers.iterator();
		while (localIterator1.hasNext()) {
			TierState localTierState1 = (TierState) localIterator1.next();
			DataStreams.writeInt(paramOutputStream, localTierState1.stars.intValue());
		}
		paramOutputStream.write(16);

		localIterator1 = tiers.iterator();
		while (localIterator1.hasNext()) {
			TierState localTierState1 = (TierState) localIterator1.next();
			DataStreams.writeInt(paramOutputStream, localTierState1.power.intValue());
		}
		paramOutputStream.write(16);

		localIterator1 = tiers.iterator();
		while (localIterator1.hasNext()) {
			TierState localTierState1 = (TierState) localIterator1.next();
			DataStreams.writeInt(paramOutputStream, localTierState1.count.intValue());
		}

		// Unlike the deck block, the frame is closed straight after the last column, and the 16
		// for clothingEquipped follows it.
		paramOutputStream.popLengthPrefix();

		paramOutputStream.write(16);

		DataStreams.writeInt(paramOutputStream, clothingEquipped.size());

		localIterator2 = clothingEquipped.iterator();
		while (localIterator2.hasNext()) {
			String str1 = (String) localIterator2.next();
			DataStreams.writeString(paramOutputStream, str1);
		}
		paramOutputStream.write(16);

		// deckEquipped is a single string with no count.
		DataStreams.writeString(paramOutputStream, deckEquipped);
		paramOutputStream.write(16);

		// Pending purchases are framed like decks and tiers, with receipt, purchaseTime and
		// expireTime as columns.
		paramOutputStream.pushLengthPrefix();

		DataStreams.writeInt(paramOutputStream, pendingPurchases.size());

		paramOutputStream.write(16);

		for (localIterator2 = pendingPurchases.iterator(); localIterator2.hasNext();) {
			PendingPurchaseMessage localPendingPurchaseMessage1 = (PendingPurchaseMessage) localIterator2.next();
			DataStreams.writeString(paramOutputStream,
					localPendingPurchaseMessage1.receipt);
		}
		paramOutputStream.write(16);

		for (localIterator2 = pendingPurchases.iterator(); localIterator2.hasNext();) {
			PendingPurchaseMessage localPendingPurchaseMessage1 = (PendingPurchaseMessage) localIterator2.next();
			// getTime is called on each element's dates, so every pending purchase needs non-null
			// purchaseTime and expireTime.
			DataStreams.writeLong(paramOutputStream,
					localPendingPurchaseMessage1.purchaseTime.getTime());
		}
		paramOutputStream.write(16);

		for (localIterator2 = pendingPurchases.iterator(); localIterator2.hasNext();) {
			PendingPurchaseMessage localPendingPurchaseMessage1 = (PendingPurchaseMessage) localIterator2.next();
			DataStreams.writeLong(paramOutputStream,
					localPendingPurchaseMessage1.expireTime.getTime());
		}
		paramOutputStream.popLengthPrefix();
		paramOutputStream.write(16);

		DataStreams.writeLong(paramOutputStream, dailyStartTime.getTime());
		paramOutputStream.write(16);

		DataStreams.writeInt(paramOutputStream, level.intValue());
		paramOutputStream.write(16);

		DataStreams.writeLong(paramOutputStream, dailyEndTime.getTime());
		paramOutputStream.write(16);

		DataStreams.writeInt(paramOutputStream, practiceRunsCompleted.intValue());
		paramOutputStream.write(16);

		// Tutorial modules are framed with three int columns written in element order.
		paramOutputStream.pushLengthPrefix();

		DataStreams.writeInt(paramOutputStream, tutorialModules.size());
		paramOutputStream.write(16);

		for (localIterator2 = tutorialModules.iterator(); localIterator2.hasNext();) {
			TutorialModuleStateMessage localTutorialModuleStateMessage1 = (TutorialModuleStateMessage) localIterator2.next();
			DataStreams.writeInt(paramOutputStream, localTutorialModuleStateMessage1.firstValue.intValue());
		}
		paramOutputStream.write(16);

		for (localIterator2 = tutorialModules.iterator(); localIterator2.hasNext();) {
			TutorialModuleStateMessage localTutorialModuleStateMessage1 = (TutorialModuleStateMessage) localIterator2.next();
			DataStreams.writeInt(paramOutputStream, localTutorialModuleStateMessage1.secondValue.intValue());
		}
		paramOutputStream.write(16);

		for (localIterator2 = tutorialModules.iterator(); localIterator2.hasNext();) {
			TutorialModuleStateMessage localTutorialModuleStateMessage1 = (TutorialModuleStateMessage) localIterator2.next();
			DataStreams.writeInt(paramOutputStream, localTutorialModuleStateMessage1.thirdValue.intValue());
		}
		paramOutputStream.popLengthPrefix();
		paramOutputStream.write(16);

		DataStreams.writeInt(paramOutputStream, payFlowCount.intValue());
		paramOutputStream.write(16);

		DataStreams.writeInt(paramOutputStream, dailyRunIndex.intValue());
		paramOutputStream.write(16);

		DataStreams.writeInt(paramOutputStream, weeklyRunIndex.intValue());
		paramOutputStream.write(16);

		// Trick states are framed with a string column for label and int columns for level and
		// score.
		paramOutputStream.pushLengthPrefix();

		DataStreams.writeInt(paramOutputStream, trickStates.size());
		paramOutputStream.write(16);

		for (localIterator2 = trickStates.iterator(); localIterator2.hasNext();) {
			TrickState localTrickState = (TrickState) localIterator2.next();
			DataStreams.writeString(paramOutputStream, localTrickState.label);
		}
		paramOutputStream.write(16);

		for (localIterator2 = trickStates.iterator(); localIterator2.hasNext();) {
			TrickState localTrickState = (TrickState) localIterator2.next();
			DataStreams.writeInt(paramOutputStream, localTrickState.level.intValue());
		}
		paramOutputStream.write(16);

		for (localIterator2 = trickStates.iterator(); localIterator2.hasNext();) {
			TrickState localTrickState = (TrickState) localIterator2.next();
			DataStreams.writeInt(paramOutputStream, localTrickState.score.intValue());
		}
		paramOutputStream.popLengthPrefix();
		paramOutputStream.write(16);

		DataStreams.writeInt(paramOutputStream, rotRunId.intValue());
		paramOutputStream.write(16);

		DataStreams.writeInt(paramOutputStream, sessionId.intValue());
		paramOutputStream.write(16);

		DataStreams.writeLong(paramOutputStream, weeklyStartTime.getTime());
		paramOutputStream.write(16);

		DataStreams.writeLong(paramOutputStream, weeklyEndTime.getTime());
		paramOutputStream.write(16);

		DataStreams.writeLong(paramOutputStream, challengeResetTime.getTime());
		paramOutputStream.write(16);

		DataStreams.writeLong(paramOutputStream, dailyResetTime.getTime());
		paramOutputStream.write(16);

		DataStreams.writeInt(paramOutputStream, region.intValue());
		paramOutputStream.write(16);

		DataStreams.writeInt(paramOutputStream, runId.intValue());
		paramOutputStream.write(16);

		// The map has no frame and just one action byte: the count, then all keys, then all
		// values.
		DataStreams.writeInt(paramOutputStream, buffs.size());

		// keys are written first, then the values in the same key order
		Map localMap1 = new HashMap();
		// localMap1 only holds a list of keys in the order they are written, stored under the
		// buffs map itself; the values loop walks that list, so value i pairs with key i as
		// readBody expects. For a map of size 3 the output is the count, three strings, then three
		// ints.
		localMap1.put(buffs, new ArrayList());
		for (Iterator localIterator6 = buffs.keySet().iterator(); localIterator6.hasNext();) {
			String localObject1 = (String) localIterator6.next();
			DataStreams.writeString(paramOutputStream, localObject1);
			((List) localMap1.get(buffs)).add(localObject1);
		}
		for (Iterator localIterator6 = ((List) localMap1.get(buffs)).iterator(); localIterator6.hasNext();) {
			String localObject1 = (String) localIterator6.next();
			// Each value is unboxed, so a null value in the map throws NullPointerException after
			// the keys have already been written.
			DataStreams.writeInt(paramOutputStream, ((Integer) buffs.get(localObject1)).intValue());
		}

		paramOutputStream.write(16);

		DataStreams.writeBoolean(paramOutputStream, introSeen.booleanValue());
		paramOutputStream.write(16);

		DataStreams.writeString(paramOutputStream, label);
		paramOutputStream.write(16);

		DataStreams.writeInt(paramOutputStream, saveVersion.intValue());
		paramOutputStream.write(16);

		DataStreams.writeBoolean(paramOutputStream, tutorialDone.booleanValue());
		paramOutputStream.write(16);

		DataStreams.writeLong(paramOutputStream, userId.longValue());
		paramOutputStream.write(16);

		DataStreams.writeBoolean(paramOutputStream, rated.booleanValue());
		paramOutputStream.write(16);

		DataStreams.writeInt(paramOutputStream, referralCount.intValue());
		paramOutputStream.write(16);

		DataStreams.writeString(paramOutputStream, referrer);
		paramOutputStream.write(16);

		// referralRedeemed is the last field, and no action byte follows it.
		DataStreams.writeBoolean(paramOutputStream, referralRedeemed.booleanValue());
	}

	/**
	 * Writes the int 42 before every field, including the first, and nothing after premium. List
	 * elements write themselves through their own writeDelimited, in list order, straight after the
	 * list's count. The same non-null rule as writeFields applies.
	 */
	@Override
	public void writeDelimited(PacketOutputStream paramOutputStream) throws IOException {
		// readTagged with the flag false expects to read this first marker; with true, its caller
		// has already consumed it.
		DataStreams.writeInt(paramOutputStream, 42);
		DataStreams.writeLong(paramOutputStream, this.timestamp.longValue());
		DataStreams.writeInt(paramOutputStream, 42);
		DataStreams.writeInt(paramOutputStream, cash.intValue());
		DataStreams.writeInt(paramOutputStream, 42);
		DataStreams.writeInt(paramOutputStream, exp.intValue());
		DataStreams.writeInt(paramOutputStream, 42);

		DataStreams.writeInt(paramOutputStream, tweakedRunsLeft.intValue());
		DataStreams.writeInt(paramOutputStream, 42);

		DataStreams.writeInt(paramOutputStream, energy.intValue());
		DataStreams.writeInt(paramOutputStream, 42);

		DataStreams.writeInt(paramOutputStream, gold.intValue());
		DataStreams.writeInt(paramOutputStream, 42);

		DataStreams.writeInt(paramOutputStream, tiersUnlocked.intValue());
		DataStreams.writeInt(paramOutputStream, 42);

		DataStreams.writeLong(paramOutputStream, lastEnergyUpdate.getTime());
		DataStreams.writeInt(paramOutputStream, 42);

		DataStreams.writeInt(paramOutputStream, consecutiveDailies.intValue());
		DataStreams.writeInt(paramOutputStream, 42);

		DataStreams.writeInt(paramOutputStream, dailyCompleteCount.intValue());
		DataStreams.writeInt(paramOutputStream, 42);

		DataStreams.writeInt(paramOutputStream, challengeCompleteCount.intValue());
		DataStreams.writeInt(paramOutputStream, 42);

		// Object lists write the count, then each element through its own writeDelimited;
		// readTagged reads the same count and hands each element to that element's reader.
		DataStreams.writeInt(paramOutputStream, purchasedDecks.size());

		Iterator localIterator1 = purchasedDecks.iterator();
		while (localIterator1.hasNext()) {
			DeckState localDeckState = (DeckState) localIterator1.next();
			localDeckState.writeDelimited(paramOutputStream);
		}
		DataStreams.writeInt(paramOutputStream, 42);

		// String lists are the count followed by the strings, the same as in writeFields but with
		// a 42 marker before them instead of an action byte.
		DataStreams.writeInt(paramOutputStream, purchasedTricks.size());

		Iterator localIterator2 = purchasedTricks.iterator();
		while (localIterator2.hasNext()) {
			String str1 = (String) localIterator2.next();
			DataStreams.writeString(paramOutputStream, str1);
		}
		DataStreams.writeInt(paramOutputStream, 42);

		DataStreams.writeInt(paramOutputStream, purchasedClothing.size());

		localIterator2 = purchasedClothing.iterator();
		while (localIterator2.hasNext()) {
			String str2 = (String) localIterator2.next();
			DataStreams.writeString(paramOutputStream, str2);
		}
		DataStreams.writeInt(paramOutputStream, 42);

		DataStreams.writeInt(paramOutputStream, tiers.size());

		localIterator1 = tiers.iterator();
		while (localIterator1.hasNext()) {
			TierState localTierState1 = (TierState) localIterator1.next();
			localTierState1.writeDelimited(paramOutputStream);
		}
		DataStreams.writeInt(paramOutputStream, 42);

		DataStreams.writeInt(paramOutputStream, clothingEquipped.size());

		localIterator2 = clothingEquipped.iterator();
		while (localIterator2.hasNext()) {
			String str1 = (String) localIterator2.next();
			DataStreams.writeString(paramOutputStream, str1);
		}
		DataStreams.writeInt(paramOutputStream, 42);

		// deckEquipped is written as a plain string, and its marker follows straight after.
		DataStreams.writeString(paramOutputStream, deckEquipped);
		DataStreams.writeInt(paramOutputStream, 42);
		DataStreams.writeInt(paramOutputStream, pendingPurchases.size());

		for (localIterator2 = pendingPurchases.iterator(); localIterator2.hasNext();) {
			PendingPurchaseMessage localPendingPurchaseMessage1 = (PendingPurchaseMessage) localIterator2.next();
			localPendingPurchaseMessage1.writeDelimited(paramOutputStream);
		}
		DataStreams.writeInt(paramOutputStream, 42);

		// The daily and weekly times are written as getTime longs, matching readTagged's new
		// Date(readLong) calls.
		DataStreams.writeLong(paramOutputStream, dailyStartTime.getTime());
		DataStreams.writeInt(paramOutputStream, 42);

		DataStreams.writeInt(paramOutputStream, level.intValue());
		DataStreams.writeInt(paramOutputStream, 42);

		DataStreams.writeLong(paramOutputStream, dailyEndTime.getTime());
		DataStreams.writeInt(paramOutputStream, 42);

		DataStreams.writeInt(paramOutputStream, practiceRunsCompleted.intValue());
		DataStreams.writeInt(paramOutputStream, 42);

		// Tutorial modules, like the other object lists, are written whole, one element after
		// another, with no framing.
		DataStreams.writeInt(paramOutputStream, tutorialModules.size());

		for (localIterator2 = tutorialModules.iterator(); localIterator2.hasNext();) {
			TutorialModuleStateMessage localTutorialModuleStateMessage1 = (TutorialModuleStateMessage) localIterator2.next();
			localTutorialModuleStateMessage1.writeDelimited(paramOutputStream);
		}
		DataStreams.writeInt(paramOutputStream, 42);

		DataStreams.writeInt(paramOutputStream, payFlowCount.intValue());
		DataStreams.writeInt(paramOutputStream, 42);

		DataStreams.writeInt(paramOutputStream, dailyRunIndex.intValue());
		DataStreams.writeInt(paramOutputStream, 42);

		DataStreams.writeInt(paramOutputStream, weeklyRunIndex.intValue());
		DataStreams.writeInt(paramOutputStream, 42);

		DataStreams.writeInt(paramOutputStream, trickStates.size());

		for (localIterator2 = trickStates.iterator(); localIterator2.hasNext();) {
			TrickState localTrickState1 = (TrickState) localIterator2.next();
			localTrickState1.writeDelimited(paramOutputStream);
		}
		DataStreams.writeInt(paramOutputStream, 42);

		DataStreams.writeInt(paramOutputStream, rotRunId.intValue());
		DataStreams.writeInt(paramOutputStream, 42);

		DataStreams.writeInt(paramOutputStream, sessionId.intValue());
		DataStreams.writeInt(paramOutputStream, 42);

		DataStreams.writeLong(paramOutputStream, weeklyStartTime.getTime());
		DataStreams.writeInt(paramOutputStream, 42);

		DataStreams.writeLong(paramOutputStream, weeklyEndTime.getTime());
		DataStreams.writeInt(paramOutputStream, 42);

		DataStreams.writeLong(paramOutputStream, challengeResetTime.getTime());
		DataStreams.writeInt(paramOutputStream, 42);

		DataStreams.writeLong(paramOutputStream, dailyResetTime.getTime());
		DataStreams.writeInt(paramOutputStream, 42);


		DataStreams.writeInt(paramOutputStream, region.intValue());
		DataStreams.writeInt(paramOutputStream, 42);

		DataStreams.writeInt(paramOutputStream, runId.intValue());
		DataStreams.writeInt(paramOutputStream, 42);

		// Entries are written key then value, interleaved, to match readTagged. This differs from
		// writeFields's keys-then-values layout. HashMap iteration order is unspecified, so two maps
		// with the same contents may put their entries on the wire in different orders.
		DataStreams.writeInt(paramOutputStream, buffs.size());

		for (Iterator localIterator3 = this.buffs.entrySet().iterator(); localIterator3.hasNext();) {
			Map.Entry localObject2 = (Map.Entry) localIterator3.next();
			DataStreams.writeString(paramOutputStream, (String) localObject2.getKey());
			// Each value is unboxed straight after its key, so a null value throws with that key
			// already on the stream.
			DataStreams.writeInt(paramOutputStream, ((Integer) localObject2.getValue()).intValue());
		}
		DataStreams.writeInt(paramOutputStream, 42);

		DataStreams.writeBoolean(paramOutputStream, this.introSeen.booleanValue());
		DataStreams.writeInt(paramOutputStream, 42);

		DataStreams.writeString(paramOutputStream, this.label);
		DataStreams.writeInt(paramOutputStream, 42);

		DataStreams.writeInt(paramOutputStream, this.saveVersion.intValue());
		DataStreams.writeInt(paramOutputStream, 42);

		DataStreams.writeBoolean(paramOutputStream, this.tutorialDone.booleanValue());
		DataStreams.writeInt(paramOutputStream, 42);

		// userId goes out as a long, and readTagged reads it with readLong in the same position.
		DataStreams.writeLong(paramOutputStream,
				this.userId.longValue());
		DataStreams.writeInt(paramOutputStream, 42);

		DataStreams.writeBoolean(paramOutputStream, this.rated.booleanValue());
		DataStreams.writeInt(paramOutputStream, 42);

		DataStreams.writeInt(paramOutputStream, this.referralCount.intValue());
		DataStreams.writeInt(paramOutputStream, 42);

		DataStreams.writeString(paramOutputStream, this.referrer);
		DataStreams.writeInt(paramOutputStream, 42);

		// The final field has no 42 after it, so readTagged stops here once the stream is
		// exhausted.
		DataStreams.writeBoolean(paramOutputStream, this.referralRedeemed.booleanValue());
	}
}
