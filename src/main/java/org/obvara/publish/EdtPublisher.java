/*
 * Publishes through BasePublisher but makes each publish call run on the Swing event dispatch
 * thread. Calls already on that thread go straight to the base class. Others are queued with
 * invokeLater, so they run in order after pending events, and the caller returns before delivery
 * happens.
 */
package org.obvara.publish;

import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Ensures that publications occur on the EDT.
 */
public class EdtPublisher extends BasePublisher
{

    public EdtPublisher() {
		super(200L, false, null, null, null);
	}

	@Override
    protected void publish(final Object cb, final String topic,
                           final Object args, final List arguments, final List listeners,
                           final StackTraceElement[] traceElements)
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            super.publish(cb, topic, args, arguments, listeners, traceElements);
        }
        else
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    // The passed stack trace records where the call came from, which the queued
                    // task's own stack, showing only the event thread, would not.
                    if (logger.isEnabled(LogLevel.DEBUG))
                    {
                        logger.debug("publish(" + cb + "," + topic + "," + args + ")"
                            + ", called from non-EDT Thread:" + Arrays.toString(traceElements));
                    }
                    EdtPublisher.super.publish(cb, topic, args, arguments, listeners,
                        traceElements);
                }
            });
        }
    }
}
