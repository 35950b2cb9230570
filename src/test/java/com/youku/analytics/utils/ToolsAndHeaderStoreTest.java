/*
 * Exercises three static helpers against the Robolectric application. HeaderStore keeps header
 * values in a named MMKV store, Tools answers for the stored app context, and AnalyticsLog writes
 * to the log only while enabled. MMKV is initialized before HeaderStore is used. The Tools checks
 * flip the debuggable flag and grant a permission mid-test to see each answer change.
 */
package com.youku.analytics.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToolsAndHeaderStoreTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void headersAreKeptInTheirMmkvStore() {
        MMKV.initialize(app);
        HeaderStore.putHeader(app, "user-agent", "widget/1.0");
        // A null context is expected to store nothing, so the later read of "ignored" gives the
        // empty string.
        HeaderStore.putHeader(null, "ignored", "x");

        assertEquals("widget/1.0", HeaderStore.getHeader(app, "user-agent"));
        // Reads the store by its MMKV id directly, showing where putHeader writes.
        assertEquals("widget/1.0", MMKV.mmkvWithID("analytics_agent_header_").decodeString("user-agent"));
        // A missing key, a null context and an empty key each read back as the empty string rather
        // than null.
        assertEquals("", HeaderStore.getHeader(app, "ignored"));
        assertEquals("", HeaderStore.getHeader(null, "user-agent"));
        assertEquals("", HeaderStore.getHeader(app, ""));
    }

    @Test
    public void toolsAnswerForTheAppContext() throws Exception {
        Tools.setAppContext(app);
        assertSame(app, Tools.getAppContext());
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, Tools.getAppVersionName());
        assertFalse(Tools.isWhitelistedPackage(app));
        assertFalse(Tools.isWhitelistedPackage(null));

        assertFalse(Tools.isDebuggable());
        // Setting the bit on the live application info changes isDebuggable's answer without any
        // new set-up call.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(Tools.isDebuggable());

        assertFalse(Tools.checkPermission(app, "android.permission.ACCESS_NETWORK_STATE"));
        shadowOf(app).grantPermissions("android.permission.ACCESS_NETWORK_STATE");
        assertTrue(Tools.checkPermission(app, "android.permission.ACCESS_NETWORK_STATE"));
    }

    @Test
    public void analyticsLogWritesOnlyWhenEnabled() {
        AnalyticsLog.setEnabled(false);
        AnalyticsLog.logError("hidden");
        assertTrue(ShadowLog.getLogsForTag("Youku_Analytics").isEmpty());

        AnalyticsLog.setEnabled(true);
        AnalyticsLog.logError("shown");
        AnalyticsLog.logDebugTagged("Youku_Analytics_UT", "tagged");
        // Logging is turned off again before the asserts so the enabled state does not leak into
        // other tests.
        AnalyticsLog.setEnabled(false);
        assertTrue(ShadowLog.getLogsForTag("Youku_Analytics").get(0).msg.endsWith(": shown"));
        assertTrue(ShadowLog.getLogsForTag("Youku_Analytics_UT").get(0).msg.endsWith(": tagged"));
    }
}
