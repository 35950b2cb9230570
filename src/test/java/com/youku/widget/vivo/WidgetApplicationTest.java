/*
 * Checks WidgetApplication's startup. It registers itself as AppInfo's context, makes the MMKV
 * store usable, initialises analytics and sets the app key. When onCreate runs again with both
 * init flags cleared, it must finish well within 2.5 s. A second test reaches the crash reporter's
 * info callback by reflection and calls the default uncaught-exception handler to check that it
 * logs a forced stop.
 */
package com.youku.widget.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.uc.crashsdk.export.CrashApi;
import com.youku.analytics.buildinfo.BuildParams;
import com.youku.widget.AppInfo;
import com.youku.widget.utils.MmkvUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WidgetApplicationTest {

    @Test
    public void startsWithItsStoreAndBothInitTasksDone() {
        WidgetApplication app = (WidgetApplication) RuntimeEnvironment.getApplication();
        assertEquals(app, AppInfo.getContext());
        // A write followed by a read shows the MMKV store was initialised during startup.
        MmkvUtils.putString("WidgetApplicationTest", "k", "v");
        assertEquals("v", MmkvUtils.getString("WidgetApplicationTest", "k"));
        assertTrue(WidgetApplication.isUtInited());
        assertEquals("1620370263947@youkuwidgetvivo_android_1.0", AppInfo.getAppKey());

        // Started again: both tasks run at once and wake onCreate well before its 3 s wait ends.
        ReflectionHelpers.setStaticField(WidgetApplication.class, "mUtInited", false);
        ReflectionHelpers.setStaticField(WidgetApplication.class, "mPhenixInited", false);
        // nanoTime measures the elapsed time independently of wall-clock changes.
        long start = System.nanoTime();
        app.onCreate();
        long millis = (System.nanoTime() - start) / 1000000;
        // The 2500 ms bound stays under the 3 s wait, so a pass shows both tasks woke onCreate
        // early.
        assertTrue("onCreate took " + millis + " ms", millis < 2500);
        assertTrue(WidgetApplication.isUtInited());
        assertTrue((Boolean) ReflectionHelpers.getStaticField(WidgetApplication.class, "mPhenixInited"));
    }

    @Test
    public void crashHandlerAddsItsInfoToTheReporterAndForceStopsOnACrash() throws Exception {
        // The handler is installed once per process; the first start in this JVM did it.
        Object catcherManager = BuildParams.getFieldValue(
                BuildParams.getFieldValue(MotuCrashReporter.getInstance(), "mCrashReporter"), "mCatcherManager");
        // BuildParams.getFieldValue walks private fields from the reporter down to its CrashApi.
        CrashApi crashApi = (CrashApi) BuildParams.getFieldValue(catcherManager, "mCrashApi");
        // The "youku arch" info callback returns text that starts with a thread ranking.
        assertTrue(crashApi.callInfoCallbacks().get("youku arch").startsWith("threads ranking : "));

        // Calling the handler directly, rather than throwing, keeps the test thread alive and
        // leaves the first CrashManager log as the handler's own.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("boom"));
        assertEquals("force stop", ShadowLog.getLogsForTag("CrashManager").get(0).msg);
    }
}
