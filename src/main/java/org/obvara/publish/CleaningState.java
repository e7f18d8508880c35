/*
 * Stages of a cleaning pass, including whether a stop threshold began or cancelled it.
 */
package org.obvara.publish;

public enum CleaningState
{
    STARTING,
    OVER_STOP_THRESHOLD_CLEANING_BEGUN,
    UNDER_STOP_THRESHOLD_CLEANING_CANCELLED,
    FINISHED_CLEANING
}
