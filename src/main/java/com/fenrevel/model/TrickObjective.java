package com.fenrevel.model;

/**
 * One trick a run asks for: the trick id, the points it must score (-1 when landing the trick is
 * enough) and the half-turns of rotation it needs.
 */
public class TrickObjective {
	public int part;
	public int index = -1;
	public int spins;

	public TrickObjective() {
	}

	public TrickObjective(int trickId, int points, int rotation) {
		this.part = trickId;
		this.index = points;
		this.spins = rotation;
	}

	public int getTrickId() {
		return part;
	}

	public int getPoints() {
		return index;
	}

	public int getRotation() {
		return spins;
	}
}
