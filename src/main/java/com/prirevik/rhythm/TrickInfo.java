/*
 * Holds one trick's fixed definition: animation names and durations, a direction label, base
 * points and beats, spin values, a multiplier and a list of phase entries. The fields are
 * protected so that TrickRegistry, in the same package, can fill them while it builds its table,
 * and other code reads them through the getters.
 */
package com.prirevik.rhythm;

import java.util.ArrayList;
import java.util.List;

public class TrickInfo {
    protected int trickId;
    protected String trickName;
    protected String grabAnimation;
    /**
     * TrickRegistry.setSingleAnimation sets this to -1, and also leaves releaseAnimation null and
     * releaseDuration 0.
     */
    protected float grabDuration;
    protected String releaseAnimation;
    protected float releaseDuration;
    protected int basePoints;
    protected int baseBeats;
    protected String direction;
    protected int spinDegrees;
    /**
     * TrickRegistry.setSpinDegrees keeps this at spinDegrees / 180, so 3600 gives 20.
     */
    protected float spinTurns;
    protected float multiplier;
    /**
     * LevelTier entries that TrickRegistry.startPhase appends in order, fourteen for each
     * registered trick.
     */
    protected List phases;

    public int getTrickId() {
        return trickId;
    }

    public String getName() {
        return trickName;
    }

    public String getGrabAnimation() {
        return grabAnimation;
    }

    public float getGrabDuration() {
        return grabDuration;
    }

    public String getReleaseAnimation() {
        return releaseAnimation;
    }

    public float getReleaseDuration() {
        return releaseDuration;
    }

    public String getDirection() {
        return direction;
    }

    public int getBasePoints() {
        return basePoints;
    }

    public int getBaseBeats() {
        return baseBeats;
    }

    public int getSpinDegrees() {
        return spinDegrees;
    }

    public List getLevels() {
        return phases;
    }

    public float getSpinTurns() {
        return spinTurns;
    }

    /**
     * phases starts empty and is never null here, and getLevels returns this list itself.
     */
    public TrickInfo() {
        super();
        this.phases = new ArrayList();
    }
}
