/*
 * Applies a frozen flag from a Bundle to the activity's widget view when run, reading the "frozen"
 * key and treating a missing key as false.
 */
package sdk.appwidget.host.view;

import android.os.Bundle;

import com.evmerel.widget.common.VivoComponentActivity;

public class FrozenStateRunnable implements Runnable {
    public final VivoComponentActivity activity;
    public final Bundle bundle;

    @Override
    public void run() {

        // If either the view or the Bundle is null, nothing is applied and the view keeps its
        // current frozen state.
        if (activity.widgetView != null && bundle != null) {
            boolean frozen = bundle.getBoolean("frozen", false);
            activity.widgetView.setFrozen(frozen);
        }
    }

    public FrozenStateRunnable(VivoComponentActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }
}
