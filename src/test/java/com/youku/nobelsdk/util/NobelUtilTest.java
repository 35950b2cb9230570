/*
 * Pins down the helpers the experiment code builds on: splitting that keeps empty pieces,
 * whole-token matching, version trimming, SHA-1 hex output, the hash bucket and map merging.
 */
package com.youku.nobelsdk.util;

import static org.junit.Assert.*;

import android.app.Application;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NobelUtilTest {

    @Test
    public void splitKeepsEmptyEntriesAndContainsTokenMatchesWholeTokens() {
        assertEquals(Arrays.asList("a", "", "b", ""), NobelUtil.split("a,,b,", ","));
        // An empty input yields no entries rather than a single empty one.
        assertTrue(NobelUtil.split("", ",").isEmpty());
        assertTrue(NobelUtil.containsToken("a,bc", "bc", ","));
        // "b" is only a prefix of the token "bc", so it does not count.
        assertFalse(NobelUtil.containsToken("a,bc", "b", ","));
    }

    @Test
    public void firstTwoSegmentsNeedsADot() {
        assertEquals("7.2", NobelUtil.firstTwoSegments("7.2.1"));
        // Without a dot there is no second segment, so the result is empty, and null is treated
        // the same way.
        assertEquals("", NobelUtil.firstTwoSegments("7"));
        assertEquals("", NobelUtil.firstTwoSegments(null));
    }

    @Test
    public void sha1HexAndBucket() {
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", NobelUtil.sha1("abc"));
        assertEquals("0fa0", NobelUtil.toHex(new byte[] {0x0f, (byte) 0xa0}));
        // ExpInfoTest relies on this value: 720 for u4 in experiment 100, which scales to 72.
        assertEquals(720, NobelUtil.hashBucket("u4_100"));
    }

    @Test
    public void mergeMapsOverwritesAndBlanksNulls() {
        Map<String, String> base = new HashMap<>(Map.of("a", "1"));
        Map<String, String> other = new HashMap<>(Map.of("a", "2"));
        // A null value in the incoming map is stored as an empty string, and its key is still
        // added to base.
        other.put("b", null);
        NobelUtil.mergeMaps(base, other);
        assertEquals("2", base.get("a"));
        assertEquals("", base.get("b"));
    }
}
