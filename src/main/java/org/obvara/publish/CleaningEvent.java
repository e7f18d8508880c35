/*
 * Bundles a cleaning step's state, a count and a threshold, which may be null because it is boxed.
 */
package org.obvara.publish;

public class CleaningEvent
{
    private CleaningState state;
    private int count;
    private Integer threshold;
    public CleaningEvent(CleaningState cleaningState, int count, Integer threshold)
    {
        super();
        this.state=cleaningState;
        this.count=count;
        this.threshold=threshold;
    }
}
