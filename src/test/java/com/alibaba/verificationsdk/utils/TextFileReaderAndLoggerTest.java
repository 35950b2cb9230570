/*
 * Checks that TextFileReader returns a file's lines joined with the breaks removed, and null for a
 * null or missing file. Also checks that Logger writes through android.util.Log, observed via
 * Robolectric's ShadowLog.
 */
package com.alibaba.verificationsdk.utils;

import static org.junit.Assert.*;

import android.app.Application;
import android.util.Log;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextFileReaderAndLoggerTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void readsWholeFileJoiningLines() throws Exception {
        File file = dir.newFile("a.txt");
        Files.write(file.toPath(), "{\"a\":\n1}\n".getBytes());
        // Two lines become one string, with both the inner break and the trailing newline dropped.
        assertEquals("{\"a\":1}", TextFileReader.readFile(file));
        assertNull(TextFileReader.readFile(null));
        assertNull(TextFileReader.readFile(new File(dir.getRoot(), "missing.txt")));
    }

    @Test
    public void loggerWritesInDebugBuilds() {
        Logger.info("VerifyTest", "shown");
        Logger.error("VerifyTest", "failed");
        assertEquals("shown", ShadowLog.getLogsForTag("VerifyTest").get(0).msg);
        // error logs at ERROR level and lands after the info entry.
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("VerifyTest").get(1).type);
    }
}
