/*
 * Six constants naming the outcomes a goal check can report.
 */
package com.fenrevel.ui.gameplay;

public enum GoalFailureReason {
    BAD_LANDING,
    ROTATION_WRONG,
    TRICK_WRONG,
    POINTS_TOO_LOW,
    OBJECTIVE_COMPLETE,
    NO_TRICK_OBJECTIVE;

}
