/*
 * Finds the class named in BBK_ANIM_WIDGET_BASE_CLASS by reflection and caches handles to three of
 * its methods. Views of that type can then be sent motion changes and asked for shortcut data
 * without linking against the class. getInstance lazily builds one shared instance under the class
 * lock. Each dispatch or query first checks its cached handle and, when it is missing, logs and
 * returns; failures raised by an invocation are logged and swallowed.
 */
package galtafen.galtafen.vivo_if.galtafen.widget;

import android.view.View;

import com.evmerel.widget.common.util.VivoLog;

import java.lang.reflect.Method;

public final class BBKAnimWidgetBaseReflect {

    private static final String BBK_ANIM_WIDGET_BASE_CLASS = "com.vivo.common.widget.BBKAnimWidgetBase";
    private static final String TAG = "BBKAnimWidgetBaseReflect";

    public Method onActiveMethod;
    public Method onInactiveMethod;
    public Method deepShortcutsMethod;
    public static BBKAnimWidgetBaseReflect instance;
    public Class widgetClass;

    /**
     * Lookups run in order; if one throws, the handles after it stay null while earlier ones are
     * kept. A missing onInactive, for example, leaves onActiveMethod set and deepShortcutsMethod
     * null, and a missing class leaves all of them null.
     */
    public BBKAnimWidgetBaseReflect() {
        try {
            widgetClass = Class.forName(BBK_ANIM_WIDGET_BASE_CLASS);
            onActiveMethod = widgetClass.getMethod("onActive", int.class, int.class);
            onInactiveMethod = widgetClass.getMethod("onInactive", int.class);
            deepShortcutsMethod = widgetClass.getMethod("getWidgetDeepShortcutsData");
            VivoLog.d(TAG, "init onActive success " + (onActiveMethod == null) + ";onInactive success " + (onInactiveMethod == null) +
                    ";getWidgetDeepShortcutsData success " + (deepShortcutsMethod == null));
        } catch (Exception e) {
            VivoLog.d(TAG, "instance BBKAnimWidgetBaseReflect error", e);
        }
    }

    /**
     * Locking on the class object means concurrent first calls build only one instance. A failed
     * lookup is not retried, because that instance is still stored and returned.
     */
    public static BBKAnimWidgetBaseReflect getInstance() {
        synchronized (BBKAnimWidgetBaseReflect.class) {
            if (instance == null) {
                instance = new BBKAnimWidgetBaseReflect();
            }
            return instance;
        }
    }

    /**
     * Invokes onActive(int, int) on callTarget with motion and direction. Exceptions from the call
     * itself, or from a target of the wrong type, are logged instead of propagated.
     */
    public void dispatchOnActive(Object callTarget, int motion, int direction) {
        if (onActiveMethod == null) {
            VivoLog.d(TAG, "onActive method not found");
            return;
        }

        try {
            onActiveMethod.invoke(callTarget, motion, direction);
        } catch (Exception e) {
            VivoLog.d(TAG, "onActive error, " + callTarget, e);
        }
    }

    /**
     * Does nothing when onInactive was not found; errors are logged as for dispatchOnActive.
     */
    public void dispatchOnInActive(View view, int motion) {
        if (onInactiveMethod == null) {
            VivoLog.d(TAG, "onInactive method not found");
            return;
        }

        try {
            onInactiveMethod.invoke(view, motion);
        } catch (Exception e) {
            VivoLog.d(TAG, "onInactive error, " + view, e);
        }
    }

    /**
     * Null when getWidgetDeepShortcutsData was not found or failed.
     */
    public String getWidgetDeepShortcutsData(View view) {
        if (deepShortcutsMethod == null) {
            VivoLog.d(TAG, "getWidgetDeepShortcutsData method not found");
            return null;
        }

        try {
            // The cast to String sits inside the try, so a non-String result is caught like any
            // other failure and yields null.
            return (String) deepShortcutsMethod.invoke(view);
        } catch (Exception e) {
            VivoLog.d(TAG, "getWidgetDeepShortcutsData error, " + view, e);
            return null;
        }
    }

    /**
     * Name of a launcher motion code for the logs.
     */
    public String getMotionString(int motion) {
        switch (motion) {
            case 0:
                return "MOTION_INIT";
            case 1:
                return "MOTION_SCREEN_UNLOCK";
            case 2:
                return "MOTION_SCROLL_STOP";
            case 3:
                return "MOTION_SORT_STOP";
            case 4:
                return "MOTION_WINDOW_RESUME";
            case 6:
                return "MOTION_SCROLL_START";
            case 7:
                return "MOTION_SORT_START";
            case 8:
                return "MOTION_WINDOW_PAUSE";
            case 9:
                return "MOTION_SCREEN_LOCK";
            // Any unlisted code, 5 included, is reported with its number, for example
            // MOTION_UNKNOWN 5.
            default:
                return "MOTION_UNKNOWN " + motion;
        }
    }

    /**
     * True when the view's runtime class is BBKAnimWidgetBase or a subclass of it; false for a
     * null view or when the class was not found.
     */
    public boolean isAnimWidget(View view) {
        if (widgetClass == null) {
            VivoLog.d(TAG, "isBBKAnimWidgetBase, BBkAnimWidgetBase not found");
            return false;
        }

        boolean isAnimWidget = false;
        if (view != null) {
            try {
                isAnimWidget = widgetClass.isAssignableFrom(view.getClass());
            } catch (Exception e) {
                VivoLog.d(TAG, "isBBKAnimWidgetBase error", e);
            }
        }
        return isAnimWidget;
    }
}
