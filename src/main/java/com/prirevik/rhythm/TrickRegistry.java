/*
 * Builds the fixed table of trick definitions once, in a static initializer, when the class loads.
 * Each registerTrick call creates a TrickInfo, adds it to TRICKS and TRICKS_BY_ID, makes it the
 * current trick and gives it defaults. The set* calls that follow write into that current trick
 * until the next registerTrick. addPhaseSeries then appends fourteen LevelTier phases through
 * startPhase, which makes each new phase current for the setPhase* helpers. The calls must keep
 * this order: a setter run before its registerTrick or startPhase would dereference a null current
 * object.
 */
package com.prirevik.rhythm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrickRegistry {
    /**
     * Trick that the set* helpers write into; each registerTrick replaces it, so every helper call
     * applies to the most recently registered trick.
     */
    private static TrickInfo currentTrick;
    /**
     * Phase that the setPhase* helpers write into; each startPhase replaces it.
     */
    private static LevelTier currentPhase;
    /**
     * Trick definitions in registration order, ids 34 to 48; TrickSimulation.getTrickList returns
     * this list object itself.
     */
    public static final List TRICKS = new ArrayList();
    /**
     * Keyed by the autoboxed Integer id. A repeated id would replace the earlier map entry while
     * TRICKS kept both.
     */
    public static final Map TRICKS_BY_ID = new HashMap();


    /**
     * Multiplies by 3600 and truncates toward zero: 1.0f gives 3600, 0.1f gives 360 and 2.0f gives
     * 7200.
     */
    private static int toFrames(float seconds) {
        return (int) (seconds * 60.0f * 60.0f);
    }

    /**
     * Starts a new current trick with defaults of 100 points, 10 beats, spinDegrees 3600 and
     * multiplier 1, which later calls may override. Animations and direction get no default and
     * stay null until they are set.
     */
    private static void registerTrick(int id, String name) {
        currentTrick = new TrickInfo();
        currentTrick.trickId = id;
        currentTrick.trickName = name;
        TrickRegistry.TRICKS.add(currentTrick);
        TrickRegistry.TRICKS_BY_ID.put(id, currentTrick);
        setBaseScore(100, 10);
        setSpinDegrees(toFrames(1.0f));
        setMultiplier(1.0f);
    }

    static {
        // Each block registers a trick, sets its animation, direction and any overrides, and ends
        // with addPhaseSeries, which appends to the current trick. The first four tricks keep the
        // registerTrick score defaults.
        registerTrick(34,  "NOSEGRAB");
        setGrabAnimations("Nosegrab_Grab_Animation", 0.5f, "Nosegrab_Release_Animation", 0.25f);
        setDirection("UP");
        addPhaseSeries(3, 1.0f, 180, 12.5f);

        registerTrick(35,  "TAILGRAB");
        setGrabAnimations("Tailgrab_Grab_Animation", 0.5f, "Tailgrab_Release_Animation", 0.25f);
        setDirection("DOWN");
        addPhaseSeries(3, 1.0f, 180, 12.5f);

        registerTrick(36,  "METHOD");
        setGrabAnimations("Method_Grab_Animation", 0.5f, "Method_Release_Animation", 0.25f);
        setDirection("LEFT");
        addPhaseSeries(3, 1.0f, 180, 12.5f);

        registerTrick(37,  "INDY");
        setGrabAnimations("Indy_Grab_Animation", 0.5f, "Indy_Release_Animation", 0.25f);
        setDirection("RIGHT");
        addPhaseSeries(3, 1.0f, 180, 12.5f);

        registerTrick(38,  "KICKFLIP");
        // Single-animation trick: grabDuration becomes -1 and no release animation is set.
        setSingleAnimation("Kickflip_Animation");
        setDirection("UP_RIGHT");
        setBaseScore(950, 10);
        setSpinDegrees(toFrames(0.1f));
        setMultiplier(1.0f);
        addPhaseSeries(4, 1.6f, 252, 10.0f);

        registerTrick(39,  "HEELFLIP");
        setSingleAnimation("Heelflip_Animation");
        setDirection("UP_LEFT");
        setBaseScore(1330, 15);
        setSpinDegrees(toFrames(0.2f));
        setMultiplier(1.0f);
        addPhaseSeries(5, 2.2f, 324, 7.5f);


        registerTrick(40,  "JAPAN_AIR");
        setGrabAnimations("Japan_Air_Grab_Animation", 0.5f, "Japan_Air_Release_Animation", 0.25f);
        setDirection("DOUBLE_LEFT");
        setBaseScore(2128, 20);
        setSpinDegrees(toFrames(2.0f));
        setMultiplier(0.3f);
        addPhaseSeries(6, 2.8f, 396, 6.25f);

        registerTrick(41,  "BENIHANA");
        setGrabAnimations("Benihana_Grab_Animation", 0.5f, "Benihana_Release_Animation", 0.25f);
        setDirection("DOUBLE_RIGHT");
        setBaseScore(3405, 40);
        setSpinDegrees(toFrames(4.0f));
        setMultiplier(0.5f);
        addPhaseSeries(7, 3.4f, 468, 6.25f);

        registerTrick(42,  "SUPERMAN");
        setGrabAnimations("Superman_Grab_Animation", 0.75f, "Superman_Release_Animation", 0.75f);
        setDirection("DOUBLE_UP");
        setBaseScore(8172, 80);
        setSpinDegrees(toFrames(1.0f));
        setMultiplier(1.0f);
        addPhaseSeries(8, 4.0f, 540, 6.25f);

        registerTrick(43,  "MCTWIST");
        setSingleAnimation("Mctwist_Animation");
        setDirection("DOUBLE_UP_DOWN");
        setBaseScore(19612, 160);
        setSpinDegrees(toFrames(2.0f));
        setMultiplier(1.0f);
        addPhaseSeries(9, 4.6f, 900, 6.25f);

        registerTrick(44,  "MADONNA");
        setGrabAnimations("Madonna_Grab_Animation", 0.5f, "Madonna_Release_Animation", 0.25f);
        setDirection("DOWN_LEFT");
        setBaseScore(27456, 320);
        setSpinDegrees(toFrames(4.0f));
        setMultiplier(1.0f);
        addPhaseSeries(11, 5.8f, 1260, 5.0f);

        registerTrick(45,  "BACKBREAKER");
        setGrabAnimations("Backbreaker_Grab_Animation", 0.5f, "Backbreaker_Release_Animation", 0.25f);
        setDirection("DOWN_RIGHT");
        setBaseScore(38439, 640);
        setSpinDegrees(toFrames(7.0f));
        setMultiplier(1.0f);
        addPhaseSeries(13, 7.0f, 1620, 5.0f);

        registerTrick(46,  "WITCH");
        setGrabAnimations("Witch_Grab_Animation", 0.5f, "Witch_Release_Animation", 0.25f);
        setDirection("DOUBLE_UP_RIGHT");
        setBaseScore(53814, 800);
        setSpinDegrees(toFrames(12.0f));
        setMultiplier(1.0f);
        addPhaseSeries(15, 8.2f, 2430, 5.0f);

        registerTrick(47,  "BIZARRO");
        setGrabAnimations("Bizarro_Grab_Animation", 0.5f, "Bizarro_Release_Animation", 0.25f);
        setDirection("DOUBLE_DOWN");
        setBaseScore(75340, 1000);
        setSpinDegrees(toFrames(18.0f));
        setMultiplier(1.0f);
        addPhaseSeries(17, 9.4f, 3240, 5.0f);

        registerTrick(48,  "PINWHEEL");
        setSingleAnimation("Pinwheel_Animation");
        setDirection("DOUBLE_UP_LEFT");
        setBaseScore(105476, 1500);
        setSpinDegrees(toFrames(24.0f));
        setMultiplier(1.0f);
        addPhaseSeries(19, 10.6f, 4050, 5.0f);
    }

    /**
     * Phase i gets mark startMark + i - 1, frames round(phaseSpeed(i) * frameScale), the running
     * score rounded, and a height equal to the unrounded frame value times heightPerFrame. The
     * running score grows by 1.5 after each of phases 1 to 4 and by 1.22 after each later phase.
     * For NOSEGRAB (3, 1.0, 180, 12.5), phase 1 is mark 3, 10 frames, score 180 and height 125,
     * and phase 2 is mark 4, 12 frames, score 270 and height 150. Phase 5 scores 911, from 180 ×
     * 1.5^4 = 911.25.
     */
    private static void addPhaseSeries(int startMark, float frameScale, int startScore, float heightPerFrame) {
        float score = (float) startScore;
        for (int i = 1; i <= 14; i ++) {

            startPhase();
            setPhaseMark(startMark);

            float speed = phaseSpeed(i);
            float frames = speed * frameScale;
            setPhaseFrames(Math.round(frames));
            setPhaseScore(Math.round(score));
            setPhaseHeight(Math.round(frames * heightPerFrame));

            startMark++;
            if (i <= 4) score *= 1.5f;
            else score *= 1.22f;
        }
    }

    /**
     * Maps phase index 1 to 14 onto a rising table that runs from 10 up to 190.
     */
    private static float phaseSpeed(int i) {
        switch (i) {
            case 1: return 10f;
            case 2: return 12f;
            case 3: return 14f;
            case 4: return 18f;
            case 5: return 24f;
            case 6: return 30f;
            case 7: return 40f;
            case 8: return 50f;
            case 9: return 60f;
            case 10: return 70f;
            case 11: return 90f;
            case 12: return 120f;
            case 13: return 150f;
            case 14: return 190f;
            default: return 240f;
        }
    }

    private static void setPhaseFrames(int frames) {
        currentPhase.frames = frames;
    }

    private static void setPhaseScore(int score) {
        currentPhase.score = score;
    }

    private static void setPhaseHeight(int height) {
        currentPhase.height = height;
    }

    private static void setPhaseMark(int mark) {
        currentPhase.mark = mark;
    }

    /**
     * Adds the new phase to currentTrick.phases before any of its fields are set, so the setPhase*
     * calls that follow fill an object already in the list.
     */
    private static void startPhase() {
        currentPhase = new LevelTier();
        currentTrick.phases.add(currentPhase);
    }

    private static void setMultiplier(float mult) {
        currentTrick.multiplier = mult;
    }

    /**
     * Derives spinTurns here so both fields stay paired: 360 gives 2.0 turns and 7200 gives 40.
     */
    private static void setSpinDegrees(int degrees) {
        currentTrick.spinDegrees = degrees;
        currentTrick.spinTurns = (float)degrees / 180.0f;
    }

    private static void setBaseScore(int points, int beats) {
        currentTrick.basePoints = points;
        currentTrick.baseBeats = beats;
    }

    private static void setDirection(String dir) {
        currentTrick.direction = dir;
    }

    private static void setGrabAnimations(String roll1, float f1, String release, float rel) {
        currentTrick.grabAnimation = roll1;
        currentTrick.grabDuration = f1;
        currentTrick.releaseAnimation = release;
        currentTrick.releaseDuration = rel;
    }

    /**
     * A grabDuration of -1, a null release animation and a zero release duration together mark a
     * trick that has one animation instead of a grab and release pair.
     */
    private static void setSingleAnimation(String anim) {
        currentTrick.grabAnimation = anim;
        currentTrick.grabDuration = -1.0f;
        currentTrick.releaseAnimation = null;
        currentTrick.releaseDuration = 0.0f;
    }
}
