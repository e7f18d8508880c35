/*
 * Mutable record for one goal row, holding its objective, progress, scene node and label; every
 * field except goalList is public and set by callers.
 */
package com.fenrevel.ui.gameplay;

import com.jme3.scene.Node;
import com.fenrevel.model.TrickObjective;
import com.fenrevel.ui.engine.element.Label;

public class GoalEntry {
    public int completionIndex;
    public int targetScore;
    public int shownPoints;
    public boolean textOnly;
    public boolean completed;
    public TrickObjective objective;
    public GoalInfo progress;
    public Node row;
    public Label label;
    public String text;
    final GoalList goalList;

    public GoalEntry(GoalList goalList) {
        this.goalList = goalList;
        // Both start at -1 rather than 0 and keep that value until a caller assigns them.
        this.completionIndex = -1;
        this.targetScore = -1;
    }
}
