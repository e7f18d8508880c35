/*
 * Stages a publication may pass through, from Unpublished to Completed, including Vetoed and
 * Queued.
 */
package org.obvara.publish;

public enum PublishState
{
    Unpublished,
    Initiated,
    Vetoed,
    Queued,
    Publishing,
    Completed

}
