package com.fenrevel.model;

import com.fenrevel.ui.multiplayer.DivisionEntry2;

import java.util.List;

/**
 * The configuration of one run, built by the selection, results and multiplayer screens and read
 * by gameplay and the results screen. Every field is set by the screen that builds the run.
 */
public class GameSettings {
	public ChallengeType mode;
	public ChallengeStatus status;

	public String title;
	public String subtitle;
	public String goalText;
	public String goalCaption;
	public String hintText;
	public String maxCashText;
	public String bonusText;

	public int count;
	public float accuracy;
	public int combos;
	public float rotation;
	public int misses;
	public float speed;
	public float weight;

	public int goalPoints;
	public int cashReward;
	public int cashCost;
	public int goldCostValue;
	public int goldReward;
	public int tierIndex;
	public int progress;
	public int stage;
	public int stageCount;
	public int timeLimit;
	public int bonus;
	public int maxTricks;
	public int difficultyPercent;

	public boolean showBonus;
	public boolean active;
	public boolean rematch;

	public List trickObjectives;
	public List secondaryObjectives;
	public List<String> trickNames;

	public DivisionEntry2 rivalEntry;
	public DivisionEntry2 youEntry;
}
