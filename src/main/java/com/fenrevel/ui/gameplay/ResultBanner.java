/*
 * Builds the end-of-round result panel: a tinted title strip over a dark translucent body, a title
 * chosen from the outcome and the screen's challenge mode, and three thin bars along the strip's
 * edges and the panel's bottom. The constructor lays everything out at 60 percent of height.
 * layoutResults must then be called with the goal list. It sizes the panel to the goals, places
 * them and adds the reward button wired to ResultBannerListener. Only the first layoutResults call
 * does anything, so repeated calls cannot stack duplicate labels or buttons.
 */
package com.fenrevel.ui.gameplay;

import com.jme3.asset.AssetManager;
import com.jme3.font.BitmapFont;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.shape.Quad;
import com.fenrevel.model.ChallengeType;
import com.fenrevel.ui.engine.element.Element;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.ProgressBar;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.multiplayer.DivisionEntry2;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.Localizer;

import java.util.List;

public class ResultBanner extends Element {
    private AssetManager assetManager;
    private AtlasLoader spriteLoader;
    private boolean won;
    private Node root;
    private Geometry topBackground;
    private Geometry bottomBackground;
    private Label titleLabel;
    /**
     * Height of the title strip and of each text row under it. As a field initializer it is
     * computed before the constructor body runs, so it is already set when width, height and the
     * quads below use it.
     */
    float rowHeight = heightPercent(12.0f);
    private Material overlayMaterial;
    private ProgressBar barTop;
    private ProgressBar barMiddle;
    private ProgressBar barBottom;
    private float width;
    private float height;
    GameplayScreen screen;
    /**
     * Set by the first layoutResults call and checked on every later one, so layout happens once.
     */
    private boolean laidOut;

    public ResultBanner(AtlasLoader spriteLoader, AssetManager assetManager, GameplayScreen screen, boolean won, DivisionEntry2 playerResult, boolean multipleMatches) {
        this.assetManager = assetManager;
        this.spriteLoader = spriteLoader;
        this.screen = screen;
        // Starting size. layoutResults may move height to 80 or 30 percent, but width never
        // changes after this.
        width = widthPercent(40.0f);
        height = heightPercent(60.0f);
        this.won = won;
        root = new Node();
        attachChild(root);
        // Shared translucent black for the lower body. It is kept as a field so layoutResults can
        // put it on the rebuilt quad.
        overlayMaterial = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
        overlayMaterial.setColor("Color", new ColorRGBA(0.0f, 0.0f, 0.0f, 0.7f));
        overlayMaterial.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
        Material topBackgroundMaterial = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
        if (won) {
            topBackgroundMaterial.setColor("Color", new ColorRGBA(0.0f, 0.1f, 0.0f, 0.6f));
        } else {
            topBackgroundMaterial.setColor("Color", new ColorRGBA(0.1f, 0.0f, 0.0f, 0.6f));
        }
        topBackgroundMaterial.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
        Quad topQuad = new Quad(width, rowHeight);
        topBackground = new Geometry("darkBackground", topQuad);
        topBackground.setMaterial(topBackgroundMaterial);
        // Quads grow from their lower-left corner, so translating by height - rowHeight puts the
        // strip at the top: with height 600 and rowHeight 120 it spans y 480 to 600. z -1 keeps
        // both backgrounds behind the labels and bars at z 0 and above.
        topBackground.setLocalTranslation(0.0f, height - rowHeight, -1.0f);
        root.attachChild(topBackground);
        Quad bottomQuad = new Quad(width, height - rowHeight);
        bottomBackground = new Geometry("darkBackground", bottomQuad);
        bottomBackground.setMaterial(overlayMaterial);
        bottomBackground.setLocalTranslation(0.0f, 0.0f, -1.0f);
        root.attachChild(bottomBackground);
        BitmapFont font = FontFactory.loadFont(assetManager, FontSize.LARGE);
        titleLabel = new Label("", 0.0f, height - rowHeight, width, rowHeight, font);
        titleLabel.setHorizontalAlign(HorizontalAlignment.CENTER);
        titleLabel.setVerticalAlign(VerticalAlignment.CENTER);
        // A win in multi-challenge names the beaten player unless several matches were played, and
        // other modes have their own win text. A loss only reads differently in survival.
        // playerResult is dereferenced only for a single multi-challenge win, so it must be
        // non-null in that case.
        if (won) {
            if (screen.getMode() == ChallengeType.MULTI_CHALLENGE) {
                if (multipleMatches) {
                    titleLabel.setCaption(Localizer.uiString("YOU_WON_SETSEQ"));
                } else {
                    titleLabel.setCaption(Localizer.uiFormat("YOU_BEAT_PLAYER", playerResult.getPlayerName().toUpperCase()));
                }
            } else if (screen.getMode() == ChallengeType.PRACTICE) {
                titleLabel.setCaption(Localizer.uiString("YOU_WON_FREESTYLE"));
            } else if (screen.getMode() == ChallengeType.SURVIVAL) {
                titleLabel.setCaption(Localizer.uiString("YOU_WON_HIGHSCORE"));
            } else {
                titleLabel.setCaption(Localizer.uiString("YOU_WON"));
            }
            titleLabel.setColor(Colors.lime());
        } else if (screen.getMode() == ChallengeType.SURVIVAL) {
            titleLabel.setCaption(Localizer.uiString("YOU_LOST_HIGHSCORE"));
            titleLabel.setColor(Colors.red());
        } else {
            titleLabel.setCaption(Localizer.uiString("YOU_LOST"));
            titleLabel.setColor(Colors.red());
        }
        root.attachChild(titleLabel);
        // The third argument becomes each bar's width, so every bar spans the whole panel: one on
        // the top edge, one under the title strip and one on the bottom edge.
        barTop = createProgressBar(0.0f, height, width);
        barMiddle = createProgressBar(0.0f, height - rowHeight, width);
        barBottom = createProgressBar(0.0f, 0.0f, width);
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getHeight() {
        return height;
    }

    /**
     * Final height is decided in order: more than three non-text goals gives 80 percent, then no
     * required goal or zero goals forces 30 percent. For example, four goals with isGoalRequired
     * true ends at 80, two goals with it true keeps the constructor's 60, and any count with it
     * false ends at 30. Every element placed relative to height is then moved to match.
     */
    public void layoutResults(GoalList goalList, DivisionEntry2 playerResult, boolean multipleMatches) {
        if (!laidOut) {
            laidOut = true;
            boolean compositeGoal = goalList.isGoalRequired();
            BitmapFont bitmapFont = FontFactory.loadFont(assetManager, FontSize.MEDIUM);
            // Counts entries whose textOnly flag is false, across both the active and the completed
            // list.
            int goalCount = 0;
            for (GoalEntry entry : (List<GoalEntry>) goalList.getActiveGoals()) {
                if (!entry.textOnly) {
                    goalCount++;
                }
            }
            for (GoalEntry entry2 : (List<GoalEntry>) goalList.getCompletedGoals()) {
                if (!entry2.textOnly) {
                    goalCount++;
                }
            }
            // More than three goal rows need a taller panel, so the lower background is rebuilt.
            if (goalCount > 3) {
                height = heightPercent(80.0f);
                root.detachChild(bottomBackground);
                Quad bottomQuad = new Quad(width, height - rowHeight);
                bottomBackground = new Geometry("darkBackground", bottomQuad);
                bottomBackground.setMaterial(overlayMaterial);
                bottomBackground.setLocalTranslation(0.0f, 0.0f, -1.0f);
                root.attachChild(bottomBackground);
            }
            // With no countable goals there is nothing required to list, so the panel is treated
            // as non-composite and collapses to the short form.
            if (goalCount == 0) {
                compositeGoal = false;
            }
            // This runs after the taller rebuild, so 30% overrides 80% when both apply. The lower
            // quad is resized to match.
            if (!compositeGoal) {
                height = heightPercent(30.0f);
                bottomBackground.setMesh(new Quad(width, height - rowHeight));
            }
            // Re-anchor the title strip and the bars to the new height. The top and bottom bars
            // are centred on their edges by half their own height.
            titleLabel.setY(height - rowHeight);
            topBackground.setLocalTranslation(0.0f, height - rowHeight, -1.0f);
            barTop.setLocalTranslation(0.0f, height - (barTop.getHeight() / 2.0f), 0.0f);
            barMiddle.setLocalTranslation(0.0f, height - rowHeight, 0.0f);
            barBottom.setLocalTranslation(0.0f, 0.0f - (barBottom.getHeight() / 2.0f), 0.0f);
            // Only active entries are scanned here: their text-only rows are hidden, while
            // completed entries are left untouched.
            for (GoalEntry entry3 : (List<GoalEntry>) goalList.getActiveGoals()) {
                if (entry3.textOnly && entry3.row != null) {
                    entry3.row.setCullHint(Spatial.CullHint.Always);
                }
            }
            if (compositeGoal) {
                // The "required to win" caption takes the second row, at 23 percent of the width
                // to line up with the goal list, or at the 2 percent margin in multi-challenge.
                Label goalDetailsLabel = new Label(Localizer.uiString("REQUIRED_TO_WIN"), width * 0.23f, height - (rowHeight * 2.0f), width, rowHeight, bitmapFont);
                goalDetailsLabel.setHorizontalAlign(HorizontalAlignment.LEFT);
                goalDetailsLabel.setVerticalAlign(VerticalAlignment.CENTER);
                root.attachChild(goalDetailsLabel);
                if (screen.getMode() == ChallengeType.MULTI_CHALLENGE) {
                    goalDetailsLabel.setX(widthPercent(2.0f));
                }
            }
            if (screen.getMode() == ChallengeType.MULTI_CHALLENGE) {
                // The goal list starts 2 percent of the height above the bottom of the title
                // strip. z 100 puts it in front of the backgrounds and labels.
                goalList.setLocalTranslation(widthPercent(2.0f), ((height - rowHeight) + (height * 0.02f)), 100.0f);
            } else {
                goalList.setLocalTranslation(width * 0.23f, (height - rowHeight) + (height * 0.02f), 100.0f);
            }
            root.attachChild(goalList);
            // The reward button is half the panel wide, centred horizontally and raised 4 percent
            // of the height off the bottom. Its sprite matches the outcome.
            TextButton textButton = new TextButton(Localizer.uiString("COLLECT_REWARD"), 0.0f, 0.0f, width * 0.5f, rowHeight, bitmapFont);
            if (won) {
                textButton.setFrontSprite(spriteLoader.loadSprite("play_win", assetManager));
                textButton.setBackSprite(spriteLoader.loadSprite("play_win", assetManager));
            } else {
                textButton.setFrontSprite(spriteLoader.loadSprite("play_lose", assetManager));
                textButton.setBackSprite(spriteLoader.loadSprite("play_lose", assetManager));
            }
            textButton.setLocalTranslation((width - textButton.getWidth()) / 2.0f, heightPercent(4.0f), 1.0f);
            textButton.setListener(new ResultBannerListener(this));
            root.attachChild(textButton);
        }
    }

    /**
     * Builds one full bar (progress 1) in green for a win or red for a loss, attaches it to root
     * and returns it. The y argument is the bar's centre line, because the bar is lowered by half
     * the track sprite's height. That track sprite is hidden after the measurement, so only the
     * coloured caps and fill render.
     */
    private ProgressBar createProgressBar(float x, float y, float fillLevel) {
        ProgressBar progressBar = new ProgressBar();
        Sprite sprite = spriteLoader.loadSprite("statsbar_green_rounded_left", assetManager);
        progressBar.setTrack(sprite);
        String color = "green";
        if (!won) {
            color = "red";
        }
        progressBar.setStartCap(spriteLoader.loadSprite("statsbar_" + color + "_rounded_left", assetManager));
        progressBar.setEndCap(spriteLoader.loadSprite("statsbar_" + color + "_rounded_right", assetManager));
        progressBar.setFill(spriteLoader.loadSprite("statsbar_" + color + "_mid", assetManager));
        progressBar.setSecondaryStartCap(spriteLoader.loadSprite("statsbar_" + color + "_rounded_left", assetManager));
        progressBar.setSecondaryFill(spriteLoader.loadSprite("statsbar_" + color + "_mid", assetManager));
        progressBar.setSecondaryEndCap(spriteLoader.loadSprite("statsbar_" + color + "_rounded_right", assetManager));
        progressBar.setWidth(fillLevel);
        progressBar.setProgress(1.0f);
        progressBar.setLocalTranslation(x, y - (sprite.getHeight() / 2.0f), 0.0f);
        sprite.setCullHint(Spatial.CullHint.Always);
        root.attachChild(progressBar);
        return progressBar;
    }
}
