/*
 * Holds an expand picture-in-picture answer so it can run later, and then passes the expand flag,
 * widget id and options unchanged to the WidgetCmdHandle singleton.
 */
package renravan.core.host.event;

import android.os.Bundle;

import com.evmerel.widget.common.VivoComponentActivity;
import com.evmerel.widget.common.WidgetCmdHandle;

/**
 * The launcher's answer to an expand picture-in-picture request, handed to WidgetCmdHandle's
 * callback.
 */
public class ExpandPipRunnable implements Runnable {
    public final boolean expand;
    public final int widgetId;
    public final Bundle options;

    public ExpandPipRunnable(VivoComponentActivity activity, boolean expand, int widgetId, Bundle options) {
        this.expand = expand;
        this.widgetId = widgetId;
        this.options = options;
    }

    @Override
    public void run() {
        // The singleton is looked up only when the runnable runs, so the answer goes to whichever
        // callback is registered at that moment.
        WidgetCmdHandle.getInstance().onExpandPip(expand, widgetId, options);
    }
}
