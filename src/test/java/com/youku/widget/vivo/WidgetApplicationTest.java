package com.youku.widget.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.youku.widget.AppInfo;
import com.youku.widget.crash.CrashHandler;
import com.youku.widget.utils.MmkvUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WidgetApplicationTest {

    @Test
    public void startsWithStoreCrashHandlerAndBothInitTasksDone() {
        WidgetApplication app = (WidgetApplication) RuntimeEnvironment.getApplication();
        assertEquals(app, AppInfo.getContext());
        MmkvUtils.putString("WidgetApplicationTest", "k", "v");
        assertEquals("v", MmkvUtils.getString("WidgetApplicationTest", "k"));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler.ForceStopHandler);
        assertTrue(WidgetApplication.isUtInited());
        assertEquals("1620370263947@youkuwidgetvivo_android_1.0", AppInfo.getAppKey());

        // Started again: both tasks run at once and wake onCreate well before its 3 s wait ends.
        ReflectionHelpers.setStaticField(WidgetApplication.class, "mUtInited", false);
        ReflectionHelpers.setStaticField(WidgetApplication.class, "mPhenixInited", false);
        long start = System.nanoTime();
        app.onCreate();
        long millis = (System.nanoTime() - start) / 1000000;
        assertTrue("onCreate took " + millis + " ms", millis < 2500);
        assertTrue(WidgetApplication.isUtInited());
        assertTrue((Boolean) ReflectionHelpers.getStaticField(WidgetApplication.class, "mPhenixInited"));
    }
}
