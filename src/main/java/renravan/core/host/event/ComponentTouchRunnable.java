package renravan.core.host.event;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * Hands a touch event from the launcher to a widget activity or window on its UI thread.
 */
public class ComponentTouchRunnable implements Runnable {
    public final Activity activity;
    public final MotionEvent event;

    public ComponentTouchRunnable(Activity activity, MotionEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void run() {
        // A null event is dropped; whether the activity consumed the touch isn't reported back.
        if (event != null) {
            activity.dispatchTouchEvent(event);
        }
    }
}
