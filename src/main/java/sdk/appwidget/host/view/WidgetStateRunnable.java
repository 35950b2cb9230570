package sdk.appwidget.host.view;

import com.evmerel.widget.common.VivoComponentActivity;

public class WidgetStateRunnable implements Runnable {
    public final VivoComponentActivity activity;
    public final int state;

    @Override
    public void run() {
        // This throws if widgetView is null, and listeners get a null params Bundle.
        activity.widgetView.dispatchWidgetState(state, null);
    }

    public WidgetStateRunnable(VivoComponentActivity activity, int state) {
        this.activity = activity;
        this.state = state;
    }
}
