/*
 * Vertical score meter built from sidebar sprites: a bottom piece, a stretched body tile, a top
 * cap and a background overlay. It carries a current-score marker that climbs the bar and a goal
 * marker near the top. Each addBar call stacks a colored ScoreSegment above the previous ones,
 * sized as its share of goalScore, then moves both markers. Past the goal, scaleFactor shrinks
 * scaledNode vertically. Animated changes are registered under tweenKey as NeedToWinBarAnimation
 * and NeedToWinMoveAnimation, and clear resets the score, the scale and the segments.
 */
package com.fenrevel.ui.gameplay;

import com.jme3.app.Application;
import com.jme3.asset.AssetManager;
import com.jme3.font.BitmapFont;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Quad;
import com.prirevik.rhythm.Rating;
import com.fenrevel.ui.engine.element.Element;
import com.fenrevel.ui.engine.element.IntLabel;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * A score and "need to win" display. Consists of a progress bar for the
 * current score and a label for the score needed to win.
 */
public class NeedToWinMeter extends Element {
    private final static Logger LOG = Logger.getLogger(NeedToWinMeter.class.getName());

    private int scoredPoints = 0;
    private int goalScore;
    private List segments = new ArrayList();
    /**
     * Vertical scale for scaledNode. It stays 1 until the total exceeds goalScore, then becomes
     * goalScore divided by the total (goal 100 and total 125 give 0.8).
     */
    float scaleFactor = 1.0f;
    private Sprite sidebarBottom, bodyTile, topCap;
    /**
     * Parent of segmentNode, so scaling it resizes every segment at once while the sidebar sprites
     * keep their size.
     */
    Node scaledNode;
    private Node segmentNode;
    private String tweenKey;
    private Sprite currentScoreSprite, goalScoreSprite;
    Node currentScoreNode, goalScoreNode;
    private float barBottomY;
    private float barTopY;
    private IntLabel currentScoreLabel;
    private Label goalLabel;
    private AssetManager assets;

    /**
     * height is the meter's total height, with the top cap placed at its top. goalScore must be
     * positive, because addBar divides by it as a float and 0 gives infinite or NaN sizes.
     */
    public NeedToWinMeter(Application app, AtlasLoader atlases, float height, int goalScore, String tweenKey) {
        this.goalScore = goalScore;
        this.tweenKey = tweenKey;
        LOG.info("goalScore: " + this.goalScore);

        assets = app.getAssetManager();
        // Load the sprite objects
        sidebarBottom = atlases.loadSprite("play_sidebar_bottom", assets);
        // Sidebar pieces sit at z 1, the overlay at -1 and the segments at 0, which layers the
        // segments between them.
        sidebarBottom.setLocalTranslation(sidebarBottom.getLocalTranslation().x, sidebarBottom.getLocalTranslation().y, 1f);

        bodyTile = atlases.loadSprite("play_sidebar_body_tile", assets);
        bodyTile.setWidth(sidebarBottom.getWidth());

        topCap = atlases.loadSprite("play_sidebar_top", assets);
        topCap.setWidth(sidebarBottom.getWidth());

        // Place them
        topCap.setLocalTranslation(sidebarBottom.getX(), height - topCap.getHeight(), 1f);
        bodyTile.setLocalTranslation(sidebarBottom.getX(), sidebarBottom.getTop(), 1f);
        // The getScreenHeight terms cancel, leaving topCap y minus bodyTile y, so the body exactly
        // fills the gap between the bottom piece's top and the cap.
        bodyTile.setHeight(((getScreenHeight() - bodyTile.getY()) - (getScreenHeight() - topCap.getY())));

        Sprite trigMeterSprite = atlases.loadSprite("play_sidebar_overlay_tile", assets);

        trigMeterSprite.setLocalTranslation(sidebarBottom.getX(), sidebarBottom.getY(), -1f);
        trigMeterSprite.setWidth(sidebarBottom.getWidth());
        trigMeterSprite.setHeight(topCap.getTop() - sidebarBottom.getY());

        attachChild(trigMeterSprite);
        attachChild(bodyTile);
        attachChild(sidebarBottom);
        attachChild(topCap);

        scaledNode = new Node("scaledNode");
        attachChild(scaledNode);

        segmentNode = new Node();
        scaledNode.attachChild(segmentNode);

        // Put the score sprites in a neat little block 
        currentScoreSprite = atlases.loadSprite("play_score_current", assets);
        goalScoreSprite = atlases.loadSprite("play_score_goal", assets);
        currentScoreNode = new Node("currScore");
        // Both markers are centered on the body tile. The current marker starts at the bottom
        // piece, and the goal marker starts just under the cap's top edge.
        currentScoreNode.setLocalTranslation(bodyTile.getX() + ((bodyTile.getWidth() - currentScoreSprite.getWidth()) / 2f),
                sidebarBottom.getY(), 1f);
        attachChild(currentScoreNode);
        goalScoreNode = new Node("goalScore");
        goalScoreNode.setLocalTranslation(bodyTile.getX() + ((bodyTile.getWidth() - goalScoreSprite.getWidth()) / 2f),
                topCap.getTop() - goalScoreSprite.getHeight(), 1f);
        attachChild(goalScoreNode);
        currentScoreNode.attachChild(currentScoreSprite);
        goalScoreNode.attachChild(goalScoreSprite);

        // Segments grow from the middle of the bottom piece up to the cap's y. For example, a
        // bottom piece at y 0 with height 40 and a cap at y 500 give a 480-unit bar from 20 to
        // 500.
        barBottomY = sidebarBottom.getY() + sidebarBottom.getHeight() * 0.5f;
        barTopY = topCap.getY();

        BitmapFont font = FontFactory.loadFont(assets, FontSize.MEDIUM);

        currentScoreLabel = new IntLabel("", 0, 0, currentScoreSprite.getWidth(), currentScoreSprite.getHeight(), font);
        currentScoreLabel.setHorizontalAlignment(HorizontalAlignment.CENTER);
        currentScoreLabel.setVerticalAlignment(VerticalAlignment.CENTER);
        currentScoreLabel.setValue(0);

        currentScoreNode.attachChild(currentScoreLabel);

        goalLabel = new IntLabel(String.valueOf(this.goalScore), 0, 0, goalScoreSprite.getWidth(), goalScoreSprite.getHeight(), font);
        goalLabel.setHorizontalAlignment(HorizontalAlignment.CENTER);
        goalLabel.setVerticalAlignment(VerticalAlignment.CENTER);
        goalLabel.setLocalTranslation(goalLabel.getX(), goalLabel.getY(), 2f);

        goalScoreNode.attachChild(goalLabel);

        setSize(bodyTile.getWidth(), height);
    }

    @Override
    public float getWidth() {
        return sidebarBottom.getWidth();
    }

    /**
     * Marker nodes are left where they are; only the next addBar moves them again.
     */
    public void clear() {
        scoredPoints = 0;
        scaleFactor = 1.0f;
        scaledNode.setLocalScale(scaledNode.getLocalScale().x, 1.0f, scaledNode.getLocalScale().z);
        this.currentScoreLabel.setValue(0);
        segmentNode.detachAllChildren();
        segments.clear();
    }

    /**
     * barSize is the old total's share of goalScore and pointsBarSize is the new points' share.
     * For example, goal 100, total 80 and points 40 give 0.8 and 0.4, so the segment starts 0.8 up
     * the bar with 0.4 of its height, and scaleFactor becomes 1/1.2.
     */
    public ScoreSegment addBar(int points, Rating rating, boolean tween) {
        float prevScore = scoredPoints;
        ColorRGBA color = Colors.forRating(rating, 0.7f);
        float barSize = (float) scoredPoints / (float) goalScore;
        
        scoredPoints += points;
        float pointsBarSize = (float) points / (float) goalScore;
        currentScoreLabel.animateTo(scoredPoints);
        // Holds the scale from before this call, which goes to the bar animation while the field
        // keeps the new one.
        float oldScale = scaleFactor;
        if (barSize + pointsBarSize > 1.0f) {
            scaleFactor = 1.0f / (barSize + pointsBarSize);
        }
        float currentHeight = barTopY - barBottomY;

        float segmentY = currentHeight * barSize;
        float segmentHeight = currentHeight * pointsBarSize;
        ScoreSegment s = new ScoreSegment(this, assets, 
        		(0.857142857145F * bodyTile.getWidth()), segmentHeight, color);
        s.setLocalTranslation((sidebarBottom.getX() + (0.07142857145F * bodyTile.getWidth())), 
        		barBottomY + segmentY, 0f);
        segmentNode.attachChild(s);
        segments.add(s);

        updateScoreMarkers(tween, prevScore);

        final Quad q = s.getQuad();
        final float realHeight = q.getHeight();
        // When animated, the quad starts at 1% of its height, and the animation gets the full
        // height and the old scale. Otherwise the scale jumps straight to scaleFactor.
        if (tween) {
            q.updateGeometry(q.getWidth(), realHeight * 0.01f, false);
            getInputRouter().add(tweenKey,
                    new NeedToWinBarAnimation(this, 0.5f, 0.0f, 0.01f, 1f, q, realHeight, oldScale));
        } else {
            scaledNode.setLocalScale(scaledNode.getLocalScale().x, scaleFactor, scaledNode.getLocalScale().z);
        }

        return s;
    }

    /**
     * Computes target positions for both markers, then either sets them or passes start and end
     * positions to a move animation. Below the goal, the current marker goes to the top of the
     * last segment, capped one marker height under the goal marker. For example, a segment at y
     * 100 with height 50 gives 150 unless the goal marker is within 150 plus the marker height.
     */
    private void updateScoreMarkers(boolean tween, float prevScore) {
        if (segments.size() == 0) {
            currentScoreNode.setLocalTranslation(currentScoreNode.getLocalTranslation().x, sidebarBottom.getY(), 0f);
        } else {
            ScoreSegment lastSegment = (ScoreSegment) segments.get(segments.size() - 1);
            Vector3f currentScore = new Vector3f(currentScoreNode.getLocalTranslation());
            Vector3f needToWin = new Vector3f(goalScoreNode.getLocalTranslation());
            Vector3f newCurrentScore = new Vector3f(currentScoreNode.getLocalTranslation());
            Vector3f newNeedToWin = new Vector3f(goalScoreNode.getLocalTranslation());
            // At or past the goal, the current marker pins under the cap's top. The goal marker
            // drops to goalScore/scoredPoints of the bar, capped one goal-sprite height under the
            // current marker's present y. For example, goal 100, total 200 and a 480 bar give 240
            // above barBottomY.
            if (scoredPoints >= goalScore) {
                // If the goal was already reached, the animation's starting y is recomputed from
                // prevScore over the new total; for example, 150 of 200 gives 0.75 up the bar.
                if (prevScore >= goalScore) {
                    currentScore.y = ((float) prevScore / (float) scoredPoints) * (barTopY - barBottomY) + barBottomY;
                }
                
                newCurrentScore.set(currentScoreNode.getLocalTranslation().x, 
                		topCap.getTop() - currentScoreSprite.getHeight(), 1f);
                
                float neededScoreY = 
                		Math.min(((float) goalScore / scoredPoints) * (barTopY - barBottomY), 
                				currentScoreNode.getLocalTranslation().y - goalScoreSprite.getHeight());
                
                newNeedToWin.set(goalScoreNode.getLocalTranslation().x, 
                		neededScoreY + barBottomY, 1f);
            } else {
                float lastY = lastSegment.getLocalTranslation().y;
                float markLocation = 
                		Math.min(lastY + lastSegment.getHeight(), goalScoreNode.getLocalTranslation().y - currentScoreSprite.getHeight());
                newCurrentScore.set(currentScoreNode.getLocalTranslation().x, markLocation, 1f);
            }

            if (tween) {
                getInputRouter().add(tweenKey,
                        new NeedToWinMoveAnimation(this,
                        		0.5f, 0f, 0.01f, 1f, currentScore, newCurrentScore, needToWin, newNeedToWin));
            } else {
                currentScoreNode.setLocalTranslation(newCurrentScore);
                goalScoreNode.setLocalTranslation(newNeedToWin);
            }
        }
    }
}
