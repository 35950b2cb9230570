/*
 * Checks a buffer of capacity two: push returns null while there is room and returns the evicted
 * oldest item once full, and pop yields the rest oldest first, then null when empty.
 */
package com.alibaba.motu.tbrest.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class RingBufferTest {

    @Test
    public void fullBufferEvictsTheOldestAndPopsOldestFirst() {
        RingBuffer<String> buffer = new RingBuffer<>(2);
        assertNull(buffer.push("a"));
        assertNull(buffer.push("b"));
        assertEquals("a", buffer.push("c"));
        assertEquals("b", buffer.pop());
        assertEquals("c", buffer.pop());
        assertNull(buffer.pop());
    }
}
