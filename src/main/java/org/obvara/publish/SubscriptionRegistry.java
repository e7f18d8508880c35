package org.obvara.publish;

import java.util.regex.Pattern;

/**
 * Publish and subscribe operations, keyed by name or by pattern.
 */
public interface SubscriptionRegistry 
{
    void publish(String s, Object o);

    boolean subscribe(String key, KeyedListener listener);

    /**
     * The pattern variants match keys by regular expression instead of by exact name.
     */
    boolean subscribeMatching(Pattern keyPattern, KeyedListener listener);

    boolean unpublish(String key, Object payload);

    boolean unsubscribe(String key, KeyedListener listener);

    boolean publishMatching(Pattern nrKeys, Object o);
}
