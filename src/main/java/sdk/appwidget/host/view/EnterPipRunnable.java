/*
 * Holds an enter flag, a widget id and an options Bundle, and when run passes all three unchanged
 * to the WidgetCmdHandle singleton's onAllowEnterPip.
 */
package sdk.appwidget.host.view;

import android.os.Bundle;

import com.evmerel.widget.common.VivoComponentActivity;
import com.evmerel.widget.common.WidgetCmdHandle;

public class EnterPipRunnable implements Runnable {
    public final boolean enter;
    public final int widgetId;
    public final Bundle options;

    public EnterPipRunnable(VivoComponentActivity activity, boolean enter, int widgetId, Bundle options) {
        this.enter = enter;
        this.widgetId = widgetId;
        this.options = options;
    }

    @Override
    public void run() {
        WidgetCmdHandle.getInstance().onAllowEnterPip(enter, widgetId, options);
    }
}
