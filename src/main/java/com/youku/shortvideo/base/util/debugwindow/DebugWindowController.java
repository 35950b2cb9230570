/*
 * Builds and holds the overlay window that shows a DebugInfoView. show adds the window and hide
 * removes it. State is kept in statics: infoView and isShown are read by DebugWindowService,
 * statusBarHeight is read by DebugInfoView, and initX/initY must be set before construction. Each
 * constructor call creates a new DebugInfoView and replaces the static one.
 */
package com.youku.shortvideo.base.util.debugwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.net.TrafficStats;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

public class DebugWindowController {
    private WindowManager            windowManager;
    private WindowManager.LayoutParams       layoutParams;
    private Context                  context;

    public static DebugInfoView      infoView;
    public static int                statusBarHeight;
    private long                     lastRxBytes;
    private long                     trafficDelta;
    /**
     * Static, so every controller instance reports the same shown state through isShown().
     */
    public static boolean isShown;

    /**
     * Read only in the constructor, so they must be assigned before a controller is built.
     */
    public static int                initX, initY;

    public static final int INTERVAL = 2000;

    @SuppressWarnings("WeakerAccess")
    public boolean isShown() {
        return isShown;
    }

    public DebugWindowController(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        infoView = new DebugInfoView(context);
        this.layoutParams = new WindowManager.LayoutParams();
        layoutParams.x = initX;
        layoutParams.y = initY;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // An overlay window needs the overlay permission, or addView fails; from Android 8 it must
        // be an application overlay.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable leaves key input with the app behind; not touch-modal passes touches
        // outside the panel to windows below.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    public void show() {
        // The service checks isShown before calling this, so the view is not added twice.
        windowManager.addView(infoView, layoutParams);
        isShown = true;
        // Records traffic counters at the moment the window appears.
        lastRxBytes = TrafficStats.getTotalRxBytes();
        trafficDelta = TrafficStats.getTotalTxBytes() - lastRxBytes;
    }

    public void hide() {
        // Removing requires the view to be attached; the service calls this only when isShown is
        // true.
        windowManager.removeView(infoView);
        isShown = false;
    }
}
