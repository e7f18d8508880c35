/*
 * Mutable bean for one trick: a name, tier and level, a float rating and multiplier, integer
 * delay, penalty and spins, a flip flag and a difficulty rating. Setters store values without
 * checks.
 */
package com.fenrevel.model;

import com.prirevik.rhythm.Rating;

public class TrickData {

	private String name;
	private float rating;
	private int tier;
	private int level;
	private float multiplier;
	private int delay;
	private int penalty;
	private int spins;
	private boolean flipped;
	/**
	 * Defaults to GOOD; every other field starts at zero, false or null.
	 */
	private Rating difficulty = Rating.GOOD;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public int getTier() {
		return tier;
	}

	public void setTier(int tier) {
		this.tier = tier;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public int getDelay() {
		return delay;
	}

	public void setPenalty(int penalty) {
		this.penalty = penalty;
	}

	public int getPenalty() {
		return penalty;
	}

	public Rating getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(Rating rating) {
		difficulty = rating;
	}

	public int getSpins() {
		return spins;
	}

	public void setSpins(int spins) {
		this.spins = spins;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public float getMultiplier() {
		return multiplier;
	}

	public void setMultiplier(float multiplier) {
		this.multiplier = multiplier;
	}
	
	public void setFlipped(boolean flipped) {
		this.flipped = flipped;
	}
	
	public boolean isFlipped() {
		return flipped;
	}
	
	/**
	 * Returns -1 when flipped and 1 otherwise; the value comes from isFlipped rather than its own
	 * field.
	 */
	public int getDirection() {
		return isFlipped() ? -1 : 1;
	}
}
