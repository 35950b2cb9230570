/*
 * Root view for the test layout, inflated through RemoteViews. Every IVivoWidgetBase callback
 * appends one line to events, and deep shortcuts are answered from the widgetId that
 * updateWidgetId last set.
 */
package com.evmerel.widget.common;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

/** Test widget root view: records each launcher callback as a line. */
@RemoteViews.RemoteView
public class TestWidgetRootView extends FrameLayout implements IVivoWidgetBase {
    public final List<String> events = new ArrayList<>();
    /**
     * Stays 0 until updateWidgetId is called.
     */
    public int widgetId;

    public TestWidgetRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A Bundle that came through a Parcel, shown with its keys. */
    public static String text(Bundle bundle) {
        if (bundle != null) {
            // size() unparcels a Bundle read from a Parcel; without it toString shows only the
            // parcelled size instead of the keys.
            bundle.size();
        }
        // A null bundle prints as "null".
        return String.valueOf(bundle);
    }

    @Override
    public String getWidgetDeepShortcutsData() {
        return "shortcut " + widgetId;
    }

    @Override
    public void updateWidgetId(int newWidgetId) {
        widgetId = newWidgetId;
        events.add("updateWidgetId " + newWidgetId);
    }

    @Override
    public void onWidgetStateChange(int state, Bundle extra) {
        events.add("state " + state + " " + text(extra));
    }

    @Override
    public void onWidgetColorChange(String command, Bundle extra) {
        events.add("color " + command + " " + text(extra));
    }

    @Override
    public void onCommandToWidgetExtra(int command, Bundle extras) {
        events.add("command " + command + " " + text(extras));
    }
}
