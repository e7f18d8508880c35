package org.obvara.publish;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands each payload published under a key to the KeyedListeners subscribed to that key, on the
 * publishing thread, in subscription order. Subclasses may move delivery elsewhere by overriding
 * publish(Object, String, Object, List, List, StackTraceElement[]) and calling it from there.
 */
public class BasePublisher
{
    protected final LogWrapper logger = LogWrapper.getLogger(getClass().getName());

    private final Map listenersByKey = new HashMap();
    private final Long slowPublishMs;

    /**
     * A delivery that takes longer than slowPublishMs (when not null) is logged as a warning.
     * Timing events and cleanup passes are not kept here: timingEvents must be false and the
     * cleanup arguments null, which is what EdtPublisher passes.
     */
    public BasePublisher(Long slowPublishMs, boolean timingEvents, Integer cleanupStart,
                         Integer cleanupStop, Long cleanupPeriodMs)
    {
        this.slowPublishMs = slowPublishMs;
    }

    /**
     * Returns false when the listener was already subscribed to the key.
     */
    public boolean subscribe(String key, KeyedListener listener)
    {
        if (key == null || listener == null)
        {
            throw new IllegalArgumentException("Key and listener can't be null.");
        }
        synchronized (listenersByKey)
        {
            List listeners = (List) listenersByKey.get(key);
            if (listeners == null)
            {
                listeners = new ArrayList();
                listenersByKey.put(key, listeners);
            }
            if (listeners.contains(listener))
            {
                return false;
            }
            return listeners.add(listener);
        }
    }

    public boolean unsubscribe(String key, KeyedListener listener)
    {
        synchronized (listenersByKey)
        {
            List listeners = (List) listenersByKey.get(key);
            return listeners != null && listeners.remove(listener);
        }
    }

    /**
     * The listeners are those subscribed when this is called; a change made while the payload is
     * on its way does not affect its delivery.
     */
    public void publish(String key, Object payload)
    {
        if (key == null)
        {
            throw new IllegalArgumentException("Can't publish under a null key.");
        }
        List listeners;
        synchronized (listenersByKey)
        {
            List subscribed = (List) listenersByKey.get(key);
            listeners = subscribed == null ? new ArrayList() : new ArrayList(subscribed);
        }
        StackTraceElement[] callingStack = logger.isEnabled(LogLevel.DEBUG)
            ? Thread.currentThread().getStackTrace() : null;
        publish(null, key, payload, listeners, null, callingStack);
    }

    /**
     * Delivers payload to each listener. A listener that throws is logged and the rest still
     * receive it. event and vetoListeners are unused here (no event objects or vetoes are kept).
     */
    protected void publish(Object event, String key, Object payload, List listeners,
                           List vetoListeners, StackTraceElement[] callingStack)
    {
        long start = System.currentTimeMillis();
        for (int i = 0; i < listeners.size(); i++)
        {
            KeyedListener listener = (KeyedListener) listeners.get(i);
            try
            {
                listener.receive(key, payload);
            }
            catch (RuntimeException e)
            {
                logger.log(LogLevel.ERROR, "Listener " + listener + " failed on " + key, e);
            }
        }
        long took = System.currentTimeMillis() - start;
        if (slowPublishMs != null && took > slowPublishMs.longValue())
        {
            logger.log(LogLevel.WARN, "Publishing " + key + " took " + took + " ms");
        }
    }
}
