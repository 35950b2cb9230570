package sdk.appwidget.host.view;

import com.evmerel.widget.common.VivoComponentActivity;

public class WidgetStateRunnable implements Runnable {
    public final VivoComponentActivity activity;
    public final int mode;

    @Override
    public void run() {
        // This throws if widgetView is null, and listeners get a null params Bundle.
        activity.widgetView.dispatchWidgetState(mode, null);
    }

    public WidgetStateRunnable(VivoComponentActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }
}
