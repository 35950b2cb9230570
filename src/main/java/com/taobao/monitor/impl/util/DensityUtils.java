/*
 * Converts dp to pixels with the screen density from MonitorContext's context. Adding 0.5 before
 * the int cast rounds to the nearest pixel: 3 dp at density 2.75 gives 8.75, which becomes 8.
 */
package com.taobao.monitor.impl.util;

import com.taobao.monitor.impl.common.MonitorContext;

public class DensityUtils {

    public static int dpToPx(int dp) {
        return (int) (0.5F + dp * MonitorContext.getInstance().getContext().getResources().getDisplayMetrics().density);
    }
}
