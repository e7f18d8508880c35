/*
 * Keeps the player's saved progress in one GameState object and writes it to a save file in the
 * folder given at construction. That progress covers currency, energy, decks, clothing, tricks,
 * tiers, tutorial modules, pending purchases, buffs and timers. The constructor loads the save,
 * falling back to a backup copy, and builds a fresh starting state if neither can be read. Most
 * mutators change the shared GameState, fire one of the public listener hubs, and call saveGame,
 * which writes at most once per 10 seconds unless forced. The per-frame update hook runs
 * updateTimers, which resets challenge, daily and weekly progress and grants pending purchases
 * whose time has run out. restoreState, createNewState and a failed migration replace the
 * GameState object outright, so callers should not hold on to it.
 */
package com.fenrevel.state;

import com.jme3.app.state.AbstractAppState;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import com.prirevik.codec.XorInputStream;
import com.prirevik.codec.XorOutputStream;
import com.prirevik.protocol.messages.DeckState;
import com.prirevik.protocol.messages.GameState;
import com.prirevik.protocol.messages.MessageFactory;
import com.prirevik.protocol.messages.PendingPurchaseMessage;
import com.prirevik.protocol.messages.TierState;
import com.prirevik.protocol.messages.TrickState;
import com.prirevik.protocol.messages.TutorialModuleStateMessage;
import com.prirevik.rhythm.LevelTier;
import com.fenrevel.Main;
import com.fenrevel.model.ChallengeType;
import com.fenrevel.model.Reward;
import com.fenrevel.model.Rewards;
import com.fenrevel.model.Score;
import com.fenrevel.model.ScoreType;
import com.fenrevel.model.TierData;
import com.fenrevel.model.TierLoader;
import com.fenrevel.model.TrickData;
import com.fenrevel.model.TrickResult;
import com.fenrevel.deck.Category;
import com.fenrevel.deck.Item;
import com.fenrevel.deck.Loadout;
import com.fenrevel.deck.PartSpec;
import com.fenrevel.deck.TrickItem;
import com.fenrevel.util.EventReporter;
import com.fenrevel.util.ItemCatalog;
import com.fenrevel.util.TutorialModuleIds;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.acra.ErrorReporter;

/**
 * As an AbstractAppState, once attached to a jME application's state manager it gets update called
 * every frame with the frame time, which drives the save and timer checks.
 */
public class SkateGameState extends AbstractAppState {

    private static final Logger log = Logger.getLogger(SkateGameState.class.getName());

    /**
     * Static, but written by the constructor, so every instance uses the folder of the most
     * recently constructed one. The live, temporary and backup save files all sit directly under
     * it.
     */
    private static String saveDir = "";

    /* Xor key for game save. */
    private static final byte[] xorKey = {0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Fired by setCash and by restoreState when a restored value differs. The hubs are public
     * fields so screens can register listeners directly.
     */
    public PairEventHub cashEvents = new PairEventHub();
    /**
     * Fired by setGold and by restoreState; energy only fires from restoreState, and tweaked fires
     * from setTweakedRunsLeft and restoreState.
     */
    public PairEventHub goldEvents = new PairEventHub();
    public PairEventHub energyEvents = new PairEventHub();
    public PairEventHub tweakedEvents = new PairEventHub();
    /**
     * deckResults fires from selectDeck with the newly equipped deck's state. upgradeResults fires
     * from upgradeDeckPart only when a part index actually moves up.
     */
    public ResultEventHub deckResults = new ResultEventHub();
    public ResultEventHub upgradeResults = new ResultEventHub();
    /**
     * trickTitles fires from unlockItem for tricks. trickNames fires from addPendingPurchase when
     * a trick purchase starts its timer.
     */
    public TitleEventHub trickTitles = new TitleEventHub();
    public NameEventHub trickNames = new NameEventHub();
    /**
     * Gets the receipt of each newly equipped clothing item, and null when unequipItem takes
     * something off.
     */
    public TextEventHub textEvents = new TextEventHub();
    /**
     * Both trick hubs pass the receipt, the old and new value, and whether a prompt should be
     * shown.
     */
    public ChangeEventHub trickXpEvents = new ChangeEventHub();
    public ChangeEventHub trickLevelEvents = new ChangeEventHub();

    /**
     * The single state object every accessor reads and writes. Only the fields of this object
     * reach the save file; the other fields of this class are per-session memory.
     */
    private GameState gameState;
    /**
     * Created on first use by serializeState and reset before each use, so two overlapping
     * serializeState calls would share one buffer.
     */
    private PacketOutputStream packetBuffer;
    /**
     * Set only after a save fully succeeds, so a failed write leaves the throttle open and the
     * next unforced save tries again at once. Null lets the first save through.
     */
    private Date lastSaveTime;
    /**
     * Not saved; getChallengeType falls back to LADDER while this is null.
     */
    private ChallengeType challengeType;

    /**
     * prevPayFlowStep and stepCount are in memory only. They describe the current pay flow for
     * setScreenLabel and restart with each app launch.
     */
    private String prevPayFlowStep = "";
    private int stepCount;

    /** Current tutorial module */
    private int tutorialModule = 1;

    /** Game submodule for the current tutorial */
    private int tutorialSubModule;

    /** Game sub step for current tutorial */
    private int tutorialSubStep;

    /** Whether to show a prompt */
    private boolean showPrompt = false;

    /**
     * In memory only; isDirty returns it and setDirty stores it.
     */
    private boolean serverSynced = false;

    private int counter = 0;
    private int maxItems = 25;

    /**
     * Only one receipt can be marked on sale at a time; setOnSale replaces or clears it.
     */
    private String pendingItem;
    private List extraItems = new ArrayList();

    /**
     * Session flag with a plain setter and getter; it is not saved.
     */
    private boolean blocked;
    private boolean initialized = true;
    /**
     * Raised by setBuff so a reader can notice the change, and lowered only when some caller
     * passes false to setBuffsChanged.
     */
    private boolean buffsChanged = false;

    /** Set while a save is pending */
    private boolean saving;

    /**
     * These four run and division flags live only for the session and are never written to the
     * save file.
     */
    private boolean divisionDataReady;
    private boolean runActive;
    private boolean runLost;
    private int selectedTier;

    /** Time accumulated since the last timer check */
    private float saveTimer = 10f;

    /**
     * The order matters. The folder must be set before loadGameState builds the file paths, and
     * createNewState runs only when neither the live file nor the backup produced a state. A
     * freshly created state is not written until the next save call.
     */
    public SkateGameState( String libFolder ) {
        this.saveDir = libFolder;
        loadGameState();
        if( gameState == null ) {
            createNewState();
        }
    }

    /**
     * Builds a full starting state and replaces gameState with it without notifying any listener.
     * getDeckState also calls it, which discards all current progress in memory.
     */
    private void createNewState() {
        gameState = new GameState();
        gameState.cash = getInitialCash();
        gameState.gold = getInitialGold();
        gameState.energy = 10;

        gameState.exp = 100;
        gameState.level = 1;
        gameState.tweakedRunsLeft = 0;

        gameState.consecutiveDailies = 0;

        gameState.tiersUnlocked = 1;

        gameState.lastEnergyUpdate = new Date( System.currentTimeMillis() );

        // addStartingTricks needs at least four catalog tricks, and equipDefaultDeck needs at
        // least one catalog deck. Otherwise list access throws.
        addStartingTricks(gameState);
        equipDefaultDeck(gameState);
        equipInitialClothing(gameState);

        // updateChallengeCount raises the completed count and stamps the reset time now. The first
        // challenge is therefore not ready until updateTimers clears the count four hours later.
        updateChallengeCount();
        // With a count of 1, getDailyStreakRemaining gives 0, so getDailyCooldownMs counts down 24
        // hours from dailyResetTime.
        gameState.dailyCompleteCount = 1;

        gameState.dailyResetTime = new Date();
    }

    /**
     * Equips the first deck in catalog order.
     */
    private void equipDefaultDeck( GameState newGameState ) {
        List<Loadout> decks = ItemCatalog.listDecks();
        Loadout defaultDeck = decks.get(0);

        newGameState.deckEquipped = defaultDeck.id;

        DeckState state = new DeckState();
        state.deckName = newGameState.deckEquipped;
        // The default deck is also recorded as purchased, which getDeckState relies on to
        // find the equipped deck.
        newGameState.purchasedDecks.add(state);
    }

    /**
     * Adds the first four catalog tricks in catalog order. Because addTrickState skips receipts
     * already present, running this on a state that has them adds nothing. The fourth trick ends
     * up last in purchasedTricks, which getCurrentTrickItem treats as the current trick.
     */
    private void addStartingTricks( GameState newGameState ) {
        List<TrickItem> tricks = ItemCatalog.listTricks();
        for( int count=0; count < 4; ++count ) {
            TrickItem trickItem = tricks.get(count);
            addTrickState( trickItem.id, newGameState );
        }
    }

    public void equipInitialClothing( GameState newGameState ) {
        log.info( "equipping initial clothing" );

        // Equipped clothing is cleared first, so the result holds only the matches found below. A
        // category whose catalog has no matching thumbnail is left empty.
        newGameState.clothingEquipped.clear();

        // Matches on the thumbnail path ignoring case and stops at the first hit, so each of the
        // three categories adds at most one item.
        for( PartSpec spec : (List<PartSpec>) ItemCatalog.listPants() ) {
            if ( spec.thumbnailPath.equalsIgnoreCase("Models/SWAG/dark_skinny_jeans.png") ) {
                log.info( "equipping initial pants" );
                newGameState.clothingEquipped.add(spec.id);
                break;
            }
        }

        for( PartSpec spec : (List<PartSpec>) ItemCatalog.listShirts() ) {
            if ( spec.thumbnailPath.equalsIgnoreCase("Models/SWAG/red_flannel.png") ) {
                log.info( "equipping initial shirt" );
                newGameState.clothingEquipped.add(spec.id);
                break;
            }
        }

        for( PartSpec spec : (List<PartSpec>) ItemCatalog.listShoes() ) {
            if ( spec.thumbnailPath.equalsIgnoreCase("Models/SWAG/black_vans.png") ) {
                log.info( "equipping initial shoes" );
                newGameState.clothingEquipped.add(spec.id);
                break;
            }
        }
    }

    /**
     * If nothing could be read, gameState is left as it was; the constructor relies on it still
     * being null then.
     */
    public void loadGameState() {
        GameState saved = loadSaveFile();
        if( saved != null ) {
            log.log( Level.INFO, "GAME STATE LOADED FROM FILE" );
            log.log( Level.INFO, "STATE cash: " + saved.cash );
            // validateState runs here and again inside restoreState, so missing fields are
            // reported twice on load.
            restoreState(validateState(saved), false);
        }
    }

    /**
     * Resets game state to the passed in game state.
     *
     * @param newState New game state
     * @param shouldResetEnergy True if energy needs to be reset
     */
    public void restoreState( GameState newState, boolean shouldResetEnergy ) {
        // A null state is ignored and nothing changes. The previous object is kept only to compare
        // values for the listener events below.
        if( newState != null ) {
            log.log( Level.INFO, "restoring game state" );
            GameState old = gameState;
            // validateState only reports missing fields and returns the same object, so a state
            // with null fields is still installed.
            gameState = validateState(newState);
            // Energy is set after validation, so a reset always lands on 10 whatever the restored
            // state held.
            if( shouldResetEnergy ) {
                gameState.energy = 10;
            }

            // Notify listeners of changed values
            if( old != null ) {
                // During construction there is no previous state, so loading the save file fires
                // no events.
                if( gameState.cash != old.cash ) {
                    cashEvents.valueChanged( gameState.cash, old.cash );
                }
                if( gameState.gold != old.gold ) {
                    goldEvents.valueChanged( gameState.gold, old.gold );
                }
                if( gameState.energy != old.energy ) {
                    energyEvents.valueChanged( gameState.energy, old.energy );
                }
                if( gameState.tweakedRunsLeft != old.tweakedRunsLeft ) {
                    tweakedEvents.valueChanged( gameState.tweakedRunsLeft, old.tweakedRunsLeft );
                }
            }

            initialized = false;

            // A state with no trick states is treated as an older save layout and goes through
            // migrateState, which reads the file again.
            if( isMigrationNeeded() ) {
                migrateState();
            }
        }
    }

    /**
     * Returns a copy of the game state made by writing it out and reading it back.
     *
     * @return Copy of the game state
     * @throws IOException
     */
    public GameState serializeState() throws IOException {
        // Writes the state into the shared buffer and decodes it again, giving a separate
        // GameState with the same field values. migrateState uses that copy as its rollback point.
        if ( packetBuffer == null ) {
            packetBuffer = new PacketOutputStream();
        }
        // Without the reset, the new state would be appended after the bytes of the previous call
        // and the read would decode the old one.
        packetBuffer.reset();
        gameState.write( packetBuffer );
        PacketInputStream is = new PacketInputStream( packetBuffer.getBuffer() );
        return (GameState) MessageFactory.getInstance().read( is );
    }

    /**
     * The throttled save: inside 10 seconds of the last successful write it does nothing on disk.
     */
    public void saveGame() {
        saveToFile(false);
    }
    /**
     * Only force bypasses the 10-second throttle. The saving flag is raised at entry and lowered
     * only after a write attempt, so a throttled call leaves it raised and updateTimers keeps
     * retrying saveGame until a write goes through.
     */
    public void saveToFile( boolean force ) {
        saving = true;
        // Elapsed time under 10,000 ms skips the write. For example, with the last save at 0 ms,
        // an unforced call at 4,000 ms is skipped and one at 10,000 ms writes.
        if (lastSaveTime == null || force || !(new Date().getTime() - lastSaveTime.getTime() < 10000f)) {
            log.log(Level.INFO, "STATE saving to file: " + saveDir + "/game_state.dat");
            log.log(Level.INFO, "STATE SAVING: cash " + gameState.cash);
            try {
                // The new data goes to a temporary file first, so a failure while writing leaves
                // the live save untouched.
                FileOutputStream out = new FileOutputStream( saveDir + "/game_state_temp.dat" );
                XorOutputStream out2 = new XorOutputStream( out );
                try {
                    out2.setEnabled( true );
                    out2.setKey(xorKey);
                    PacketOutputStream packet = new PacketOutputStream();
                    // The save version is stamped into the state itself before validation and
                    // encoding, so the in-memory copy carries it too.
                    gameState.saveVersion = 37;
                    gameState = validateState(gameState);
                    gameState.write( packet );
                    out2.write( packet.toByteArray() );
                } finally {
                    out2.close();
                }

                // Rotation order: drop the old backup, turn the live file into the backup, delete
                // any live file still left, then promote the temporary file. The backup is
                // therefore the previous completed save, which readStateFile falls back to.
                File activeSave = new File(saveDir + "/game_state.dat");
                File oldSave = new File(saveDir + "/game_state_old.dat");
                File tempSave = new File(saveDir + "/game_state_temp.dat");
                oldSave.delete();
                activeSave.renameTo(oldSave);
                activeSave.delete();
                tempSave.renameTo(activeSave);

                log.log(Level.INFO, "GAME STATE SAVED");
                // The throttle window restarts only after the full rotation completes.
                lastSaveTime = new Date();
                saving = false;
            } catch (Exception ex) {
                log.log(Level.SEVERE, "Failed to save game state: " + ex.toString());
                if (Main.debugMode) ErrorReporter.getInstance().handleException(ex);
                saving = false;
            }
        }
    }

    private GameState loadSaveFile() {
        String path = saveDir + "/game_state.dat";
        return readStateFile( path );
    }

    /**
     * Reads the whole file into memory, decodes it with the same key saveToFile used, and parses
     * one GameState message. If the live file fails, it tries the backup once.
     */
    private GameState readStateFile( String path ) {
        try {
            log.log(Level.INFO, "STATE loading from file: " + path);
            RandomAccessFile file = new RandomAccessFile( path, "r" );
            long lenLong = file.length();
            // Casting to int changes lengths above Integer.MAX_VALUE; for example 3,000,000,000
            // becomes a negative number. The comparison below catches that before allocating.
            int length = (int) lenLong;
            if ((long) length != lenLong)
                throw new IOException("File size >= 2 GB");
            byte[] data = new byte[length];
            file.readFully(data);
            file.close();
            XorInputStream inputStream = new XorInputStream( new ByteArrayInputStream( data ) );
            inputStream.setEnabled( true );
            inputStream.setKey(xorKey);
            byte[] decryptedData = new byte[length];
            inputStream.read( decryptedData );

            PacketInputStream packet = new PacketInputStream( decryptedData );
            GameState loaded = (GameState) MessageFactory.getInstance().read( packet );

            return loaded;
        }
        catch( FileNotFoundException fnfe ) {
            log.log(Level.WARNING, "Missing game save file: " + fnfe.toString());
        }
        catch( Exception ex ) {
            log.log(Level.SEVERE, "Error loading game save file: " + ex.toString());
            if (Main.debugMode) ErrorReporter.getInstance().handleException(ex);
        }

        // The fallback runs only from the live path, so recursion is at most one level deep. A
        // failure on the backup returns null.
        if (path.equals(saveDir + "/game_state.dat")) {
            /* Try to load backup save file */
            return readStateFile(saveDir + "/game_state_old.dat");
        }
        return null;
    }

    /**
     * Starting cash 50 and gold 100 are used only by createNewState.
     */
    public int getInitialCash() {
        return 50;
    }
    public int getInitialGold() {
        return 100;
    }

    public int getCash() {
        return gameState.cash;
    }
    /**
     * Negative amounts spend cash. For example, with 30 cash, addCash(-50) asks setCash for -20,
     * which clamps to 0, and the event and report show a change of -30.
     */
    public void addCash(int amount, ProgressFlag flag, GoldSource goldSource ) {
        setCash(getCash() + amount, flag, goldSource);
    }
    /**
     * The equality check runs before clamping. With cash already 0, a negative amount still passes
     * it, clamps back to 0, fires an event from 0 to 0, saves, and reports a change of 0.
     */
    public void setCash(int amount, ProgressFlag flag, GoldSource goldSource ) {
        if( amount != gameState.cash ) {
            int old = gameState.cash;
            if( amount < 0 ) {
                amount = 0;
            }
            gameState.cash = amount;
            cashEvents.valueChanged( old, amount );
            // Currency changes force a write past the throttle, so they reach disk at once.
            saveToFile(true);
            // Changes marked SERVER_HANDLED are applied and saved but not reported as earned
            // currency.
            if( goldSource != GoldSource.SERVER_HANDLED ) {
                EventReporter.getInstance().sendEarnedCurrencyChange( 1, amount - old, flag.toString().toLowerCase(), goldSource.toString().toLowerCase(), amount);
            }
        }
    }

    public int getGold() {
        return gameState.gold;
    }
    public void addGold(int amount, ProgressFlag flag, GoldSource goldSource ) {
        setGold(getGold() + amount, flag, goldSource);
    }
    /**
     * Same flow as setCash but for gold, with the same clamp at zero and a forced save.
     */
    public void setGold(int amount, ProgressFlag flag, GoldSource goldSource ) {
        if( amount != gameState.gold ) {
            int old = gameState.gold;
            if( amount < 0 ) {
                amount = 0;
            }
            gameState.gold = amount;
            goldEvents.valueChanged( old, amount );
            saveToFile(true);
            if( goldSource != GoldSource.SERVER_HANDLED ) {
                EventReporter.getInstance().sendEarnedCurrencyChange( 0, amount - old, flag.toString().toLowerCase(), goldSource.toString().toLowerCase(), amount);
            }
        }
    }

    public int getTweakedRunsLeft() {
        return gameState.tweakedRunsLeft;
    }
    /**
     * No equality check and no clamp: the event fires even when the value is unchanged, and the
     * save is the throttled one. getScore adds a bonus while this stays above zero.
     */
    public void setTweakedRunsLeft(int amount ) {
        int old = gameState.tweakedRunsLeft;
        gameState.tweakedRunsLeft = amount;
        tweakedEvents.valueChanged( old, amount );
        saveGame();
    }

    @Override
    public void update( float tpf ) {
        // tpf is the seconds since the previous frame as the state manager passes it.
        saveTimer += tpf;

        if (saveTimer >= saveTimer) {
            saveTimer = 0f;
            updateTimers();
        }
    }

    /**
     * Runs the time-based resets and the pending-purchase expiry, then retries a throttled save if
     * one is still waiting.
     */
    public void updateTimers() {
        // 1000 * 60 * 60 * 4 = 14,400,000 ms, or 4 hours. This is the same window
        // getChallengeCountdown counts down.
        if (System.currentTimeMillis() - gameState.challengeResetTime.getTime() > 1000 * 60 * 60 * 4) {
            // Clearing the count makes isChallengeReady true again.
            gameState.challengeCompleteCount = 0;
            gameState.challengeResetTime = new Date();
        }

        // Daily progress resets once the stored daily start time has passed and at least one
        // reward was claimed. For example, a start time five minutes ago gives a negative expiry,
        // and dailyRunIndex drops to 0.
        if (getDailyExpiryMs(0) <= 0 && getCircuitLevel(0) > 0) {
            gameState.dailyRunIndex = 0; /* Reset daily progress */
            saveGame();
        }

        // Same check for the weekly circuit, which uses tier index 2 and the weekly fields.
        if (getDailyExpiryMs(2) <= 0 && getCircuitLevel(2) > 0) {
            gameState.weeklyRunIndex = 0; /* Reset weekly progress */
            saveGame();
        }

        /*
         * Unlock items whose pending purchase has expired
         */
        List<PendingPurchaseMessage> remove = new ArrayList<PendingPurchaseMessage>();

        // An expired timer grants the item through unlockItem unless it is already purchased.
        // Entries that expire on an item already owned are not removed here.
        for (PendingPurchaseMessage message: (List<PendingPurchaseMessage>) gameState.pendingPurchases) {
            // Removals are collected and applied after the loop, because removing from the list
            // inside the for-each would throw ConcurrentModificationException.
            if (message.expireTime.getTime() < System.currentTimeMillis() && !isPurchased(message.receipt)) {
                unlockItem(message.receipt);
                remove.add(message);
            }
        }

        // Each removal calls the throttled save, so at most the first one writes within a
        // 10-second window.
        for (PendingPurchaseMessage message: remove) {
            gameState.pendingPurchases.remove(message);
            saveGame();
        }

        // Catches a save that an earlier throttled call skipped.
        if (saving) saveGame();
    }

    /**
     * Determines if an item needs to be purchased (via cash or receipt) or if it needs to be unlocked via level up
     *
     * @param receipt ID of item
     * @return True if item locked by level, false otherwise
     */
    public boolean isLocked( String receipt ) {
        // An item counts as locked only when it is not currently equipped and its catalog level is
        // above getMaxTier. Tricks and unknown prefixes are never locked here. For example, a
        // level-2 deck with two tier entries (max tier 1) is locked.
        Category cat;
        boolean locked = false;

        if ( !isOwned(receipt) ) {
            // The category comes from the first three characters of the receipt, so receipts
            // shorter than three characters throw.
            cat = Category.fromCode(receipt.substring(0, 3));

            if ( cat != null ) {
                switch (cat) {
                    case DECK:
                        Loadout deck = ItemCatalog.findDeck(receipt);
                        log.info("deck " + deck.name + " tier " + deck.level + " current tier " + getMaxTier());
                        if (deck.level > getMaxTier()) {
                            locked = true;
                            log.info("deck " + deck.name + " locked");
                        } else {
                            log.info("deck " + deck.name + " unlocked");
                        }
                        break;

                    case HAT:
                    case UPPER:
                    case LOWER:
                    case SHOES:
                    case ACCESSORIES:
                        PartSpec spec = ItemCatalog.findClothing(receipt);
                        // Clothing uses the same level-against-max-tier rule as decks.
                        if (spec.level > getMaxTier()) {
                            locked = true;
                        }
                        break;
                }
            }
        }
        return locked;
    }

    /**
     * Determines if an item is currently equipped
     *
     * @param receipt ID of item
     * @return True if equipped, false otherwise
     */
    public boolean isOwned( String receipt ) {
        // Despite the name, this checks what is equipped: the equipped deck or the equipped
        // clothing list. Tricks and other categories give false.
        boolean owned = false;
        Category cat = Category.fromCode(receipt.substring(0, 3));
        if ( cat != null ) {
            switch (cat) {
                case DECK:
                    owned = isDeckEquipped(receipt);
                    break;

                case HAT:
                case UPPER:
                case LOWER:
                case SHOES:
                case ACCESSORIES:
                    owned = isEquipped(receipt);
                    break;
            }
        }
        return owned;
    }

    /**
     * Determines if a deck is equipped
     *
     * @param receipt ID of item
     * @return True if equipped
     */
    public boolean isDeckEquipped( String receipt ) {
        // A state without an equipped deck matches nothing.
        if( gameState.deckEquipped == null ) {
            return false;
        }
        return gameState.deckEquipped.equals(receipt);
    }

    /**
     * Is this piece of clothing equipped?
     * @param receipt String receipt of the item
     */
    public boolean isEquipped( String receipt ) {
        // Linear scan with an exact, case-sensitive match.
        for( String item : (List<String>) gameState.clothingEquipped ) {
            if( item.equals(receipt) ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Equips a piece of clothing, replacing equipped items in the same slot.
     * @param receipt String receipt of the item
     */
    public void equipClothing( String receipt ) {
        // Equipping an item already worn returns early, with no event, no save and no report.
        for( String item : (List<String>) gameState.clothingEquipped ) {
            if( item.equals(receipt) ) {
                return;
            }
        }
        List<String> toRemove = new ArrayList();
        // The receipt must resolve in the clothing catalog, since its category and texture name
        // are read below.
        PartSpec partAdded = ItemCatalog.findClothing(receipt);

        // For lower, upper, shoes and hat slots, equipping removes every worn item of the same
        // category. Accessories are not in this list, so several can be worn together unless the
        // texture rule below clears them.
        List<Category> whiteListSlots = new ArrayList();
        whiteListSlots.add(Category.LOWER);
        whiteListSlots.add(Category.UPPER);
        whiteListSlots.add(Category.SHOES);
        whiteListSlots.add(Category.HAT);
        // For example, putting on a new hat while another hat is worn marks the old hat for
        // removal, and the report then pairs the new hat with the old one.
        for( Category slot : whiteListSlots ) {
            if ( partAdded.category == slot ) {
                for( String item : (List<String>) gameState.clothingEquipped ) {
                    PartSpec spec = ItemCatalog.findClothing(item);
                    if( spec.category == slot ) {
                        toRemove.add(item);
                    }
                }
            }
        }

        /* Remove any equipped clothes in the same texturePath slot */
        List<String> specialTexturePaths = new ArrayList();
        specialTexturePaths.add("TATOO");
        specialTexturePaths.add("GLOVE");
        specialTexturePaths.add("GLASSES");
        specialTexturePaths.add("EAR");
        // The second pass replaces worn items that share one of these four texture names with the
        // new part. A part with no texture name skips the pass.
        for( String texturePath : specialTexturePaths) {
            //check if the added part has no texture path
            if ( partAdded.textureName == null) {
                break;
            }
            //check if added part has the texture path
            if ( partAdded.textureName.equals(texturePath)) {
                //check if equipped parts has the texture path
                for( String item : (List<String>) gameState.clothingEquipped ) {
                    PartSpec spec = ItemCatalog.findClothing(item);
                    if( spec.textureName.equals(texturePath) ) {
                        toRemove.add(item);
                    }
                }
            }
        }

        // Removal happens after both scans so no list is changed while it is being iterated.
        for( String removeItem : toRemove ) {
            gameState.clothingEquipped.remove(removeItem);
        }
        gameState.clothingEquipped.add(receipt);
        textEvents.itemEquipped(receipt);

        saveGame();
        // When several items were replaced, only the first one collected is reported as removed.
        if(toRemove.size() != 0) {
            PartSpec partRemoved = ItemCatalog.findClothing(toRemove.get(0));
            EventReporter.getInstance().reportClothingChange( partAdded, partRemoved );
        } else {
            EventReporter.getInstance().reportClothingChange( partAdded, (PartSpec) null );
        }
    }

    public List<PartSpec> getEquippedItems() {
        // Reading this list has a side effect: ids the catalog no longer knows are dropped from
        // the equipped list and the state is saved.
        List equippedItems = new ArrayList();
        List<String> corruptItems = new ArrayList();
        for( String id : (List<String>) gameState.clothingEquipped ) {
            if( ItemCatalog.findClothing(id) == null ) {
                corruptItems.add(id);
            } else {
                equippedItems.add(ItemCatalog.findClothing(id));
            }
        }

        // drop equipped items that are no longer in the catalog
        for ( String id : corruptItems ) {
            // Removed after the scan to avoid changing the list while iterating it.
            gameState.clothingEquipped.remove( id );
        }

        if( corruptItems.size() > 0 ) {
            saveGame();
        }
        return equippedItems;
    }

    /**
     * Determines if an item is already unlocked or not
     *
     * @param receipt ID of item
     * @return True if owned, false otherwise
     */
    public boolean isPurchased( String receipt ) {
        // The result is true when the item is owned; categories outside this switch, such as deck
        // parts, give false.
        boolean locked = false;
        Category cat = Category.fromCode(receipt.substring(0, 3));
        if ( cat != null ) {
            switch (cat) {
                case DECK:
                    locked = isDeckOwned(receipt);
                    break;

                case TRICK:
                    locked = hasPurchasedTrick(receipt);
                    break;

                case HAT:
                case UPPER:
                case LOWER:
                case SHOES:
                case ACCESSORIES:
                    locked = hasPurchasedClothing(receipt);
                    break;
            }
        }
        return locked;
    }

    /**
     * Adds and updates game state data when an item is unlocked
     *
     * @param receipt ID of item that has been unlocked
     */
    public void unlockItem( String receipt ) {
        // Grants an item by category and forces a save. Decks get a new DeckState with default
        // upgrade indices; tricks go through addTrickState, which skips duplicates, but the unlock
        // event fires either way.
        Category cat = Category.fromCode(receipt.substring(0, 3));
        switch( cat ) {
            case DECK:
                DeckState state = new DeckState();
                state.deckName = receipt;
                gameState.purchasedDecks.add(state);
                break;

            case TRICK:
                addTrickState( receipt, gameState );
                trickTitles.trickUnlocked( receipt );
                break;

            case HAT:
            case UPPER:
            case LOWER:
            case SHOES:
            case ACCESSORIES:
                // Clothing is added only when its receipt is not already in the purchased list.
                boolean found = false;
                for( String item : (List<String>) gameState.purchasedClothing ) {
                    if( item.equals(receipt) ) {
                        found = true;
                    }
                }
                if( !found ) {
                    gameState.purchasedClothing.add(receipt);
                }
                break;
        }
        saveToFile(true);
    }

    /**
     * Adds a purchased trick and its trick state, unless the trick is already purchased.
     * @param receipt ID of trick item
     * @param newGameState Reference to GameState
     */
    private void addTrickState( String receipt, GameState newGameState ) {
        // A receipt already purchased returns before anything is added, so purchasedTricks and
        // trickStates stay one-to-one.
        for( String item : (List<String>) newGameState.purchasedTricks ) {
            if( item.equals(receipt) ) {
                return;
            }
        }

        newGameState.purchasedTricks.add(receipt);

        // The state's label is the receipt itself, which is what getTrickState(String) looks up.
        // XP and level start at 0.
        TrickState trickState = new TrickState();
        trickState.label = receipt;
        trickState.score = 0;
        trickState.level = 0;

        newGameState.trickStates.add(trickState);
    }

    /**
     * Applies the items effect.
     * @param receipt The id of the item.
     */
    public void applyPurchase( String receipt ) {
        // Equips a deck or apparel item after purchase; it does not grant ownership. Receipts of
        // any other category only lead to the save, and an unknown prefix does nothing.
        Category cat = Category.fromCode(receipt.substring(0, 3));
        if( cat != null ) {
            if( cat == Category.DECK ) {
                selectDeck( receipt );
            }
            if ( cat.isApparel() ) {
                equipClothing( receipt );
            }
            saveGame();
        }
    }

    /**
     * Unequip item if it is apparel.
     * @param receipt
     */
    public void unequipItem( String receipt ) {
        // Only accessories and hats can be taken off. Other apparel stays, so each of those slots
        // keeps an item.
        Category cat = Category.fromCode(receipt.substring(0, 3));
        if( cat != null ) {
            if ( !cat.isApparel() ) {
                return;
            }

            //only accessories and hats can be unequipped
            if ( cat == Category.ACCESSORIES || cat == Category.HAT ) {
                //check if this item is equipped
                if ( isOwned(receipt) ) {
                    // isOwned checks the equipped list here. No save is made, so the change
                    // reaches disk with the next save call.
                    gameState.clothingEquipped.remove(receipt);
                    // A null receipt tells listeners something was taken off rather than put on.
                    textEvents.itemEquipped( null );
                }
            }
        }
    }

    public boolean isDeckOwned( String deckName ) {
        for( DeckState deck : (List<DeckState>) gameState.purchasedDecks ) {
            if( deck.deckName.equals(deckName) ) {
                return true;
            }
        }
        return false;
    }
    /**
     * n is appended in decimal to the trick category code to form the receipt checked.
     */
    public boolean hasTrickLevel( int n ) {
        return hasPurchasedTrick( Category.TRICK.getCode() + n );
    }
    public boolean hasPurchasedTrick( String receipt ) {
        for( String id : (List<String>) gameState.purchasedTricks ) {
            if( id.equals(receipt) ) {
                return true;
            }
        }
        return false;
    }
    public boolean hasPurchasedClothing( String receipt ) {
        for( String id : (List<String>) gameState.purchasedClothing ) {
            if( id.equals(receipt) ) {
                return true;
            }
        }
        return false;
    }
    /**
     * This returns the live state list, not a copy, so changes made by callers alter the saved
     * state directly; getDecks does the same.
     */
    public List getPurchasedClothing() {
        return gameState.purchasedClothing;
    }
    public List getDecks() {
        return gameState.purchasedDecks;
    }

    /**
     * Finds the most upgraded owned deck of the given tier; ties go to the higher score type rank
     */
    public Loadout findBestDeck( int level ) {
        // Among owned decks of the given catalog level, the score is the sum of the four upgrade
        // indices, and ties go to the higher sortOrder. For example, a deck at 3 with sortOrder 1
        // loses to one at 3 with sortOrder 4. Returns null when no owned deck has that level.
        Loadout bestDeck = null;
        int maxScore = 0;
        int scoreType = 0;

        for( DeckState state : (List<DeckState>) gameState.purchasedDecks ) {
            Loadout deck = ItemCatalog.findDeck(state.deckName);
            if(deck.level == level) {
                int score = state.count + state.level + state.state + state.slot;
                int type = deck.sortOrder;
                // Both counters start at 0, so a deck with no upgrades is picked only through the
                // tie branch, which needs a sortOrder above 0.
                if( score > maxScore ) {
                    scoreType = type;
                    maxScore = score;
                    bestDeck = deck;
                } else if (score == maxScore && type > scoreType) {
                    scoreType = type;
                    maxScore = score;
                    bestDeck = deck;
                }
            }
        }
        return bestDeck;
    }

    public DeckState getDeckState() {
        // Returns the purchased entry whose name equals the equipped deck.
        for( DeckState deck : (List<DeckState>) gameState.purchasedDecks ) {
            if( deck.deckName.equals(gameState.deckEquipped) ) {
                return deck;
            }
        }

        // Rebuild missing data
        createNewState();

        // This second search runs after createNewState has replaced the entire state with a fresh
        // one. It finds the default deck that equipDefaultDeck recorded.
        for( DeckState deck : (List<DeckState>) gameState.purchasedDecks ) {
            if( deck.deckName.equals(gameState.deckEquipped) ) {
                return deck;
            }
        }

        return null;
    }

    public void selectDeck( String receipt ) {
        // Equips, fires deckResults, saves through the throttle, then reports the change with the
        // previous deck when the catalog knows it.
        String previousDeck = gameState.deckEquipped;
        // The deck is equipped before the event reads getDeckState, so selecting a deck
        // that was never purchased triggers the full state rebuild above.
        gameState.deckEquipped = receipt;
        deckResults.deckChanged( getDeckState(), Category.DECK );
        saveGame();

        Loadout before = ItemCatalog.findDeck(previousDeck);
        Loadout after  = ItemCatalog.findDeck(receipt);

        if(before != null) {
            EventReporter.getInstance().reportDeckChange( after, before );
        } else {
            EventReporter.getInstance().reportDeckChange( after, (Loadout) null );
        }
    }

    public Score getScore() {
        // Builds the run score from the equipped deck, passing the upgrade indices in the order
        // slot, state, level, count.
        DeckState deckState = getDeckState();
        Loadout deck = ItemCatalog.findDeck(deckState.deckName);
        Score score = deck.assemble( deckState.slot, deckState.state, deckState.level, deckState.count );
        // The trick score comes from the last purchased trick, so getCurrentTrickItem may repair
        // the trick list as a side effect.
        score.trickScore = getCurrentTrickItem().trickScore;
        // While tweaked runs remain, four score fields get a flat +4 each.
        if( getTweakedRunsLeft() > 0 ) {
            // Add bonus while tweaked runs remain
            score.penaltyScore += 4;
            score.credScore += 4;
            score.bonusScore += 4;
            score.comboScore += 4;
        }
        /*
         * Every equipped item adds its part's style boost on top of the style buff.
         */
        int equippedStyleScoreBoost = 0;
        for ( String id : (List<String>) gameState.clothingEquipped ) {
            PartSpec item = ItemCatalog.findClothing( id );
            if ( item != null && item.part != null) {
                equippedStyleScoreBoost += item.part.styleScore;
            }
        }
        // The style score replaces whatever assemble produced: the STYLE buff plus each worn
        // part's style boost. For example, a buff of 10 with worn parts of 3 and 5 gives 18.
        score.styleScore = getScore( ScoreType.STYLE ) + equippedStyleScoreBoost;
        return score;
    }

    public void upgradeDeckPart( Category category ) {

        // Raises one upgrade index on the equipped deck's own DeckState, so the change is visible
        // at once through getDeckState. Nothing is charged here.
        DeckState deckState = getDeckState();
        Loadout deck = ItemCatalog.findDeck(deckState.deckName);
        // Wheels move slot through the hats list, trucks move state through uppers, bearings move
        // count through shoes, and griptape moves level through lowers. Any other category changes
        // nothing but still saves.
        switch( category ) {
            case WHEELS:
                // An index moves only if the next entry exists. For example, with three hats and
                // slot 1, slot becomes 2, and the next call stops because 3 is not greater than 3.
                if( deck.hats.size() > deckState.slot + 1 ) {
                    deckState.slot += 1;
                    upgradeResults.deckChanged(deckState, category);
                }
                break;

            case TRUCKS:
                if( deck.uppers.size() > deckState.state + 1 ) {
                    deckState.state += 1;
                    upgradeResults.deckChanged(deckState, category);
                }
                break;

            case BEARINGS:
                if( deck.shoes.size() > deckState.count + 1 ) {
                    deckState.count += 1;
                    upgradeResults.deckChanged(deckState, category);
                }
                break;

            case GRIPTAPE:
                if( deck.lowers.size() > deckState.level + 1 ) {
                    deckState.level += 1;
                    upgradeResults.deckChanged(deckState, category);
                }
                break;
        }
        saveGame();
    }

    public void incrementPracticeRuns() {
        gameState.practiceRunsCompleted += 1;
        saveGame();
    }

    public int getMaxTier() {
        // The index of the last tier entry. Both an empty list and a single entry give 0, and
        // three entries give 2.
        int tiers = gameState.tiers.size() - 1;
        if( tiers < 0 ) {
            tiers = 0;
        }

        return tiers;
    }

    public int getTotalRank() {
        int rank = 0;
        for( TierState state : (List<TierState>) gameState.tiers ) {
            rank += state.rank;
        }
        return rank;
    }
    public int getMedalLevel() {
        // The rank of the newest tier entry, or 0 when there are none.
        return gameState.tiers.size() == 0 ? 0 : ((TierState) gameState.tiers.get(getMaxTier())).rank;
    }
    public int getLadderProgress( int n ) {
        if( n < gameState.tiers.size() ) {
            return ((TierState) gameState.tiers.get(n)).stars;
        }
        return 0;
    }
    public void addTierRank() {
        // Raises the rank of the newest tier, creating a first tier if none exists. Rank 8 is the
        // cap.
        if( gameState.tiers.size() == 0 ) {
            TierState state = new TierState();
            gameState.tiers.add(state);
        }
        TierState state = (TierState) gameState.tiers.get(gameState.tiers.size() - 1);
        int newRank = state.rank;
        if( newRank < 8 ) {
            newRank += 1;
        }

        // get this before incrementing/modifying the array
        int tierLevel = gameState.tiers.size();

        // Reaching 8 with fewer than three tiers appends a new tier one level higher and leaves
        // the old tier's stored rank unchanged. For example, a rank-7 tier becomes two tiers: the
        // old one still at 7 and a new one at rank 0. At three tiers, the rank is set to 8.
        if( newRank >= 8 ) {
            if( gameState.tiers.size() < 3 ) {
                state = new TierState();
                state.level = 1 + ((TierState) gameState.tiers.get(gameState.tiers.size() - 1)).level;
                gameState.tiers.add(state);
            } else {
                state.rank = 8;
            }
        } else {
            state.rank = newRank;
        }
        // The report gives the computed rank and the tier count from before any tier was added.
        if( EventReporter.getInstance() != null ) {
            EventReporter.getInstance().reportTierRank( newRank, tierLevel );
        }
    }

    public void addTierCount(int tier ) {
        // Adds a star to an existing tier; an index past the list is ignored. Nothing is saved
        // here.
        if( gameState.tiers.size() == 0 ) {
            TierState state = new TierState();
            gameState.tiers.add(state);
        }
        if( tier < gameState.tiers.size() ) {
            TierState state = (TierState) gameState.tiers.get(tier);
            state.stars += 1;
        }
    }


    public Score getCurrentTrickItem() {
        // The last purchased trick is the current one. Its receipt is looked up in the catalog, so
        // purchasedTricks must not be empty on entry.
        Item trickItem = ItemCatalog.findTrick((String) gameState.purchasedTricks.get(gameState.purchasedTricks.size() - 1));

        // When the current receipt is unknown to the catalog, tricks with ids of 33 or less are
        // dropped, the starting tricks are restored if none are left, and the lookup runs again.
        if( trickItem == null ) {

            /* Drop tricks that are not in the item catalog */
            removeLegacyTricks();

            if (gameState.purchasedTricks.size() == 0) {
                /* Reset tricks */
                addStartingTricks(gameState);
            }

            trickItem = ItemCatalog.findTrick((String) gameState.purchasedTricks.get(gameState.purchasedTricks.size() - 1));
        }

        // Every call logs all purchased trick ids.
        for( String trickId : (List<String>) gameState.purchasedTricks ) {
            log.info("trick id:" + trickId);
        }

        return trickItem.getPart();
    }

    /**
     * Drops ids of 33 or less from both the purchased list and the trick states, leaving other
     * trick data as it is.
     */
    private void removeLegacyTricks() {

        /* Trick IDs up to 33 are not in item catalog */

        List<String> toRemove = new ArrayList<String> ();

        for (String trick : (List<String>) gameState.purchasedTricks) {
            // The number after the trick category code is parsed as a decimal, so a code followed
            // by 12 is dropped and one followed by 40 is kept. A non-numeric suffix throws
            // NumberFormatException.
            int id = Integer.parseInt(trick.substring(Category.TRICK.getCode().length()));
            if (id <= 33) {
                toRemove.add(trick);
            }
        }

        // Matches are collected first and removed afterwards, so neither list changes while it is
        // being iterated.
        gameState.purchasedTricks.removeAll(toRemove);

        List<TrickState> tricksToRemove = new ArrayList<TrickState>();

        for (TrickState trickState: (List<TrickState>) gameState.trickStates) {
            int id = Integer.parseInt(trickState.label.substring(Category.TRICK.getCode().length()));
            if (id <= 33) {
                tricksToRemove.add(trickState);
            }
        }
        gameState.trickStates.removeAll(tricksToRemove);
    }

    public List getTrickIds() {
        return gameState.purchasedTricks;
    }

    public boolean isChallengeReady() {
        // Ready only when the completed count is zero, which happens after updateTimers clears it.
        return gameState.challengeCompleteCount == 0;
    }

    public void updateChallengeCount() {
        gameState.challengeCompleteCount += 1;
        gameState.challengeResetTime = new Date();
    }

    public long getChallengeCountdown() {
        if( isChallengeReady() ) {
            return 0;
        }
        // The countdown runs for 14,400,000 ms (four hours) from the reset time. For example, a
        // reset one hour ago leaves 10,800,000. The result goes negative if the window has passed
        // before updateTimers has run.
        return 14400000L + gameState.challengeResetTime.getTime() - System.currentTimeMillis();
    }

    public int getDailyStreakRemaining() {
        // 1 minus the completed count, so one completion gives 0 and starts the cooldown below.
        return 1 - gameState.dailyCompleteCount;
    }

    public long getDailyCooldownMs() {
        // The cooldown runs for 86,400,000 ms (24 hours) from dailyResetTime.
        if( getDailyStreakRemaining() == 0 ) {
            return 86400000L + gameState.dailyResetTime.getTime() - System.currentTimeMillis();
        }
        return 0;
    }
    public void setUserId( long userId ) {
        gameState.userId = userId;
        log.log(Level.INFO, "UserID set to: " + userId);
        saveGame();
    }

    public long getUserId() {
        return gameState.userId;
    }

    public void setChallengeType( ChallengeType type ) {
        challengeType = type;
    }

    public ChallengeType getChallengeType() {
        // Not saved, so each launch starts back at the LADDER default.
        return challengeType != null ? challengeType : ChallengeType.LADDER;
    }

    public boolean hasTutorialProgress() {
        return ( getTutorialStep() != 0 );
    }

    /**
     * Returns the next tutorial module to play, or 0 if none is left.
     * Tutorials are only played on the first tier.
     */
    public int getTutorialStep() {
        // Scans the module ids in the order TutorialModuleIds lists them and returns the first one
        // not done. A module is done when a stored record has its id and a non-zero second value.
        // For example, with ids 1, 100, 2 and module 1 done, both 1 and 100 count as done and 2 is
        // returned.
        if( getMaxTier() <= 0 ) {
            for( Integer id : (List<Integer>) TutorialModuleIds.getIds() ) {
                int moduleId = id;
                boolean isDone = false;
                for( TutorialModuleStateMessage state : (List<TutorialModuleStateMessage>) gameState.tutorialModules ) {
                    if( state.firstValue == moduleId && state.secondValue != 0 ) {
                        isDone = true;
                        break;
                    }
                }

                // Module 100 counts as done once module 1 is, module 200 once module 2 is
                if( moduleId == 100 ) {
                    for( TutorialModuleStateMessage state : (List<TutorialModuleStateMessage>) gameState.tutorialModules ) {
                        if( state.firstValue == 1 && state.secondValue != 0 ) {
                            isDone = true;
                            break;
                        }
                    }
                }
                if( moduleId == 200 ) {
                    for( TutorialModuleStateMessage state : (List<TutorialModuleStateMessage>) gameState.tutorialModules ) {
                        if( state.firstValue == 2 && state.secondValue != 0 ) {
                            isDone = true;
                            break;
                        }
                    }
                }

                if( !isDone ) {
                    return moduleId;
                }
            }
            // Every listed module is done.
            return 0;
        }
        return 0;
    }

    public void markMilestone( int moduleId ) {
        // Marks a module done and resets the sub module. An existing record is updated and the
        // method returns before the save; a new record is appended and saved.
        log.info( "tutorial module complete: " + moduleId );
        tutorialSubModule = 0;
        for( TutorialModuleStateMessage state : (List<TutorialModuleStateMessage>) gameState.tutorialModules ) {
            if( state.firstValue == moduleId ) {
                state.secondValue = 1;
                return;
            }
        }
        TutorialModuleStateMessage state = new TutorialModuleStateMessage();
        state.firstValue = moduleId;
        state.secondValue = 1;
        gameState.tutorialModules.add(state);
        saveGame();
    }

    /** The next tutorial module to play (0 when none is left), as the menus check it. */
    public int getTutorialModule() {
        return getTutorialStep();
    }

    /** The stage within the tutorial runs: 1, then 2 after the first results, then 3. */
    public int getTutorialStage() {
        // In memory only; it starts at 1 with each launch.
        return tutorialModule;
    }

    public void setTutorialStage( int tutorialModule ) {
        this.tutorialModule = tutorialModule;
    }

    public int getTutorialSubModule() {
        return tutorialSubModule;
    }

    /**
     * getTutorialStep is worked out at call time, so the log and the report name the module that
     * is next at that moment.
     */
    public void setTutorialStep( int tutorialSubModule, String label ) {
        log.info( "tutorial " + getTutorialStep() + " sub module complete: " + tutorialSubModule + " " + label );
        this.tutorialSubModule = tutorialSubModule;

        EventReporter.getInstance().reportTutorialStep( getTutorialStep(), tutorialSubModule, label);
    }

    public void addPendingPurchase(String receipt, Date expires) {
        // A receipt whose timer is still running is refused. An expired entry gives 0 remaining
        // and does not block a new one, so the list can then hold two entries for the same
        // receipt.
        if (getPendingPurchaseRemaining(receipt) == 0) {
            PendingPurchaseMessage purchase = new PendingPurchaseMessage();
            purchase.receipt = receipt;
            purchase.purchaseTime = new Date();
            purchase.expireTime = expires;
            log.info("added pending purchase");
            gameState.pendingPurchases.add(purchase);

            // Only tricks notify listeners when their timer starts.
            Category item = Category.fromCode(receipt.substring(0, 3));
            switch (item) {
                case TRICK:
                    trickNames.purchasePending(receipt);
                    break;
            }

            // Forced, so the timer survives a restart right after purchase.
            saveToFile(true);
        } else {
            log.warning("there is already a pending purchase for this item");
        }
    }

    public void removePendingPurchase(String receipt) {
        // Removes only the first entry with the matching receipt.
        PendingPurchaseMessage removePurchase = null;
        for (PendingPurchaseMessage purchase: (List<PendingPurchaseMessage>) gameState.pendingPurchases) {
            if (purchase.receipt.equals(receipt)) {
                removePurchase = purchase;
                break;
            }
        }
        if (removePurchase != null) {
            gameState.pendingPurchases.remove(removePurchase);
            saveGame();
        }
    }

    public long getPendingPurchaseRemaining(String receipt) {
        // Uses the first entry with the matching receipt. An expired entry gives 0 rather than a
        // negative value, and so does a receipt with no entry.
        for (PendingPurchaseMessage purchase : (List<PendingPurchaseMessage>) gameState.pendingPurchases) {
            if (purchase.receipt.equals(receipt)) {
                long remaining = purchase.expireTime.getTime() - System.currentTimeMillis();

                if (remaining < 0) {
                    return 0;
                } else {
                    return remaining;
                }
            }
        }
        return 0;
    }

    public List getPendingPurchases() {
        return gameState.pendingPurchases;
    }

    public void incrementRotRunId() {
        gameState.rotRunId++;
        saveGame();
    }

    public int getRotRunId() {
        return gameState.rotRunId;
    }

    public long getTrickDurationMs(String receipt) {
        TrickItem item = ItemCatalog.findTrick(receipt);
        // The trick's base points are treated as seconds and multiplied to get ms. An unknown
        // trick gets 600,000 ms, which is 10 minutes.
        return item != null ? item.effect.getBasePoints() * 1000 : 600000L;
    }

    public int getTrainerCost(String receipt) {
        TrickItem item = ItemCatalog.findTrick(receipt);

        if (item == null) {
            // An unknown trick costs 10.
            return 10;
        }

        // A receipt with no running timer has 0 remaining, so the fraction is 0 and the cost is
        // the floor value of 1.
        float remaining = (float) getPendingPurchaseRemaining(receipt);
        float duration = (float) getTrickDurationMs(receipt);
        float fraction = remaining / duration;

        // The cost is interpolated by remaining time. With max level 5 and 30 of 60 s left,
        // round(4 * 0.5 + 1) = 3; full time gives 5 and none gives 1.
        int level = Math.round((item.effect.getLevels().size() - 1) * fraction + 1);
        return level;
    }

    public int getSessionId() {
        return gameState.sessionId;
    }

    public void incrementSessionId() {
        gameState.sessionId++;
        saveGame();
    }

    public void preparePurchase() {
        // Starts a new pay flow. The step counter restarts, but the previous step name is kept, so
        // the first step of a flow is reported after the last step of the one before.
        ++gameState.payFlowCount;
        stepCount = 0;
        saveGame();
    }
    public int getPayFlowCount() {
        return gameState.payFlowCount;
    }
    public void setScreenLabel( String stepName ) {
        // Incremented before reporting, so the first step of a flow is reported as step 1.
        ++stepCount;
        log.info("payflow step name: " + stepName + " ID: " + getPayFlowCount() + " prevStep " + prevPayFlowStep + " stepCount " + stepCount);
        EventReporter.getInstance().reportPayFlowStep(getPayFlowCount(), stepName, prevPayFlowStep, stepCount);
        // Remembered for the next call's report.
        prevPayFlowStep = stepName;
    }

    public int getLoadStep() {
        // The load step shares the tutorialSubStep field and is not saved.
        return tutorialSubStep;
    }

    public void setLoadStep( int tutorialSubStep ) {
        this.tutorialSubStep = tutorialSubStep;
    }

    public TrickState getTrickState( int level ) {
        // The level number is appended to the trick category code, the same way hasTrickLevel
        // forms receipts.
        String label = Category.TRICK.getCode() + level;
        return getTrickState(label);
    }

    public TrickState getTrickState( String label ) {
        // Linear search by label; returns null when the trick was never added.
        for( TrickState state : (List<TrickState>) gameState.trickStates ) {
            if( state.label.equals(label) ) {
                return state;
            }
        }
        return null;
    }

    public void addTrickXp( String receipt, int amount ) {
        // An unknown trick reads as 0 XP, and setTrickXp then does the capping and the event.
        int xp = getTrickXp(receipt);
        setTrickXp(receipt, xp + amount);
    }

    public int getTrickXp( String receipt ) {
        TrickState state = getTrickState( receipt );
        return state == null ? 0 : state.score;
    }

    public void setTrickXp( String receipt, int amount ) {
        TrickState state = getTrickState( receipt );
        TrickItem trickItem = ItemCatalog.findTrick(receipt);
        // A receipt missing from the catalog is reported and ignored, and the stored XP stays as
        // it was.
        if ( trickItem == null ) {
            ErrorReporter.getInstance().handleException(new Exception("trying to set xp for null trick"));
            return;
        }
        int old = state.score;
        // cap xp at the current level's threshold unless the trick is at max level
        if( state.level < trickItem.effect.getLevels().size() - 1) {
            LevelTier lt = (LevelTier) trickItem.effect.getLevels().get( state.level );
            if( amount > lt.getXpRequired() ) {
                amount = lt.getXpRequired();
            }
        }

        // For example, with four levels, a trick at level 1 whose level-1 entry needs 200 XP is
        // stored at 200 when 250 is passed. At the last level there is no cap.
        state.score = amount;
        // XP changes always ask listeners to show a prompt.
        trickXpEvents.trickChanged( receipt, old, amount, true );
        saveGame();
    }

    public void setTrickLevel( String receipt, int level, boolean showPrompt ) {
        // The level is stored as given, with no bounds check against the trick's level list.
        TrickState state = getTrickState( receipt );
        int old = state.level;
        state.level = level;
        trickLevelEvents.trickChanged( receipt, old, level, showPrompt );
        saveGame();
    }

    public Map getTrickTierMap() {
        // Maps each catalog trick's effect id to its stored level. A trick with no state, or one
        // that is not purchased, maps to -1. The state is looked up by the effect's trick id, not
        // by the catalog item id.
        Map tiers = new HashMap();
        for( TrickItem item : (List<TrickItem>) ItemCatalog.listTricks() ) {
            TrickState state = getTrickState(item.effect.getTrickId());
            if (state == null) {
                tiers.put(item.effect.getTrickId(), -1);
            } else if ( !isPurchased(item.id) ) {
                tiers.put(item.effect.getTrickId(), -1);
            } else {
                tiers.put(item.effect.getTrickId(), state.level);
            }
        }
        return tiers;
    }

    public boolean canUpgradeDeck() {
        // Each part's next entry is affordable when its unlockLevel is below the current cash and
        // is not -1. For example, with 100 cash, a next bearing at 100 does not count but one at
        // 99 does.
        DeckState deckState = getDeckState();
        Loadout deck = ItemCatalog.findDeck(deckState.deckName);

        /* Checks if the next level of any deck part is available and affordable */

        boolean deckUpgradeable = false;
        if(deckState.count + 1 < deck.shoes.size()) {
            Item bearing = (Item) deck.shoes.get(deckState.count + 1);
            if(bearing.unlockLevel < getCash() && bearing.unlockLevel != -1 ) {
                deckUpgradeable = true;
            }
        }
        if(deckState.level + 1 < deck.lowers.size()) {
            Item griptape = (Item) deck.lowers.get(deckState.level + 1);
            if(griptape.unlockLevel < getCash() && griptape.unlockLevel != -1) {
                deckUpgradeable = true;
            }
        }
        if(deckState.state + 1 < deck.uppers.size()) {
            Item trucks = (Item) deck.uppers.get(deckState.state + 1);
            if(trucks.unlockLevel < getCash() && trucks.unlockLevel != -1) {
                deckUpgradeable = true;
            }
        }
        if(deckState.slot + 1 < deck.hats.size()) {
            Item wheels = (Item) deck.hats.get(deckState.slot + 1);
            if(wheels.unlockLevel < getCash() && wheels.unlockLevel != -1) {
                deckUpgradeable = true;
            }
        }
        return deckUpgradeable;
    }

    public void setShowPrompt( boolean showPrompt ) {
        this.showPrompt = showPrompt;
    }

    public boolean isShowPrompt() {
        return showPrompt;
    }

    public boolean isOnSale( String receipt ) {
        // Only the single receipt stored by setOnSale counts as on sale.
        return pendingItem != null && pendingItem.equals(receipt);
    }

    public void setOnSale( String receipt, boolean isPending ) {
        if( isPending ) {
            // Passing false clears the stored item whatever receipt is given.
            pendingItem = receipt;
        } else {
            pendingItem = null;
        }
    }

    public boolean isDirty() {
        // Returns the serverSynced flag as stored by setDirty.
        return serverSynced;
    }

    public void setDirty( boolean serverSynced ) {
        this.serverSynced = serverSynced;
    }

    /**
     * Takes up to 4 highest rated tricks.
     * @param trickNames
     * @return List of TrickData
     */
    public List getBestSequence( List trickNames ) {
        // Four passes each pick the highest rating among entries whose names differ from those
        // already picked, and the earliest entry wins ties. For example, A5, B7, A9, C7 gives A9,
        // B7, C7. With fewer than four distinct names the list is shorter, and every element must
        // be a TrickData.
        TrickData top = null;
        TrickData secondTop = null;
        TrickData third = null;
        TrickData fourth = null;

        List results = new ArrayList();
        for( Object obj : trickNames ) {
            TrickData trick = (TrickData) obj;
            if( top == null ) {
                top = trick;
            } else {
                if( trick.getRating() > top.getRating() ) {
                    top = trick;
                }
            }
        }

        if( top != null ) {
            results.add(top);
        }

        // Each later pass stops at once when the previous pick is missing, so an empty input
        // returns an empty list.
        for( Object obj : trickNames ) {
            TrickData trick = (TrickData) obj;
            if( top == null ) {
                break;
            }
            if( !trick.getName().equals(top.getName()) ) {
                if( secondTop == null ) {
                    secondTop = trick;
                } else {
                    if( trick.getRating() > secondTop.getRating() ) {
                        secondTop = trick;
                    }
                }
            }
        }

        if( secondTop != null ) {
            results.add(secondTop);
        }

        for( Object obj : trickNames ) {
            TrickData trick = (TrickData) obj;
            if( secondTop == null ) {
                break;
            }
            if( ( !trick.getName().equals(top.getName()) )
                    && ( !trick.getName().equals(secondTop.getName()) ) ) {
                if( third == null ) {
                    third = trick;
                } else {
                    if( trick.getRating() > third.getRating() ) {
                        third = trick;
                    }
                }
            }
        }

        if( third != null ) {
            results.add( third );
        }

        for( Object obj : trickNames ) {
            TrickData trick = (TrickData) obj;
            if( third == null ) {
                break;
            }
            if( ( !trick.getName().equals(top.getName()) )
                    && ( !trick.getName().equals(secondTop.getName()) )
                    && ( !trick.getName().equals(third.getName()) ) ) {
                if( fourth == null ) {
                    fourth = trick;
                } else {
                    if( trick.getRating() > fourth.getRating() ) {
                        fourth = trick;
                    }
                }
            }
        }

        if( fourth != null ) {
            results.add( fourth );
        }

        return results;
    }

    public void setBlocked( boolean blocked ) {
        this.blocked = blocked;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public int getTierPower(int tier) {
        // Power is stored as a nullable number, so a missing tier and an unset value both read as
        // 0.
        if (tier < gameState.tiers.size()) {
            if (((TierState) gameState.tiers.get(tier)).power != null) {
                return ((TierState) gameState.tiers.get(tier)).power;
            }
        }
        return 0;
    }

    public void setTierPower(int tier, int power) {
        // Creates a first tier if none exists; an index past the list is ignored but the state is
        // saved anyway.
        if( gameState.tiers.size() == 0 ) {
            TierState state = new TierState();
            gameState.tiers.add(state);
        }

        if ( tier < gameState.tiers.size() ) {
            TierState state = (TierState) gameState.tiers.get( tier );
            state.power = power;
        }

        saveGame();
    }

    public void claimDailyReward(int index) {
        // Claims step index of the daily circuit, whose rewards come from tier data 0, and pays
        // the step's gold. dailyStartTime works as the circuit's expiry: updateTimers resets
        // progress once it passes.
        long currentTime = new Date().getTime();
        Reward rewards = ((TierData) TierLoader.tiers.get(0)).getRewardData();
        TrickResult reward = (TrickResult) rewards.getItems().get(index);

        // Claiming the first step starts a run. For example, with a time limit of 3,600,000 the
        // circuit expires one hour after that claim.
        if ( index == 0 ) {
            gameState.dailyStartTime = new Date(currentTime + rewards.getTimeLimit());
            gameState.dailyEndTime = new Date(currentTime + reward.getEndTime());
            gameState.dailyRunIndex = index + 1;
        } else if ( index != rewards.getItems().size() - 1 ) {
            // Middle steps push the expiry later by the step's start time and reset the end time
            // from now. The final step only pushes the expiry.
            gameState.dailyStartTime = new Date(gameState.dailyStartTime.getTime() + reward.getStartTime());
            gameState.dailyEndTime = new Date(currentTime + reward.getEndTime());
            gameState.dailyRunIndex = index + 1;
        } else if ( index == rewards.getItems().size() - 1 ) {
            gameState.dailyStartTime = new Date(gameState.dailyStartTime.getTime() + reward.getStartTime());
            gameState.dailyRunIndex = index + 1;
        }

        // The gold paid is the step's getFailures value, and it goes through addGold, which forces
        // its own save before the throttled one below.
        addGold(reward.getFailures(), ProgressFlag.DAILY_CIRCUIT, GoldSource.REWARD);
        saveGame();
    }

    public void claimWeeklyReward(int index) {
        // Same flow as the daily claim, using tier data 2 and the weekly fields. It also reports
        // with the DAILY_CIRCUIT flag.
        long currentTime = new Date().getTime();
        Reward rewards = ((TierData) TierLoader.tiers.get(2)).getRewardData();
        TrickResult reward = (TrickResult) rewards.getItems().get(index);

        if ( index == 0 ) {
            gameState.weeklyStartTime = new Date(currentTime + rewards.getTimeLimit());
            gameState.weeklyEndTime = new Date(currentTime + reward.getEndTime());
            gameState.weeklyRunIndex = index + 1;
        } else if ( index != rewards.getItems().size() - 1 ) {
            gameState.weeklyStartTime = new Date(gameState.weeklyStartTime.getTime() + reward.getStartTime());
            gameState.weeklyEndTime = new Date(currentTime + reward.getEndTime());
            gameState.weeklyRunIndex = index + 1;
        } else if ( index == rewards.getItems().size() - 1 ) {
            gameState.weeklyStartTime = new Date(gameState.weeklyStartTime.getTime() + reward.getStartTime());
            gameState.weeklyRunIndex = index + 1;
        }

        addGold(reward.getFailures(), ProgressFlag.DAILY_CIRCUIT, GoldSource.REWARD);
        saveGame();
    }

    public int getCircuitLevel(int tier) {
        // Tier 0 is the daily circuit and tier 2 the weekly one; any other tier reads as 0.
        return (tier == 0) ? gameState.dailyRunIndex : (tier == 2) ? gameState.weeklyRunIndex : 0;
    }
    public long getCircuitCountdown(int tier) {
        // Milliseconds until the end time of the daily or weekly circuit; the result goes negative
        // once that time has passed.
        long currentTime = new Date().getTime();
        long cooldown = 0;

        if ( tier == 0 ) {
            cooldown = gameState.dailyEndTime.getTime();
        }
        if ( tier == 2 ) {
            cooldown = gameState.weeklyEndTime.getTime();
        }
        return (cooldown - currentTime);
    }

    public long getDailyExpiryMs(int tier) {
        // Milliseconds until the stored start time, which updateTimers treats as expired at zero
        // or below.
        long currentTime = new Date().getTime();
        long expires = 0;

        if( tier == 0 ) {
            expires = gameState.dailyStartTime.getTime();
        }
        if ( tier == 2 ) {
            expires = gameState.weeklyStartTime.getTime();
        }
        return (expires - currentTime);
    }

    public int getRunCount( int level ) {
        // The tier index must exist in the list, or the lookup throws.
        TierState state = (TierState) gameState.tiers.get(level);
        return state.count;
    }

    public void addPrizeRun( int level ) {
        // Moves to the next prize run. After the fixed runs are used up, it picks at random among
        // the last getCount entries.
        TierState state = (TierState) gameState.tiers.get(level);
        TierData levelData = (TierData) TierLoader.tiers.get( level );
        Rewards rewards = levelData.getLevelRewards();
        // For example, with 10 items of which 3 repeat, the fixed runs end at 7. A count of 6
        // becomes 7, and from a count of 7 each call picks 7, 8 or 9 at random. getCount must be
        // above 0, or nextInt throws.
        int startingRunCount = rewards.getItems().size() - rewards.getCount();
        //check if rewards should start repeating
        if ( state.count + 1 > startingRunCount ) {
            //generate a random number
            int index = new Random().nextInt(rewards.getCount()) + startingRunCount;
            state.count = index; //choose a random repeating index
            log.info( "addPrizeRun: choosing random endless run " + index);
        } else {
            log.info( "addPrizeRun: adding prize run");
            state.count += 1;
        }
        saveGame();
    }

    public void addBuff(ScoreType type, int percent) {
        // Adds to the stored percent, treating a missing entry as 0, so a negative percent lowers
        // the buff.
        log.info( "adding to buff: " + type.toString() + " " + percent );
        int current = 0;
        if ( gameState.buffs.containsKey(type.toString()) ) {
            current = (Integer) gameState.buffs.get(type.toString());
        }
        int newPercent = current + percent;
        setBuff( type, newPercent );
    }

    public void setBuff(ScoreType type, int percent) {
        // Buffs are keyed by the score type's string form, and setting one overwrites any previous
        // value.
        gameState.buffs.put(type.toString(), percent);
        saveGame();
        buffsChanged = true;
    }

    public int getScore(ScoreType type) {
        // A type with no stored buff reads as 0.
        if( gameState.buffs.containsKey(type.toString() )) {
            return (Integer) gameState.buffs.get(type.toString());
        }
        return 0;
    }

    public Map getScoreMultipliers() {
        // Returns the live buff map, so callers' changes alter the saved state.
        return gameState.buffs;
    }

    public void setBuffsChanged( boolean buffsChanged ) {
        this.buffsChanged = buffsChanged;
    }

    public boolean isBuffsChanged() {
        return buffsChanged;
    }

    public boolean hasSeenIntro() {
        return gameState.introSeen;
    }

    public void markIntroSeen() {
        gameState.introSeen = true;
        saveGame();
    }

    public void setLabel( String label ) {
        gameState.label = label;
        saveGame();
    }

    public String getLabel() {
        return gameState.label;
    }

    public void setRegion( int region ) {
        gameState.region = region;
        saveGame();
    }

    public int getRegion() {
        return gameState.region;
    }

    public boolean isTutorialDone() {
        return gameState.tutorialDone;
    }

    public void setTutorialDone( boolean tutorialDone ) {
        gameState.tutorialDone = tutorialDone;
        saveGame();
    }

    /**
     * Determines if the trick prompt should be shown
     *
     * @return True if the prompt should be shown
     */
    public boolean shouldShowTrickPrompt() {
        // The prompt shows only when the tutorial is not done, the player is past the very first
        // tier with rank 0, and the timestamp is at most 604,800,000, which is seven days counted
        // in milliseconds.
        boolean show = !isTutorialDone();

        if( getMaxTier() == 0 && getMedalLevel() == 0 ) {
            show = false;
        }

        if( getTimestamp() <= 604800000L ) {
            return show;
        } else {
            return false;
        }
    }

    public void setTimestamp( long timestamp ) {
        gameState.timestamp = timestamp;
        saveGame();
    }

    public long getTimestamp() {
        return gameState.timestamp;
    }

    /** When the state was last written to its file, 0 while it is unchanged since the start. */
    public long getLastChangeTime() {
        return lastSaveTime == null ? 0L : lastSaveTime.getTime();
    }

    public void setRated( boolean rated ) {
        gameState.rated = rated;
        saveGame();
    }

    public boolean hasRated() {
        return gameState.rated;
    }

    private GameState validateState( GameState state ) {
        // Only reports each missing or empty field through ErrorReporter. Nothing is repaired, and
        // the same object is returned, so callers continue with whatever state they passed in.
        if( state.cash == null ) {
            ErrorReporter.getInstance().handleException(new Exception("cash null"));
        }
        if( state.challengeCompleteCount == null ) {
            ErrorReporter.getInstance().handleException(new Exception("challengeCompleteCount null"));
        }
        if( state.challengeResetTime == null ) {
            ErrorReporter.getInstance().handleException(new Exception("challengeResetTime null"));
        }
        if( state.clothingEquipped == null ) {
            ErrorReporter.getInstance().handleException(new Exception("clothingEquipped null"));
        }
        if( state.consecutiveDailies == null ) {
            ErrorReporter.getInstance().handleException(new Exception("consecutiveDailies null"));
        }
        if( state.dailyCompleteCount == null ) {
            ErrorReporter.getInstance().handleException(new Exception("dailyCompleteCount null"));
        }
        if( state.dailyResetTime == null ) {
            ErrorReporter.getInstance().handleException(new Exception("dailyResetTime null"));
        }
        if( state.deckEquipped == null ) {
            ErrorReporter.getInstance().handleException(new Exception("deckEquipped null"));
        }
        if( state.energy == null ) {
            ErrorReporter.getInstance().handleException(new Exception("energy null"));
        }
        if( state.exp == null ) {
            ErrorReporter.getInstance().handleException(new Exception("exp null"));
        }
        if( state.gold == null ) {
            ErrorReporter.getInstance().handleException(new Exception("gold null"));
        }
        if( state.lastEnergyUpdate == null ) {
            ErrorReporter.getInstance().handleException(new Exception("lastEnergyUpdate null"));
        }
        if( state.level == null ) {
            ErrorReporter.getInstance().handleException(new Exception("level null"));
        }
        if( state.payFlowCount == null ) {
            ErrorReporter.getInstance().handleException(new Exception("payFlowCount null"));
        }
        if( state.pendingPurchases == null ) {
            ErrorReporter.getInstance().handleException(new Exception("pendingPurchases null"));
        }
        if( state.practiceRunsCompleted == null ) {
            ErrorReporter.getInstance().handleException(new Exception("practiceRunsCompleted null"));
        }
        if( state.purchasedClothing == null ) {
            ErrorReporter.getInstance().handleException(new Exception("purchasedClothing null"));
        }
        // Decks, tricks and trick states are also reported when empty, since other methods here
        // read their first or last entry.
        if( state.purchasedDecks == null ) {
            ErrorReporter.getInstance().handleException(new Exception("purchasedDecks null"));
        } else if ( state.purchasedDecks.size() == 0 ) {
            ErrorReporter.getInstance().handleException(new Exception("purchasedDecks size 0"));
        }
        if( state.purchasedTricks == null ) {
            ErrorReporter.getInstance().handleException(new Exception("purchasedTricks null"));
        } else if ( state.purchasedTricks.size() == 0 ) {
            ErrorReporter.getInstance().handleException(new Exception("purchasedTricks size 0"));
        }
        if( state.rotRunId == null ) {
            ErrorReporter.getInstance().handleException(new Exception("rotRunID null"));
        }
        if( state.runId == null ) {
            ErrorReporter.getInstance().handleException(new Exception("runID null"));
        }
        if( state.sessionId == null ) {
            ErrorReporter.getInstance().handleException(new Exception("sessionID null"));
        }
        if( state.tiers == null ) {
            ErrorReporter.getInstance().handleException(new Exception("tiers null"));
        }
        if( state.tiersUnlocked == null ) {
            ErrorReporter.getInstance().handleException(new Exception("tiersUnlocked null"));
        }
        if( state.trickStates == null ) {
            ErrorReporter.getInstance().handleException(new Exception("trickStates null"));
        } else if ( state.trickStates.size() == 0 ) {
            ErrorReporter.getInstance().handleException(new Exception("trickStates size 0"));
        }
        if( state.tutorialModules == null ) {
            ErrorReporter.getInstance().handleException(new Exception("tutorialModules null"));
        }
        if( state.tweakedRunsLeft == null ) {
            ErrorReporter.getInstance().handleException(new Exception("tweakedRunsLeft null"));
        }
        if (state.userId == null) {
            ErrorReporter.getInstance().handleException(new Exception("userID null"));
        }
        return state;
    }

    public boolean isMigrationNeeded() {
        // A save with no trick states needs migration.
        return gameState.trickStates.size() == 0;
    }

    public boolean migrateState() {
        // Reloads the file so the migration starts from what is on disk. It then keeps a copy
        // through serializeState and returns false without changes if that copy cannot be made.
        loadGameState(); /* Retrieve original status of gameState file (in case of failed migration) */
        GameState originalState;

        try {
            originalState = serializeState(); /* Backup copy of the state */
        } catch (Exception e) {
            /* Don't attempt migration */
            return false;
        }

        try {
            // Checked again because the reload above may have replaced gameState.
            if (gameState.trickStates.size() == 0) {
                gameState.level = 0;
                gameState.exp = 100;
                gameState.dailyResetTime = new Date();
                gameState.challengeResetTime = new Date();
                gameState.tiersUnlocked = 1;
                // Tier progress, pending purchases, tricks and tutorial records are wiped. The
                // tricks are then refilled with the four starting ones, which also creates the
                // trick states.
                gameState.tiers.clear();
                gameState.pendingPurchases.clear();
                gameState.purchasedTricks.clear();
                addStartingTricks(gameState);
                gameState.tutorialModules.clear();
                // A forced save writes the migrated state straight away.
                saveToFile(true);
            }
            return true;
        } catch (Exception e) {
            log.info("ERROR IN MIGRATION" + e.getMessage());
            if (Main.debugMode) ErrorReporter.getInstance().handleException(e);
            /* Restore state */
            gameState = originalState;
            // After a failure the copy is installed and saved, so disk and memory hold the same
            // state as before the attempt.
            saveToFile(true);
            return false;
        }
    }

    /** The constructor already loads or creates the state, so nothing is left to do here. */
    public void init() {
    }

    public int getTier() {
        // getTier and getTournamentIndex both report the index of the last tier entry.
        return getMaxTier();
    }

    public int getTournamentIndex() {
        return getMaxTier();
    }

    public int getLevel() {
        return gameState.level;
    }

    public void setSessionId( long sessionId ) {
        // The cast keeps only the low 32 bits; for example 4,294,967,297 is stored as 1.
        gameState.sessionId = (int) sessionId;
        saveGame();
    }

    /** The streak of freestyle runs is kept in the otherwise unused consecutiveDailies count. */
    public int getFreestyleStreak() {
        return gameState.consecutiveDailies;
    }

    public void setFreestyleStreak( int streak ) {
        gameState.consecutiveDailies = streak;
        saveGame();
    }

    public int getRunsCompleted() {
        return gameState.practiceRunsCompleted;
    }

    public boolean isPremium() {
        // Reads the same rated flag that setRated and hasRated use.
        return gameState.rated;
    }

    public boolean isOfflineMode() {
        return false;
    }

    public boolean isDevelopmentMode() {
        return com.fenrevel.ServerConfig.environment == com.fenrevel.ServerEnvironment.LOCAL; // the local development server
    }

    public void setDivisionDataReady( boolean divisionDataReady ) {
        this.divisionDataReady = divisionDataReady;
    }

    public int getReferralCount() {
        return gameState.referralCount;
    }

    public void setReferralCount( int referralCount ) {
        gameState.referralCount = referralCount;
        saveGame();
    }

    public void setReferrer( String referrer ) {
        gameState.referrer = referrer;
        saveGame();
    }

    public void setReferralRedeemed( boolean referralRedeemed ) {
        gameState.referralRedeemed = referralRedeemed;
        saveGame();
    }

    public boolean hasFriendCode() {
        // The referrer must not be null here, since its length is read whenever no referral was
        // redeemed.
        return gameState.referralRedeemed || gameState.referrer.length() > 0;
    }

    public boolean canEnterReferralCode() {
        return !hasFriendCode();
    }

    /** The code a friend enters is the player's user id. */
    public String getReferralCode() {
        return Long.toString(getUserId());
    }

    /** A multiplayer name is needed while the label is empty. */
    public boolean needsName() {
        return getLabel() == null || getLabel().length() == 0;
    }

    public void setRunActive( boolean runActive ) {
        this.runActive = runActive;
    }

    public boolean isGameActive() {
        return runActive;
    }

    public void setWon( boolean won ) {
        // Stored inverted, so isSurvivalFailed is true after setWon(false).
        this.runLost = !won;
    }

    public boolean isSurvivalFailed() {
        return runLost;
    }

    public void setSelectedTier( int selectedTier ) {
        // Kept for the session only and not saved.
        this.selectedTier = selectedTier;
    }

    /** Only logged: no count of trick uses is stored, and gameplay keeps its own repeats. */
    public void useTrick( int trickId ) {
        log.info( "trick used: " + trickId );
    }
}
