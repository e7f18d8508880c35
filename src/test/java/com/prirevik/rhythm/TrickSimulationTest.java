package com.prirevik.rhythm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TrickSimulationTest {

    /** Records each event as one short line. */
    static class Recorder implements TrickListener {
        final List events = new ArrayList();

        public void onTrick(HitResult timing, int score, float multPlus, String trickName, boolean isBonus) {
            events.add("trick " + timing + " +" + multPlus);
        }

        public void onPushUp(HitResult timing, float mult) {
            events.add("up " + timing);
        }

        public void onPushDown(HitResult timing, float accuracy) {
            events.add("down " + timing);
        }

        public void onAirtime(float mult, String trickName, int score) {
            events.add("air");
        }

        public void onComplete() {
            events.add("land");
        }
    }

    /** A run as a player skates it: the opening pump, a pressed trick, then tricks left to resolve. */
    @Test
    public void runFiresPumpTrickAndLandingEvents() {
        TrickSimulation sim = new TrickSimulation();
        Recorder rec = new Recorder();
        sim.addListener(rec);
        sim.reset();
        sim.addBeats(2401); // 800 ticks before the first pump: frameCounter 2400
        sim.pump();
        boolean pressed = false;
        for (int i = 0; i < 100000 && sim.getTrickCount() < 4; i++) {
            sim.addBeats(3);
            if (!pressed && sim.getFacing() == Side.RIGHT && sim.getPosY() > 5.2f && !sim.isDescending()) {
                sim.pump();
                pressed = true;
            }
        }
        assertEquals(4, sim.getTrickCount());
        assertEquals("up GOOD", rec.events.get(0));
        assertEquals("air", rec.events.get(1));
        assertEquals("down LATE", rec.events.get(2));
        // Pressed early in the trick window: judged on its timing, not as an unpressed (LATE) trick.
        assertEquals("trick GOOD +1.0", rec.events.get(3));
        assertEquals("land", rec.events.get(4));
        List tricks = new ArrayList();
        int lands = 0;
        for (Object e : rec.events) {
            if (((String) e).startsWith("trick")) tricks.add(e);
            if (e.equals("land")) lands++;
        }
        // Unpressed tricks resolve late; only the first three raise the multiplier.
        assertEquals("trick LATE +1.0", tricks.get(1));
        assertEquals("trick LATE +0.0", tricks.get(3));
        assertEquals(3, lands);
        assertTrue(sim.getMaxHeight() > 1.4f);
    }

    @Test
    public void timingRules() {
        TrickSimulation sim = new TrickSimulation();
        assertEquals(HitResult.PERFECT, sim.judge(0.05f));
        assertEquals(HitResult.GOOD, sim.judge(-0.5f));
        assertEquals(HitResult.LATE, sim.judge(0.7f));
        assertEquals(HitResult.EARLY, sim.judge(-0.7f));
        assertEquals(-1f, sim.clampRatio(-3f, 1.5f, 1.5f), 0f);
        assertEquals(0.4f, sim.clampRatio(0.6f, 1.5f, 1.5f), 1e-6f);
        assertEquals(1f, sim.clampRatio(2f, 1.15f, 1f), 0f);
        // A stronger lift curve pulls timings toward 0 and keeps their sign.
        sim.setParameters(0, 0, 0, 100);
        assertTrue(sim.applyCurve(0.5f) < 0.5f && sim.applyCurve(0.5f) > 0f);
        assertEquals(-sim.applyCurve(0.5f), sim.applyCurve(-0.5f), 0f);
    }
}
