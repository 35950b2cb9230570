/*
 * Holds a request to switch the hosted widget's animation state and, when run, passes the active
 * flag, motion and direction straight to the host view.
 */
package renravan.core.host.event;

import com.evmerel.widget.common.VivoComponentActivity;

/**
 * Turns the hosted widget active or inactive with the launcher's motion and direction.
 */
public class WidgetActiveRunnable implements Runnable {
    public final VivoComponentActivity activity;
    public final boolean active;
    public final int motion;
    public final int direction;

    public WidgetActiveRunnable(VivoComponentActivity activity, boolean active, int motion, int direction) {
        this.activity = activity;
        this.active = active;
        this.motion = motion;
        this.direction = direction;
    }

    @Override
    public void run() {
        // widgetView is read when the runnable runs; if the activity has no host view yet, the
        // request is dropped rather than kept.
        if (activity.widgetView != null) {
            activity.widgetView.setAnimActive(active, motion, direction);
        }
    }
}
