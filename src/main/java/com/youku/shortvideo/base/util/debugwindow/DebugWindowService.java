/*
 * A started service that owns the debug window's lifetime. onCreate loads the saved position into
 * the controller statics and then builds the controller. onStartCommand shows the window once and
 * records that it is shown. onDestroy saves the window's current position and hides it.
 */
package com.youku.shortvideo.base.util.debugwindow;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.WindowManager;

import com.youku.shortvideo.base.util.DensityUtils;
import com.youku.shortvideo.base.util.SharedPrefsUtils;

public class DebugWindowService extends Service {
    private DebugWindowController windowController;

    public static final String  TAG      = "DebugWindowService";
    public static final String IS_SHOWN      = "is_shown";
    public static final String CHANGED = "changed";
    public static final String INIT_X      = "init_x";
    public static final String INIT_Y      = "init_y";


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // These must be set before the controller is constructed, because the constructor copies
        // them into the layout params. The default y is 50dp converted to pixels.
        DebugWindowController.initX = (Integer) SharedPrefsUtils.getPref(this, INIT_X, 0);
        DebugWindowController.initY = (Integer) SharedPrefsUtils.getPref(this, INIT_Y, DensityUtils.dpToPx(50));
        windowController = new DebugWindowController(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start commands leave an already shown window alone.
        if (!windowController.isShown()) {
            windowController.show();
        }
        SharedPrefsUtils.putPref(this, IS_SHOWN, true);
        // Asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drags update these params, so the saved position is wherever the panel was last dragged.
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) DebugWindowController.infoView.getLayoutParams();
        SharedPrefsUtils.putPref(this, INIT_X, layoutParams.x);
        SharedPrefsUtils.putPref(this, INIT_Y, layoutParams.y);
        if (windowController.isShown()) {
            windowController.hide();
            SharedPrefsUtils.putPref(this, IS_SHOWN, false);
        }
        Log.d(TAG, "onDestroy");
    }
}
