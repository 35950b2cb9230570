/*
 * Tests ReferenceCounter's close rule. The wrapped object reaches the listener once, and only
 * after forceClose has been called and every acquired reference has been released. From then on
 * tryAcquire fails.
 */
package org.android.spdy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ReferenceCounterTest {

    @Test
    public void objectIsHandedOnOnceWhenClosedAndTheLastReferenceReleased() {
        final List<Object> released = new ArrayList<>();
        ReferenceCounter counter = new ReferenceCounter("session");
        counter.setListener(released::add);

        assertTrue(counter.tryAcquire());
        // Releasing the last reference before any close does not hand the object on.
        counter.release();
        assertTrue(released.isEmpty());

        assertTrue(counter.tryAcquire());
        counter.forceClose();
        assertTrue(released.isEmpty());
        // After forceClose, tryAcquire still succeeds while a reference is held, so two releases
        // are needed before the hand-on.
        assertTrue(counter.tryAcquire());
        counter.release();
        counter.release();
        assertEquals("[session]", released.toString());
        assertFalse(counter.tryAcquire());
    }

    @Test
    public void closingWithNoReferenceHandsOnAtOnce() {
        final List<Object> released = new ArrayList<>();
        ReferenceCounter counter = new ReferenceCounter("session");
        counter.setListener(released::add);
        counter.forceClose();
        assertEquals("[session]", released.toString());
        assertFalse(counter.tryAcquire());
    }
}
