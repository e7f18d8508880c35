/*
 * Lets an object report a single int count.
 */
package org.obvara.publish;

public interface Countable
{
    int count();
}
