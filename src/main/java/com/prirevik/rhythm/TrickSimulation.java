/*
 * Moves a board along a track made of a vertical drop at x = -5.30405, a curve, a flat at y = 0, a
 * second curve and a vertical climb at x = 5.30405. Once started, each tick runs the motion
 * routine for the piece that posX and posY fall in, then maps the position to a MoveType phase.
 * The board moves left to right in its own coordinates: at the top of the climb, bounce mirrors
 * posX and flips facing, and the public getters mirror the values back. pump judges a press
 * against a target height, and a phase left with its press still pending is judged with timing
 * 1.0. addBeats drives the ticks, and setParameters sets the physics constants.
 */
package com.prirevik.rhythm;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Physics simulation for the skating mini-game.
 *
 * Tracks the board's position, speed and angle as it moves along the half-pipe
 * and notifies listeners of pushes, airtime and tricks.
 * Each tick advances the simulation by a step of 0.003.
 */
public class TrickSimulation {

    /**
     * Every notify* helper calls these listeners in the order they were added.
     */
    private final List listeners = new LinkedList();

    public void addListener(TrickListener listener) {
        listeners.add(listener);
    }

    private void notifyTrick(HitResult result, int score, float beatsUsed, String trickName, boolean isBonus) {
        for (Iterator it = listeners.iterator(); it.hasNext(); ) {
            TrickListener l = (TrickListener) it.next();
            l.onTrick(result, score, beatsUsed, trickName, isBonus);
        }
    }

    private void notifyPushUp(HitResult result, float accuracy) {
        for (Iterator it = listeners.iterator(); it.hasNext(); ) {
            TrickListener l = (TrickListener) it.next();
            l.onPushUp(result, accuracy);
        }
    }

    private void notifyPushDown(HitResult result, float accuracy) {
        for (Iterator it = listeners.iterator(); it.hasNext(); ) {
            TrickListener l = (TrickListener) it.next();
            l.onPushDown(result, accuracy);
        }
    }

    /**
     * beginAirtime passes the current vertical speed as peakHeight. The score comes from
     * computeTrickScore with zero accuracies and perform set to false.
     */
    private void notifyAirtime(float peakHeight, String phaseName) {
        for (Iterator it = listeners.iterator(); it.hasNext(); ) {
            TrickListener l = (TrickListener) it.next();
            l.onAirtime(peakHeight, phaseName, computeTrickScore(currentTrick, maxHeight, 0.0f, 0.0f, multiplier, false));
        }
    }

    private void notifyCompleted() {
        for (Iterator it = listeners.iterator(); it.hasNext(); ) {
            TrickListener l = (TrickListener) it.next();
            l.onComplete();
        }
    }

    protected String getLabel() {
        return label;
    }

    /**
     * Target height above INITIAL_POS_Y for a trick press, and part of the FLOAT threshold. It is
     * 1.2 after reset, then 0.75 of each bounce's peak above INITIAL_POS_Y.
     */
    private float bounceHeight;
    private float fallDepth;

    // Phase advancement bookkeeping
    private int frameCounter;
    /**
     * True when posY fell during the last tick.
     */
    private boolean descending = true;

    /** Currently active phase (determines what player input means) */
    private MoveType phase;

    /** Whether a player action (push/trick) is expected this phase */
    private boolean readyToPress;

    /** Set once the player has pumped */
    private boolean pumping;

    /** Queued moves */
    private TrickQueue queue;

    /**
     * Fraction of the track covered: 0 at posY = INITIAL_POS_Y on the drop and 1 at the same
     * height on the climb. fallFree and performTrick reset it to 0.
     */
    private float progress;
    private float posX;
    private float posY;

    /**
     * Flipped at each bounce. getPosX and getAngle negate their values when this is LEFT.
     */
    private Side facing;

    /**
     * In radians: -π/2 on the drop, 0 on the flat, π/2 on the climb, and the direction of motion
     * on the curves.
     */
    private float angle;

    /**
     * Speed along the track, not a signed vertical velocity: the drop routines subtract it from
     * posY, levelFlight adds it to posX, and the climb adds it to posY.
     */
    private float verticalSpeed;

    private float verticalAccel;
    /**
     * accuracy comes from the last up push and scales the push force and the speed limit.
     * pendingAccuracy comes from the last down push and sets the deceleration in bounce.
     */
    private float accuracy;
    private float pendingAccuracy;

    private boolean started;
    private boolean canTrick;

    private String label = "";

    /** Last input set by setInput */
    private int pendingInput;
    /**
     * These defaults equal setParameters with every rating at 0: max speed 8, push force 0.1, drag
     * scale 0.8, curve power 1 and spin rate 0.85.
     */
    private float maxSpeed = computeMaxSpeed(0.0f);
    private float pushForce = computePushForce(0.0f);
    private float dragScale = computeDragScale(0.0f);
    private float curvePower = computeCurvePower(0.0f);
    private float spinRate = computeSpinRate(0.0f);
    private int trickCount;
    /** Cumulative score for the session */
    private int totalScore;

    /** Multiplier, raised for each of the first tricks */
    private float multiplier;
    /** Accumulated beats; consumed three at a time by ticks */
    private int beats;

    private TrickInfo currentTrick;

    /**
     * Expected rise above INITIAL_POS_Y, computed when airtime begins.
     */
    private float maxHeight;
    /**
     * Number of tricks that each add 1 to the multiplier.
     */
    private static final int MAX_TRICK_COUNT = 3;

    // -----------------------------------------------------------------------
    //  Ramp geometry constants
    // -----------------------------------------------------------------------

    private static final float RAMP_HALF_GAP = (float) Math.sqrt(5.644811153411865);
    private static final float RAMP_LEFT_X = 3.5965f - RAMP_HALF_GAP;
    private static final float RAMP_RIGHT_X = RAMP_HALF_GAP + 3.5965f;
    private static final float RAMP_FULL_WIDTH = (float) (Math.sqrt(7.2900004f + RAMP_HALF_GAP * RAMP_HALF_GAP) * 2.0);
    private static final float RAMP_CIRCLE_R = (4.0f * RAMP_HALF_GAP * RAMP_HALF_GAP - RAMP_FULL_WIDTH * RAMP_FULL_WIDTH) / 2.0f;
    /**
     * Straight-line distance from (-5.30405, 3.5965) to (-2.60405, 0), the two ends of each curve;
     * progress uses it as the curve's length.
     */
    private static final float RAMP_CIRCLE_C = (float) Math.sqrt(Math.pow(2.700000047683716, 2.0)
            + Math.pow(3.5964999198913574, 2.0));
    // Offsets along the track: start of the flat, start of the right arc, start of the right wall, total length
    private static final float ARC_TRANSITION = RAMP_CIRCLE_C + 0.1067f;
    /**
     * 5.2081 is 2 × 2.60405, the length of the flat. The 0.1067 added before and after it is
     * INITIAL_POS_Y - 3.5965, the vertical piece above each curve.
     */
    private static final float ARC_TB = ARC_TRANSITION + 5.2081f;
    private static final float ARC_TR = ARC_TB + RAMP_CIRCLE_C;
    private static final float ARC_TOTAL = ARC_TR + 0.1067f;

    /**
     * Height of the top of each vertical piece. Crossing it upward starts airtime and crossing it
     * downward ends it. Phase boundaries sit 1.4 below it (2.3032) and 1.4 above it (5.1032).
     */
    private static final float INITIAL_POS_Y = 3.7031999f;
    private static final float INITIAL_VERTICAL_SPEED = 5.5f;
    /**
     * x of both vertical pieces. The flat spans |x| < 2.60405, so each curve covers 2.7 of width.
     */
    private static final float ARENA_HALF_WIDTH = 5.30405f;

    /**
     * Places the board at the top of the drop, facing right, with speed 5.5 and started false, so
     * ticks only count frames until the first pump in ENTER_PIPE.
     */
    public void reset() {
        posX = -ARENA_HALF_WIDTH;
        posY = INITIAL_POS_Y;
        verticalSpeed = INITIAL_VERTICAL_SPEED;
        verticalAccel = 0.0f;
        trickCount = 0;
        totalScore = 0;
        multiplier = 1.0f;
        beats = 0;
        bounceHeight = 1.2f;
        phase = MoveType.ENTER_PIPE;
        descending = true;
        readyToPress = true;
        facing = Side.RIGHT;
        frameCounter = 0;
        canTrick = true;
        started = false;
    }

    public void setQueue(List moves) {
        queue = new TrickQueue(moves);
    }

    public static List getTrickList() {
        return TrickRegistry.TRICKS;
    }

    public void setInput(int input) {
        pendingInput = input;
    }

    /**
     * liftCurve drives both curvePower and spinRate.
     */
    public void setParameters(int speed, int pushPwr, int airDrag, int liftCurve) {
        maxSpeed = computeMaxSpeed((float) speed);
        pushForce = computePushForce((float) pushPwr);
        dragScale = computeDragScale((float) airDrag);
        curvePower = computeCurvePower((float) liftCurve);
        spinRate = computeSpinRate((float) liftCurve);
    }


    public float getPosX() {
        return facing == Side.RIGHT ? posX : -posX;
    }

    public float getPosY() {
        return posY;
    }

    public Side getFacing() {
        return facing;
    }

    public float getAngle() {
        return facing == Side.RIGHT ? angle : -angle;
    }

    public int getTrickCount() {
        return trickCount;
    }

    public float getProgress() {
        return progress;
    }

    public float getMaxHeight() {
        return maxHeight;
    }

    public float getVerticalSpeed() {
        return verticalSpeed;
    }

    public boolean isDescending() {
        return descending;
    }
    /**
     * Before the first pump only the frame counter moves. After it, prevY is read before moving so
     * that crossings of INITIAL_POS_Y can be detected.
     */
    public void tick() {
        if (!started) {
            this.frameCounter += 3;
        } else {
            float prevY = getPosY();
            // The flat is checked first; then each side is split by height: above INITIAL_POS_Y
            // free motion, down to 3.5965 the vertical piece, and below that the curve.
            if (Math.abs(this.posX) < 2.60405f) {
                this.levelFlight();
            } else if (this.posX < 0.0f) {
                if (this.posY > this.INITIAL_POS_Y) {
                    this.fallFree();
                } else if (this.posY > 3.5965f) {
                    this.fallStep();
                } else {
                    this.arcOverPipe();
                }
            } else if (this.posY > this.INITIAL_POS_Y) {
                this.bounce();
            } else if (this.posY > 3.5965f) {
                this.rise();
            } else {
                this.arcUnderPipe();
            }
            // On the left, ENTER_PIPE lies above 2.3032 and EXIT_PIPE below it. On the right,
            // FLOAT lies above INITIAL_POS_Y + bounceHeight + 1 (5.9032 after reset), TRICK above
            // 5.1032, and EXIT_PIPE below, which also covers the flat.
            MoveType newPhase;
            if (this.posX < 0.0f) {
                if (this.posY > 2.3031998f) {
                    newPhase = MoveType.ENTER_PIPE;
                } else {
                    newPhase = MoveType.EXIT_PIPE;
                }
            } else if (this.posY > this.INITIAL_POS_Y + this.bounceHeight + 0.0f + 1.0f) {
                newPhase = MoveType.FLOAT;
            } else if (this.posY > 5.1032f) {
                newPhase = MoveType.TRICK;
            } else {
                newPhase = MoveType.EXIT_PIPE;
            }
            if (prevY < INITIAL_POS_Y && this.posY >= INITIAL_POS_Y) {
                this.beginAirtime();
            } else if (prevY > this.INITIAL_POS_Y && this.posY <= INITIAL_POS_Y) {
                this.endAirtime();
            }
            this.descending = prevY > this.posY;
            // The old phase is settled before the new one is armed. A still-pending press is
            // judged with timing 1.0, which comes out LATE, and readyToPress is cleared. Reversing
            // the order would judge the new phase instead. Entering FLOAT does not arm
            // readyToPress.
            if (newPhase != this.phase) {
                switch (this.phase) {
                    case ENTER_PIPE: {
                        if (this.readyToPress) {
                            applyUpImpulse(1.0f);
                        }
                        this.readyToPress = false;
                        break;
                    }
                    case EXIT_PIPE: {
                        if (this.readyToPress) {
                            applyDownImpulse(1.0f);
                        }
                        this.readyToPress = false;
                        break;
                    }
                    case TRICK: {
                        if (this.readyToPress) {
                            performTrick(1.0f);
                        }
                        this.readyToPress = false;
                        break;
                    }
                }
                switch (newPhase) {
                    case ENTER_PIPE:
                    case EXIT_PIPE:
                    case TRICK:
                        this.readyToPress = true;
                        break;
                }

                this.phase = newPhase;
            }
        }
    }

    /**
     * Plain fall under 9.8 with no push, drag or clamp, pinned to the drop at angle -π/2.
     */
    private void fallFree() {
        this.verticalAccel = 9.8f;
        this.verticalSpeed += this.verticalAccel * 0.003f;
        this.posX = -this.ARENA_HALF_WIDTH;
        this.posY -= this.verticalSpeed * 0.003f;
        this.angle = -1.5707964f;

        this.progress = 0.0f;
    }

    /**
     * The same fall, but with the push, the constant -2, the speed limit and the zero clamp
     * applied. progress counts the distance below INITIAL_POS_Y.
     */
    private void fallStep() {
        this.verticalAccel = 9.8f;
        this.applyGravity();
        this.applyDrag();
        this.verticalSpeed += this.verticalAccel * 0.003f;
        this.clampVerticalSpeed();
        this.posX = -this.ARENA_HALF_WIDTH;
        this.posY -= this.verticalSpeed * 0.003f;
        this.angle = -1.5707964f;

        this.progress = (0.0f + (this.INITIAL_POS_Y - this.posY)) / this.ARC_TOTAL;
    }

    /**
     * Derives a slope from two atan2 angles, accelerates by 9.8 × cos of it, and steps along the
     * resulting angle. It then reprojects the board: it keeps the direction from (-2.60405,
     * RAMP_RIGHT_X) and replaces the distance with rPrime, which depends only on that direction,
     * so the board stays on one fixed curve despite the straight step. progress adds the vertical
     * piece's length to the straight-line distance from the curve's top end.
     */
    private void arcOverPipe() {
        float t = (float)Math.atan2(-2.60405f - this.posX, this.RAMP_LEFT_X - this.posY);
        float t2 = (float)Math.atan2(-2.60405f - this.posX, this.RAMP_RIGHT_X - this.posY);
        float t3 = 1.5707964f - 0.5f * (t + t2);
        this.verticalAccel = (float)(9.800000190734863 * Math.cos(t3));
        this.applyGravity();
        this.applyDrag();
        this.verticalSpeed += this.verticalAccel * 0.003f;
        this.clampVerticalSpeed();
        this.angle = t3 - 1.5707964f;
        this.posX = (float)(this.posX + this.verticalSpeed * Math.cos(this.angle) * 0.003000000026077032);
        this.posY = (float)(this.posY + this.verticalSpeed * Math.sin(this.angle) * 0.003000000026077032);
        float slope = (float)Math.atan2(-2.60405f - this.posX, this.RAMP_RIGHT_X - this.posY);
        float rPrime = (float)(this.RAMP_CIRCLE_R / (2.0f * RAMP_HALF_GAP * Math.cos(slope) - this.RAMP_FULL_WIDTH));
        this.posX = (float)(-2.6040499210357666 - Math.sin(slope) * rPrime);
        this.posY = (float)(this.RAMP_RIGHT_X - rPrime * Math.cos(slope));

        this.progress = ((float) Math.sqrt(Math.pow(posX + ARENA_HALF_WIDTH, 2.0) + Math.pow(posY - 3.5965f, 2.0)) + 0.1067f) / this.ARC_TOTAL;
    }

    /**
     * No slope force here, only the push and the constant -2; posY and angle are pinned to 0.
     */
    private void levelFlight() {
        this.verticalAccel = 0.0f;
        this.applyGravity();
        this.applyDrag();
        this.verticalSpeed += this.verticalAccel * 0.003f;
        this.clampVerticalSpeed();
        this.posX += this.verticalSpeed * 0.003f;
        this.posY = 0.0f;
        this.angle = 0.0f;
        this.progress = (ARC_TRANSITION + (this.posX + 2.60405f)) / this.ARC_TOTAL;
    }

    /**
     * Mirror of arcOverPipe about x = 0. progress is ARC_TB plus the curve length minus the
     * remaining distance to the curve's top end at (5.30405, 3.5965).
     */
    private void arcUnderPipe() {
        float t = (float)Math.atan2(this.posX - 2.60405f, this.RAMP_LEFT_X - this.posY);
        float t2 = (float)Math.atan2(this.posX - 2.60405f, this.RAMP_RIGHT_X - this.posY);
        float t3 = 1.5707964f - 0.5f * (t + t2);
        this.verticalAccel = (float)(9.800000190734863 * Math.cos(t3));
        this.applyGravity();
        this.applyDrag();
        this.verticalSpeed += this.verticalAccel * 0.003f;
        this.clampVerticalSpeed();
        this.angle = 1.5707964f - t3;
        this.posX = (float)(this.posX + this.verticalSpeed * Math.cos(this.angle) * 0.003000000026077032);
        this.posY = (float)(this.posY + this.verticalSpeed * Math.sin(this.angle) * 0.003000000026077032);
        float slope = (float)Math.atan2(this.posX - 2.60405f, this.RAMP_RIGHT_X - this.posY);
        float rPrime = (float)(this.RAMP_CIRCLE_R / (2.0f * RAMP_HALF_GAP * Math.cos(slope) - this.RAMP_FULL_WIDTH));
        this.posX = (float)(Math.sin(slope) * rPrime + 2.6040499210357666);
        this.posY = (float)(this.RAMP_RIGHT_X - rPrime * Math.cos(slope));

        this.progress = (this.RAMP_CIRCLE_C - (float)Math.sqrt(Math.pow(this.posX - this.ARENA_HALF_WIDTH, 2.0) + Math.pow(this.posY - 3.5965f, 2.0)) + this.ARC_TB) / this.ARC_TOTAL;
    }

    /**
     * Climbs against 9.8 plus the constant -2, pinned to x = 5.30405. progress reaches 1 at posY =
     * INITIAL_POS_Y.
     */
    private void rise() {
        this.verticalAccel = -9.8f;
        this.applyGravity();
        this.applyDrag();
        this.verticalSpeed += this.verticalAccel * 0.003f;
        this.clampVerticalSpeed();
        this.posX = this.ARENA_HALF_WIDTH;
        this.posY += this.verticalSpeed * 0.003f;
        this.angle = 1.5707964f;

        this.progress = (this.ARC_TR + (this.posY - 3.5965f)) / this.ARC_TOTAL;
    }

    /**
     * Above INITIAL_POS_Y the climb decelerates by 9.8 / currentSpeed(), which is 12.25 with drag
     * scale 0.8 and pendingAccuracy 1, with no drag or clamp. When speed reaches 0, the peak sets
     * bounceHeight, and posX, angle and facing are mirrored so the next tick falls down the drop.
     * For example, a peak at posY 5.7032 gives fallDepth 2.0 and bounceHeight 1.5, which moves the
     * FLOAT threshold to 6.2032.
     */
    private void bounce() {
        this.verticalAccel = -(9.8f / this.currentSpeed());
        this.verticalSpeed += this.verticalAccel * 0.003f;
        this.posX = this.ARENA_HALF_WIDTH;
        this.posY += this.verticalSpeed * 0.003f;
        this.angle = 1.5707964f;
        if (this.verticalSpeed <= 0.0f) {
            this.fallDepth = this.posY - this.INITIAL_POS_Y;
            this.bounceHeight = this.fallDepth * 0.75f;
            this.verticalSpeed = 0.0f;
            this.posX = -this.posX;
            this.angle = -this.angle;
            this.facing = this.facing == Side.LEFT ? Side.RIGHT : Side.LEFT;
        }
    }

    private float currentSpeed() {
        return this.computeSpeed(this.pendingAccuracy);
    }

    /**
     * Scales dragScale by 0.97 at accuracy 0, rising to 1.0 at accuracy 1.
     */
    private float computeSpeed(float accuracy) {
        return (0.97f + accuracy * 0.03f) * this.dragScale;
    }

    /**
     * Once pump has been called, adds the push force weighted by up-push accuracy; it also always
     * adds a constant -2.
     */
    private void applyGravity() {
        if (this.pumping) {
            this.verticalAccel += this.pushForce * (0.97f + this.accuracy * 0.03f);
        }
        this.verticalAccel += -2.0f;
    }

    /**
     * Scales the acceleration by the headroom left under the speed limit, reaching 0 at the limit.
     * For example, limit 8 (max speed 8, accuracy 1), speed 6 and near-zero acceleration give
     * headroom 2 and a factor of 0.25.
     */
    private void applyDrag() {
        float maxSpeedLimit = this.maxSpeed * (0.97f + this.accuracy * 0.03f);
        float headroom = maxSpeedLimit - (this.verticalAccel * 0.003f + this.verticalSpeed);
        this.verticalAccel *= Math.max(0.0f, headroom / maxSpeedLimit);
    }

    /**
     * Keeps speed at 0 or above in the routines that call this. fallFree and bounce do not call
     * it, and bounce handles speed reaching 0 itself.
     */
    private void clampVerticalSpeed() {
        if (this.verticalSpeed < 0.0f) {
            this.verticalSpeed = 0.0f;
        }
    }


    /**
     * Sets pumping, which makes applyGravity add the push force. A press is handled only in
     * ENTER_PIPE or TRICK while readyToPress is set; presses in other phases and repeat presses
     * are ignored.
     */
    public void pump() {
        this.pumping = true;
        this.canTrick = false;
        switch (this.phase) {
            case ENTER_PIPE: {
                if (!this.readyToPress) {
                    break;
                }
                // The first press starts the run and is scored against a frameCounter of 3000. A
                // counter of 1500 gives frac 1, negated to -1, which is EARLY; 4500 gives LATE;
                // 3000 gives PERFECT.
                if (!this.started) {
                    this.readyToPress = false;
                    this.started = true;
                    float frac = clampRatio((float)(3000L - this.frameCounter), 1500.0f, 1500.0f);
                    this.applyUpImpulse(-frac);
                    break;
                }
                this.readyToPress = false;
                // Later up presses aim at 0.25 below INITIAL_POS_Y. A higher, earlier press gives
                // a positive frac, which is negated into EARLY timing.
                float frac = clampRatio(this.posY - this.INITIAL_POS_Y + 0.25f, 1.15f, 1.15f);
                this.applyUpImpulse(-frac);
                break;
            }
            case TRICK: {
                if (!this.readyToPress) {
                    break;
                }
                this.readyToPress = false;
                // Aims at bounceHeight above INITIAL_POS_Y, without negation, so a press above the
                // target counts as late. After reset the target is 4.9032 while TRICK starts at
                // 5.1032, so timing runs from 0.2 at the start of the phase to 1.0 at the FLOAT
                // threshold of 5.9032.
                float timing = clampRatio(this.posY - this.INITIAL_POS_Y - this.bounceHeight - 0.0f, 1.0f, 1.0f);
                this.performTrick(timing);
                break;
            }
        }
    }

    /**
     * Divides negative values by maxNeg and the rest by maxTiming, then clamps to [-1, 1]. For
     * example, clampRatio(-3, 1.15, 1.15) is -1 and clampRatio(0.5, 1, 1) is 0.5.
     */
    public float clampRatio(float timing, float maxNeg, float maxTiming) {
        return timing < 0.0f ? (timing / maxNeg < -1.0f ? -1.0f : timing / maxNeg) : (timing / maxTiming > 1.0f ? 1.0f : timing / maxTiming);
    }

    /**
     * Up pushes set accuracy, which applyGravity and applyDrag read. Listeners get the raw timing,
     * not the curved value.
     */
    private void applyUpImpulse(float timing) {
        float curved = applyCurve(timing);
        HitResult result = judge(curved);
        accuracy = accuracyOf(curved);
        notifyPushUp(result, timing);
    }

    /**
     * Down pushes set pendingAccuracy, which bounce reads through currentSpeed.
     */
    private void applyDownImpulse(float timing) {
        float curved = applyCurve(timing);
        HitResult result = judge(curved);
        pendingAccuracy = accuracyOf(curved);
        notifyPushDown(result, timing);
    }

    /**
     * applyCurve(0) is 0, so accuracy is 1 and computeSpeed returns dragScale. maxHeight is then
     * v² / (2 × 9.8 / dragScale); speed 5.5 with drag scale 0.8 gives 30.25 × 0.8 / 19.6 ≈ 1.235.
     */
    private void beginAirtime() {
        float accuracy1 = accuracyOf(applyCurve(0.0f));
        maxHeight = verticalSpeed * verticalSpeed / (9.8f / computeSpeed(accuracy1) * 2.0f);
        notifyAirtime(getVerticalSpeed(), "");
    }

    private void endAirtime() {
        notifyCompleted();
    }

    /**
     * The multiplier rises by 1 for each of the first three tricks, going from 1 to 4, and then
     * stays. newMult is reported before trickCount increments, and progress is reset to 0.
     */
    private void performTrick(float timing) {
        float curved = applyCurve(timing);
        HitResult result = judge(curved);
        float accuracy1 = accuracyOf(curved);
        int score = computeTrickScore(currentTrick, maxHeight, accuracy1, pendingAccuracy, multiplier, true);
        float newMult = trickCount < MAX_TRICK_COUNT ? 1.0f : 0.0f;
        canTrick = true;
        multiplier += newMult;
        totalScore += score;
        notifyTrick(result, score, newMult, "", false);
        trickCount++;
        progress = 0.0f;
    }

    private int computeTrickScore(TrickInfo movedata, float height, float accuracy, float setupToTrickDelta, float mult, boolean perform) {
        return 0;
    }

    /**
     * With curved in [-1, 1], the result is in [0, 1].
     */
    static float accuracyOf(float curved) {
        return 1.0f - Math.abs(curved);
    }

    /**
     * Keeps the sign and raises the magnitude to curvePower. Inputs are at most 1 in size and
     * curvePower is 1 or more for non-negative ratings, so the curve pulls timings toward 0: at
     * power 1.677 (rating 50), 0.5 becomes about 0.31.
     */
    public float applyCurve(float peak) {
        return peak < 0.0f ? -(float)Math.pow(-peak, (double) curvePower) : (float)Math.pow(peak, (double) curvePower);
    }

    /**
     * A |timing| under 0.1 is PERFECT and under 0.6 is GOOD; beyond that, positive is LATE and
     * negative is EARLY. So 0.5 is GOOD and -0.7 is EARLY.
     */
    public HitResult judge(float timing) {
        float accuracy = 1.0f - Math.abs(timing);
        return accuracy > 0.9f ? HitResult.PERFECT : (accuracy > 0.4f ? HitResult.GOOD : (timing > 0.0f ? HitResult.LATE : HitResult.EARLY));
    }

    /**
     * Runs one tick per 3 beats while more than 3 are banked, so a remainder of 1 to 3 waits.
     * Adding 7 from 0 runs two ticks and leaves 1, while adding 3 runs none.
     */
    public void addBeats(int bpm) {
        beats += bpm;
        while (beats > 3) {
            tick();
            beats -= 3;
        }
    }

    /** Spin angle in radians (22.5 degrees at rate 1.0) */
    public float getSpinHalf() {
        return this.spinRate * 3.1415927f / 8.0f;
    }

    /** Spin angle in radians (45 degrees at rate 1.0) */
    public float getSpinFull() {
        return this.spinRate * 3.1415927f / 4.0f;
    }

    /**
     * Each compute* helper is linear in its rating. At rating 50, max speed is about 8.547, push
     * force about 0.954, drag scale about 0.885 and spin rate 1.0.
     */
    public static float computeMaxSpeed(float skill) {
        return 1.7083964f * skill * 0.0064f + 8.0f;
    }

    private static float computePushForce(float skill) {
        return 1.7083964f * skill * 0.01f + 0.1f;
    }

    private static float computeDragScale(float skill) {
        return (1.7083964f * skill * 0.001f + 0.8f) / 1.0f;
    }

    private static float computeCurvePower(float skill) {
        return 1.7083964f * skill * 0.02f * 44.0f / 111.0f + 1.0f;
    }

    private static float computeSpinRate(float skill) {
        return 0.85f + 0.15f * (skill / 50.0f);
    }
}
