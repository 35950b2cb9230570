package com.youku.widget.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.youku.widget.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DevToolsActivityTest {

    @Test
    public void logButtonFlipsVerboseLogsAndScanButtonOpensTheScanner() {
        // The debug override is static and outlives tests, so it is set to a known off state
        // first.
        AppInfo.setDebugOverride(false);
        DevToolsActivity activity = Robolectric.setupActivity(DevToolsActivity.class);
        TextView output = activity.findViewById(R.id.output);

        activity.findViewById(R.id.log_control_btn).performClick();
        // Each click replaces the output text with the message for the new state.
        assertEquals("详细日志开关已打开。", output.getText().toString());
        assertTrue(AppInfo.isDebugMode());
        activity.findViewById(R.id.log_control_btn).performClick();
        assertEquals("详细日志开关已关闭。", output.getText().toString());
        assertFalse(AppInfo.isDebugMode());

        // A scanner that takes youku://capture in this app.
        ComponentName scanner = new ComponentName(activity, "com.youku.widget.vivo.Scanner");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("youku");
        // Registering the activity with a youku-scheme filter lets the intent resolve. The
        // assertion below expects the activity to put the resolved component on the intent it
        // starts.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(scanner);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(scanner, filter);
        activity.findViewById(R.id.scan_code_btn).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("youku://capture", started.getDataString());
        assertEquals(scanner, started.getComponent());
    }
}
