package renravan.core.host.event;

import android.os.Bundle;

import com.evmerel.widget.common.IVivoWidgetBase;
import com.evmerel.widget.common.VivoComponentActivity;

/**
 * Hands a plain launcher command (a click on the widget) to each widget view of the hosted widget.
 */
public class CommandRunnable implements Runnable {
    public final VivoComponentActivity activity;
    public final Bundle extras;

    public CommandRunnable(VivoComponentActivity activity, Bundle extras) {
        this.activity = activity;
        this.extras = extras;
    }

    @Override
    public void run() {
        // Without a widget view the click is dropped, not kept for later.
        if (activity.widgetView != null) {
            for (IVivoWidgetBase view : activity.widgetView.mAnimViews) {
                // Every view gets the same extras Bundle, so a change one view makes is seen by
                // the next.
                view.onCommandToWidgetExtra(IVivoWidgetBase.ON_CLICK_COMMAND, extras);
            }
        }
    }
}
