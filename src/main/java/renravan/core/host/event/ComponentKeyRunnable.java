package renravan.core.host.event;

import android.app.Activity;
import android.view.KeyEvent;

/**
 * Hands a key event from the launcher to a widget activity or window on its UI thread.
 */
public class ComponentKeyRunnable implements Runnable {
    public final Activity activity;
    public final KeyEvent event;

    public ComponentKeyRunnable(Activity activity, KeyEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void run() {
        // A null event is dropped; whether the activity consumed the key isn't reported back.
        if (event != null) {
            activity.dispatchKeyEvent(event);
        }
    }
}
