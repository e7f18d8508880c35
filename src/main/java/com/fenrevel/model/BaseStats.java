/*
 * Holds the stats that every mode shares: integer points, count, misses and combos; float
 * accuracy, speed and rotation; and an active flag. The fields are protected, so subclasses and
 * TierLoader in this package set them directly, while other code only reads them.
 */
package com.fenrevel.model;

public class BaseStats {
	protected int points;
	protected int count;
	protected int misses;
	protected int combos;
	protected boolean active;
	protected float accuracy = 0;
	protected float speed = 0;
	protected float rotation = 0;

	public int getPoints() {
		return points;
	}

	public int getCount() {
		return count;
	}

	public int getMisses() {
		return misses;
	}

	public int getCombos() {
		return combos;
	}

	public boolean isActive() {
		return active;
	}

	public float getAccuracy() {
		return accuracy;
	}

	public float getSpeed() {
		return speed;
	}

	public float getRotation() {
		return rotation;
	}
}
