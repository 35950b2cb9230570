/*
 * Checks how an experiment row is parsed and how a user is bucketed. exp() builds a row with
 * experiment id 100 and bucket names A and B, where only the ranges and white lists vary.
 * getCurExpInfo returns "id:name" and records the name under the id in the tracking map. When
 * nothing matches, it returns empty and leaves the map untouched. White lists are consulted before
 * the hash range, and the parsed row survives Java serialization.
 */
package com.youku.nobelsdk;

import static org.junit.Assert.*;

import android.app.Application;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExpInfoTest {
    // hashBucket("u4_100") is 720, that is range 72 once scaled.

    private static ExpInfo exp(String ranges, String whiteLists) {
        // The columns in order are id, status, rule, rate, names, ranges, hash type, spm, type,
        // tag and white lists. Ranges and white lists pair with the names by position.
        return ExpInfo.parse(Arrays.asList("100", "1", "r9", "50", "A,B", ranges, "1", "a2h0.b", "t", "tag", whiteLists));
    }

    @Test
    public void bucketsByHashRangeStartInclusiveEndExclusive() {
        Map<String, String> track = new HashMap<>();
        // The scaled value 72 is excluded by 0-72 and included by 72-100, so u4 lands in B.
        assertEquals("100:B", exp("0-72,72-100", "").getCurExpInfo("u4", track));
        assertEquals("B", track.get("100"));
        Map<String, String> none = new HashMap<>();
        // Here 72 falls in the gap before 80, so no bucket matches.
        assertEquals("", exp("0-72,80-100", "").getCurExpInfo("u4", none));
        assertTrue(none.isEmpty());
    }

    @Test
    public void whiteListComesBeforeTheHashRange() {
        // The first white-list entry is empty and the second, listing x and u4, belongs to B. B's
        // range 0-0 holds nothing, so only the white list can give u4 B.
        ExpInfo info = exp("0-100,0-0", ",x#u4#");
        assertEquals("100:B", info.getCurExpInfo("u4", new HashMap<String, String>()));
        assertEquals("B", info.hitWhiteListExp("u4"));
        assertEquals("", info.hitWhiteListExp("u"));
        // u is on no white list, and with B's range empty the hash path can only yield A.
        assertEquals("100:A", info.getCurExpInfo("u", new HashMap<String, String>()));
    }

    @Test
    public void parseReadsColumnsAndTolerantlySkipsBadOnes() {
        ExpInfo info = exp("0-72,72-100", "");
        assertEquals("r9", info.ruleId);
        assertEquals(50, info.ruleRate);
        assertEquals("a2h0.b", info.spmAB);
        assertEquals("tag", info.tag);
        // This row has six columns: rate "x" is no number and becomes -1, the missing hash type
        // reads as empty, and one range gives one bucket even with two names.
        ExpInfo shortRow = ExpInfo.parse(Arrays.asList("7", "0", "r", "x", "A,B", "0-50"));
        assertEquals(-1, shortRow.ruleRate);
        assertEquals("", shortRow.hashType);
        assertEquals(1, shortRow.bucketInfoList.size());
    }

    @Test
    public void serializedWithBucketsKeepsThem() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A single white-list entry "x" sits in A's position, so the copy must keep both the
        // ranges and that list.
        new ObjectOutputStream(bytes).writeObject(exp("0-72,72-100", "x"));
        ExpInfo copy = (ExpInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("100:B", copy.getCurExpInfo("u4", new HashMap<String, String>()));
        assertEquals("A", copy.hitWhiteListExp("x"));
    }
}
