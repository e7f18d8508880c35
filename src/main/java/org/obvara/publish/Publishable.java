package org.obvara.publish;

import org.obvara.publish.core.state.StateHandle;

/**
 * A base interface for objects that can be published.
 */
public interface Publishable
{
    Object getPayload();
    void flush();
    /**
     * Returns a StateHandle rather than a PublishState value, so callers follow state through the
     * handle.
     */
    StateHandle getState();
}
