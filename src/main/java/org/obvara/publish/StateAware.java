/*
 * Lets an object be told its current PublishState.
 */
package org.obvara.publish;

public interface StateAware
{
    void setState(PublishState s);
}
