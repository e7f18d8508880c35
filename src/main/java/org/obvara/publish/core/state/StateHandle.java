package org.obvara.publish.core.state;

/**
 * The handle that Publishable.getState returns, through which callers follow a publication's
 * state. Nothing reads through it yet, so it has no members.
 */
public interface StateHandle
{
}
