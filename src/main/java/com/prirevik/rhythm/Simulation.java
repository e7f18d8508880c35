/*
 * Drives a TrickSimulation clock in three-beat steps and scores each trick it reports complete, up
 * to capacity. Callers set parameters, level indexes, note ids, ratings and timing before
 * simulate. onComplete takes the note id and rating at the same index, keeps a combo count per
 * note, and turns the ticks since the last airtime callback into an offset. It passes these with
 * the clock's max height to ScoreCalculator.scoreForRating and stores each trick's score, label,
 * height and offset.
 */
package com.prirevik.rhythm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replays a rhythm run without rendering, to accumulate a total score.
 */
class Simulation implements TrickListener {

    private TrickSimulation clock;
    private int tick;
    private int lastTick;
    private int processed;
    private float scale;
    private float phase;
    private int totalScore;
    private Map levelIndexes;
    private Map comboCounts = new HashMap();
    private List noteIds;
    private List ratings;
    private int[] scores;
    private String[] hitNames;
    private float[] multipliers;
    private int[] hitOffsets;
    private int capacity;

    public Simulation(int capacity) {
        clock = new TrickSimulation();
        clock.addListener(this);
        clock.setInput(1000000);
        scores = new int[capacity];
        hitNames = new String[capacity];
        multipliers = new float[capacity];
        hitOffsets = new int[capacity];
        this.capacity = capacity;
    }

    void setParameters(int H, int alpha, int a, int b) {
        // the first two parameters are passed on swapped
        clock.setParameters(alpha, H, a, b);
    }

    void setLevelIndexes(Map levelIndexes) {
        this.levelIndexes = levelIndexes;
    }

    void setNoteIds(List noteIds) {
        this.noteIds = noteIds;
    }

    void setRatings(List ratings) {
        this.ratings = ratings;
    }

    void setTiming(float scale, float phase) {
        this.scale = scale;
        this.phase = phase;
    }

    /**
     * Completions during pump fill the first processed slots, whose offsets are then reset to -1;
     * tick, totalScore and comboCounts are not cleared, so a second call adds to earlier results.
     */
    void simulate() {
        processed = 0;
        clock.reset();
        clock.pump();
        for (int i = 0; i < processed; i++) {
            hitOffsets[i] = -1;
        }
        while (clock.getTrickCount() < capacity) {
            tick += 3;
            clock.addBeats(3);
        }
    }

    public int getTotalScore() {
        return totalScore;
    }

    public float[] getMultipliers() {
        return multipliers;
    }

    @Override
    public void onPushUp(HitResult result, float height) {
    }

    @Override
    public void onPushDown(HitResult result, float height) {
    }

    @Override
    public void onTrick(HitResult result, int swing, float height, String label, boolean transition) {
    }

    @Override
    public void onAirtime(float offset, String hitName, int capacity) {
        // onComplete measures hitTick from this tick.
        lastTick = tick;
    }

    @Override
    public void onComplete() {
        // Completions past capacity are ignored; a note id missing from the registry still records
        // score 0, label and height, and a missing level index counts as -1, giving 0 points.
        if (processed < capacity) {
            int hitTick = (int) ((tick - lastTick) * 1f);
            Integer noteId = (Integer) noteIds.get(processed);
            TrickInfo trickInfo = (TrickInfo) TrickRegistry.TRICKS_BY_ID.get(noteId);
            int score = 0;
            if (trickInfo != null) {
                Rating rating = (Rating) ratings.get(processed);
                Integer combo = (Integer) comboCounts.get(noteId);
                if (combo == null) {
                    combo = 0;
                }
                int offset = clampOffset(hitTick);
                float multiplier = clock.getMaxHeight();
                Integer levelIndex = (Integer) levelIndexes.get(noteId);
                if (levelIndex == null) {
                    levelIndex = -1;
                }
                int randomPoints = levelIndex.intValue() < 0 ? 0
                        : ((LevelTier) trickInfo.getLevels().get(levelIndex.intValue())).getPoints();
                score = ScoreCalculator.scoreForRating(randomPoints, combo, rating, offset, multiplier);
                totalScore += score;
                hitOffsets[processed] = offset;
                comboCounts.put(noteId, combo + 1);
            }
            scores[processed] = score;
            hitNames[processed] = clock.getLabel();
            multipliers[processed] = clock.getMaxHeight();
            processed++;
        }
    }

    private int clampOffset(int hitTick) {
        double denom = Math.PI;
        // offset = floor((hitTick*scale - phase*pi)/pi), at least 0; with scale 1 and phase 1,
        // hitTick 9 gives 1, hitTick 6 gives 0, and hitTick 3 gives -1, clamped to 0.
        double openRatio = Math.floor((float) (hitTick * scale - phase * denom) / denom);
        int offset = (int) openRatio;
        if (offset < 0) {
            offset = 0;
        }
        return offset;
    }
}
