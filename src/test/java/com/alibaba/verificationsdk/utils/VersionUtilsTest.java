/*
 * Checks that dotted versions compare numerically part by part, that a shorter equal version
 * counts as reached, and that non-numeric input gives false.
 */
package com.alibaba.verificationsdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VersionUtilsTest {

    @Test
    public void comparesDottedVersionsPartByPart() {
        // The comparison is numeric, not textual: 10 beats 9 in the second part.
        assertTrue(VersionUtils.isVersionAtLeast("1.10.0", "1.9.9"));
        assertTrue(VersionUtils.isVersionAtLeast("2.0", "2.0.0"));
        assertFalse(VersionUtils.isVersionAtLeast("1.2.3", "1.3"));
        assertFalse(VersionUtils.isVersionAtLeast("x.y", "0.0.1"));
    }
}
