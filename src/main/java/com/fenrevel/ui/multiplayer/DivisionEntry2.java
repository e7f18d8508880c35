/*
 * Wraps a PlayerInfoMessage for one division row and adds local values: position, update-sequence
 * flag, timers, league name and point values. Time-based answers take a field of the message and
 * subtract the milliseconds that have passed since startTime, so setStartTime and setDivision must
 * be called before any getter that reads the clock or the message. getDisplayRecord starts from
 * basePoints and decays them by age in days. In REVENGE state it also applies the revenge
 * discount, then writes the result into the message's stats record and returns that record.
 * getDisplayPoints reads its value back from there.
 */
package com.fenrevel.ui.multiplayer;

import com.prirevik.protocol.messages.PlayerInfoMessage;
import com.prirevik.protocol.messages.RunSequence;

import java.util.Date;
import java.util.List;

public class DivisionEntry2 {

    private PlayerInfoMessage division;
    private int position;
    private boolean inUpdateSequence;
    private long startTime;
    private long sequenceTimer;
    private String leagueName;
    private int basePoints;
    private int opponentPoints;

    public void setOpponentPoints( int points ) {
        this.opponentPoints = points;
    }

    public void setBasePoints( int points ) {
        this.basePoints = points;
    }

    public int getBasePoints() {
        return this.basePoints;
    }

    public List getEntries() {
        return this.division.tags;
    }

    public String getLeagueName() {
        return this.leagueName;
    }

    public void setLeagueName( String name ) {
        this.leagueName = name;
    }

    public int getDivisionSize() {
        return this.division.rank;
    }

    public long getSequenceTimeLeft() {
        // Turns negative once more time has passed than sequenceTimer allows, and getState then
        // moves from UPDATE_SEQUENCE_COUNTDOWN to UPDATE_SEQUENCE.
        return this.sequenceTimer - elapsedMillis();
    }

    public void setSequenceTimer( long millis ) {
        this.sequenceTimer = millis;
    }

    /**
     * Wall-clock milliseconds since startTime. startTime must be in the same epoch milliseconds
     * that Date.getTime returns; left at 0, the result is the whole epoch time.
     */
    private long elapsedMillis() {
        return new Date().getTime() - this.startTime;
    }

    public long getAgeMillis() {
        return this.division.stats.totalDuration + elapsedMillis();
    }

    public int getAgeDays() {
        // The long division by 86,400,000 ms per day already truncates before floor runs. For
        // example, 129,600,000 ms (one and a half days) gives 1.
        return (int) com.jme3.math.FastMath.floor( getAgeMillis() / 86400000 );
    }

    public RunSequence getDisplayRecord() {
        int pointsToDisplay;

        // The result is recomputed from basePoints on every call, so repeated calls do not
        // compound the decay or the discount.
        pointsToDisplay = DivisionEntry2.decayByRank( this.basePoints, getAgeDays() );

        if ( getState() == EntryState.REVENGE ) {
            pointsToDisplay = DivisionEntry2.applyRevengeDiscount( pointsToDisplay, this.opponentPoints );
        }

        // Overwrites primaryCount on the message's own stats object, so every holder of that
        // record sees the latest computed points.
        this.division.stats.primaryCount = pointsToDisplay;

        return this.division.stats;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition( int position ) {
        this.position = position;
    }

    public int getPositionsFromEnd() {
        // Uses the message's level as the division length, so the last position gives 0.
        return this.division.level.intValue() - this.position;
    }

    public String getFlagCode() {
        return this.division.locale;
    }

    public String getPlayerName() {
        return this.division.name;
    }

    /**
     * The checks run in a fixed order. The update sequence comes first, and the challenge
     * countdown is tested before revenge. When both remaining times are positive, the result is
     * CHALLENGE_COUNTDOWN.
     */
    public EntryState getState() {
        if ( isInUpdateSequence() ) {
            if ( getSequenceTimeLeft() > 0 ) {
                return EntryState.UPDATE_SEQUENCE_COUNTDOWN;
            }
            return EntryState.UPDATE_SEQUENCE;
        }

        // lastLoginTime and createdTime are treated as durations remaining from startTime. Each
        // state lasts until elapsed time reaches that value.
        if ( this.division.lastLoginTime.longValue() - elapsedMillis() > 0 ) {
            return EntryState.CHALLENGE_COUNTDOWN;
        }
        if ( this.division.createdTime.longValue() - elapsedMillis() > 0 ) {
            return EntryState.REVENGE;
        }

        return EntryState.CHALLENGE;
    }

    /**
     * Calls getState again for each check. Only the two timed states return a remaining time;
     * every other state returns 0.
     */
    public long getStateCountdown() {
        if ( getState() == EntryState.CHALLENGE_COUNTDOWN ) {
            return this.division.lastLoginTime.longValue() - elapsedMillis();
        }
        if ( getState() == EntryState.REVENGE ) {
            return this.division.createdTime.longValue() - elapsedMillis();
        }
        return 0;
    }

    public String getIdString() {
        return this.division.playerId.toString();
    }

    public long getId() {
        return this.division.playerId.longValue();
    }

    public long getPlayerId() { return getId(); }

    public int getCredDelta() {
        return this.division.vipLevel;
    }

    public int getDisplayPoints() {
        return getDisplayRecord().primaryCount;
    }

    public boolean isInUpdateSequence() {
        return this.inUpdateSequence;
    }

    public void setInUpdateSequence( boolean inUpdateSequence ) {
        this.inUpdateSequence = inUpdateSequence;
    }

    public void setDivision( PlayerInfoMessage division ) {
        this.division = division;
    }

    public void setStartTime( long startTime ) {
        this.startTime = startTime;
    }

    /**
     * Days 0 to 6 look up a fixed share to remove. Any other value, including 7 or more and
     * negative days, takes the default of 1.0 and yields 0. For example, basePoints 1000 at 1 day
     * gives 1000 - 100 = 900.
     */
    public static int decayByRank( int basePoints, int days ) {

        float decayPercent = 0.0f;
        switch ( days ) {
        case 0:
            decayPercent = 0.0f;
            break;
        case 1:
            decayPercent = 0.1f;
            break;
        case 2:
            decayPercent = 0.18f;
            break;
        case 3:
            decayPercent = 0.23f;
            break;
        case 4:
            decayPercent = 0.26f;
            break;
        case 5:
            decayPercent = 0.29f;
            break;
        case 6:
            decayPercent = 0.32f;
            break;

        default:
            decayPercent = 1.0f;
        }

        // The cap at 1.0 keeps the removed part at or below basePoints. The int cast then
        // truncates toward zero.
        int points = (int) (basePoints - (basePoints * (decayPercent > 1.0f ? 1.0f : decayPercent) ));

        // Only a negative basePoints can reach here below zero, and such input is clamped to 0.
        if ( points < 0 ) {
            points = 0;
        }

        return points;
    }

    /**
     * Removes 30% of the gap between the player's points and the opponent's record. 1000 against
     * 600 gives 1000 - 120 = 880. When the opponent is higher, the gap is negative and points
     * rise: 600 against 1000 gives 720. The result is clamped at 0.
     */
    public static int applyRevengeDiscount( int basePoints, int opponentRecordPoints ) {

        float revengeDecay = 0.3F;

        int points = basePoints - (int) (((float) basePoints - opponentRecordPoints) * revengeDecay);

        if ( points < 0 ) {
            points = 0;
        }
        return points;
    }

}
