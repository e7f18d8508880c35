/*
 * Converts a player's GameState to and from bytes for a network message. The stream constructor
 * looks at the first byte and then does one of three things: it keeps the default state for an
 * empty stream, hands off to readNested and GameState.readTagged, or runs readBody, which rebuilds
 * every field in a fixed order. writeFields emits exactly the order readBody walks. Every field or
 * column is preceded by tag byte 16, and length-prefixed regions wrap the whole body and each list
 * of records, which readBody mirrors with pushLimit and popLimit. Any change to the order or value
 * width on one side must be made on the other too, or every later field is misread.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Date;

/**
 * Message that carries one GameState. It reads either a tagged body (version byte 43) or a nested
 * form (version byte 42 followed by three zero bytes). writeFields produces the tagged body and
 * writeDelimited produces the nested form.
 */
public class GameStateUpdate extends Message {
    /**
     * Holds the state being sent or the state just decoded. It starts as a fresh GameState, so a
     * message decoded from an empty stream, or one whose top-level action is not READ, carries
     * GameState's defaults. readBody and readNested replace the object as a whole rather than
     * updating it, so a reference held to the previous object keeps its old values.
     */
    public GameState data = new GameState();

    /**
     * Builds an outgoing message: the caller fills data and then calls writeFields or
     * writeDelimited. It passes the same name string as the stream constructor.
     */
    public GameStateUpdate() {
        super("GameStateUpdate1");
    }

    /**
     * Decodes a message from input by branching on the first byte after the superclass constructor
     * has run. Only 42 and 43 lead to decoding; an empty stream is accepted as well, and any other
     * byte aborts construction.
     */
    public GameStateUpdate(PacketInputStream input) throws IOException {
        super("GameStateUpdate1", input);
        // An empty input is accepted as a V1 message whose data stays the default GameState, so a
        // body-less packet produces no exception.
        if (input.available() == 0) {
            setVersion(ProtocolVersion.V1);
        } else {
            // The byte picks the format: 42 goes to the nested check, 43 to readBody, and any
            // other value, for example 7, reaches the exception below.
            int version = input.read();
            if (version == 42) {
                // The three reads run left to right and && stops at the first one that is not
                // zero, so at most three more bytes are consumed here. Only when all three are
                // zero is the message marked V1 and the rest handed to readNested.
                if (input.read() == 0 && input.read() == 0 && input.read() == 0) {
                    setVersion(ProtocolVersion.V1);
                    // Passing true tells readNested that the header has already been matched here,
                    // so it does not read the int marker that its other path expects.
                    this.readNested(input, true);
                }
            } else if (version != 43) {
                // This is an unchecked RuntimeException rather than an IOException, so a caller
                // that catches only IOException will not catch an unknown version byte.
                throw new RuntimeException("Incompatable grunt version '" + version + "'");
            } else {
                // Version 43 leads to the tagged body, whose first byte must be the top-level tag
                // that readBody reads next.
                this.readBody(input);
            }
        }
    }

    // Every field is preceded by a tag that tells whether to read it, skip it, or stop reading.
    protected void readBody(PacketInputStream input) throws IOException {
        // With no bytes left the method returns at once and data keeps whatever value it already
        // had.
        if (input.available() != 0) {
            // The label lets a RETURN action at any depth leave the whole decode in one step.
            // Fields after that point keep the values of the GameState created below.
            body:
            switch (this.readFieldAction(16, input)) {
                case READ:
                    // This limit mirrors pushLengthPrefix in writeFields. It is closed by the
                    // popLimit at the end of this case, and the two sides must open and close
                    // around the same fields.
                    input.pushLimit();
                    // A new GameState replaces the old one before any field is read, so a field
                    // that is absent or not read ends up with GameState's default, not with a
                    // value from an earlier decode.
                    this.data = new GameState();
                    // Every field follows the same pattern: skip if no bytes remain, otherwise
                    // read a tag and then read, skip or stop. Fields are positional, not named, so
                    // this order must match writeFields exactly. A new field has to go at the same
                    // position on both sides.
                    if (input.available() != 0) {
                        // The argument 16 is the same byte writeFields writes before each field,
                        // and the same value is passed for every field, nested column and list in
                        // this method.
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                // Written by writeFields as timestamp.longValue(), so the wire type
                                // here is a long.
                                this.data.timestamp = DataStreams.readLong(input);
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                // cash is decoded as an int, matching writeInt in writeFields.
                                // Reading it with readLong would consume a different number of
                                // bytes and shift every field after it.
                                this.data.cash = DataStreams.readInt(input);
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                this.data.exp = DataStreams.readInt(input);
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                // Each plain int field from here on pairs with a writeInt call at
                                // the same position in writeFields. The field name decides
                                // nothing; only the position does.
                                this.data.tweakedRunsLeft = DataStreams.readInt(input);
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                this.data.energy = DataStreams.readInt(input);
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                // gold follows energy and precedes tiersUnlocked. Swapping two
                                // adjacent int fields on one side only would still decode without
                                // error but would put each value into the other's field.
                                this.data.gold = DataStreams.readInt(input);
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                this.data.tiersUnlocked = DataStreams.readInt(input);
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                // Dates travel as a long of epoch milliseconds. new Date(long)
                                // reverses Date.getTime() from writeFields, so 0 would read back as
                                // the epoch itself.
                                this.data.lastEnergyUpdate = new Date(DataStreams.readLong(input));
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                // consecutiveDailies, dailyCompleteCount and
                                // challengeCompleteCount each carry their own tag, so
                                // readFieldAction decides separately for each one whether it is
                                // read.
                                this.data.consecutiveDailies = DataStreams.readInt(input);
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                this.data.dailyCompleteCount = DataStreams.readInt(input);
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                this.data.challengeCompleteCount = DataStreams.readInt(input);
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    // purchasedDecks is a list of records. It arrives as a tag, then a
                    // length-prefixed region holding a count followed by one tagged column per
                    // DeckState field.
                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ: {
                                // Opens the limit that matches the pushLengthPrefix writeFields
                                // issues right after the deck tag. The popLimit after the last
                                // deck column closes it.
                                input.pushLimit();
                                // readCount rejects a negative count, or one larger than the bytes
                                // still available, before the list is sized from it.
                                int count = readCount(input);
                                this.data.purchasedDecks = new ArrayList(count);

                                // Empty DeckState objects are created first so that each column
                                // below fills the same objects by position. For two decks the
                                // region holds both names, then both slots, counts, states and
                                // levels, and each column sets deck 0 and then deck 1.
                                for (int i = 0; i < count; ++i) {
                                    DeckState deck = new DeckState();
                                    this.data.purchasedDecks.add(deck);
                                }

                                // With a count of 0 the columns still carry their tags but no
                                // values, so the loops below each run zero times while the tags
                                // are still consumed.
                                if (input.available() != 0) {
                                    // Each column has its own tag, so a column can be skipped as a
                                    // whole. The iterator walks the decks in list order, which
                                    // must match the order writeFields used.
                                    switch (this.readFieldAction(16, input)) {
                                        case READ: {
                                            Iterator iterator = this.data.purchasedDecks.iterator();

                                            while (iterator.hasNext()) {
                                                DeckState deck = (DeckState) iterator.next();
                                                // deckName is the only string column of DeckState;
                                                // slot, count, state and level are all ints.
                                                deck.deckName = DataStreams.readString(input);
                                            }
                                            break;
                                        }
                                        case RETURN:
                                            break body;
                                        default:
                                            break;
                                    }
                                }

                                if (input.available() != 0) {
                                    switch (this.readFieldAction(16, input)) {
                                        case READ: {
                                            Iterator iterator = this.data.purchasedDecks.iterator();

                                            while (iterator.hasNext()) {
                                                DeckState deck = (DeckState) iterator.next();
                                                deck.slot = DataStreams.readInt(input);
                                            }
                                            break;
                                        }
                                        case RETURN:
                                            break body;
                                        default:
                                            break;
                                    }
                                }

                                if (input.available() != 0) {
                                    switch (this.readFieldAction(16, input)) {
                                        case READ: {
                                            Iterator iterator = this.data.purchasedDecks.iterator();

                                            while (iterator.hasNext()) {
                                                DeckState deck = (DeckState) iterator.next();
                                                // The whole column shares one tag, so a column that
                                                // is not READ leaves that field at DeckState's
                                                // default for every deck, not for just one.
                                                deck.count = DataStreams.readInt(input);
                                            }
                                            break;
                                        }
                                        case RETURN:
                                            break body;
                                        default:
                                            break;
                                    }
                                }

                                if (input.available() != 0) {
                                    switch (this.readFieldAction(16, input)) {
                                        case READ: {
                                            Iterator iterator = this.data.purchasedDecks.iterator();

                                            while (iterator.hasNext()) {
                                                DeckState deck = (DeckState) iterator.next();
                                                deck.state = DataStreams.readInt(input);
                                            }
                                            break;
                                        }
                                        case RETURN:
                                            break body;
                                        default:
                                            break;
                                    }
                                }

                                if (input.available() != 0) {
                                    switch (this.readFieldAction(16, input)) {
                                        case READ: {
                                            Iterator iterator = this.data.purchasedDecks.iterator();

                                            while (iterator.hasNext()) {
                                                DeckState deck = (DeckState) iterator.next();
                                                deck.level = DataStreams.readInt(input);
                                            }
                                            break;
                                        }
                                        case RETURN:
                                            break body;
                                        default:
                                            break;
                                    }
                                }

                                // Closes the deck region; it pairs with the popLengthPrefix that
                                // follows the deck level column in writeFields.
                                input.popLimit();
                                break;
                            }
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ: {
                                // purchasedTricks is a flat list of strings and opens no limit of
                                // its own, which matches writeFields, where it is written without
                                // a length prefix.
                                int count = readCount(input);
                                this.data.purchasedTricks = new ArrayList(count);

                                // There are no per-element tags in a string list. With a count of
                                // 3, the stream holds the count followed by exactly three strings.
                                for (int i = 0; i < count; ++i) {
                                    String tag = DataStreams.readString(input);
                                    this.data.purchasedTricks.add(tag);
                                }
                                break;
                            }
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ: {
                                int count = readCount(input);
                                // purchasedClothing has the same count-then-strings shape as
                                // purchasedTricks. The two lists are told apart only by their
                                // position in the body.
                                this.data.purchasedClothing = new ArrayList(count);

                                for (int i = 0; i < count; ++i) {
                                    String alias = DataStreams.readString(input);
                                    this.data.purchasedClothing.add(alias);
                                }
                                break;
                            }
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ: {
                                // Opens the tier region, matching the pushLengthPrefix after the
                                // tier tag in writeFields. It holds the count and then five tagged
                                // columns: level, rank, stars, power and count.
                                input.pushLimit();
                                int count = readCount(input);
                                this.data.tiers = new ArrayList(count);

                                for (int i = 0; i < count; ++i) {
                                    // Each placeholder TierState is later filled column by column,
                                    // so the list index is the only link between a tier's level
                                    // and its rank, stars, power and count.
                                    TierState tier = new TierState();
                                    this.data.tiers.add(tier);
                                }

                                if (input.available() != 0) {
                                    switch (this.readFieldAction(16, input)) {
                                        case READ: {
                                            Iterator iterator = this.data.tiers.iterator();

                                            while (iterator.hasNext()) {
                                                TierState tier = (TierState) iterator.next();
                                                // TierState.level is the only long column in this
                                                // group and must stay readLong to match writeLong in
                                                // writeFields. The other four tier columns are ints.
                                                tier.level = DataStreams.readLong(input);
                                            }
                                            break;
                                        }
                                        case RETURN:
                                            break body;
                                        default:
                                            break;
                                    }
                                }

                                if (input.available() != 0) {
                                    switch (this.readFieldAction(16, input)) {
                                        case READ: {
                                            Iterator iterator = this.data.tiers.iterator();

                                            while (iterator.hasNext()) {
                                                TierState tier = (TierState) iterator.next();
                                                tier.rank = DataStreams.readInt(input);
                                            }
                                            break;
                                        }
                                        case RETURN:
                                            break body;
                                        default:
                                            break;
                                    }
                                }

                                if (input.available() != 0) {
                                    switch (this.readFieldAction(16, input)) {
                                        case READ: {
                                            Iterator iterator = this.data.tiers.iterator();

                                            while (iterator.hasNext()) {
                                                TierState tier = (TierState) iterator.next();
                                                tier.stars = DataStreams.readInt(input);
                                            }
                                            break;
                                        }
                                        case RETURN:
                                            break body;
                                        default:
                                            break;
                                    }
                                }

                                if (input.available() != 0) {
                                    switch (this.readFieldAction(16, input)) {
                                        case READ: {
                                            Iterator iterator = this.data.tiers.iterator();

                                            while (iterator.hasNext()) {
                                                TierState tier = (TierState) iterator.next();
                                                tier.power = DataStreams.readInt(input);
                                            }
                                            break;
                                        }
                                        case RETURN:
                                            break body;
                                        default:
                                            break;
                                    }
                                }

                                if (input.available() != 0) {
                                    switch (this.readFieldAction(16, input)) {
                                        case READ: {
                                            Iterator iterator = this.data.tiers.iterator();

                                            while (iterator.hasNext()) {
                                                TierState tier = (TierState) iterator.next();
                                                // The count column here is a field of each tier and
                                                // is separate from the list size read by readCount
                                                // above.
                                                tier.count = DataStreams.readInt(input);
                                            }
                                            break;
                                        }
                                        case RETURN:
                                            break body;
                                        default:
                                            break;
                                    }
                                }

                                // Closes the tier region; it pairs with the popLengthPrefix after
                                // the tier count column in writeFields.
                                input.popLimit();
                                break;
                            }
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ: {
                                int count = readCount(input);
                                // clothingEquipped is another flat string list: a count, then that
                                // many strings, with no limit around it.
                                this.data.clothingEquipped = new ArrayList(count);

                                for (int i = 0; i < count; ++i) {
                                    String note = DataStreams.readString(input);
                                    this.data.clothingEquipped.add(note);
                                }
                                break;
                            }
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                // deckEquipped is a single string rather than a list, so no count
                                // precedes it.
                                this.data.deckEquipped = DataStreams.readString(input);
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ: {
                                // Opens the pending purchase region. The decode order inside it is
                                // the count, then receipt, purchaseTime and expireTime columns,
                                // each with its own tag.
                                input.pushLimit();
                                int count = readCount(input);
                                this.data.pendingPurchases = new ArrayList(count);

                                for (int i = 0; i < count; ++i) {
                                    // One PendingPurchaseMessage is created per counted entry, and
                                    // the three columns below fill it: the receipt as a string,
                                    // then two times as longs turned into Dates.
                                    PendingPurchaseMessage purchase = new PendingPurchaseMessage();
                                    this.data.pendingPurchases.add(purchase);
                                }

                                if (input.available() != 0) {
                                    switch (this.readFieldAction(16, input)) {
                                        case READ: {
                                            Iterator iterator = this.data.pendingPurchases.iterator();

                                            while (iterator.hasNext()) {
                                                PendingPurchaseMessage purchase = (PendingPurchaseMessage) iterator.next();
                                                purchase.receipt = DataStreams.readString(input);
                                            }
                                            break;
                                        }
                                        case RETURN:
                                            break body;
                                        default:
                                            break;
                                    }
                                }

                                if (input.available() != 0) {
                                    switch (this.readFieldAction(16, input)) {
                                        case READ: {
                                            Iterator iterator = this.data.pendingPurchases.iterator();

                                            while (iterator.hasNext()) {
                                                PendingPurchaseMessage purchase = (PendingPurchaseMessage) iterator.next();
                                                // Each Date in this column is rebuilt from its own
                                                // long. A purchase's expireTime is read from a
                                                // separate column and is not derived from its
                                                // purchaseTime.
                                                purchase.purchaseTime = new Date(DataStreams.readLong(input));
                                            }
                                            break;
                                        }
                                        case RETURN:
                                            break body;
                                        default:
                                            break;
                                    }
                                }

                                if (input.available() != 0) {
                                    switch (this.readFieldAction(16, input)) {
                                        case READ: {
                                            Iterator iterator = this.data.pendingPurchases.iterator();

                                            while (iterator.hasNext()) {
                                                PendingPurchaseMessage purchase = (PendingPurchaseMessage) iterator.next();
                                                purchase.expireTime = new Date(DataStreams.readLong(input));
                                            }
                                            break;
                                        }
                                        case RETURN:
                                            break body;
                                        default:
                                            break;
                                    }
                                }

                                // Closes the pending purchase region, the counterpart of the
                                // popLengthPrefix after the expireTime column in writeFields.
                                input.popLimit();
                                break;
                            }
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                // dailyStartTime, dailyEndTime and the later weekly and reset
                                // times use the same long-to-Date conversion, one readLong each.
                                this.data.dailyStartTime = new Date(DataStreams.readLong(input));
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                // This top-level level is an int, unlike TierState.level, which is
                                // read as a long.
                                this.data.level = DataStreams.readInt(input);
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                this.data.dailyEndTime = new Date(DataStreams.readLong(input));
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                // practiceRunsCompleted comes right before the tutorial module
                                // list, so an extra field inserted here on one side only would be
                                // taken for the list's tag.
                                this.data.practiceRunsCompleted = DataStreams.readInt(input);
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ: {
                                // Opens the tutorial module region. It holds a count and then
                                // three int columns named firstValue, secondValue and thirdValue.
                                input.pushLimit();
                                int count = readCount(input);
                                this.data.tutorialModules = new ArrayList(count);

                                for (int i = 0; i < count; ++i) {
                                    // Placeholders are created in list order so that the three
                                    // columns can fill the same objects by index.
                                    TutorialModuleStateMessage tutorial = new TutorialModuleStateMessage();
                                    this.data.tutorialModules.add(tutorial);
                                }

                                if (input.available() != 0) {
                                    switch (this.readFieldAction(16, input)) {
                                        case READ: {
                                            Iterator iterator = this.data.tutorialModules.iterator();

                                            while (iterator.hasNext()) {
                                                TutorialModuleStateMessage tutorial = (TutorialModuleStateMessage) iterator.next();
                                                tutorial.firstValue = DataStreams.readInt(input);
                                            }
                                            break;
                                        }
                                        case RETURN:
                                            break body;
                                        default:
                                            break;
                                    }
                                }

                                if (input.available() != 0) {
                                    switch (this.readFieldAction(16, input)) {
                                        case READ: {
                                            Iterator iterator = this.data.tutorialModules.iterator();

                                            while (iterator.hasNext()) {
                                                TutorialModuleStateMessage tutorial = (TutorialModuleStateMessage) iterator.next();
                                                tutorial.secondValue = DataStreams.readInt(input);
                                            }
                                            break;
                                        }
                                        case RETURN:
                                            break body;
                                        default:
                                            break;
                                    }
                                }

                                if (input.available() != 0) {
                                    switch (this.readFieldAction(16, input)) {
                                        case READ: {
                                            Iterator iterator = this.data.tutorialModules.iterator();

                                            while (iterator.hasNext()) {
                                                TutorialModuleStateMessage tutorial = (TutorialModuleStateMessage) iterator.next();
                                                tutorial.thirdValue = DataStreams.readInt(input);
                                            }
                                            break;
                                        }
                                        case RETURN:
                                            break body;
                                        default:
                                            break;
                                    }
                                }

                                // Closes the tutorial module region, pairing with the
                                // popLengthPrefix after the thirdValue column in writeFields.
                                input.popLimit();
                                break;
                            }
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                // payFlowCount, dailyRunIndex and weeklyRunIndex follow as three
                                // separate tagged ints.
                                this.data.payFlowCount = DataStreams.readInt(input);
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                this.data.dailyRunIndex = DataStreams.readInt(input);
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                this.data.weeklyRunIndex = DataStreams.readInt(input);
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ: {
                                // Opens the trick state region: a count, then a string label
                                // column and two int columns, level and score.
                                input.pushLimit();
                                int count = readCount(input);
                                this.data.trickStates = new ArrayList(count);

                                for (int i = 0; i < count; ++i) {
                                    // Each TrickState starts empty and gets its label, level and
                                    // score from the three columns in turn.
                                    TrickState trick = new TrickState();
                                    this.data.trickStates.add(trick);
                                }

                                if (input.available() != 0) {
                                    switch (this.readFieldAction(16, input)) {
                                        case READ: {
                                            Iterator iterator = this.data.trickStates.iterator();

                                            while (iterator.hasNext()) {
                                                TrickState trick = (TrickState) iterator.next();
                                                // The label column is read as strings, so its values
                                                // are consumed with readString; level and score
                                                // below are ints.
                                                trick.label = DataStreams.readString(input);
                                            }
                                            break;
                                        }
                                        case RETURN:
                                            break body;
                                        default:
                                            break;
                                    }
                                }

                                if (input.available() != 0) {
                                    switch (this.readFieldAction(16, input)) {
                                        case READ: {
                                            Iterator iterator = this.data.trickStates.iterator();

                                            while (iterator.hasNext()) {
                                                TrickState trick = (TrickState) iterator.next();
                                                trick.level = DataStreams.readInt(input);
                                            }
                                            break;
                                        }
                                        case RETURN:
                                            break body;
                                        default:
                                            break;
                                    }
                                }

                                if (input.available() != 0) {
                                    switch (this.readFieldAction(16, input)) {
                                        case READ: {
                                            Iterator iterator = this.data.trickStates.iterator();

                                            while (iterator.hasNext()) {
                                                TrickState trick = (TrickState) iterator.next();
                                                trick.score = DataStreams.readInt(input);
                                            }
                                            break;
                                        }
                                        case RETURN:
                                            break body;
                                        default:
                                            break;
                                    }
                                }

                                // Closes the trick state region, pairing with the popLengthPrefix
                                // after the score column in writeFields.
                                input.popLimit();
                                break;
                            }
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                // rotRunId and sessionId are plain tagged ints that sit between
                                // the trick list and the weekly times.
                                this.data.rotRunId = DataStreams.readInt(input);
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                this.data.sessionId = DataStreams.readInt(input);
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                this.data.weeklyStartTime = new Date(DataStreams.readLong(input));
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                this.data.weeklyEndTime = new Date(DataStreams.readLong(input));
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                // challengeResetTime and dailyResetTime are two more Dates rebuilt
                                // from longs, in the same order that writeFields writes them.
                                this.data.challengeResetTime = new Date(DataStreams.readLong(input));
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                this.data.dailyResetTime = new Date(DataStreams.readLong(input));
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                this.data.region = DataStreams.readInt(input);
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                // runId is the last int before the buffs map, whose tag comes
                                // next.
                                this.data.runId = DataStreams.readInt(input);
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ: {
                                // The map is sent as all keys first, then all values in the same order.
                                ArrayList sizes = new ArrayList();

                                // buffs is replaced with a new empty HashMap even when the count
                                // is 0, so after a READ the map holds only the decoded entries.
                                this.data.buffs = new HashMap(0);
                                // The single count serves both the key list and the value list. It
                                // is boxed into sizes and read back as keyCount, valueCount and
                                // entryCount, which therefore always hold the same number.
                                sizes.add(readCount(input));
                                ArrayList keyLists = new ArrayList();

                                // keyLists and valueLists each hold one inner list, which is taken
                                // back out at index 0 below.
                                keyLists.add(new ArrayList());
                                int keyCount = ((Integer) sizes.get(0)).intValue();

                                for (int i = 0; i < keyCount; ++i) {
                                    String key = DataStreams.readString(input);
                                    ((List) keyLists.get(0)).add(key);
                                }

                                ArrayList valueLists = new ArrayList();

                                valueLists.add(new ArrayList());
                                int valueCount = ((Integer) sizes.get(0)).intValue();

                                for (int i = 0; i < valueCount; ++i) {
                                    // Values are ints, boxed to Integer before they are stored in
                                    // the value list.
                                    Integer value = DataStreams.readInt(input);
                                    ((List) valueLists.get(0)).add(value);
                                }

                                List keys = (List) keyLists.get(0);
                                List values = (List) valueLists.get(0);
                                int entryCount = ((Integer) sizes.get(0)).intValue();

                                for (int i = 0; i < entryCount; ++i) {
                                    // Pairs are joined by position: key i gets value i. Keys a, b
                                    // with values 5, 9 give a=5, b=9. If the same key appears
                                    // twice, put keeps the later value and the map ends up with
                                    // fewer entries than the count.
                                    this.data.buffs.put((String) keys.get(i), (Integer) values.get(i));
                                }
                                break;
                            }
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                // introSeen, tutorialDone, rated and referralRedeemed are booleans
                                // read with readBoolean, matching writeBoolean at the same
                                // positions in writeFields.
                                this.data.introSeen = DataStreams.readBoolean(input);
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                // label is a single string field of the state, separate from
                                // TrickState.label in the trick list.
                                this.data.label = DataStreams.readString(input);
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                this.data.saveVersion = DataStreams.readInt(input);
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                this.data.tutorialDone = DataStreams.readBoolean(input);
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                // userId is a long, so it must stay paired with writeLong rather
                                // than writeInt.
                                this.data.userId = DataStreams.readLong(input);
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                this.data.rated = DataStreams.readBoolean(input);
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                this.data.referralCount = DataStreams.readInt(input);
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                // referrer is a single string read between referralCount and
                                // referralRedeemed.
                                this.data.referrer = DataStreams.readString(input);
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.readFieldAction(16, input)) {
                            case READ:
                                this.data.referralRedeemed = DataStreams.readBoolean(input);
                                break;
                            case RETURN:
                                break body;
                            default:
                                break;
                        }
                    }

                    // Closes the outer limit opened before the first field; it is the counterpart
                    // of the last popLengthPrefix in writeFields.
                    input.popLimit();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads a list or map size and bounds it before any list is allocated with it. A count above
     * available() is refused, so a corrupt value such as 2000000000 with 40 bytes left throws
     * IOException instead of presizing a huge ArrayList. A negative count is refused the same way.
     */
    private static int readCount(PacketInputStream input) throws IOException {
        int count = DataStreams.readInt(input);
        if (count < 0 || count > input.available()) {
            throw new IOException("Invalid element count " + count);
        }
        return count;
    }

    /**
     * Nested form, which hands the reading of the fields to GameState.readTagged.
     */
    protected void readNested(PacketInputStream input, boolean skipHeader) throws IOException {
        // With skipHeader true the condition succeeds without touching the stream. Otherwise there
        // must be at least one byte, and the next int is consumed and must equal 42, the marker
        // writeDelimited writes. On an empty stream or a different int, data is left unchanged,
        // though in the second case the int has already been read.
        if (skipHeader || input.available() != 0 && DataStreams.readInt(input) == 42) {
            // A fresh GameState is created so nothing from the previous data survives, and
            // readTagged then fills it from the stream.
            this.data = new GameState();
            this.data.readTagged(input, false);
        }
    }

    /**
     * Writes data as the tagged body that readBody decodes, with tag 16 before every field and
     * column. Every boxed number, Boolean, Date and list in data must be non-null, because each is
     * turned into a value with intValue, longValue, booleanValue, getTime or size, and each of
     * those throws NullPointerException on null.
     */
    @Override
    public void writeFields(PacketOutputStream output) throws IOException {
        // The outer tag comes before the length prefix, matching readBody, which reads the tag and
        // only then opens its limit.
        output.write(16);
        // Opens the outer region that the final popLengthPrefix closes, so every field written
        // below lies inside it.
        output.pushLengthPrefix();
        output.write(16);
        // Each primitive field is a tag followed by its value, and the order of these pairs is the
        // field order that readBody walks.
        DataStreams.writeLong(output, this.data.timestamp.longValue());
        output.write(16);
        DataStreams.writeInt(output, this.data.cash.intValue());
        output.write(16);
        DataStreams.writeInt(output, this.data.exp.intValue());
        output.write(16);
        DataStreams.writeInt(output, this.data.tweakedRunsLeft.intValue());
        output.write(16);
        DataStreams.writeInt(output, this.data.energy.intValue());
        output.write(16);
        DataStreams.writeInt(output, this.data.gold.intValue());
        output.write(16);
        DataStreams.writeInt(output, this.data.tiersUnlocked.intValue());
        output.write(16);
        // Dates are flattened to their millisecond value, which is all that a Date holds, so
        // decoding gives back the same instant.
        DataStreams.writeLong(output, this.data.lastEnergyUpdate.getTime());
        output.write(16);
        DataStreams.writeInt(output, this.data.consecutiveDailies.intValue());
        output.write(16);
        DataStreams.writeInt(output, this.data.dailyCompleteCount.intValue());
        output.write(16);
        DataStreams.writeInt(output, this.data.challengeCompleteCount.intValue());
        output.write(16);
        // The deck tag is written before pushLengthPrefix, so the tag sits outside the region and
        // the count is the region's first value. readBody likewise reads the tag, opens its limit
        // and then reads the count.
        output.pushLengthPrefix();
        DataStreams.writeInt(output, this.data.purchasedDecks.size());
        // Each column gets one tag, written once before the values of all decks. For two decks the
        // region holds count 2, tag, name0, name1, tag, slot0, slot1, and so on.
        output.write(16);
        Iterator iterator = this.data.purchasedDecks.iterator();

        // deck is declared outside the loops so that the five column loops reuse it. Each loop
        // starts a new iterator over the same list so that the columns line up by index.
        DeckState deck;
        while (iterator.hasNext()) {
            deck = (DeckState) iterator.next();
            DataStreams.writeString(output, deck.deckName);
        }

        output.write(16);
        iterator = this.data.purchasedDecks.iterator();

        while (iterator.hasNext()) {
            deck = (DeckState) iterator.next();
            DataStreams.writeInt(output, deck.slot.intValue());
        }

        output.write(16);
        iterator = this.data.purchasedDecks.iterator();

        while (iterator.hasNext()) {
            deck = (DeckState) iterator.next();
            DataStreams.writeInt(output, deck.count.intValue());
        }

        output.write(16);
        iterator = this.data.purchasedDecks.iterator();

        while (iterator.hasNext()) {
            deck = (DeckState) iterator.next();
            DataStreams.writeInt(output, deck.state.intValue());
        }

        output.write(16);
        iterator = this.data.purchasedDecks.iterator();

        while (iterator.hasNext()) {
            deck = (DeckState) iterator.next();
            DataStreams.writeInt(output, deck.level.intValue());
        }

        // Closes the deck region after the level column, so nothing written after this counts
        // toward the decks' length.
        output.popLengthPrefix();
        output.write(16);
        // purchasedTricks is written outside any length prefix: tag, size, then the strings in
        // list order.
        DataStreams.writeInt(output, this.data.purchasedTricks.size());
        iterator = this.data.purchasedTricks.iterator();

        while (iterator.hasNext()) {
            String tag = (String) iterator.next();
            DataStreams.writeString(output, tag);
        }

        output.write(16);
        DataStreams.writeInt(output, this.data.purchasedClothing.size());
        iterator = this.data.purchasedClothing.iterator();

        while (iterator.hasNext()) {
            String alias = (String) iterator.next();
            DataStreams.writeString(output, alias);
        }

        output.write(16);
        // Opens the tier region after the tier tag; the size is its first value, as readBody
        // expects after its pushLimit.
        output.pushLengthPrefix();
        DataStreams.writeInt(output, this.data.tiers.size());
        output.write(16);
        iterator = this.data.tiers.iterator();

        while (iterator.hasNext()) {
            TierState tier = (TierState) iterator.next();
            // Tier level is written as a long through longValue, and the remaining four tier
            // columns are ints.
            DataStreams.writeLong(output, tier.level.longValue());
        }

        output.write(16);
        iterator = this.data.tiers.iterator();

        while (iterator.hasNext()) {
            TierState tier = (TierState) iterator.next();
            DataStreams.writeInt(output, tier.rank.intValue());
        }

        output.write(16);
        iterator = this.data.tiers.iterator();

        while (iterator.hasNext()) {
            TierState tier = (TierState) iterator.next();
            DataStreams.writeInt(output, tier.stars.intValue());
        }

        output.write(16);
        iterator = this.data.tiers.iterator();

        while (iterator.hasNext()) {
            TierState tier = (TierState) iterator.next();
            DataStreams.writeInt(output, tier.power.intValue());
        }

        output.write(16);
        iterator = this.data.tiers.iterator();

        while (iterator.hasNext()) {
            TierState tier = (TierState) iterator.next();
            DataStreams.writeInt(output, tier.count.intValue());
        }

        // Closes the tier region after the tier count column.
        output.popLengthPrefix();
        output.write(16);
        DataStreams.writeInt(output, this.data.clothingEquipped.size());
        iterator = this.data.clothingEquipped.iterator();

        while (iterator.hasNext()) {
            String note = (String) iterator.next();
            DataStreams.writeString(output, note);
        }

        output.write(16);
        // deckEquipped is written directly with writeString and no count, matching the single
        // readString in readBody.
        DataStreams.writeString(output, this.data.deckEquipped);
        output.write(16);
        // Opens the pending purchase region, which holds a size and then three tagged columns.
        output.pushLengthPrefix();
        DataStreams.writeInt(output, this.data.pendingPurchases.size());
        output.write(16);
        iterator = this.data.pendingPurchases.iterator();

        while (iterator.hasNext()) {
            PendingPurchaseMessage purchase = (PendingPurchaseMessage) iterator.next();
            DataStreams.writeString(output, purchase.receipt);
        }

        output.write(16);
        iterator = this.data.pendingPurchases.iterator();

        while (iterator.hasNext()) {
            PendingPurchaseMessage purchase = (PendingPurchaseMessage) iterator.next();
            // purchaseTime and expireTime are each flattened with getTime, so both must be set on
            // every pending purchase before writing.
            DataStreams.writeLong(output, purchase.purchaseTime.getTime());
        }

        output.write(16);
        iterator = this.data.pendingPurchases.iterator();

        while (iterator.hasNext()) {
            PendingPurchaseMessage purchase = (PendingPurchaseMessage) iterator.next();
            DataStreams.writeLong(output, purchase.expireTime.getTime());
        }

        // Closes the pending purchase region after the expireTime column.
        output.popLengthPrefix();
        output.write(16);
        DataStreams.writeLong(output, this.data.dailyStartTime.getTime());
        output.write(16);
        DataStreams.writeInt(output, this.data.level.intValue());
        output.write(16);
        DataStreams.writeLong(output, this.data.dailyEndTime.getTime());
        output.write(16);
        DataStreams.writeInt(output, this.data.practiceRunsCompleted.intValue());
        output.write(16);
        // Opens the tutorial module region for the size and the three int columns that follow.
        output.pushLengthPrefix();
        DataStreams.writeInt(output, this.data.tutorialModules.size());
        output.write(16);
        iterator = this.data.tutorialModules.iterator();

        while (iterator.hasNext()) {
            TutorialModuleStateMessage tutorial = (TutorialModuleStateMessage) iterator.next();
            DataStreams.writeInt(output, tutorial.firstValue.intValue());
        }

        output.write(16);
        iterator = this.data.tutorialModules.iterator();

        while (iterator.hasNext()) {
            TutorialModuleStateMessage tutorial = (TutorialModuleStateMessage) iterator.next();
            DataStreams.writeInt(output, tutorial.secondValue.intValue());
        }

        output.write(16);
        iterator = this.data.tutorialModules.iterator();

        while (iterator.hasNext()) {
            TutorialModuleStateMessage tutorial = (TutorialModuleStateMessage) iterator.next();
            DataStreams.writeInt(output, tutorial.thirdValue.intValue());
        }

        // Closes the tutorial module region after the thirdValue column.
        output.popLengthPrefix();
        output.write(16);
        DataStreams.writeInt(output, this.data.payFlowCount.intValue());
        output.write(16);
        DataStreams.writeInt(output, this.data.dailyRunIndex.intValue());
        output.write(16);
        DataStreams.writeInt(output, this.data.weeklyRunIndex.intValue());
        output.write(16);
        // Opens the trick state region: size, then the label, level and score columns.
        output.pushLengthPrefix();
        DataStreams.writeInt(output, this.data.trickStates.size());
        output.write(16);
        iterator = this.data.trickStates.iterator();

        while (iterator.hasNext()) {
            TrickState trick = (TrickState) iterator.next();
            DataStreams.writeString(output, trick.label);
        }

        output.write(16);
        iterator = this.data.trickStates.iterator();

        while (iterator.hasNext()) {
            TrickState trick = (TrickState) iterator.next();
            DataStreams.writeInt(output, trick.level.intValue());
        }

        output.write(16);
        iterator = this.data.trickStates.iterator();

        while (iterator.hasNext()) {
            TrickState trick = (TrickState) iterator.next();
            DataStreams.writeInt(output, trick.score.intValue());
        }

        // Closes the trick state region after the score column.
        output.popLengthPrefix();
        output.write(16);
        DataStreams.writeInt(output, this.data.rotRunId.intValue());
        output.write(16);
        DataStreams.writeInt(output, this.data.sessionId.intValue());
        output.write(16);
        DataStreams.writeLong(output, this.data.weeklyStartTime.getTime());
        output.write(16);
        DataStreams.writeLong(output, this.data.weeklyEndTime.getTime());
        output.write(16);
        DataStreams.writeLong(output, this.data.challengeResetTime.getTime());
        output.write(16);
        DataStreams.writeLong(output, this.data.dailyResetTime.getTime());
        output.write(16);
        DataStreams.writeInt(output, this.data.region.intValue());
        output.write(16);
        DataStreams.writeInt(output, this.data.runId.intValue());
        output.write(16);
        // buffs has no length prefix of its own: a tag, the size, all keys, then all values.
        DataStreams.writeInt(output, this.data.buffs.size());
        // keyOrders records the exact order in which the keys were written, so the value loop
        // replays that order instead of walking the map a second time.
        HashMap keyOrders = new HashMap();

        // Keys are written first, then the values in the order the keys were written.
        keyOrders.put(this.data.buffs, new ArrayList());
        iterator = this.data.buffs.keySet().iterator();

        String key;
        while (iterator.hasNext()) {
            key = (String) iterator.next();
            DataStreams.writeString(output, key);
            ((List) keyOrders.get(this.data.buffs)).add(key);
        }

        // The key list is fetched with the buffs map itself as the key. The lookup finds it
        // because buffs is not modified between the put and the get.
        iterator = ((List) keyOrders.get(this.data.buffs)).iterator();

        while (iterator.hasNext()) {
            key = (String) iterator.next();
            // Each value is looked up by its key. With a=5 and b=9 written in key order b, a, the
            // values follow as 9, 5. A null value would throw at intValue.
            DataStreams.writeInt(output, ((Integer) this.data.buffs.get(key)).intValue());
        }

        output.write(16);
        DataStreams.writeBoolean(output, this.data.introSeen.booleanValue());
        output.write(16);
        DataStreams.writeString(output, this.data.label);
        output.write(16);
        DataStreams.writeInt(output, this.data.saveVersion.intValue());
        output.write(16);
        DataStreams.writeBoolean(output, this.data.tutorialDone.booleanValue());
        output.write(16);
        DataStreams.writeLong(output, this.data.userId.longValue());
        output.write(16);
        DataStreams.writeBoolean(output, this.data.rated.booleanValue());
        output.write(16);
        DataStreams.writeInt(output, this.data.referralCount.intValue());
        output.write(16);
        DataStreams.writeString(output, this.data.referrer);
        output.write(16);
        DataStreams.writeBoolean(output, this.data.referralRedeemed.booleanValue());
        // Closes the outer region opened after the first tag, so its length covers every field
        // from timestamp to referralRedeemed.
        output.popLengthPrefix();
    }

    /**
     * Writes the nested form: an int marker of 42, then GameState's own delimited encoding.
     */
    @Override
    public void writeDelimited(PacketOutputStream output) throws IOException {
        // This int is what readNested checks when it is called with skipHeader false.
        DataStreams.writeInt(output, 42);
        // The fields are encoded by GameState itself, not by the tagged layout in writeFields, so
        // changing that layout does not affect this path.
        this.data.writeDelimited(output);
    }
}
