/*
 * Drives the score bar shown after each landed trick. buildLayout assembles, once and with
 * placeholder captions, the background sprites, a two-layer xp ProgressBar and the name, xp,
 * score, quality, height and status labels. onAirborne hides the whole element. onLanded looks the
 * trick up in the item catalog, fills every caption, sets the xp bar, reveals one coloured header
 * by landing quality, decides whether a repeat prompt follows and calls show. show fades and
 * slides the bar in through tweens registered with the input router, and the showRepeat value left
 * by onLanded decides whether a slide-out tween is added too.
 */
package com.fenrevel.ui.gameplay;

import com.jme3.asset.AssetManager;
import com.jme3.font.BitmapFont;
import com.jme3.math.Vector2f;
import com.jme3.scene.Spatial;
import com.prirevik.protocol.messages.TrickState;
import com.prirevik.rhythm.LevelTier;
import com.fenrevel.model.ChallengeType;
import com.fenrevel.model.GameSettings;
import com.fenrevel.model.TrickData;
import com.fenrevel.deck.TrickItem;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.engine.animation.FloatTween;
import com.fenrevel.ui.engine.element.Element;
import com.fenrevel.ui.engine.element.IntLabel;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.ProgressBar;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.FontStyle;
import com.fenrevel.util.ItemCatalog;
import com.fenrevel.util.Localizer;

import java.text.DecimalFormat;
import java.util.logging.Logger;

public class TrickProgress extends Element {
    Label heightLabel;
    Label statusLabel;
    Sprite backgroundSprite;
    Sprite repeatSprite;
    /**
     * Holds the xp bar's x and y position, not its size.
     */
    Vector2f barSize;
    private static final Logger LOGGER = Logger.getLogger(TrickProgress.class.getName());
    private AtlasLoader spriteLoader;
    private AssetManager assetManager;
    private Label trickNameLabel;
    private Label xpLabel;
    private IntLabel scoreLabel;
    private Label qualityLabel;
    private Sprite orangeSprite;
    private Sprite redSprite;
    private Sprite greenSprite;
    Sprite currentSprite;
    ProgressBar xpBar;
    float orangeWidth;
    float barWidth;
    private SkateGameState gameState;
    /**
     * Layout y of the status and height labels, captured right after each is built.
     */
    float statusLabelY;
    float heightLabelY;
    float backgroundWidth;
    private GameSettings settings;
    /**
     * The xp fraction the bar should reach after the current landing, set by onLanded. The bar
     * itself is first set to the value before the trick.
     */
    float barFill;
    /**
     * Set by onLanded and read by show to decide whether the slide-out tween is added.
     */
    private boolean showRepeat;
    float repeatWidth;
    private DecimalFormat heightFormat = new DecimalFormat("##.#");

    public TrickProgress(AtlasLoader spriteLoader, AssetManager assetManager, SkateGameState gameState, GameSettings settings) {
        this.spriteLoader = spriteLoader;
        this.assetManager = assetManager;
        this.gameState = gameState;
        this.settings = settings;
        buildLayout();
    }

    private void buildLayout() {
        FontFactory.loadFont(assetManager, FontSize.LARGE);
        BitmapFont mediumFont = FontFactory.loadFont(assetManager, FontSize.MEDIUM);
        BitmapFont largeOutlineFont = FontFactory.loadFont(assetManager, FontSize.XLARGE, FontStyle.OUTLINE);
        backgroundSprite = this.spriteLoader.loadSprite("play_scorebar_bg_bottom", this.assetManager);
        backgroundWidth = backgroundSprite.getWidth();
        attachChild(backgroundSprite);
        repeatSprite = this.spriteLoader.loadSprite("play_scorebar_repeat", this.assetManager);
        repeatWidth = repeatSprite.getWidth();
        attachChild(repeatSprite);
        // Status and height labels are sized and placed as fractions of the bottom background
        // sprite, so they follow that art. The status label spans 11 to 51 percent of its width
        // and the height label 73 to 93 percent.
        this.statusLabel = new Label(Localizer.uiString("REPEAT_TRICK"), this.backgroundSprite.getWidth() * 0.11f, this.backgroundSprite.getHeight() * 0.03f, this.backgroundSprite.getWidth() * 0.4f, this.backgroundSprite.getHeight(), mediumFont);
        this.statusLabel.setHorizontalAlign(HorizontalAlignment.CENTER);
        this.statusLabel.setVerticalAlign(VerticalAlignment.BOTTOM);
        this.statusLabel.setColor(Colors.white());
        attachChild(this.statusLabel);
        statusLabelY = this.statusLabel.getY();
        this.heightLabel = new Label("8m", this.backgroundSprite.getWidth() * 0.73f, this.backgroundSprite.getHeight() * 0.03f, this.backgroundSprite.getWidth() * 0.2f, this.backgroundSprite.getHeight(), mediumFont);
        this.heightLabel.setHorizontalAlign(HorizontalAlignment.CENTER);
        this.heightLabel.setVerticalAlign(VerticalAlignment.BOTTOM);
        this.heightLabel.setColor(Colors.white());
        attachChild(this.heightLabel);
        heightLabelY = this.heightLabel.getY();
        this.orangeSprite = this.spriteLoader.loadSprite("play_scorebar_bg_top_orange", this.assetManager);
        this.redSprite = this.spriteLoader.loadSprite("play_scorebar_bg_top_red", this.assetManager);
        this.greenSprite = this.spriteLoader.loadSprite("play_scorebar_bg_top_green", this.assetManager);
        this.orangeWidth = this.orangeSprite.getWidth();
        this.xpBar = new ProgressBar();
        Sprite exBgSprite = this.spriteLoader.loadSprite("play_scorebar_bg", this.assetManager);
        this.xpBar.setTrack(exBgSprite);
        this.xpBar.setStartCap(this.spriteLoader.loadSprite("play_scorebar_exp", this.assetManager));
        this.xpBar.setEndCap(this.spriteLoader.loadSprite("play_scorebar_exp", this.assetManager));
        this.xpBar.setFill(this.spriteLoader.loadSprite("play_scorebar_exp", this.assetManager));
        this.xpBar.setSecondaryStartCap(this.spriteLoader.loadSprite("play_scorebar_exp_fill", this.assetManager));
        this.xpBar.setSecondaryFill(this.spriteLoader.loadSprite("play_scorebar_exp_fill", this.assetManager));
        this.xpBar.setSecondaryEndCap(this.spriteLoader.loadSprite("play_scorebar_exp_fill", this.assetManager));
        // The xp bar is inset into the coloured header art: 97 percent of its width, about 30
        // percent of its height, offset 3 percent in and 27 percent up. The 0.5 progress is
        // replaced in onLanded.
        this.xpBar.setWidth(this.orangeSprite.getWidth() * 0.97f);
        this.xpBar.setHeight(this.orangeSprite.getHeight() * 0.3012f);
        this.xpBar.setLocalTranslation(this.orangeSprite.getWidth() * 0.03f, this.orangeSprite.getHeight() * 0.27f, 0.0f);
        this.xpBar.setProgress(0.5f);
        attachChild(this.xpBar);
        this.barWidth = this.xpBar.getWidth();
        this.barSize = new Vector2f(this.xpBar.getX(), this.xpBar.getY());
        attachChild(this.orangeSprite);
        attachChild(this.redSprite);
        attachChild(this.greenSprite);
        // All three difficulty backgrounds start hidden, and onLanded reveals at most one.
        this.orangeSprite.setCullHint(Spatial.CullHint.Always);
        this.redSprite.setCullHint(Spatial.CullHint.Always);
        this.greenSprite.setCullHint(Spatial.CullHint.Always);
        // The trick name and xp labels share the bar's rectangle, inset by 1 percent of screen
        // width, one left-aligned and one right-aligned. Score and quality sit one bar-height
        // above, also split left and right.
        this.trickNameLabel = new Label("720 NOSE GRAB Level 8", this.xpBar.getX() + widthPercent(1.0f), this.xpBar.getY(), this.xpBar.getWidth() - widthPercent(2.0f), this.xpBar.getHeight(), mediumFont);
        this.trickNameLabel.setHorizontalAlign(HorizontalAlignment.LEFT);
        this.trickNameLabel.setVerticalAlign(VerticalAlignment.CENTER);
        attachChild(this.trickNameLabel);
        this.xpLabel = new Label("+65 xp", this.xpBar.getX() + widthPercent(1.0f), this.xpBar.getY(), this.xpBar.getWidth() - widthPercent(2.0f), this.xpBar.getHeight(), mediumFont);
        this.xpLabel.setHorizontalAlign(HorizontalAlignment.RIGHT);
        this.xpLabel.setVerticalAlign(VerticalAlignment.CENTER);
        this.xpLabel.setColor(Colors.skyBlue());
        attachChild(this.xpLabel);
        this.scoreLabel = new IntLabel("", this.xpBar.getX(), this.xpBar.getY() + this.xpBar.getHeight(), this.xpBar.getWidth(), this.xpBar.getHeight(), largeOutlineFont);
        this.scoreLabel.setHorizontalAlign(HorizontalAlignment.LEFT);
        this.scoreLabel.setVerticalAlign(VerticalAlignment.CENTER);
        this.scoreLabel.setValue(0);
        attachChild(this.scoreLabel);
        this.qualityLabel = new Label("PERFECT", this.xpBar.getX(), this.xpBar.getY() + this.xpBar.getHeight(), this.xpBar.getWidth(), this.xpBar.getHeight(), largeOutlineFont);
        this.qualityLabel.setHorizontalAlign(HorizontalAlignment.RIGHT);
        this.qualityLabel.setVerticalAlign(VerticalAlignment.CENTER);
        this.qualityLabel.setColor(Colors.lime());
        attachChild(this.qualityLabel);
    }

    @Override
    public float getWidth() {
        // Width comes from the orange header art rather than from the bounds of the children.
        return this.orangeSprite.getWidth();
    }

    /**
     * Makes the element visible and registers, under one shared key, a fade tween from 0 to 1
     * whose listener runs TrickProgressResetTask, plus a slide-in tween. The bottom background,
     * repeat sprite, height label and status label are hidden first, so those parts start out of
     * view. The slide-out tween is added only when onLanded set showRepeat.
     */
    public void show() {
        setCullHint(Spatial.CullHint.Never);
        FloatTween animation = new TrickProgressAnimation(this, 0.3f, 0.0f, 1.0f);
        animation.addListener(new TrickProgressResetTask(this));
        getInputRouter().add("TrickProgress", animation);
        this.backgroundSprite.setCullHint(Spatial.CullHint.Always);
        this.repeatSprite.setCullHint(Spatial.CullHint.Always);
        this.heightLabel.setCullHint(Spatial.CullHint.Always);
        this.statusLabel.setCullHint(Spatial.CullHint.Always);
        TrickProgressSlideInAnimation slideAnimation = new TrickProgressSlideInAnimation(this, 0.3f, 0.2f, 1.0f, 0.0f);
        getInputRouter().add("TrickProgress", slideAnimation);
        if (this.showRepeat) {
            TrickProgressSlideOutAnimation slideOut = new TrickProgressSlideOutAnimation(this, 0.3f, 0.2f, 1.0f, 0.0f);
            getInputRouter().add("TrickProgress", slideOut);
        }
    }

    /**
     * Hides the whole element, children included. Only show, reached through onLanded, reverses
     * this.
     */
    public void onAirborne() {
        setCullHint(Spatial.CullHint.Always);
    }

    /**
     * If the trick name is not in the item catalog, nothing happens at all, not even show, so the
     * bar stays hidden if onAirborne ran before.
     */
    public void onLanded(TrickData trick, GoalFailureReason goalFailureReason) {
        float xpProgress = 0.001f;
        TrickItem trickItem = ItemCatalog.findTrick(trick.getName());
        if (trickItem != null) {
            TrickState trickState = gameState.getTrickState(trick.getName());
            // The trick's current level indexes the tier list, clamped to the last tier: with five
            // tiers, level 7 uses tier index 4.
            LevelTier currentLevel;
            if (trickState.level.intValue() < trickItem.effect.getLevels().size()) {
                currentLevel = (LevelTier) trickItem.effect.getLevels().get(trickState.level);
            } else {
                currentLevel = (LevelTier) trickItem.effect.getLevels().get(trickItem.effect.getLevels().size() - 1);
            }
            // Fraction of the tier's xp already earned, floored at 0.001. For example, score 30 of
            // 100 gives 0.3, and score 0 gives 0.001.
            float computedProgress = ((float) trickState.score.intValue()) / currentLevel.getXpRequired();
            if (!(computedProgress < 0.001f)) {
                xpProgress = computedProgress;
            }
            // getSpins is treated as the xp this trick added. Subtracting it gives the value shown
            // now, while barFill keeps the value after the trick. With score 30, spins 10 and 100
            // required, the bar is set to 0.2, barFill to 0.3, and the caption formats 10.
            if (trickState.score.intValue() < currentLevel.getXpRequired()) {
                computedProgress = ((float) (trickState.score.intValue() - trick.getSpins())) / currentLevel.getXpRequired();
                this.xpBar.setProgress(computedProgress);
                this.barFill = xpProgress;
                this.xpLabel.setCaption(Localizer.uiFormat("XP_FORMAT", Integer.valueOf(trick.getSpins())));
            } else {
                // Meeting or passing the requirement pins the bar just short of full. The caption
                // says level up unless this is the last tier: with five tiers, level 3 levels up
                // and level 4 shows max level.
                this.xpBar.setProgress(0.999f);
                this.barFill = 0.999f;
                if (trickState.level.intValue() < trickItem.effect.getLevels().size() - 1) {
                    this.xpLabel.setCaption(Localizer.uiString("LEVEL_UP"));
                } else {
                    this.xpLabel.setCaption(Localizer.uiString("MAX_LEVEL"));
                }
            }
            String displayName = trick.getPenalty() > 0 ? Localizer.uiFormat("TRICK_ROTATION_OBJECTIVE", Integer.valueOf(trick.getPenalty()), trickItem.name) : trickItem.name;
            // The level is shown one-based, so stored level 0 appears as level 1.
            this.trickNameLabel.setCaption((displayName + " ") + Localizer.uiFormat("LEVEL_FORMAT", Integer.valueOf(trickState.level.intValue() + 1)));
            this.scoreLabel.animateTo(trick.getTier());
            this.qualityLabel.setCaption(Localizer.uiString(trick.getDifficulty().name()));
            this.qualityLabel.setColor(Colors.forRating(trick.getDifficulty(), 1.0f));
            // getRating is shown as metres with at most one decimal: 3.46 becomes 3.5 and 8.0
            // becomes 8.
            this.heightLabel.setCaption(Localizer.uiFormat("HEIGHT_IN_METERS", this.heightFormat.format(trick.getRating())));
            LOGGER.info("goalResult: " + goalFailureReason);
            // On the success path a repeat prompt follows only for NO_TRICK_OBJECTIVE with a trick
            // level above 0, and never in survival. goalFailureReason must be non-null, because a
            // null value falls through to the switch below and throws NullPointerException.
            if (goalFailureReason == GoalFailureReason.OBJECTIVE_COMPLETE || goalFailureReason == GoalFailureReason.NO_TRICK_OBJECTIVE) {
                if (trick.getLevel() <= 0 || goalFailureReason == GoalFailureReason.OBJECTIVE_COMPLETE || this.settings.mode == ChallengeType.SURVIVAL) {
                    this.showRepeat = false;
                } else {
                    this.showRepeat = true;
                    this.statusLabel.setCaption(Localizer.uiString("REPEAT_TRICK"));
                }
                if (this.settings.mode == ChallengeType.SURVIVAL) {
                    this.showRepeat = false;
                }
            } else {
                // Failure reasons not listed keep whichever status caption was set last. A repeat
                // prompt follows any failure, except a wrong trick in ladder mode and any failure
                // in survival.
                switch (goalFailureReason) {
                    case BAD_LANDING:
                        this.statusLabel.setCaption(Localizer.uiString("BAD_LANDING"));
                        break;
                    case ROTATION_WRONG:
                        this.statusLabel.setCaption(Localizer.uiString("WRONG_ROTATION"));
                        break;
                    case TRICK_WRONG:
                        this.statusLabel.setCaption(Localizer.uiString("WRONG_TRICK"));
                        break;
                    case POINTS_TOO_LOW:
                        this.statusLabel.setCaption(Localizer.uiString("NEED_MORE_POINTS"));
                        break;
                }
                this.showRepeat = true;
                if (this.settings.mode == ChallengeType.LADDER && goalFailureReason == GoalFailureReason.TRICK_WRONG) {
                    this.showRepeat = false;
                }
                if (this.settings.mode == ChallengeType.SURVIVAL) {
                    this.showRepeat = false;
                }
            }
            // Exactly one header is revealed for BAD, GOOD, PERFECT or EPIC. Any other difficulty
            // leaves all three hidden and currentSprite unchanged.
            this.orangeSprite.setCullHint(Spatial.CullHint.Always);
            this.redSprite.setCullHint(Spatial.CullHint.Always);
            this.greenSprite.setCullHint(Spatial.CullHint.Always);
            switch (trick.getDifficulty()) {
                case BAD:
                    this.redSprite.setCullHint(Spatial.CullHint.Never);
                    this.currentSprite = this.redSprite;
                    break;
                case GOOD:
                    this.orangeSprite.setCullHint(Spatial.CullHint.Never);
                    this.currentSprite = this.orangeSprite;
                    break;
                case PERFECT:
                case EPIC:
                    this.greenSprite.setCullHint(Spatial.CullHint.Never);
                    this.currentSprite = this.greenSprite;
                    break;
            }
            show();
        }
    }
}
