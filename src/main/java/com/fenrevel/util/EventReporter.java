/*
 * Builds analytics messages for player actions and hands them to a StatReporter through one
 * process-wide instance. init must run before any report, because the report methods reach the
 * header and send through getInstance. Each report method fills the message header from the game
 * state via fillHeader, copies its arguments and catalog data into message fields, logs them and
 * passes the message to send. send stamps the user id on prompt responses, then either sends the
 * message at once or queues it on the reporter. Run reports also advance the game state's run
 * counter and look up decks and tricks in ItemCatalog.
 */
package com.fenrevel.util;

import com.prirevik.net.Message;
import com.prirevik.codec.StatReporter;
import com.prirevik.protocol.messages.BaseStat;
import com.prirevik.protocol.messages.ClothesChangeMessage;
import com.prirevik.protocol.messages.ClothesPurchaseMessage;
import com.prirevik.protocol.messages.DeckChange;
import com.prirevik.protocol.messages.DeckPurchase;
import com.prirevik.protocol.messages.DeckState;
import com.prirevik.protocol.messages.DeckUpgradePurchase;
import com.prirevik.protocol.messages.EarnedCurrencyChange;
import com.prirevik.protocol.messages.GooglePlayPurchaseMessage;
import com.prirevik.protocol.messages.PayFlowSteps;
import com.prirevik.protocol.messages.PromptResponse1;
import com.prirevik.protocol.messages.RotPassInfo;
import com.prirevik.protocol.messages.RotRunState;
import com.prirevik.protocol.messages.SkipPendingPurchaseWait;
import com.prirevik.protocol.messages.TournamentProgressionState;
import com.prirevik.protocol.messages.TrickLevelUpsState;
import com.prirevik.protocol.messages.TrickObjective;
import com.prirevik.protocol.messages.TrickPurchase;
import com.prirevik.protocol.messages.TrickState;
import com.prirevik.protocol.messages.Tuneups;
import com.prirevik.protocol.messages.TutorialStepsMessage;
import com.prirevik.protocol.messages.UserFeedbackMessage;
import com.prirevik.rhythm.LevelTier;
import com.prirevik.rhythm.Rating;
import com.prirevik.rhythm.ScoreCalculator;
import com.fenrevel.model.CurrencyType;
import com.fenrevel.model.RowEntry;
import com.fenrevel.model.TrickData;
import com.fenrevel.deck.Category;
import com.fenrevel.deck.Item;
import com.fenrevel.deck.Loadout;
import com.fenrevel.deck.PartSpec;
import com.fenrevel.deck.TrickItem;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.gameplay.GoalEntry;

import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

/**
 * The report methods call getInstance() rather than using this, so they fill headers and send
 * through whichever instance init last created.
 */
public class EventReporter
{
	private static final Logger logger = Logger.getLogger(EventReporter.class.getName());
	/**
	 * Null until init runs; each init call replaces it.
	 */
	private static EventReporter s_instance = null;

	private StatReporter m_connection;
	/**
	 * Captured once in the constructor, so fillHeader reports this snapshot rather than the live
	 * level until init builds a new instance.
	 */
	private int m_playerLevel;
	private SkateGameState m_gameState;

	/**
	 * state is dereferenced at once, so a null state fails here.
	 */
	private EventReporter(StatReporter reporter, SkateGameState state)
	{
		m_connection = reporter;
		m_playerLevel = state.getLevel();
		m_gameState = state;
	}

	/**
	 * Must be called before any report method, since those call getInstance().fillHeader and would
	 * throw on a null instance.
	 */
	public static void init(StatReporter reporter, SkateGameState skateGameState)
	{
		s_instance = new EventReporter(reporter, skateGameState);
	}

	public static EventReporter getInstance()
	{
		return s_instance;
	}

	/**
	 * Fills the fields every outgoing message shares. score is the number of trick ids the player
	 * holds and rank is fixed at 0. lastUpdated is an existing Date reset to now, so
	 * header.lastUpdated must already be non-null.
	 */
	public void fillHeader(BaseStat header)
	{
		header.level = m_playerLevel;
		header.score = m_gameState.getTrickIds().size();
		header.rank = 0;
		header.lastUpdated.setTime(System.currentTimeMillis());
		header.id = m_gameState.getUserId();
		header.count = m_gameState.getSessionId();
	}

	public void send(Message m)
	{
		// Any PromptResponse1 passed in gets data.id set to the current user id, whether or not
		// its header was filled.
		if (m instanceof PromptResponse1)
			((PromptResponse1)m).data.id = m_gameState.getUserId();
		// tutorial steps go out immediately, everything else is queued
		if ((m instanceof TutorialStepsMessage))
			m_connection.sendMessage(m);
		else
			m_connection.queueMessage(m);
	}

	/**
	 * Delegates to the reporter's flush, the counterpart of the queueMessage path in send.
	 */
	public void flush()
	{
		m_connection.flush();
	}

	/**
	 * The three strings land in promptText, responseText and extraText, in argument order.
	 */
	public void sendPromptResponse(String promptType, String promptID, String chosenAction)
	{
		PromptResponse1 m = new PromptResponse1();
		getInstance().fillHeader(m.data);
		m.promptText = promptType;
		m.responseText = promptID;
		m.extraText = chosenAction;

		logger.info("promptResponse: promptType " + promptType +
			" promptID " + promptID +
			" chosenAction " + chosenAction);

		getInstance().send(m);
	}

	/**
	 * Copies the purchase fields one for one, except that the currency argument is stored in the
	 * message's status field.
	 */
	public void sendGooglePlayPurchase(String orderJSON, String signature, String productID, String packageName, String purchaseToken, Date purchaseTime, int quantity, int currency, float price)
	{
		logger.info("googlePlayPurchase: gold " + quantity +
			" cash " + currency +
			" orderID " + orderJSON +
			" productID " + signature +
			" developerPayload " + productID +
			" signature " + packageName +
			" signedData " + purchaseToken +
			" purchaseTime " + purchaseTime +
			" price " + price);

		GooglePlayPurchaseMessage m = new GooglePlayPurchaseMessage();
		getInstance().fillHeader(m.purchaseDetails);
		m.orderJson = orderJSON;
		m.signature = signature;
		m.productId = productID;
		m.packageName = packageName;
		m.purchaseToken = purchaseToken;
		m.purchaseTime = purchaseTime;
		m.quantity = quantity;
		m.status = currency;
		m.price = price;

		getInstance().send(m);
	}

	/**
	 * The arguments map in order to rank, stars, power, active, count and unlocked; wasPkup is
	 * sent but not logged.
	 */
	public void sendTrickLevelUps(int trickID, int trickLevel, int tuneAmount, boolean ready, int remaining, boolean wasPkup)
	{
		logger.info("trickLevelUps: trickID " + trickID + 
			" newLevel " + trickLevel +
			" reward " + tuneAmount +
			" purchased " + ready +
			" price " + remaining);
		TrickLevelUpsState m = new TrickLevelUpsState();
		getInstance().fillHeader(m.progression);
		m.rank = trickID;
		m.stars = trickLevel;
		m.power = tuneAmount;
		m.active = ready;
		m.count = remaining;
		m.unlocked = wasPkup;

		getInstance().send(m);
	}

	/**
	 * newClothes must be non-null. oldClothes may be null, which leaves the message's old-item
	 * fields at their defaults.
	 */
	public void reportClothingChange(PartSpec newClothes, PartSpec oldClothes)
	{
		ClothesChangeMessage m = new ClothesChangeMessage();
		getInstance().fillHeader(m.stat);
		m.ticket = newClothes.id;
		m.nickname = newClothes.iconPath;
		m.token = newClothes.category.toString();
		m.slotId = newClothes.level;

		logger.info("sending clothes change: newID: " + m.ticket + " newName: " + m.nickname + " newCat: " + m.token + " newTier " + m.slotId);
		if (oldClothes != null)
		{
			m.sessionKey = oldClothes.id;
			m.region = oldClothes.iconPath;
			m.signature = oldClothes.category.toString();
			m.version = oldClothes.level;
			logger.info("clothes change contd: oldID " + m.sessionKey + " oldName " + m.region + " oldCat " + m.signature + " oldTier " + m.version);
		}
		getInstance().send(m);
	}

	/**
	 * Same shape as reportClothingChange: newDeck is required, and a null oldDeck leaves cardId,
	 * cardName and count at their defaults.
	 */
	public void reportDeckChange(Loadout newDeck, Loadout oldDeck)
	{
		DeckChange m = new DeckChange();
		getInstance().fillHeader(m.deck);
		m.sessionToken = newDeck.id;
		m.deviceId = newDeck.name;
		m.slot = newDeck.level;

		logger.info("deckChange: newID " + m.sessionToken + " newName " + m.deviceId + " newTier " + m.slot);
		if (oldDeck != null)
		{
			m.cardId = oldDeck.id;
			m.cardName = oldDeck.name;
			m.count = oldDeck.level;
			logger.info("deckChange contd: oldID " + m.cardId + " oldName " + m.cardName + " oldTier " + m.count);
		}

		getInstance().send(m);
	}

	/**
	 * world is sent as rank and stage as stars.
	 */
	public void reportTierRank(int world, int stage)
	{
		logger.info("tournamentProgression: newStage: " + world + " newTier: " + stage);
		TournamentProgressionState m = new TournamentProgressionState();
		getInstance().fillHeader(m.progression);
		m.rank = world;
		m.stars = stage;
		getInstance().send(m);
	}

	/**
	 * A null description is sent as an empty string.
	 */
	public void reportTutorialStep(int tutorialID, int stepID, String stepDescription)
	{
		logger.info("tutorialSteps: module " + tutorialID + 
			" step " + stepID +
			" label " + stepDescription);
		EventReporter r = getInstance();
		TutorialStepsMessage m = new TutorialStepsMessage();
		r.fillHeader(m.header);
		m.firstValue = tutorialID;
		m.secondValue = stepID;
		m.payload = (stepDescription == null) ? "" : stepDescription;
		r.send(m);
	}

	/**
	 * The arguments map in order to stepCount, currency, flowId and retryCount.
	 */
	public void reportPayFlowStep(int flowType, String flowID, String currentStep, int retryCount)
	{
		logger.info("payFlowSteps: id " + flowType +
			" currentStep " + flowID +
			" prevStep " + currentStep +
			" stepCount " + retryCount);

		PayFlowSteps m = new PayFlowSteps();
		getInstance().fillHeader(m.step);
		m.stepCount = flowType;
		m.currency = flowID;
		m.flowId = currentStep;
		m.retryCount = retryCount;

		getInstance().send(m);		
	}

	/**
	 * The price depends on the currency type: CASH sends unlockLevel and any other type sends
	 * sortOrder. For a deck with unlockLevel 5 and sortOrder 200, a CASH purchase reports 5 and a
	 * non-cash one reports 200.
	 */
	public void sendDeckPurchase(Item deck, CurrencyType pricetype)
	{
		DeckPurchase m = new DeckPurchase();
		getInstance().fillHeader(m.deck);
		m.sessionToken = deck.id;
		m.deviceId = deck.name;
		m.count = deck.level;
		m.slot = (pricetype == CurrencyType.CASH) ? deck.unlockLevel : deck.sortOrder;
		m.cardId = pricetype.toString();
		logger.info("deckPurchase: ID " + m.sessionToken +
			" name " + m.deviceId +
			" tier " + m.count +
			" price " + m.slot +
			" priceType " + m.cardId);
		getInstance().send(m);
	}

	public void sendTrickPurchase(TrickItem item, CurrencyType pricetype)
	{
		// Only CASH purchases carry a duration from the game state; other currencies report 0. The
		// long value is narrowed to int when it is stored in multiplier.
		long deliveryDate = 0;
		if (pricetype == CurrencyType.CASH)
			deliveryDate = m_gameState.getTrickDurationMs(item.id);

		TrickPurchase m = new TrickPurchase();
		getInstance().fillHeader(m.purchase);
		m.productId = item.id;
		m.transactionId = item.effect.getName();
		// quantity is the current count of owned trick ids.
		m.quantity = m_gameState.getTrickIds().size();
		// Same price rule as sendDeckPurchase: unlockLevel for CASH, sortOrder otherwise.
		m.amount = (pricetype == CurrencyType.CASH) ? item.unlockLevel : item.sortOrder;
		m.currency = pricetype.toString();
		m.multiplier = (int)deliveryDate;

		logger.info("trickPurchase trickID" + m.productId +
			" trickName " + m.transactionId +
			" trickLevel " + m.quantity +
			" price " + m.amount +
			" priceType " + m.currency +
			" deliveryDelay " + deliveryDate);
		getInstance().send(m);
	}

	/**
	 * Reports the upgrade against the deck named in the current deck state. That catalog lookup
	 * must succeed, since its fields are read without a null check.
	 */
	public void sendDeckUpgradePurchase(Item item, CurrencyType pricetype)
	{
		DeckUpgradePurchase deckUpgrade = new DeckUpgradePurchase();
		getInstance().fillHeader(deckUpgrade.header);
		DeckState state = m_gameState.getDeckState();
		Loadout deck = ItemCatalog.findDeck(state.deckName);

		deckUpgrade.deckId = deck.id;
		deckUpgrade.deckName = deck.name;
		deckUpgrade.cost = deck.level;
		deckUpgrade.currency = item.category.toString();
		// Picks which deck-state counter is the new upgrade level: WHEELS uses slot, TRUCKS state,
		// BEARINGS count and GRIPTAPE level. Any other category leaves level at its default.
		switch (item.category)
		{
		case WHEELS:
			deckUpgrade.level = state.slot;
			break;
		case TRUCKS:
			deckUpgrade.level = state.state;
			break;
		case BEARINGS:
			deckUpgrade.level = state.count;
			break;
		case GRIPTAPE:
			deckUpgrade.level = state.level;
			break;
		default:
			break;
		}

		deckUpgrade.slot = (pricetype == CurrencyType.CASH) ? item.unlockLevel : item.sortOrder;
		deckUpgrade.token = pricetype.toString();

		logger.info("deckUpgradePurchase deckID " + deckUpgrade.deckId +
		" deckName " + deckUpgrade.deckName +
		" deckTier " + deckUpgrade.cost +
		" upgradeType " + deckUpgrade.currency +
		" upgradeLevel " + deckUpgrade.level +
		" price " + deckUpgrade.slot +
		" priceType " + deckUpgrade.token);

		getInstance().send(deckUpgrade);
	}

	public void sendClothesPurchase(Item clothes, CurrencyType pricetype)
	{
		// The item must be a PartSpec, or this cast throws ClassCastException.
		PartSpec clothingSpec = (PartSpec)clothes;
		ClothesPurchaseMessage m = new ClothesPurchaseMessage();
		getInstance().fillHeader(m.stat);
		m.ticket = clothes.id;
		m.nickname = clothes.iconPath;
		m.token = clothes.category.toString();
		// A non-empty texture name is appended to the category text, so category C with texture T
		// gives C_T. A null or empty name leaves the token unchanged.
		if (clothingSpec.textureName != null && clothingSpec.textureName.length() != 0)
			m.token += "_" + clothingSpec.textureName;

		m.slotId = clothes.level;
		// The bonus reported is the sum of the part's style scores, as computed by
		// BonusCalculator.
		m.price = BonusCalculator.sum(clothingSpec.part.styleScore);
		m.currency = (pricetype == CurrencyType.CASH) ? clothes.unlockLevel : clothes.sortOrder;
		m.receipt = pricetype.toString();

		logger.info("clothesPurchase clothingID " + m.ticket +
			" clothingName " + m.nickname +
			" clothingCategory " + m.token +
			" clothingTier " + m.slotId +
			" bonus " + m.price +
			" price " + m.currency +
			" priceType " + m.receipt);
		getInstance().send(m);		
	}

	public void sendSkipPendingPurchaseWait(Item itemBeingSpedUp)
	{
		SkipPendingPurchaseWait m = new SkipPendingPurchaseWait();
		getInstance().fillHeader(m.snapshot);
		// Rebuilds the balance change from current gold and the trainer cost, treating the gold as
		// already charged. With gold 40 and cost 10 it sends itemIndex -10, slot 40 and
		// waitSeconds 50.
		m.itemIndex = -1 * m_gameState.getTrainerCost(itemBeingSpedUp.id);
		m.slot = m_gameState.getGold();
		m.waitSeconds = m_gameState.getGold() + m_gameState.getTrainerCost(itemBeingSpedUp.id);
		m.productId = "trainer_skip";
		m.receiptId = itemBeingSpedUp.id;

		logger.info("skipPendingPurchaseWait currencyDelta " + m.itemIndex +
			" endingCurrency " + m.slot +
			" startingCurrency " + m.waitSeconds +
			" source " + m.productId +
			" itemID " + m.receiptId);
		getInstance().send(m);
	}

	public void sendTuneups(int cost, String pricetype, int level)
	{
		Tuneups m = new Tuneups();
		getInstance().fillHeader(m.purchase);
		m.cost = cost;
		m.tag = pricetype;
		m.level = level;

		logger.info("tuneups price " + m.cost +
			" priceType " + m.tag +
			" tuneAmount " + m.level);
		getInstance().send(m);
	}

	public void sendRotRun(String runType, int score, int goals, int passTime, int goodPasses, boolean won, List passes, List rotGoals, List rowGoals, List scoreRows, String saveState)
	{
		RotRunState m = new RotRunState();
		getInstance().fillHeader(m.header);
		// The run counter in game state is incremented before it is read, so each call advances it
		// once and reports the new value.
		m_gameState.incrementRotRunId();
		m.playerLevel = m_gameState.getRotRunId();
		m.playerName = runType;
		m.score = score;
		m.gold = goals;
		m.gems = passTime;
		m.elapsedTime = goodPasses;
		m.finished = won;
		DeckState state = m_gameState.getDeckState();
		// The deck named in the deck state must exist in the catalog, because deck.name is read
		// without a check.
		Loadout deck = ItemCatalog.findDeck(state.deckName);
		m.mapKey = state.deckName;
		m.mapTitle = deck.name;
		m.losses = state.count;
		m.rank = state.level;
		m.streak = state.state;
		m.wins = state.slot;
		// getEquippedItems and the list arguments are raw lists cast per element. Every element
		// must be of the named type, or the loop throws ClassCastException.
		for (PartSpec item : (List<PartSpec>)m_gameState.getEquippedItems())
		{
			m.tags.add(item.id);
			m.notes.add(item.iconPath);
		}
		// Each row whose key matches one of four names sets its field. A later row with the same
		// key overwrites an earlier one, and an absent key leaves its field at the default.
		for (RowEntry r : (List<RowEntry>)scoreRows)
		{
			if (r.getKey().equals("PRIZE"))
				m.totalPlays = r.getValue();

			if (r.getKey().equals("PERFECTS"))
				m.bestScore = r.getValue();

			if (r.getKey().equals("GOODS"))
				m.bestTime = r.getValue();

			if (r.getKey().equals("STYLE"))
				m.slotCount = r.getValue();
		}

		logger.info("rotRun rotRunID " + m.playerLevel +
			" runType " + m.playerName +
			" tier " + m.score +
			" goalScore " + m.gold +
			" finalScore " + m.gems +
			" finalPayout " + m.elapsedTime +
			" won " + m.finished +
			" deckID " + m.mapKey +
			" deckName " + m.mapTitle +
			" bearingsLvl " + m.losses);
		logger.info("rotRun contd: gripTapeLvl " + m.rank +
			" trucksLvl " + m.streak +
			" wheelLvl " + m.wins);

		// sum of each trick's PERFECT-rated score at its current level
		int calculated = 0;
		for (TrickData p : (List<TrickData>)passes)
		{
			RotPassInfo pass = new RotPassInfo();
			pass.rotationTime = p.getRating();
			pass.title = p.getName();
			// The trick is looked up by the pass's name. An unknown trick gets no subtitle and
			// adds nothing to the checksum.
			TrickItem trick = ItemCatalog.findTrick(pass.title);
			if (trick != null)
			{
				int level = trick.level;
				pass.subtitle = trick.name;
				TrickState s = m_gameState.getTrickState(pass.title);
				// A saved trick state overrides the catalog level and is also reported as reward.
				// level then indexes the effect's level list, so it must lie within that list.
				if (s != null)
				{
					level = s.level;
					pass.reward = s.level;
				}
				LevelTier tier = (LevelTier)trick.effect.getLevels().get(level);
				calculated += ScoreCalculator.scoreForRating(tier.getPoints(), 0, Rating.PERFECT, 5, pass.rotationTime.floatValue());
			}
			pass.rotationScale = p.getMultiplier();
			// The execution angle is the absolute delay minus the penalty.
			pass.rotationSpeed = (float)(Math.abs(p.getDelay()) - p.getPenalty());
			// Rotations are the penalty divided by 180 and signed by direction: a penalty of 360
			// with direction -1 gives -2.
			pass.rank = p.getPenalty() / 180 * p.getDirection();
			pass.level = p.getTier();
			pass.count = p.getSpins();
			pass.cost = p.getDifficulty().getValue();
			// Every pass is reported with unlocked false.
			pass.unlocked = false;

			logger.info("rotRun RotPassInfo height " + pass.rotationTime + 
				" trickId " + pass.title +
				" trickName " + pass.subtitle +
				" offsetAngle " + pass.rotationScale +
				" executionAngle " + pass.rotationSpeed +
				" rotations " + pass.rank +
				" score " + pass.level +
				" experienceGained " + pass.count +
				" landingQuality " + pass.cost +
				" tuned " + pass.unlocked);
			m.playerEntries.add(pass);
		}
		m.checksum = calculated;

		// Rot goals are appended before row goals, so objectEntries keeps that order.
		for (GoalEntry entry : (List<GoalEntry>) rotGoals)
		{
			TrickObjective objective = createTrickObjective(entry);
			m.objectEntries.add(objective);
		}
		for (GoalEntry entry : (List<GoalEntry>) rowGoals)
		{
			TrickObjective objective = createTrickObjective(entry);
			m.objectEntries.add(objective);
		}

		m.saveNote = saveState;
		getInstance().send(m);
	}

	/**
	 * Converts one goal entry into a reported objective; sendRotRun calls it for both goal lists.
	 */
	private TrickObjective createTrickObjective(GoalEntry entry)
	{
		TrickObjective objective = new TrickObjective();
		// A targeted goal is labelled with the category code plus the trick id, and its trick must
		// exist in the catalog. Otherwise a positive targetScore becomes the required count and the
		// other fields stay at their defaults.
		if (entry.objective != null)
		{
			// The targeted trick must be in the catalog, since its name is read without a null
			// check.
			TrickItem trick = ItemCatalog.findTrickById(entry.objective.getTrickId());
			objective.label = Category.TRICK.getCode() + entry.objective.getTrickId();
			objective.details = trick.name;
			objective.requiredCount = entry.objective.getPoints();
			objective.progress = entry.objective.getRotation();
		}
		else if (entry.targetScore > 0)
		{
			objective.requiredCount = entry.targetScore;
		}
		// completed and completionIndex are copied whichever branch ran.
		objective.completed = entry.completed;
		objective.reward = entry.completionIndex;

		logger.info("rotRun trickObjective trickID " + objective.label +
			" trickName " + objective.details +
			" score " + objective.requiredCount +
			" rotations " + objective.progress +
			" completed " + objective.completed +
			" completedIndex " + objective.reward);
		return objective;
	}

	/**
	 * isCash is sent in the total field and endingCurrency in balance; the balance is not logged.
	 */
	public void sendEarnedCurrencyChange(int isCash, int currencyDelta, String source, String reason, int endingCurrency)
	{
		EarnedCurrencyChange m = new EarnedCurrencyChange();
		getInstance().fillHeader(m.change);
		m.count = currencyDelta;
		m.location = source;
		m.reason = reason;
		m.balance = endingCurrency;
		m.total = isCash;
		logger.info("earnedCurrencyChange: isCashChange " + isCash + 
			" currencyDelta " + m.count +
			" source " + m.location +
			" reason " + m.reason);

		getInstance().send(m);
	}

	public void sendFeedback(String message)
	{
		UserFeedbackMessage m = new UserFeedbackMessage();
		getInstance().fillHeader(m.header);
		m.feedback = message;
		logger.info("feedback: " + message);
		getInstance().send(m);
	}
}
