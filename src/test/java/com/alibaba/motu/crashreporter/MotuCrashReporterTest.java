package com.alibaba.motu.crashreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.uc.crashsdk.export.CrashApi;
import com.youku.analytics.buildinfo.BuildParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MotuCrashReporterTest {

    @Test
    public void uncaughtExceptionIsReportedWithListenerDataAndInfoCallbacks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final AtomicReference<Throwable> handedOn = new AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.set(e));
        try {
            assertFalse(MotuCrashReporter.getInstance().enable(null, "1@android", "1", "1.0", "ch", null, null));
            ReporterConfigure configure = new ReporterConfigure();
            configure.setEnableDumpAllThread(true);
            configure.setEnableDumpSysLog(true);
            assertTrue(MotuCrashReporter.getInstance().enable(app, "1@android", "1", "1.0", "ch", null, configure));
            MotuCrashReporter.getInstance().setCrashCaughtListener((thread, throwable) -> {
                Map<String, Object> data = new HashMap<>();
                data.put("caught", throwable.getMessage());
                return data;
            });
            MotuCrashReporter.getInstance().setCrashCaughtListener((thread, throwable) -> {
                throw new IllegalStateException("listener broken");
            });
            MotuCrashReporter.getInstance().setCrashCaughtListener((thread, throwable) -> Collections.singletonMap("second", (Object) "yes"));
            // The same field chain the widget's CrashHandler walks.
            Object crashReporter = BuildParams.getFieldValue(MotuCrashReporter.getInstance(), "mCrashReporter");
            Object catcherManager = BuildParams.getFieldValue(crashReporter, "mCatcherManager");
            CrashApi crashApi = (CrashApi) BuildParams.getFieldValue(catcherManager, "mCrashApi");
            crashApi.registerInfoCallback("youku arch", 1, (Callable) () -> "threads ranking : x=1");

            Thread crashing = new Thread(() -> {
                throw new RuntimeException("boom");
            }, "crasher");
            crashing.start();
            crashing.join();

            assertEquals("boom", handedOn.get().getMessage());
            File[] reports = new File(app.getFilesDir(), CrashReporter.REPORT_DIR).listFiles();
            assertNotNull(reports);
            assertEquals(1, reports.length);
            String report = new String(Files.readAllBytes(reports[0].toPath()), "UTF-8");
            assertTrue(report.contains("thread: crasher"));
            assertTrue(report.contains("java.lang.RuntimeException: boom"));
            assertTrue(report.contains("custom caught: boom"));
            assertTrue(report.contains("custom second: yes"));
            assertTrue(report.contains("info youku arch: threads ranking : x=1"));
            assertTrue(report.contains("thread main"));
            assertTrue(report.contains("logcat system:"));
            assertFalse(report.contains("logcat radio:"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
