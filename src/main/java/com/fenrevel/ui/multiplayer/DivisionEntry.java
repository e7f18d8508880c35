/*
 * Keeps one label in step with a division's countdown. Each update shows the remaining time as
 * hh:mm:ss, with a revenge caption in front when flagged. Once the time runs out it shows a ready
 * caption and fires the refresh callback a single time.
 */
package com.fenrevel.ui.multiplayer;

import com.jme3.math.FastMath;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.util.Localizer;

/**
 * Helper to keep track of a display element for a division entry
 */
public class DivisionEntry {

	/**
	 * Set on the first reading of zero or less, so the ready caption and callback happen once and
	 * not on every later update.
	 */
	private boolean readyShown;
	public DivisionEntry2 division;
	public Label label;
	public boolean isRevenge;
	public RefreshCallback callback;

	public DivisionEntry(DivisionEntry2 division, Label label, boolean isRevenge, RefreshCallback callback) {
		this.division = division;
		this.label 	 = label;
		this.isRevenge = isRevenge;
		this.callback = callback;
	}

	public void update() {

		if (label == null || division == null) return;

		long ms = division.getStateCountdown();

		if (division.isInUpdateSequence()) {
			// While an update sequence runs, the sequence's remaining time replaces the state
			// countdown.
			ms = division.getSequenceTimeLeft();
		}

		if (ms > 0) {

			String t = formatCountdown(ms);

			if (isRevenge) {
				t = Localizer.uiString("GET_REVENGE") + " " + t;
			}

			label.setCaption(t);
		} else {

			if (!readyShown) {
				label.setCaption(Localizer.uiString("READY"));

				if (callback != null) {
					callback.refresh();
				}
			}

			readyShown = true;
		}
	}

	public static String formatCountdown(float ms) {

		// Example: 3,725,000 ms gives hours 1, then 125,000 ms left gives mins 2, then 5,000 ms
		// gives secs 5, so "01:02:05". Hours of 100 or more print as three digits.
		int hours  = (int) FastMath.floor(ms / 3600000);
		int mins   = (int) FastMath.floor((ms % 3600000) / 60000);
		int secs   = (int) FastMath.floor(((ms % 3600000) % 60000) / 1000);

		String h = String.valueOf(hours);
		h = (hours < 10) ? "0" + h: h;

		String m = String.valueOf(mins);
		m = (mins < 10) ? "0" + m: m;

		String s = String.valueOf(secs);
		s = (secs < 10) ? "0" + s: s;

		return h + ":" + m + ":" + s;
	}
}
