package sdk.appwidget.host.view;

import com.evmerel.widget.common.VivoComponentActivity;

public class WidgetStateRunnable implements Runnable {
    public final VivoComponentActivity activity;
    public final int mode;

    @Override
    public void run() {
        // This throws if hostView is null, and listeners get a null params Bundle.
        activity.hostView.dispatchWidgetState(mode, null);
    }

    public WidgetStateRunnable(VivoComponentActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }
}
