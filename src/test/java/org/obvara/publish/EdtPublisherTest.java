/*
 * Checks EdtPublisher's keyed delivery. Data published under a key reaches only listeners
 * subscribed to that key, in subscription order, and always on the Swing event dispatch thread.
 * subscribe and unsubscribe return false when they change nothing. A publish from another thread
 * is queued and drained with an empty invokeAndWait, while a publish from the event dispatch
 * thread is delivered before publish returns. A throwing listener does not stop the listeners
 * after it, and a null key is refused.
 */
package org.obvara.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class EdtPublisherTest {

    /** Records what it receives and whether it ran on the event dispatch thread. */
    static class Recorder implements KeyedListener {
        final String name;
        final List log;

        Recorder(String name, List log) {
            this.name = name;
            this.log = log;
        }

        public void receive(String key, Object data) {
            // The off-EDT suffix makes any delivery on another thread fail the exact log
            // comparisons.
            log.add(name + ":" + key + "=" + data + (SwingUtilities.isEventDispatchThread() ? "" : " off-EDT"));
        }
    }

    /**
     * The event dispatch thread runs its queue in order, so once this empty task has run, every
     * delivery queued before it has run too.
     */
    private static void drainEdt() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    @Test
    public void eventReachesItsKeysSubscribersOnTheEdt() throws Exception {
        EdtPublisher publisher = new EdtPublisher();
        // Listeners add to the log on the event dispatch thread while the test thread reads it.
        List log = Collections.synchronizedList(new ArrayList());
        Recorder a = new Recorder("a", log);
        publisher.subscribe("score", a);
        publisher.subscribe("score", new Recorder("b", log));
        publisher.subscribe("cash", new Recorder("c", log));
        // A repeated subscription returns false and does not make a receive the event twice.
        assertFalse(publisher.subscribe("score", a));

        publisher.publish("score", Integer.valueOf(120));
        drainEdt();
        assertEquals(List.of("a:score=120", "b:score=120"), log);

        assertTrue(publisher.unsubscribe("score", a));
        assertFalse(publisher.unsubscribe("score", a));
        publisher.publish("score", "x");
        // "none" has no subscribers, so this publish logs nothing.
        publisher.publish("none", "y");
        drainEdt();
        assertEquals(List.of("a:score=120", "b:score=120", "b:score=x"), log);
    }

    @Test
    public void failingListenerDoesNotStopTheOthers() throws Exception {
        final EdtPublisher publisher = new EdtPublisher();
        final List log = Collections.synchronizedList(new ArrayList());
        publisher.subscribe("k", new KeyedListener() {
            public void receive(String key, Object data) {
                throw new IllegalStateException("listener fault");
            }
        });
        publisher.subscribe("k", new Recorder("b", log));
        // Published from the EDT itself, it is delivered at once.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                publisher.publish("k", "v");
                // "returned" comes after b's entry, which shows that delivery finished inside
                // publish.
                log.add("returned");
            }
        });
        assertEquals(List.of("b:k=v", "returned"), log);
        try {
            // A null key is rejected at once with IllegalArgumentException.
            publisher.publish(null, "v");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
