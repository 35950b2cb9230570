/*
 * Holds a colour change from the launcher and, when run, passes it with its extras to every
 * animated view the host view lists.
 */
package renravan.core.host.event;

import android.os.Bundle;

import com.evmerel.widget.common.IVivoWidgetBase;
import com.evmerel.widget.common.VivoComponentActivity;

/**
 * Tells each widget view of the hosted widget the launcher's new colour.
 */
public class WidgetColorRunnable implements Runnable {
    public final VivoComponentActivity activity;
    public final String color;
    public final Bundle extras;

    public WidgetColorRunnable(VivoComponentActivity activity, String color, Bundle extras) {
        this.activity = activity;
        this.color = color;
        this.extras = extras;
    }

    @Override
    public void run() {
        // With no host view, no view is notified and the colour is not stored for later.
        if (activity.widgetView != null) {
            for (IVivoWidgetBase view : activity.widgetView.mAnimViews) {
                view.onWidgetColorChange(color, extras);
            }
        }
    }
}
