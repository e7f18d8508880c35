/*
 * Builds and runs the skate-mode selection screen. load lays out a tiled background, a carousel of
 * five mode slots, reward and goal labels, a tier slider and a hidden locked layer, then opens the
 * slot that matches the current challenge. modeForSlot maps a tier and slot to a ChallengeType.
 * getOrBuildModeInfo turns that type into a GameSettings, built from TierLoader data and the
 * player's score and cached in modeCache, and computeModeStatus decides whether the mode can be
 * played. showModeDetails draws one GameSettings into the labels, the objective list and the skate
 * button, while updateOpacity re-reads the selected mode to run countdowns.
 */
package com.fenrevel.ui;

import com.jme3.app.Application;
import com.jme3.asset.AssetManager;
import com.jme3.asset.TextureKey;
import com.jme3.font.BitmapFont;
import com.jme3.material.MatParam;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial.CullHint;
import com.jme3.scene.VertexBuffer;
import com.jme3.scene.shape.Quad;
import com.jme3.texture.Texture;
import com.jme3.texture.Texture2D;
import com.prirevik.rhythm.ScoreCalculator;
import com.fenrevel.model.BasicTrickData;
import com.fenrevel.model.ChallengeStatus;
import com.fenrevel.model.ChallengeType;
import com.fenrevel.model.DualListHolder;
import com.fenrevel.model.FloatTrickData;
import com.fenrevel.model.GameSettings;
import com.fenrevel.model.HitArea;
import com.fenrevel.model.ListHolder;
import com.fenrevel.model.ListedStats;
import com.fenrevel.model.PrizeStage;
import com.fenrevel.model.Reward;
import com.fenrevel.model.Rewards;
import com.fenrevel.model.Score;
import com.fenrevel.model.SpecialTrickData;
import com.fenrevel.model.TierData;
import com.fenrevel.model.TierLoader;
import com.fenrevel.model.TrickObjective;
import com.fenrevel.model.TrickResult;
import com.fenrevel.model.TrickSlots;
import com.fenrevel.deck.Loadout;
import com.fenrevel.deck.TrickItem;
import com.fenrevel.state.PairListener;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.engine.Easing;
import com.fenrevel.ui.engine.advice.TooltipState;
import com.fenrevel.ui.engine.animation.FloatTween;
import com.fenrevel.ui.engine.element.Badge;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.element.TierSlider;
import com.fenrevel.ui.engine.element.Tooltip;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.engine.element.listener.ToggleListener;
import com.fenrevel.ui.engine.screen.Screen;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.BonusCalculator;
import com.fenrevel.util.Colors;
import com.fenrevel.util.EventReporter;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.ItemCatalog;
import com.fenrevel.util.Localizer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.acra.ErrorReporter;

public class SelectionScreen extends Screen {

    static final Logger log = Logger.getLogger(SelectionScreen.class.getName());
    private TextButton skateButton;
    private Label titleLabel;
    private Label descriptionLabel;
    private Label subtitleLabel;
    private Label cashLabel;
    private Label goldLabel;
    private TournamentProgressElement tierPanel;
    private Badge bonusBadge;
    private Sprite timerIcon;
    private Label goalLabel;
    private PairListener stateListener;
    private Tooltip modeTooltip;
    private Tooltip detailPanel;
    private Tooltip goSkateTooltip;
    /**
     * Slot index, 0 to 4, of the mode on display. showModeDetails writes it; loadSelectedMode and
     * showStateTooltip read it.
     */
    int selectedMode;
    /**
     * Taken from the equipped deck's level in load. It indexes TierLoader.tiers, picks the slot
     * mapping in modeForSlot, and is the tier that computeModeStatus checks against the tournament
     * index.
     */
    int currentTier;
    int scrollOffset;
    /**
     * Status of the displayed mode, captured only when showModeDetails runs. updateOpacity
     * compares it with COUNTDOWN_LOCKED, so a lock stays in force until showModeDetails is called
     * again, even if the freshly computed status has changed.
     */
    private ChallengeStatus selectedStatus;
    /**
     * Seconds value last drawn by updateCountdown. A redraw is skipped while the computed seconds
     * equal it.
     */
    private int lastSecondsShown;
    /**
     * Floored mean of four score components from refreshAverageStat. Every builder passes it to
     * BonusCalculator.computePower, so it must be set before the first build.
     */
    private int averageStat;
    private Score playerStats;
    private LegendPanel goalPanel;
    ModeButtonsPanel tierCarousel;
    /**
     * Parent of all main-layout widgets, placed at z -499 so it sits just in front of the
     * background at -500. showLockedLayout and showMainLayout cull it and lockedNode in opposite
     * states.
     */
    Node rootNode;
    Node lockedNode;
    /**
     * Kept so that animateToMode can finish a running slide before it starts a new one, which
     * stops two slides from driving rootNode at the same time.
     */
    FloatTween modeTransition;
    /**
     * Companion tween to modeTransition, replaced in the same way on each animateToMode call.
     */
    FloatTween fadeTransition;
    AtlasLoader spriteAtlas;
    AssetManager assetManager;
    /**
     * Thousands-grouping pattern for cash rewards; under an English locale 20000 becomes "20,000".
     */
    DecimalFormat cashFormat = new DecimalFormat("#,###");
    SkateGameState gameState;
    /**
     * GameSettings cache. Lookups match on mode and, for PRACTICE, LADDER, SURVIVAL, DAILY_CIRCUIT
     * and PRIZE, also on tierIndex. Null entries may be stored and are skipped on lookup.
     */
    private List modeCache = new ArrayList();

    /**
     * The three flags hide shared Screen chrome that this screen does not use.
     */
    public SelectionScreen() {
        super("Game Selection");
        showBottomBar = false;
        showActionButton = false;
        showStatsBox = false;
    }

    @Override
    public void load(Application app) {
        // The "selection" sheet must be loaded before any getSprite call below that names one of
        // its sprites.
        spriteAtlas = getScreenManager().getAtlasLoader();
        spriteAtlas.loadTextureSheet("selection");

        assetManager = app.getAssetManager();
        getScreenManager().getHeader().getTitleLabel().setCaption(Localizer.uiString("LOS ANGELES"));
        // Widens the header back button's touch area while this screen is shown; onBack installs a
        // different area when leaving.
        getScreenManager().getHeader().getBackButton().setHitArea(new HitArea(widthPercent(-15.0f), 0, widthPercent(30.0f), heightPercent(50.0f)));
        gameState = app.getStateManager().getState(SkateGameState.class);
        gameState.setSelectedTier(0);

        // Must run before the first getModeInfo call, because every builder reads playerStats and
        // averageStat.
        refreshAverageStat();
        Loadout deckItem = ItemCatalog.findDeck(gameState.getDeckState().deckName);
        currentTier = deckItem.level;
        // Built first at z -500, so the background sits behind rootNode, which is pushed to -499
        // just below.
        buildBackground(app);
        BitmapFont xlargeFont = FontFactory.loadFont(assetManager, FontSize.XLARGE);
        BitmapFont largeFont = FontFactory.loadFont(assetManager, FontSize.LARGE);
        BitmapFont mediumFont = FontFactory.loadFont(assetManager, FontSize.MEDIUM);
        rootNode = new Node();
        rootNode.setLocalTranslation(0, 0, -499);
        addChild(rootNode);
        tierCarousel = new ModeButtonsPanel(this, widthPercent(70.0f));
        // Places the carousel one and a half carousel heights below the header. With a screen
        // height of 720, a header of 80 and a carousel 100 high, the result is 720 - 80 - 100 - 50
        // = 490.
        float carouselY = heightPercent(100.0f) - getScreenManager().getHeader().getHeight() - tierCarousel.getHeight() - tierCarousel.getHeight() * 0.5f;
        tierCarousel.setY(carouselY);
        tierCarousel.setX(widthPercent(100.0f) - tierCarousel.getWidth() - widthPercent(2.0f));
        addChild(tierCarousel);
        // Must come before the labels below, because their x, y and width are derived from
        // skateButton's position and size.
        showSkateButton();
        timerIcon = spriteAtlas.getSprite("selection_icon_time", assetManager);
        // Lowers the timer icon's alpha to 0.7 by changing the ColorRGBA held in the material
        // parameter itself. A material without a Color parameter is left as it is.
        MatParam p = timerIcon.getMaterial().getParam("Color");
        if (p != null) {
            ColorRGBA c = (ColorRGBA) p.getValue();
            c.a = 0.7f;
        }

        // Spans from the bottom edge up to a quarter of a carousel height above the carousel's y,
        // with text aligned to the top.
        titleLabel = new Label("", tierCarousel.getX(), 0, tierCarousel.getWidth(), tierCarousel.getY() + tierCarousel.getHeight() * 0.25f, xlargeFont);
        titleLabel.setVerticalAlign(VerticalAlignment.TOP);
        titleLabel.setHorizontalAlign(HorizontalAlignment.LEFT);
        titleLabel.setColor(Colors.lime());
        rootNode.attachChild(titleLabel);

        descriptionLabel = new Label("", skateButton.getX() + skateButton.getWidth() * 0.02f, 0, widthPercent(96.0f),
                                     heightPercent(43.0f), xlargeFont);
        descriptionLabel.setVerticalAlign(VerticalAlignment.TOP);
        descriptionLabel.setHorizontalAlign(HorizontalAlignment.LEFT);
        descriptionLabel.setColor(Colors.white());
        rootNode.attachChild(descriptionLabel);

        goalLabel = new Label("", skateButton.getX() + skateButton.getWidth() * 0.02f,
                              skateButton.getY() + skateButton.getHeight() + heightPercent(2.0f), widthPercent(30.0f),
                              widthPercent(4.0f), largeFont);
        goalLabel.setHorizontalAlign(HorizontalAlignment.LEFT);
        rootNode.attachChild(goalLabel);

        // This is the first mode lookup, so the TOURNAMENT entry is built and cached here. Its
        // progress, the medal level, feeds the progress panel.
        tierPanel = new TournamentProgressElement(this, getModeInfo(ChallengeType.TOURNAMENT).progress);
        tierPanel.setX(titleLabel.getX());
        tierPanel.setY(heightPercent(42.0f));
        rootNode.attachChild(tierPanel);

        subtitleLabel = new Label("SUB HEADING", tierCarousel.getX(), 0, tierCarousel.getWidth(), heightPercent(50.0f),
                                  largeFont);
        subtitleLabel.setVerticalAlign(VerticalAlignment.TOP);
        subtitleLabel.setHorizontalAlign(HorizontalAlignment.LEFT);
        rootNode.attachChild(subtitleLabel);
        // Selecting another tier goes through SelectionIndexChangeHandler, which gets this screen
        // as its target.
        TierSlider tierSlider = new TierSlider(titleLabel.getX() * 0.86f, heightPercent(100.0f) - getScreenManager().getHeader().getHeight() * 0.85f,
                                               assetManager, spriteAtlas, gameState);
        tierSlider.setSelectionListener(new SelectionIndexChangeHandler(this));
        addChild(tierSlider);
        // Locked layer with a heading and description, starting culled. showLockedLayout and
        // showMainLayout switch between it and rootNode.
        lockedNode = new Node();
        Label lockedLabel = new Label(Localizer.uiString("LOCKED"), tierCarousel.getX(), 0, tierCarousel.getWidth(),
                                      heightPercent(100.0f), xlargeFont);
        lockedLabel.setHorizontalAlign(HorizontalAlignment.CENTER);
        lockedLabel.setVerticalAlign(VerticalAlignment.CENTER);
        lockedLabel.setColor(Colors.lime());
        lockedNode.attachChild(lockedLabel);
        addChild(lockedNode);
        lockedNode.setCullHint(CullHint.Always);
        Label lockedDescription = new Label(Localizer.uiString("LOCKED_DESCRIPTION"), tierCarousel.getX(), 0,
                                            tierCarousel.getWidth(), heightPercent(80.0f), mediumFont);
        lockedDescription.setHorizontalAlign(HorizontalAlignment.CENTER);
        lockedDescription.setVerticalAlign(VerticalAlignment.CENTER);
        lockedDescription.setColor(Colors.lime());
        lockedNode.attachChild(lockedDescription);
        // The placeholder caption is replaced in showModeDetails. The badge stays hidden unless
        // the mode sets showBonus.
        bonusBadge = new Badge("Bonus: 100%", mediumFont, assetManager, spriteAtlas);
        bonusBadge.setX(skateButton.getX());
        bonusBadge.setY(titleLabel.getHeight() - bonusBadge.getHeight() * 1.25f);
        rootNode.attachChild(bonusBadge);
        bonusBadge.setCullHint(CullHint.Always);
        // The placeholder caption is overwritten before the label is first shown. Its height is
        // tied to the title and badge heights, so the text lines up below the badge.
        cashLabel = new Label("20,000 MAX", skateButton.getX() + widthPercent(0.5f), 0, widthPercent(50.0f),
                              titleLabel.getHeight() - bonusBadge.getHeight() * 0.25f, largeFont);
        cashLabel.setVerticalAlign(VerticalAlignment.TOP);
        cashLabel.setHorizontalAlign(HorizontalAlignment.LEFT);
        cashLabel.setColor(Colors.lime());
        Sprite cashSprite = spriteAtlas.getSprite("menu_topbar_cash_icon", assetManager);
        // Icon is sized to 80% of the label's text height so that it matches the caption.
        cashSprite.setWidth(cashLabel.getTextHeight() * 0.8f);
        cashSprite.setHeight(cashLabel.getTextHeight() * 0.8f);
        cashLabel.setLeftIcon(cashSprite);
        cashLabel.setFixedIconOffset(widthPercent(1.5f));
        rootNode.attachChild(cashLabel);
        goldLabel = new Label("-1 GOLD ON WIN", skateButton.getX() + widthPercent(0.7f), 0, widthPercent(50.0f),
                              titleLabel.getHeight() - bonusBadge.getHeight() * 0.25f - widthPercent(4.0f), largeFont);
        goldLabel.setVerticalAlign(VerticalAlignment.TOP);
        goldLabel.setHorizontalAlign(HorizontalAlignment.LEFT);
        goldLabel.setColor(Colors.gold());
        Sprite goldSprite = spriteAtlas.getSprite("menu_topbar_gold_icon", assetManager);
        goldSprite.setWidth(goldLabel.getTextHeight() * 0.8f);
        goldSprite.setHeight(goldLabel.getTextHeight() * 0.8f);
        goldLabel.setLeftIcon(goldSprite);
        goldLabel.setFixedIconOffset(widthPercent(1.5f));
        rootNode.attachChild(goldLabel);
        goalPanel = new LegendPanel(this, heightPercent(-10.0f), FontSize.LARGE, Colors.skyBlue());
        goalPanel.setX(titleLabel.getX());
        goalPanel.setY(heightPercent(35.0f));
        rootNode.attachChild(goalPanel);
        // Subscribes to cash events for as long as the screen lives; resetLabels removes the same
        // listener.
        stateListener = new SelectionStateListener(this);
        gameState.cashEvents.addListener(stateListener);
        int mode = 0;
        ChallengeType currentChallenge = gameState.getChallengeType();
        // In tier 2 with medal level 8 the current tournament is treated as PRIZE, so the slot
        // search below can match slot 4 when modeForSlot also returns PRIZE there.
        if (currentChallenge == ChallengeType.TOURNAMENT && currentTier == 2 && gameState.getMedalLevel() == 8) {
            currentChallenge = ChallengeType.PRIZE;
        }

        // These two types have no slot of their own, so they fall back to LADDER, which is slot 1
        // on every tier.
        if (currentChallenge == ChallengeType.MULTI_CHALLENGE || currentChallenge == ChallengeType.TUTORIAL) {
            currentChallenge = ChallengeType.LADDER;
        }

        boolean found = false;
        // Checks slots 0 to 4 and takes the first match. If nothing matches, slot 0 is shown,
        // which is PRACTICE on every tier.
        for (int i = 0; i < 5; i++) {
            if (modeForSlot(currentTier, i) == currentChallenge) {
                found = true;
                mode = i;
                break;
            }
        }

        if (found) {
            showModeDetails(mode);
        } else {
            showModeDetails(0);
        }

        // Advances the tutorial step only when the load step equals 200.
        if (gameState.getLoadStep() == 200) {
            gameState.setTutorialStep(6, "Selection Screen Loaded");
            gameState.setLoadStep(200);
        }

        // Runs after showModeDetails so that selectedMode is already set; the GO_SKATE tip checks
        // it. The tooltip then stays visible until the next showModeDetails call hides it.
        showStateTooltip();
        EventReporter.getInstance().flush();
    }

    /**
     * Sums four score components, divides by four and floors the result. For example, scores of
     * 10, 20, 30 and 41 give 25.
     */
    final void refreshAverageStat() {
        playerStats = gameState.getScore();
        averageStat = (int) com.jme3.math.FastMath.floor((playerStats.penaltyScore + playerStats.credScore + playerStats.bonusScore + playerStats.comboScore) / 4);
    }

    /**
     * Slot 0 is PRACTICE on every tier, and so is any tier or slot not listed here. Slots 1 and 3
     * are LADDER and SURVIVAL on all three tiers. Slot 2 is DAILY_CIRCUIT on tiers 0 and 2 and
     * CHALLENGE on tier 1. Slot 4 is PRIZE once the tournament index passes the tier: in tier 0 an
     * index of 1 gives PRIZE, while in tier 1 an index of 1 still gives TOURNAMENT and 2 gives
     * PRIZE. Tier 2 also needs medal level 8.
     */
    ChallengeType modeForSlot(int tier, int slotIndex) {
        ChallengeType mode = ChallengeType.PRACTICE;
        if (tier == 0) {
            if (slotIndex == 1) {
                mode = ChallengeType.LADDER;
            }

            if (slotIndex == 2) {
                mode = ChallengeType.DAILY_CIRCUIT;
            }

            if (slotIndex == 3) {
                mode = ChallengeType.SURVIVAL;
            }

            if (slotIndex == 4) {
                if (gameState.getTournamentIndex() > 0) {
                    mode = ChallengeType.PRIZE;
                } else {
                    mode = ChallengeType.TOURNAMENT;
                }
            }
        }

        if (tier == 1) {
            if (slotIndex == 1) {
                mode = ChallengeType.LADDER;
            }

            if (slotIndex == 2) {
                mode = ChallengeType.CHALLENGE;
            }

            if (slotIndex == 3) {
                mode = ChallengeType.SURVIVAL;
            }

            if (slotIndex == 4) {
                if (1 < gameState.getTournamentIndex()) {
                    mode = ChallengeType.PRIZE;
                } else {
                    mode = ChallengeType.TOURNAMENT;
                }
            }
        }

        if (tier == 2) {
            if (slotIndex == 1) {
                mode = ChallengeType.LADDER;
            }

            if (slotIndex == 2) {
                mode = ChallengeType.DAILY_CIRCUIT;
            }

            if (slotIndex == 3) {
                mode = ChallengeType.SURVIVAL;
            }

            if (slotIndex == 4) {
                if (gameState.getTournamentIndex() == 2 && gameState.getMedalLevel() == 8) {
                    mode = ChallengeType.PRIZE;
                } else {
                    mode = ChallengeType.TOURNAMENT;
                }
            }
        }

        return mode;
    }

    /**
     * Resolves the selected slot of the current tier. With forceRebuild true the cache lookup is
     * skipped and a fresh entry is built and appended.
     */
    GameSettings loadSelectedMode(boolean forceRebuild) {
        ChallengeType selectedChallenge = modeForSlot(currentTier, selectedMode);
        return getOrBuildModeInfo(selectedChallenge, forceRebuild);
    }

    GameSettings getModeInfo(ChallengeType requestedMode) {
        return getOrBuildModeInfo(requestedMode, false);
    }

    /**
     * A cached entry keeps its texts and numbers but has its status recomputed. Cash, gold,
     * purchased tricks and countdowns can change while the screen is open, so a stale status would
     * show the wrong button state. Types with no case in the switch below return null, and so do
     * builders that return null.
     */
    private GameSettings getOrBuildModeInfo(ChallengeType requestedType, boolean forceRebuild) {
        GameSettings result = null;

        if (!forceRebuild) {
            for (Iterator iterator = modeCache.iterator(); iterator.hasNext(); ) {
                GameSettings cached = (GameSettings) iterator.next();
                if (cached != null && cached.mode == requestedType) {
                    // These five modes are built from the current tier's data, so a cached entry
                    // from another tier must not be reused. TOURNAMENT and CHALLENGE entries match
                    // regardless of tier: TOURNAMENT data comes from the tournament index, and
                    // CHALLENGE always reads tier 1.
                    if (requestedType == ChallengeType.PRACTICE && cached.tierIndex != currentTier) {
                        continue;
                    }

                    if (requestedType == ChallengeType.LADDER && cached.tierIndex != currentTier) {
                        continue;
                    }

                    if (requestedType == ChallengeType.SURVIVAL && cached.tierIndex != currentTier) {
                        continue;
                    }

                    if (requestedType == ChallengeType.DAILY_CIRCUIT && cached.tierIndex != currentTier) {
                        continue;
                    }

                    if (requestedType == ChallengeType.PRIZE && cached.tierIndex != currentTier) {
                        continue;
                    }

                    result = cached;
                    break;
                }
            }
        }

        if (result != null) {
            // Status is computed against the current cash, gold and countdown values each time an
            // entry is reused.
            result.status = computeModeStatus(result);
            return result;
        }

        // Each built entry, null included, is appended so that the next lookup for the same mode,
        // and where required the same tier, is served from the cache.
        switch (requestedType) {
            case TOURNAMENT:
                result = buildTournamentInfo();
                modeCache.add(result);
                break;

            case LADDER:
                result = buildLadderInfo(currentTier);
                modeCache.add(result);
                break;

            case CHALLENGE:
                result = buildChallengeInfo();
                modeCache.add(result);
                break;

            case PRACTICE:
                result = buildPracticeInfo(currentTier);
                modeCache.add(result);
                break;

            case SURVIVAL:
                result = buildSurvivalInfo(currentTier);
                modeCache.add(result);
                break;

            case DAILY_CIRCUIT:
                result = buildDailyCircuitInfo(currentTier);
                modeCache.add(result);
                break;

            case PRIZE:
                result = buildPrizeInfo(currentTier);
                modeCache.add(result);
                break;

            default:
                // Reports the unsupported type through the ACRA error reporter and falls through
                // to return null.
                ErrorReporter.getInstance().handleException(new Exception("mode data for " + requestedType.toString() + " is null"));
        }

        return result;
    }

    /**
     * Reads the tier's float-trick data. The goal is the player's stored tier power, with 0
     * replaced by 10. The objective list is empty, so showModeDetails lists the hint text instead.
     * The cash reward is still computed, but the label text is the fixed "+Unlimited". A tier
     * outside 0 to 2 leaves the title unassigned here.
     */
    private GameSettings buildSurvivalInfo(int tier) {
        TierData tierData = (TierData) TierLoader.tiers.get(tier);
        FloatTrickData survivalData = tierData.getFloatTrickData();
        GameSettings settings = new GameSettings();
        settings.weight = survivalData.getWeight();
        settings.count = survivalData.getCount();
        settings.accuracy = survivalData.getAccuracy();
        settings.combos = survivalData.getCombos();
        settings.rotation = survivalData.getRotation();
        settings.misses = survivalData.getMisses();
        settings.speed = survivalData.getSpeed();
        settings.bonusText = "";
        settings.goalPoints = gameState.getTierPower(tier);
        if (settings.goalPoints == 0) {
            settings.goalPoints = 10;
        }

        log.info("survival goal points: " + settings.goalPoints);
        settings.cashReward = BonusCalculator.computePower(survivalData, averageStat, playerStats.styleScore,
                                                           ChallengeType.SURVIVAL);
        settings.maxCashText = "+Unlimited";
        settings.goalText = Localizer.uiFormat("HIGH_SCORE_POINTS", settings.goalPoints);
        if (tier == 0) {
            settings.title = "ROOKIE SURVIVAL";
        }

        if (tier == 1) {
            settings.title = "AMATEUR SURVIVAL";
        }

        if (tier == 2) {
            settings.title = "PRO SURVIVAL";
        }

        settings.mode = ChallengeType.SURVIVAL;
        settings.goalCaption = "HIGH SCORE:";
        settings.subtitle = "Survive as long as you can.";
        settings.trickObjectives = new ArrayList();
        settings.hintText = "Beat your high score.";
        // Status is computed before tierIndex is set. This order is harmless because
        // computeModeStatus checks currentTier, not the entry's tierIndex.
        settings.status = computeModeStatus(settings);
        settings.tierIndex = tier;
        return settings;
    }

    /**
     * Always reads tier 1's special-trick data, whatever the current tier. Null special data gives
     * null, and showModeDetails then falls back to SURVIVAL. The goal comes from ScoreCalculator,
     * using the four score components, the player's trick-tier map and the data's trick list.
     * tierIndex is not set.
     */
    private GameSettings buildChallengeInfo() {
        TierData tierData = (TierData) TierLoader.tiers.get(1);
        SpecialTrickData specialData = tierData.getSpecialTrickData();
        if (specialData == null) {
            return null;
        }

        GameSettings settings = new GameSettings();
        settings.count = specialData.getCount();
        settings.accuracy = specialData.getAccuracy();
        settings.combos = specialData.getCombos();
        settings.rotation = specialData.getRotation();
        settings.misses = specialData.getMisses();
        settings.speed = specialData.getSpeed();
        settings.mode = ChallengeType.CHALLENGE;
        settings.title = Localizer.uiString("CHALLENGE_YOURSELF");
        settings.subtitle = "Your Goal:";
        settings.cashReward = BonusCalculator.computePower(specialData, averageStat, playerStats.styleScore,
                                                           ChallengeType.CHALLENGE);
        settings.goalPoints = ScoreCalculator.computeScore(playerStats.penaltyScore, playerStats.credScore,
                                                           playerStats.bonusScore, playerStats.comboScore, 0.01F,
                                                           gameState.getTrickTierMap(), specialData.getTrickList());
        settings.goalText = Localizer.uiFormat("GOAL_POINTS", settings.goalPoints);
        settings.hintText = "Streak perfect landings!";
        settings.maxCashText = Localizer.uiFormat("MAX_CASH", cashFormat.format(settings.cashReward));
        settings.goalCaption = "";
        settings.timeLimit = specialData.getPoints();
        settings.bonus = specialData.getBonus();
        settings.trickObjectives = new ArrayList();
        settings.status = computeModeStatus(settings);
        return settings;
    }

    /**
     * Scales the entry by the player's freestyle streak. For a streak of 2, the goal is the
     * computed score times 0.7 + 0.4 = 1.1, the count is 3 times the base count, and the bonus
     * text shows 150%.
     */
    private GameSettings buildPracticeInfo(int tier) {
        TierData tierData = (TierData) TierLoader.tiers.get(tier);
        BasicTrickData basicData = tierData.getBasicTrickData();
        if (basicData == null) {
            log.severe("freeStyle runinfo is null");
        }

        int streak = gameState.getFreestyleStreak();
        float bonusMultiplier = 0.7F + 0.2F * streak;
        // The count multiplier stops at 5 from a streak of 4 upward.
        int multiplier = Math.min(5, streak + 1);
        GameSettings settings = new GameSettings();
        settings.mode = ChallengeType.PRACTICE;
        settings.tierIndex = tier;
        settings.count = multiplier * basicData.getCount();
        settings.accuracy = basicData.getAccuracy();
        settings.combos = basicData.getCombos();
        settings.rotation = basicData.getRotation();
        settings.misses = basicData.getMisses();
        settings.speed = basicData.getSpeed();
        settings.title = Localizer.uiString("THE_WAGER");
        settings.subtitle = Localizer.uiString("NO_RULES_EPIC_SKATING");
        settings.cashReward = BonusCalculator.computePower(basicData, averageStat, playerStats.styleScore,
                                                           ChallengeType.PRACTICE);
        settings.goalPoints = (int) (ScoreCalculator.computeScore(playerStats.penaltyScore,
                                                                  playerStats.credScore, playerStats.bonusScore,
                                                                  playerStats.comboScore, 0.01F,
                                                                  gameState.getTrickTierMap(),
                                                                  basicData.getTrickList()) * bonusMultiplier);
        settings.goalText = Localizer.uiFormat("GOAL_POINTS", settings.goalPoints);
        settings.hintText = "";
        settings.maxCashText = Localizer.uiFormat("MAX_CASH", cashFormat.format(settings.cashReward));
        settings.goalCaption = "";
        settings.showBonus = false;
        settings.trickObjectives = new ArrayList();
        // Grows by 25 per streak step and stops at 500. A streak of 16 reaches 500, which shows
        // the MAX string instead of a percentage. showBonus is false here, so showModeDetails does
        // not show this text on the badge.
        int bonusValue = 100 + streak * 25;
        if (bonusValue > 500) {
            bonusValue = 500;
        }

        if (bonusValue < 500) {
            settings.bonusText = Localizer.uiFormat("BONUS_PERCENT", bonusValue);
        } else {
            settings.bonusText = Localizer.uiString("MAX");
        }

        settings.timeLimit = basicData.getPoints();
        settings.status = computeModeStatus(settings);
        return settings;
    }

    /**
     * Shows the stage after the stored ladder progress. For a 5-slot ladder, progress 2 reads slot
     * 2, stage 3. Progress 5 and above are clamped to slot 4, the last one.
     */
    private GameSettings buildLadderInfo(int tier) {
        TierData tierData = (TierData) TierLoader.tiers.get(tier);
        TrickSlots trickSlots = tierData.getTrickSlots();
        int progress = gameState.getLadderProgress(tier);
        int slotIndex = progress;
        ListedStats stats;
        // Clamps the slot read to the last slot once progress reaches the slot count.
        if (slotIndex < trickSlots.getSlots().size()) {
            stats = (ListedStats) trickSlots.getSlots().get(slotIndex);
        } else {
            stats = (ListedStats) trickSlots.getSlots().get(trickSlots.getSlots().size() - 1);
        }

        GameSettings settings = new GameSettings();
        settings.count = stats.getCount();
        settings.accuracy = stats.getAccuracy();
        settings.combos = stats.getCombos();
        settings.rotation = stats.getRotation();
        settings.misses = stats.getMisses();
        settings.speed = stats.getSpeed();
        settings.mode = ChallengeType.LADDER;
        settings.title = Localizer.uiString("LADDER_COMPETITION");
        settings.subtitle = "Tricks Required:";
        settings.cashReward = BonusCalculator.computePower(stats, averageStat, playerStats.styleScore,
                                                           ChallengeType.LADDER);
        // Stage is progress plus one, clamped to the slot count. Progress 7 with 5 slots gives
        // stage 5 of 5.
        settings.stage = gameState.getLadderProgress(tier) + 1;
        settings.stageCount = trickSlots.getSlots().size();
        if (gameState.getLadderProgress(tier) >= trickSlots.getSlots().size()) {
            settings.stage = settings.stageCount;
        }

        settings.goalPoints = stats.getGoalPoints();
        settings.goalText = Localizer.uiFormat("GOAL_POINTS", settings.goalPoints);
        settings.trickObjectives = stats.getEntries();
        settings.maxCashText = Localizer.uiFormat("MAX_CASH", cashFormat.format(settings.cashReward));
        settings.goalCaption = Localizer.uiFormat("LADDER_STAGE", gameState.getLadderProgress(tier) + 1,
                                                  settings.stageCount);
        settings.timeLimit = stats.getPoints();
        // Copies the slot's active flag unchanged; this class does not read it again.
        settings.active = stats.isActive();
        settings.status = computeModeStatus(settings);
        settings.tierIndex = tier;
        return settings;
    }

    /**
     * Picks its tier data by the player's tournament index rather than currentTier. The medal
     * level selects the stage, clamped to the last item when it runs past the list. tierIndex and
     * progress record that index and level; the progress panel built in load shows the progress
     * value.
     */
    private GameSettings buildTournamentInfo() {
        ListHolder itemList = ((TierData) TierLoader.tiers.get(gameState.getTournamentIndex())).getListData();
        int progress = gameState.getMedalLevel();
        DualListHolder currentData;
        if (progress < itemList.getItems().size()) {
            currentData = (DualListHolder) itemList.getItems().get(progress);
        } else {
            currentData = (DualListHolder) itemList.getItems().get(itemList.getItems().size() - 1);
        }

        GameSettings settings = new GameSettings();
        settings.count = currentData.getCount();
        settings.accuracy = currentData.getAccuracy();
        settings.combos = currentData.getCombos();
        settings.rotation = currentData.getRotation();
        settings.misses = currentData.getMisses();
        settings.speed = currentData.getSpeed();
        settings.mode = ChallengeType.TOURNAMENT;
        settings.title = Localizer.uiString("THE_TOURNAMENT");
        settings.subtitle = "Tricks Required:";
        settings.cashReward = BonusCalculator.computePower(currentData, averageStat, playerStats.styleScore,
                                                           ChallengeType.TOURNAMENT);
        settings.tierIndex = gameState.getTournamentIndex();
        settings.progress = gameState.getMedalLevel();
        settings.goalPoints = currentData.getGoalPoints();
        settings.goalText = Localizer.uiFormat("GOAL_POINTS", settings.goalPoints);
        settings.trickObjectives = currentData.getTricks();
        // The tier list from the stage data becomes the secondary objectives. showModeDetails
        // lists them after the main tricks, and findMissingTrick checks them first.
        settings.secondaryObjectives = currentData.getTiers();
        settings.maxCashText = Localizer.uiFormat("MAX_CASH", cashFormat.format(settings.cashReward));
        settings.goalCaption = "";
        settings.timeLimit = currentData.getPoints();
        settings.status = computeModeStatus(settings);
        return settings;
    }

    /**
     * Circuit level 5 is shown as the first entry here, while computeModeStatus reports
     * COUNTDOWN_LOCKED at that level, so the screen shows stage 1 under a locked button. Missing
     * reward data logs and returns null. Tier 0 sets no max-cash text.
     */
    private GameSettings buildDailyCircuitInfo(int tier) {
        int index = gameState.getCircuitLevel(tier);
        if (index == 5) {
            index = 0;
        }

        TierData tierData = (TierData) TierLoader.tiers.get(tier);
        Reward trickList = tierData.getRewardData();
        if (trickList == null) {
            log.severe("circuit data for tier " + tier + " is null");
            return null;
        }

        TrickResult circuitStats = (TrickResult) trickList.getItems().get(index);
        GameSettings settings = new GameSettings();
        settings.mode = ChallengeType.DAILY_CIRCUIT;
        settings.count = circuitStats.getCount();
        settings.accuracy = circuitStats.getAccuracy();
        settings.combos = circuitStats.getCombos();
        settings.rotation = circuitStats.getRotation();
        settings.misses = circuitStats.getMisses();
        settings.speed = circuitStats.getSpeed();
        settings.cashReward = BonusCalculator.computePower(circuitStats, averageStat, playerStats.styleScore,
                                                           ChallengeType.DAILY_CIRCUIT);
        if (tier == 0) {
            settings.title = "DAILY CIRCUIT";
            settings.subtitle = "Convert cash into gold";
        } else {
            settings.title = "PRO CIRCUIT";
            settings.subtitle = "Win epic cash!";
            settings.maxCashText = Localizer.uiFormat("MAX_CASH", cashFormat.format(settings.cashReward));
        }

        // A non-zero goldReward makes showModeDetails show the gold-on-win label instead of cash.
        // A positive cashCost switches to the cash skate button and enables the NEED_CASH check.
        settings.goldReward = circuitStats.getFailures();
        settings.cashCost = circuitStats.getHits();
        settings.goalPoints = ScoreCalculator.computeScore(playerStats.penaltyScore, playerStats.credScore,
                                                           playerStats.bonusScore, playerStats.comboScore, 0.01F,
                                                           gameState.getTrickTierMap(),
                                                           circuitStats.getTrickList());
        settings.goalText = Localizer.uiFormat("GOAL_POINTS", settings.goalPoints);
        settings.hintText = "Streak perfect landings!";
        settings.goalCaption = "";
        settings.showBonus = false;
        settings.trickObjectives = new ArrayList();
        settings.timeLimit = circuitStats.getPoints();
        settings.bonus = trickList.getRank();
        settings.status = computeModeStatus(settings);
        // Overrides the empty caption set above. With index 2 and five items, the format receives
        // 3 and 5.
        settings.goalCaption = Localizer.uiFormat("LADDER_STAGE", index + 1, trickList.getItems().size());
        settings.tierIndex = tier;
        return settings;
    }

    /**
     * Items before endlessStart are ordinary stages; from there on, the stage is endless. With 12
     * items and a count of 4, endlessStart is 8. Progress 3 gives a caption built from 4 and 8,
     * and progress 9 gives "ENDLESS STAGE 2". Each positive style, cred or XP value adds a suffix
     * to the title, in that order.
     */
    private GameSettings buildPrizeInfo(int tier) {
        int progress = gameState.getRunCount(tier);
        Rewards rewards = ((TierData) TierLoader.tiers.get(tier)).getLevelRewards();
        int endlessStart = rewards.getItems().size() - rewards.getCount();
        boolean endless = progress >= endlessStart;
        PrizeStage stage = (PrizeStage) rewards.getItems().get(progress);
        GameSettings settings = new GameSettings();
        settings.count = stage.getCount();
        settings.accuracy = stage.getAccuracy();
        settings.combos = stage.getCombos();
        settings.rotation = stage.getRotation();
        settings.misses = stage.getMisses();
        settings.speed = stage.getSpeed();
        settings.mode = ChallengeType.PRIZE;
        settings.title = Localizer.uiString("PRIZE_MODE");
        if (stage.getStyle() > 0) {
            settings.title = settings.title + ": +" + stage.getStyle() + " STYLE";
        }

        if (stage.getCred() > 0) {
            settings.title = settings.title + ": +" + stage.getCred() + "% CRED";
        }

        if (stage.getTrickXp() > 0) {
            settings.title = settings.title + ": +" + stage.getTrickXp() + "% XP";
        }

        settings.subtitle = "Tricks Required:";
        settings.cashReward = BonusCalculator.computePower(stage, averageStat, playerStats.styleScore,
                                                           ChallengeType.PRIZE);
        settings.tierIndex = tier;
        settings.progress = progress;
        settings.goalPoints = stage.getGoalPoints();
        settings.goalText = Localizer.uiFormat("GOAL_POINTS", settings.goalPoints);
        settings.trickObjectives = stage.getTricks();
        settings.secondaryObjectives = stage.getTiers();
        // A positive gold cost leads to the gold skate button and the NEED_GOLD check in
        // computeModeStatus.
        settings.goldCostValue = stage.getGoldCost();
        settings.maxCashText = Localizer.uiFormat("MAX_CASH", cashFormat.format(settings.cashReward));
        settings.timeLimit = stage.getPoints();
        if (!endless) {
            settings.goalCaption = Localizer.uiFormat("LADDER_STAGE", progress + 1, rewards.getItems().size() - rewards.getCount());
        } else {
            settings.goalCaption = "ENDLESS STAGE " + (progress - endlessStart + 1);
        }

        settings.status = computeModeStatus(settings);
        return settings;
    }

    /**
     * Checks run in a fixed order, and the first match wins. TOURNAMENT is first checked against
     * ladder progress on tier 0, then against the tournament index and medal level, and otherwise
     * falls through to the general checks. CHALLENGE and LADDER are locked above the tournament
     * index, and a LADDER whose progress has passed every slot is DONE. The general checks then
     * test, in order, a countdown above 1000 ms or circuit level 5, an unpurchased trick, a deck
     * of the wrong tier, and too little cash or gold. Only after all of these does the mode count
     * as AVAILABLE.
     */
    private ChallengeStatus computeModeStatus(GameSettings modeInfo) {
        if (modeInfo.mode == ChallengeType.TOURNAMENT) {
            if (gameState.getLadderProgress(0) < 5) {
                return ChallengeStatus.EARLY_TOURNAMENT_DISABLE;
            }

            if (currentTier < gameState.getTournamentIndex()) {
                return ChallengeStatus.DONE;
            }

            if (currentTier == 2 && gameState.getTournamentIndex() == 2 && gameState.getMedalLevel() >= 8) {
                return ChallengeStatus.DONE;
            }

            if (currentTier > gameState.getTournamentIndex()) {
                return ChallengeStatus.TOURNAMENT_LOCKED;
            }
        }

        if (modeInfo.mode == ChallengeType.CHALLENGE && currentTier > gameState.getTournamentIndex()) {
            return ChallengeStatus.TOURNAMENT_LOCKED;
        } else if (modeInfo.mode == ChallengeType.LADDER) {
            if (currentTier > gameState.getTournamentIndex()) {
                return ChallengeStatus.TOURNAMENT_LOCKED;
            } else {
                TierData tierData;
                // Clamps the tier index to the last loaded tier before reading the ladder slots.
                if (currentTier < TierLoader.tiers.size()) {
                    tierData = (TierData) TierLoader.tiers.get(currentTier);
                } else {
                    tierData = (TierData) TierLoader.tiers.get(TierLoader.tiers.size() - 1);
                }

                TrickSlots trickSlots = tierData.getTrickSlots();
                if (gameState.getLadderProgress(currentTier) >= trickSlots.getSlots().size()) {
                    return ChallengeStatus.DONE;
                } else {
                    if (modeInfo.mode == ChallengeType.CHALLENGE && gameState.getChallengeCountdown() > 1000) {
                        return ChallengeStatus.COUNTDOWN_LOCKED;
                    }

                    if (modeInfo.mode == ChallengeType.DAILY_CIRCUIT) {
                        if (gameState.getCircuitCountdown(currentTier) > 1000) {
                            return ChallengeStatus.COUNTDOWN_LOCKED;
                        }

                        if (gameState.getCircuitLevel(currentTier) == 5) {
                            return ChallengeStatus.COUNTDOWN_LOCKED;
                        }
                    }

                    return findMissingTrick(modeInfo) != null ? ChallengeStatus.MISSING_TRICK :
                           (needsTier1Deck() ? ChallengeStatus.NEED_TIER_1_DECK :
                            (needsTier2Deck() ? ChallengeStatus.NEED_TIER_2_DECK :
                             (needsTier3Deck() ? ChallengeStatus.NEED_TIER_3_DECK :
                              (modeInfo.cashCost > 0 && gameState.getCash() < modeInfo.cashCost ? ChallengeStatus.NEED_CASH :
                               (modeInfo.goldCostValue > 0 && gameState.getGold() < modeInfo.goldCostValue ? ChallengeStatus.NEED_GOLD : ChallengeStatus.AVAILABLE)))));
                }
            }
        } else {
            if (modeInfo.mode == ChallengeType.CHALLENGE && gameState.getChallengeCountdown() > 1000) {
                return ChallengeStatus.COUNTDOWN_LOCKED;
            } else {
                if (modeInfo.mode == ChallengeType.DAILY_CIRCUIT) {
                    if (gameState.getCircuitCountdown(currentTier) > 1000) {
                        return ChallengeStatus.COUNTDOWN_LOCKED;
                    }

                    if (gameState.getCircuitLevel(currentTier) == 5) {
                        return ChallengeStatus.COUNTDOWN_LOCKED;
                    }
                }

                // Order of precedence: an unpurchased trick outranks a wrong deck, and both
                // outrank a cash or gold shortfall. For example, a mode whose only problem is
                // missing cash reports NEED_CASH, but with an unpurchased trick as well it reports
                // MISSING_TRICK.
                return findMissingTrick(modeInfo) != null ? ChallengeStatus.MISSING_TRICK :
                       (needsTier1Deck() ? ChallengeStatus.NEED_TIER_1_DECK :
                        (needsTier2Deck() ? ChallengeStatus.NEED_TIER_2_DECK :
                         (needsTier3Deck() ? ChallengeStatus.NEED_TIER_3_DECK :
                          (modeInfo.cashCost > 0 && gameState.getCash() < modeInfo.cashCost ? ChallengeStatus.NEED_CASH :
                           (modeInfo.goldCostValue > 0 && gameState.getGold() < modeInfo.goldCostValue ? ChallengeStatus.NEED_GOLD : ChallengeStatus.AVAILABLE)))));
            }
        }
    }

    /**
     * True on tier 0 when the equipped deck has level 1 or 2. Together with the two checks below,
     * this means the deck level must equal the current tier. No deck found means false.
     */
    private boolean needsTier1Deck() {
        Loadout deckItem = ItemCatalog.findDeck(gameState.getDeckState().deckName);
        return currentTier == 0 && deckItem != null && (deckItem.level == 1 || deckItem.level == 2);
    }

    /**
     * True on tier 1 when the equipped deck has level 0 or 2.
     */
    private boolean needsTier2Deck() {
        Loadout deckItem = ItemCatalog.findDeck(gameState.getDeckState().deckName);
        return currentTier == 1 && deckItem != null && (deckItem.level == 0 || deckItem.level == 2);
    }

    /**
     * True on tier 2 when the equipped deck has level 0 or 1.
     */
    private boolean needsTier3Deck() {
        Loadout deckItem = ItemCatalog.findDeck(gameState.getDeckState().deckName);
        return currentTier == 2 && deckItem != null && (deckItem.level == 0 || deckItem.level == 1);
    }

    // A missing trick among the secondary objectives takes precedence over one among the main objectives.
    private TrickItem findMissingTrick(GameSettings modeInfo) {
        Iterator iterator;
        TrickObjective objective;
        TrickItem item;
        TrickItem missingTrick = null;
        // The main list yields its first unpurchased trick, but only as a fallback. The secondary
        // scan below returns immediately on a hit, and null comes back only when every listed
        // trick is purchased or both lists are null.
        if (modeInfo.trickObjectives != null) {
            iterator = modeInfo.trickObjectives.iterator();

            while (iterator.hasNext()) {
                objective = (TrickObjective) iterator.next();
                item = ItemCatalog.findTrickById(objective.getTrickId());
                if (!gameState.hasPurchasedTrick(item.id)) {
                    missingTrick = item;
                    break;
                }
            }
        }

        if (modeInfo.secondaryObjectives != null) {
            iterator = modeInfo.secondaryObjectives.iterator();

            while (iterator.hasNext()) {
                objective = (TrickObjective) iterator.next();
                item = ItemCatalog.findTrickById(objective.getTrickId());
                if (!gameState.hasPurchasedTrick(item.id)) {
                    return item;
                }
            }
        }

        return missingTrick;
    }

    /**
     * Adds two tweens on the screen root. The listener on the first one receives locked.
     */
    void scrollForward(boolean locked) {
        float targetY = tierCarousel.getY();
        float targetX = tierCarousel.getX();
        // Both tweens go under this screen's tween key and use the carousel's current position.
        // The first tween's listener is the object that receives the locked flag.
        FloatTween startAnim = new SlideInAnimation(this, 0.15f, 0.0f, heightPercent(100.0f), targetX, targetY);
        startAnim.addListener(new SelectionExitCallback(this, locked));
        getScreenManager().getTweenManager().add(getTweenKey(), startAnim);
        SlideOutAnimation exitAnim = new SlideOutAnimation(this, 0.15f, 0.15f, heightPercent(-100.0f), 0.0f, targetX, targetY);
        getScreenManager().getTweenManager().add(getTweenKey(), exitAnim);
    }

    /**
     * Mirror of scrollForward with the signs of the vertical offsets swapped.
     */
    void scrollBack(boolean locked) {
        float targetY = tierCarousel.getY();
        float targetX = tierCarousel.getX();
        FloatTween startAnim = new SlideInAnimationAlt(this, 0.15f, 0.0f, heightPercent(-100.0f), targetX, targetY);
        startAnim.addListener(new SelectionExitCallbackAlt(this, locked));
        getScreenManager().getTweenManager().add(getTweenKey(), startAnim);
        SlideOutAnimationAlt exitAnim = new SlideOutAnimationAlt(this, 0.15f, 0.15f, heightPercent(100.0f), 0.0f, targetX, targetY);
        getScreenManager().getTweenManager().add(getTweenKey(), exitAnim);
    }

    /**
     * Chooses a tip from the advisor's current state. GO_SKATE shows one only when the ladder slot
     * is not already selected, and other states add no tooltip. modeTooltip is hidden on the next
     * showModeDetails call.
     */
    private void showStateTooltip() {
        TooltipState tipState = getScreenManager().getAdvisor().currentState();
        log.info("ToolTipState: " + tipState);
        switch (tipState) {
            case GO_SKATE:
                if (selectedMode != 1) {
                    modeTooltip = new Tooltip(widthPercent(20.0f), heightPercent(15.0f),
                                              Localizer.uiString("TIP_TRY_LADDER"),
                                              FontFactory.loadFont(assetManager, FontSize.MEDIUM),
                                              assetManager, spriteAtlas);
                    modeTooltip.setArrowRatio(0.54f, 1.0f);
                    modeTooltip.layout();
                    modeTooltip.setX(widthPercent(35.0f));
                    modeTooltip.setY(heightPercent(40.0f));
                    modeTooltip.setZ(5.0f);
                    addChild(modeTooltip);
                }
                break;
            case PLAY_FREESTYLE:
                modeTooltip = new Tooltip(widthPercent(20.0f), heightPercent(15.0f),
                                          Localizer.uiString("TIP_PLAY_FREESTYLE"),
                                          FontFactory.loadFont(assetManager, FontSize.MEDIUM),
                                          assetManager, spriteAtlas);
                modeTooltip.setArrowRatio(0.53f, 1.0f);
                modeTooltip.layout();
                modeTooltip.setX(widthPercent(22.0f));
                modeTooltip.setY(heightPercent(40.0f));
                modeTooltip.setZ(5.0f);
                addChild(modeTooltip);
                break;
            case PLAY_TOURNAMENT:
                modeTooltip = new Tooltip(widthPercent(27.0f), heightPercent(15.0f),
                                          Localizer.uiString("TIP_PLAY_TOURNAMENT"),
                                          FontFactory.loadFont(assetManager, FontSize.MEDIUM),
                                          assetManager, spriteAtlas);
                modeTooltip.setArrowRatio(0.75f, 1.0f);
                modeTooltip.layout();
                modeTooltip.setX(widthPercent(70.0f));
                modeTooltip.setY(heightPercent(40.0f));
                modeTooltip.setZ(5.0f);
                addChild(modeTooltip);
        }
    }

    /**
     * Hides the main layout and shows the locked heading and description in its place.
     */
    final void showLockedLayout() {
        rootNode.setCullHint(CullHint.Always);
        lockedNode.setCullHint(CullHint.Never);
    }

    final void showMainLayout() {
        rootNode.setCullHint(CullHint.Never);
        lockedNode.setCullHint(CullHint.Always);
    }

    /**
     * detailPanel, when present, is shown only for LADDER. Any running slide is finished before a
     * new one replaces it. The new slide moves rootNode from its current x toward minus one screen
     * width over 0.3 seconds and carries the target slot index to its listener.
     */
    void animateToMode(int modeIndex) {
        log.info("animateToMode: " + modeIndex + " tier " + currentTier);
        GameSettings modeInfo = getModeInfo(modeForSlot(currentTier, modeIndex));
        if (detailPanel != null) {
            if (modeInfo.mode == ChallengeType.LADDER) {
                detailPanel.setCullHint(CullHint.Never);
            } else {
                detailPanel.setCullHint(CullHint.Always);
            }
        }

        if (modeTransition != null) {
            modeTransition.finish();
            modeTransition = null;
        }

        modeTransition = new CameraTrackAnimation(this, 0.3f, rootNode.getLocalTranslation().x, widthPercent(-100.0f));
        modeTransition.setEasing(Easing.POWER_IN_OUT_2);
        modeTransition.addListener(new SelectionDeferredAction(this, modeIndex));
        getScreenManager().getTweenManager().add(getTweenKey(), modeTransition);
        if (fadeTransition != null) {
            fadeTransition.finish();
            fadeTransition = null;
        }

        fadeTransition = new SelectionZoomCamera(this, 0.3f, 0.4f, widthPercent(100.0f), 0.0f);
        fadeTransition.setEasing(Easing.POWER_IN_OUT_2);
        getScreenManager().getTweenManager().add(getTweenKey(), fadeTransition);
    }

    /**
     * The same widgets serve every mode, so each call first resets layout, visibility and colours
     * to the default, then applies the mode's changes. A null entry falls back to SURVIVAL. In
     * that case slot 3 is highlighted while selectedMode keeps the slot that was asked for. If
     * SURVIVAL is also null, nothing changes.
     */
    void showModeDetails(int slotIndex) {
        GameSettings modeInfo = getModeInfo(modeForSlot(currentTier, slotIndex));
        if (modeInfo == null) {
            modeInfo = getModeInfo(ChallengeType.SURVIVAL);
        }

        if (modeInfo == null) {
            return;
        }

        selectedStatus = modeInfo.status;
        selectedMode = slotIndex;
        scrollOffset = 0;
        tierCarousel.clearSelection();
        // Highlights every slot whose mode equals the one shown, not just the requested index.
        for (int i = 0; i < 5; i++) {
            ChallengeType slotMode = modeForSlot(currentTier, i);
            if (modeInfo.mode == slotMode) {
                tierCarousel.selectButton(i);
            }
        }

        bonusBadge.setCullHint(CullHint.Always);
        goalPanel.setY(heightPercent(33.0f));
        goalPanel.setFont(FontSize.LARGE);
        goalPanel.setLineSpacing(heightPercent(-10.0f));
        subtitleLabel.setCullHint(CullHint.Never);
        subtitleLabel.setHeight(heightPercent(50.0f));
        tierPanel.setCullHint(CullHint.Always);
        titleLabel.setCaption(modeInfo.title);
        titleLabel.setColor(Colors.lime());
        goldLabel.setCullHint(CullHint.Always);
        if (modeInfo.status != ChallengeStatus.DONE) {
            // Shows either the max-cash text or a gold-on-win caption. A later cash cost overrides
            // the cash caption with the negated cost; a cost of 500 reads "-500 CASH".
            if (modeInfo.goldReward == 0) {
                cashLabel.setCaption(modeInfo.maxCashText);
                cashLabel.setCullHint(CullHint.Never);
            } else {
                cashLabel.setCullHint(CullHint.Always);
                goldLabel.setCaption("+ " + modeInfo.goldReward + " GOLD ON WIN");
                goldLabel.setCullHint(CullHint.Never);
            }

            if (modeInfo.cashCost > 0) {
                cashLabel.setCaption(modeInfo.cashCost * -1 + " CASH");
                cashLabel.setCullHint(CullHint.Never);
            }

            descriptionLabel.setCaption(modeInfo.goalCaption);
            descriptionLabel.setCullHint(CullHint.Never);
            if (modeInfo.showBonus) {
                bonusBadge.setCullHint(CullHint.Never);
                bonusBadge.getLabel().setCaption(modeInfo.bonusText);
            }

            if (modeInfo.goalPoints > 0) {
                goalLabel.setCullHint(CullHint.Never);
                goalLabel.setCaption(modeInfo.goalText);
            } else {
                goalLabel.setCullHint(CullHint.Always);
            }

            // SURVIVAL always shows its high-score text, whatever the goal-points check above
            // decided.
            if (modeInfo.mode == ChallengeType.SURVIVAL) {
                goalLabel.setCullHint(CullHint.Never);
                goalLabel.setCaption(modeInfo.goalText);
            }

            subtitleLabel.setCaption(modeInfo.subtitle);
            // The tournament needs room for the progress panel, so the goal list moves down and
            // uses a smaller font and tighter spacing.
            if (modeInfo.mode == ChallengeType.TOURNAMENT) {
                tierPanel.setCullHint(CullHint.Never);
                goalPanel.setY(heightPercent(25.0f));
                goalPanel.setFont(FontSize.MEDIUM);
                goalPanel.setLineSpacing(heightPercent(-5.0f));
                subtitleLabel.setHeight(heightPercent(40.0f));
            }

            if (modeInfo.goldCostValue > 0) {
                goldLabel.setCullHint(CullHint.Never);
                // Gold costs are shown negated; a PRIZE cost of 3 reads "-3 GOLD ON WIN".
                if (modeInfo.mode == ChallengeType.PRIZE) {
                    goldLabel.setCaption(modeInfo.goldCostValue * -1 + " GOLD ON WIN");
                } else {
                    goldLabel.setCaption(modeInfo.goldCostValue * -1 + " GOLD");
                }
            }

            if (modeInfo.mode == ChallengeType.PRIZE) {
                titleLabel.setColor(Colors.lavender());
            }
        } else {
            // A finished mode hides all reward and goal labels and shows the completion heading
            // for tiers 0 to 2.
            goalLabel.setCullHint(CullHint.Always);
            cashLabel.setCullHint(CullHint.Always);
            goldLabel.setCullHint(CullHint.Always);
            descriptionLabel.setCullHint(CullHint.Always);
            if (currentTier == 0) {
                subtitleLabel.setCaption("LOS ANGELES COMPLETE");
            }

            if (currentTier == 1) {
                subtitleLabel.setCaption("VANCOUVER COMPLETE");
            }

            if (currentTier == 2) {
                subtitleLabel.setCaption("SYDNEY COMPLETE");
            }
        }

        // Entries are cleared on every call so that objectives from the previous mode do not pile
        // up. The hint is listed only when there are no main objectives.
        goalPanel.clearEntries();
        if (modeInfo.status != ChallengeStatus.DONE) {
            showObjectives(modeInfo.trickObjectives);
            showObjectives(modeInfo.secondaryObjectives);
            if (modeInfo.trickObjectives.size() == 0) {
                goalPanel.addEntry(modeInfo.hintText, Colors.skyBlue());
            }
        }

        // The button is rebuilt before any status change because the calls below modify whichever
        // skateButton is current. Building a new button afterwards would throw those changes away.
        if (modeInfo.cashCost > 0) {
            showCashSkateButton(modeInfo.cashCost);
        } else if (modeInfo.goldCostValue > 0) {
            showGoldSkateButton(modeInfo.goldCostValue);
        } else {
            showSkateButton();
        }

        goalPanel.layoutEntries();
        // These states disable the button and replace its caption. MISSING_TRICK and the deck
        // states leave it interactive but point its listener at a store or deck action.
        if (modeInfo.status == ChallengeStatus.TOURNAMENT_LOCKED) {
            setSkateButtonState("NOT AVAILABLE", true);
        }

        if (modeInfo.status == ChallengeStatus.NEED_CASH) {
            setSkateButtonState("NEED " + modeInfo.cashCost + " CASH", true);
        }

        if (modeInfo.status == ChallengeStatus.NEED_GOLD) {
            setSkateButtonState("NEED " + modeInfo.goldCostValue + " GOLD", true);
        }

        if (modeInfo.status == ChallengeStatus.DONE) {
            setSkateButtonState("DONE", true);
        }

        if (modeInfo.status == ChallengeStatus.COUNTDOWN_LOCKED) {
            showCountdownLocked();
        }

        if (modeInfo.status == ChallengeStatus.EARLY_TOURNAMENT_DISABLE) {
            setSkateButtonState(Localizer.uiString("LADDER_UNLOCKS"), true);
        }

        if (modeInfo.status == ChallengeStatus.MISSING_TRICK) {
            // Runs the search again to get the trick's name for the caption.
            TrickItem missingTrick = findMissingTrick(modeInfo);
            setSkateButtonState(Localizer.uiFormat("BUY_TRICK", missingTrick.name), false);
            skateButton.setListener(new SelectionTricksHandler(this));
        }

        Loadout deckItem;
        if (modeInfo.status == ChallengeStatus.NEED_TIER_1_DECK) {
            deckItem = gameState.findBestDeck(0);
            if (deckItem == null) {
                setSkateButtonState(Localizer.uiString("NEED_TIER_1_DECK"), false);
                skateButton.setListener(new SelectionDecksHandler(this));
            } else {
                // The current listener is read before it is replaced, so the popup handler can
                // hand control back to the normal start action once the suggested deck is dealt
                // with.
                ToggleListener originalListener = skateButton.getListener();
                skateButton.setListener(new SelectionTutorialPopupHandler(this, deckItem, originalListener));
            }
        }

        if (modeInfo.status == ChallengeStatus.NEED_TIER_2_DECK) {
            deckItem = gameState.findBestDeck(1);
            if (deckItem == null) {
                setSkateButtonState(Localizer.uiString("NEED_TIER_2_DECK"), false);
                skateButton.setListener(new SelectionDecksCallback(this));
            } else {
                ToggleListener originalListener = skateButton.getListener();
                skateButton.setListener(new SelectionTutorialPopup2Handler(this, deckItem, originalListener));
            }
        }

        if (modeInfo.status == ChallengeStatus.NEED_TIER_3_DECK) {
            deckItem = gameState.findBestDeck(2);
            if (deckItem == null) {
                setSkateButtonState(Localizer.uiString("NEED_TIER_3_DECK"), false);
                skateButton.setListener(new SelectionDecksCallback2(this));
            } else {
                ToggleListener originalListener = skateButton.getListener();
                skateButton.setListener(new SelectionTutorialPopup3Handler(this, deckItem, originalListener));
            }
        }

        // Created at most once per screen, because of the null check, when the advisor is in
        // GO_SKATE and the ladder is shown.
        if (getScreenManager().getAdvisor().currentState() == TooltipState.GO_SKATE && modeInfo.mode == ChallengeType.LADDER &&
            goSkateTooltip == null) {
            goSkateTooltip = new Tooltip(widthPercent(20.0f), heightPercent(15.0f), Localizer.uiString("TIP_GO_SKATE"),
                                         FontFactory.loadFont(assetManager, FontSize.MEDIUM), assetManager,
                                         spriteAtlas);
            goSkateTooltip.setArrowRatio(0.8f, 0.0f);
            goSkateTooltip.layout();
            goSkateTooltip.setX(widthPercent(65.0f));
            goSkateTooltip.setY(heightPercent(30.0f));
            addChild(goSkateTooltip);
        }

        if (modeTooltip != null) {
            modeTooltip.setCullHint(CullHint.Always);
        }

    }

    /**
     * Adds one goal-panel line per objective. A points value of -1 means the line names only the
     * trick, or a rotation in degrees when rotation is positive; for example, rotation 2 shows
     * 360. Purchased tricks show in sky blue and missing ones in red. Returns the last missing
     * trick found, or null.
     */
    private TrickItem showObjectives(List objectives) {
        TrickItem missingTrick = null;
        if (objectives != null) {
            Iterator iterator = objectives.iterator();

            while (iterator.hasNext()) {
                TrickObjective objective = (TrickObjective) iterator.next();
                TrickItem trickItem = ItemCatalog.findTrickById(objective.getTrickId());
                boolean trickDone = gameState.hasPurchasedTrick(trickItem.id);
                String statusText;
                if (objective.getPoints() == -1) {
                    if (objective.getRotation() > 0) {
                        statusText = Localizer.uiFormat("TRICK_ROTATION_OBJECTIVE", objective.getRotation() * 180,
                                                        trickItem.name);
                    } else {
                        statusText = trickItem.name;
                    }
                } else {
                    statusText = Localizer.uiFormat("TRICK_POINTS_OBJECTIVE", objective.getPoints(), trickItem.name);
                }

                if (trickDone) {
                    goalPanel.addEntry(statusText, Colors.skyBlue());
                } else {
                    goalPanel.addEntry(statusText, Colors.red());
                    missingTrick = trickItem;
                }
            }
        }

        return missingTrick;
    }

    /**
     * Tiles a texture across the whole screen with one repeat every 180 pixels; a 1280 by 720
     * screen gives about 7.1 by 4 repeats. The custom coordinates reverse v compared with Quad's
     * default, so the vertex at the origin gets v equal to uvScaleY. Repeat wrap mode is what lets
     * coordinates above 1 tile instead of stretching.
     */
    private void buildBackground(Application app) {
        Material bgMaterial = new Material(app.getAssetManager(), "Common/MatDefs/Gui/Gui.j3md");
        bgMaterial.setColor("Color", ColorRGBA.White);
        bgMaterial.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
        TextureKey texKey = new TextureKey("Interface/Textures/results_bg_texture_tile.png", true);
        Texture2D bgTexture = (Texture2D) app.getAssetManager().loadTexture(texKey);
        bgTexture.setWrap(Texture.WrapMode.Repeat);
        bgMaterial.setTexture("Texture", bgTexture);
        float uvScaleX = getScreenWidth() / 180.0f;
        float uvScaleY = getScreenHeight() / 180.0f;
        Quad quad = new Quad(getScreenWidth(), getScreenHeight());
        float[] texCoords = new float[] { 0.0F, uvScaleY, uvScaleX, uvScaleY, uvScaleX, 0.0F, 0.0F, 0.0F };
        quad.setBuffer(VertexBuffer.Type.TexCoord, 2, texCoords);
        Geometry bgGeom = new Geometry("background", quad);
        bgGeom.setMaterial(bgMaterial);
        bgGeom.setLocalTranslation(0, 0, -500);
        addChild(bgGeom);
    }

    /**
     * The null caption leaves the label text in place; updateOpacity then writes the remaining
     * time into it.
     */
    private void showCountdownLocked() {
        setSkateButtonState((String) null, true);
    }

    /**
     * A false flag does not re-enable the button; it only skips disabling it. The button always
     * gets the "off" sprite, and when there is text, both icons are cleared and the font is reset
     * to large.
     */
    private void setSkateButtonState(String text, boolean disabled) {
        if (disabled) {
            skateButton.setInteractive(false);
        }

        skateButton.setFrontSprite(spriteAtlas.getSprite("selection_button_skate_off", assetManager));
        if (text != null) {
            skateButton.getLabel().setLeftIcon((Sprite) null);
            skateButton.getLabel().setRightIcon((Sprite) null);
            skateButton.getLabel().setFont(FontFactory.loadFont(assetManager, FontSize.LARGE));
            skateButton.getLabel().setCaption(text);
        }

    }

    /**
     * Removes any earlier button from rootNode before making the plain one. The new button is
     * anchored 2% from the right edge, with its y set to 2% of the screen width.
     */
    private void showSkateButton() {
        if (skateButton != null) {
            rootNode.detachChild(skateButton);
            skateButton = null;
        }

        BitmapFont font = FontFactory.loadFont(assetManager, FontSize.XLARGE);
        Sprite skateNormal = spriteAtlas.getSprite("selection_button_skate", assetManager);
        skateButton = new TextButton(Localizer.uiString("SKATE"), widthPercent(98.0f) - skateNormal.getWidth(),
                                     widthPercent(2.0f), skateNormal.getWidth(), skateNormal.getHeight(), font);
        skateButton.setFrontSprite(skateNormal);
        skateButton.setBackSprite(spriteAtlas.getSprite("selection_button_skate_pressed", assetManager));
        rootNode.attachChild(skateButton);
        skateButton.setListener(new SelectionStartListener(this));
    }

    /**
     * The caption shows the cost negated, so a cost of 500 reads "SKATE: -500 CASH". The listener
     * receives the cost.
     */
    private void showCashSkateButton(int cost) {
        if (skateButton != null) {
            rootNode.detachChild(skateButton);
            skateButton = null;
        }

        BitmapFont font = FontFactory.loadFont(assetManager, FontSize.LARGE);
        Sprite buttonSprite = spriteAtlas.getSprite("selection_button_skate_cash", assetManager);
        skateButton = new TextButton("SKATE: " + cost * -1 + " CASH", widthPercent(98.0f) - buttonSprite.getWidth(),
                                     widthPercent(2.0f), buttonSprite.getWidth(), buttonSprite.getHeight(), font);
        skateButton.setFrontSprite(buttonSprite);
        skateButton.setBackSprite(spriteAtlas.getSprite("selection_button_skate_cash_selected", assetManager));
        rootNode.attachChild(skateButton);
        skateButton.setListener(new SpendStartListener(this, cost));
    }

    /**
     * Same layout as the cash variant, but with gold sprites; the listener gets no cost.
     */
    private void showGoldSkateButton(int cost) {
        if (skateButton != null) {
            rootNode.detachChild(skateButton);
            skateButton = null;
        }

        BitmapFont font = FontFactory.loadFont(assetManager, FontSize.LARGE);
        Sprite buttonSprite = spriteAtlas.getSprite("selection_button_skate_gold", assetManager);
        skateButton = new TextButton("SKATE: " + cost * -1 + " GOLD", widthPercent(98.0f) - buttonSprite.getWidth(),
                                     widthPercent(2.0f), buttonSprite.getWidth(), buttonSprite.getHeight(), font);
        skateButton.setFrontSprite(buttonSprite);
        skateButton.setBackSprite(spriteAtlas.getSprite("selection_button_skate_gold_pressed", assetManager));
        rootNode.attachChild(skateButton);
        skateButton.setListener(new PlainStartListener(this));
    }

    @Override
    public void updateOpacity(float deltaTime) {
        GameSettings modeInfo = loadSelectedMode(false);
        if (modeInfo != null) {
            ChallengeType modeType = modeInfo.mode;
            if (modeType == ChallengeType.CHALLENGE && selectedStatus == ChallengeStatus.COUNTDOWN_LOCKED) {
                if (gameState.getChallengeCountdown() > 1000) {
                    skateButton.getLabel().setLeftIcon(timerIcon);
                    updateCountdown(gameState.getChallengeCountdown());
                } else if (gameState.getChallengeCountdown() <= 1000) {
                    showModeDetails(2);
                }
            }

            if (modeType == ChallengeType.DAILY_CIRCUIT && selectedStatus == ChallengeStatus.COUNTDOWN_LOCKED) {
                if (gameState.getCircuitLevel(currentTier) < 5) {
                    if (gameState.getCircuitCountdown(currentTier) > 1000) {
                        skateButton.getLabel().setLeftIcon(timerIcon);
                        updateCountdown(gameState.getCircuitCountdown(currentTier));
                    } else if (gameState.getCircuitCountdown(currentTier) <= 1000) {
                        showModeDetails(2);
                    }
                } else if (gameState.getCircuitCountdown(currentTier) > 1000) {
                    skateButton.getLabel().setLeftIcon(timerIcon);
                    updateCountdown(gameState.getCircuitCountdown(currentTier));
                } else if (gameState.getCircuitCountdown(currentTier) <= 1000) {
                    showModeDetails(2);
                }
            }

            if (goSkateTooltip != null) {
                goSkateTooltip.updateOpacity(deltaTime);
            }

            getScreenManager().getTabBar().setEnabled(false);
        }
    }

    // Shows the remaining time as hh:mm:ss on the skate button, refreshed only when the second changes.
    private void updateCountdown(long milliseconds) {
        // Integer division of the long gives whole hours. For 3,723,000 ms, hours is 1 and the
        // remainder is 123,000, which gives 2 minutes and 3 seconds, shown as "01:02:03".
        int hours = (int) com.jme3.math.FastMath.floor(milliseconds / 3600000L);
        float hourlyRemainder = milliseconds % 3600000L;
        int minutes = (int) com.jme3.math.FastMath.floor(hourlyRemainder / 60000.0F);
        int seconds = (int) com.jme3.math.FastMath.floor(hourlyRemainder % 60000.0F / 1000.0F);
        if (seconds != lastSecondsShown) {
            lastSecondsShown = seconds;
            String hourText = String.valueOf(hours);
            // Pads single digits to two; hours of 100 or more show all their digits.
            if (hours < 10) {
                hourText = "0" + hourText;
            }

            String minuteText = String.valueOf(minutes);
            if (minutes < 10) {
                minuteText = "0" + minuteText;
            }

            String secondText = String.valueOf(seconds);
            if (seconds < 10) {
                secondText = "0" + secondText;
            }

            skateButton.getLabel().setCaption(hourText + ":" + minuteText + ":" + secondText);
        }
    }

    @Override
    public void resetLabels() {
        super.resetLabels();
        gameState.cashEvents.removeListener(stateListener);
    }

    @Override
    public void onBack() {
        getScreenManager().getHeader().getBackButton().setHitArea(new HitArea(widthPercent(-15.0f),
                                                                             heightPercent(-20.0f), widthPercent(30.0f),
                                                                             heightPercent(50.0f)));
        exit();
        getScreenManager().addScreen(new CharacterHomeScreen());
    }
}
