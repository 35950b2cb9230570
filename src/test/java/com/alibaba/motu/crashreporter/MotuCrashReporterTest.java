/*
 * Drives the crash reporter end to end in one test: it enables the reporter, registers crash
 * listeners and an info callback, and lets the main-thread block catcher record a stall. It then
 * crashes a worker thread and reads the single report file that results. The default
 * uncaught-exception handler is replaced with one that records what it receives, so the test can
 * check that the reporter passed the crash on. The original handler is put back in finally.
 */
package com.alibaba.motu.crashreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.uc.crashsdk.export.CrashApi;
import com.youku.analytics.buildinfo.BuildParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
// Its own sandbox (instrumentedPackages), so the reporter and BlockMsgCatcher singletons start fresh
// here whatever other test classes enabled.
@Config(application = Application.class, instrumentedPackages = "com.alibaba.motu.crashreporter")
public class MotuCrashReporterTest {

    @Test
    public void uncaughtExceptionIsReportedWithListenerDataAndInfoCallbacks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Kept so that the finally block can restore the JVM-wide handler.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final AtomicReference<Throwable> handedOn = new AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.set(e));
        try {
            // A null application makes enable return false, before the real call below succeeds.
            assertFalse(MotuCrashReporter.getInstance().enable(null, "1@android", "1", "1.0", "ch", null, null));
            ReporterConfigure configure = new ReporterConfigure();
            configure.setEnableDumpAllThread(true);
            configure.setEnableDumpSysLog(true);
            configure.setEnableCatchANRException(true);
            // Dumping all threads, the system log and ANR catching are switched on; the report
            // assertions at the end check for the thread and logcat sections.
            assertTrue(MotuCrashReporter.getInstance().enable(app, "1@android", "1", "1.0", "ch", null, configure));
            MotuCrashReporter.getInstance().setCrashCaughtListener((thread, throwable) -> {
                Map<String, Object> data = new HashMap<>();
                data.put("caught", throwable.getMessage());
                return data;
            });
            // Three listeners are set in turn, and the report must contain data from the first and
            // the third. So a listener that throws neither stops the report nor drops the data of
            // the others.
            MotuCrashReporter.getInstance().setCrashCaughtListener((thread, throwable) -> {
                throw new IllegalStateException("listener broken");
            });
            MotuCrashReporter.getInstance().setCrashCaughtListener((thread, throwable) -> Collections.singletonMap("second", (Object) "yes"));
            // The same field chain the widget's CrashHandler walks.
            Object crashReporter = BuildParams.getFieldValue(MotuCrashReporter.getInstance(), "mCrashReporter");
            Object catcherManager = BuildParams.getFieldValue(crashReporter, "mCatcherManager");
            CrashApi crashApi = (CrashApi) BuildParams.getFieldValue(catcherManager, "mCrashApi");
            // The callback's return value goes into the report under its registered name, as the
            // info assertion below checks.
            crashApi.registerInfoCallback("youku arch", 1, (Callable) () -> "threads ranking : x=1");

            // In the foreground, a main-thread message left overdue for two samples is a block.
            ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
            // The empty message is left overdue by the one-second clock advance, and the real
            // 2.5-second sleep gives the catcher time to sample it twice.
            new Handler(Looper.getMainLooper()).post(() -> { });
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            Thread.sleep(2500);
            // A one-minute window finds the stall, whose stack names this test method; a window of
            // zero finds nothing.
            List<String> blocks = BlockMsgCatcher.getInstance().getRecentBlockStacktrace(60 * 1000);
            assertFalse(blocks.isEmpty());
            assertTrue(blocks.get(0).contains("uncaughtExceptionIsReportedWithListenerDataAndInfoCallbacks"));
            assertTrue(BlockMsgCatcher.getInstance().getRecentBlockStacktrace(0).isEmpty());
            activity.stop();
            shadowOf(Looper.getMainLooper()).idle();

            Thread crashing = new Thread(() -> {
                throw new RuntimeException("boom");
            }, "crasher");
            crashing.start();
            crashing.join();

            // The reporter hands the worker's exception on to the handler installed before enable,
            // so handedOn holds it once join returns.
            assertEquals("boom", handedOn.get().getMessage());
            File[] reports = new File(app.getFilesDir(), CrashReporter.REPORT_DIR).listFiles();
            assertNotNull(reports);
            // One crash gives one file, which holds the thread name, exception, listener data,
            // info callback, block stacks, thread dump and system log.
            assertEquals(1, reports.length);
            String report = new String(Files.readAllBytes(reports[0].toPath()), "UTF-8");
            assertTrue(report.contains("thread: crasher"));
            assertTrue(report.contains("java.lang.RuntimeException: boom"));
            assertTrue(report.contains("custom caught: boom"));
            assertTrue(report.contains("custom second: yes"));
            assertTrue(report.contains("info youku arch: threads ranking : x=1"));
            assertTrue(report.contains("block 耗时1s以上的调用栈"));
            assertTrue(report.contains("thread main"));
            assertTrue(report.contains("logcat system:"));
            // Only the system log is dumped, so the radio section must be absent.
            assertFalse(report.contains("logcat radio:"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
