/*
 * Drives the debug-window service through its lifecycle under Robolectric and checks the floating
 * info view at each stage. It checks the view shown at its default place as an application
 * overlay, a click copying its text with a toast, a drag moving it, a long click stopping the
 * service, and a restart reading back the moved place. The static fields of DebugWindowController
 * carry the view and its shown flag from the service to the test, and the IS_SHOWN preference
 * records the shown state. The steps must run in this order because each later place is computed
 * from the one before.
 */
package com.youku.shortvideo.base.util.debugwindow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.os.*;
import android.view.*;
import android.widget.TextView;

import com.ut.device.UTDevice;
import com.youku.shortvideo.base.ResourceIds;
import com.youku.shortvideo.base.Shots;
import com.youku.shortvideo.base.util.SharedPrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowToast;

/** Starts the debug-window service and writes target/shortvideo-debug-window.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DebugWindowServiceTest {

    /**
     * Sends one synthetic touch of the given action at view-local coordinates straight to the
     * view; the event comes from a pool through obtain, so it is recycled once dispatched.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Reads the window position as "x,y" from the view's layout params; the cast holds because the
     * view was added through the window manager.
     */
    private static String place(View view) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        return params.x + "," + params.y;
    }

    @Test
    public void windowShowsCopiesStopsMovesAndKeepsItsPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<DebugWindowService> controller = Robolectric.buildService(DebugWindowService.class).create().startCommand(0, 1);
        // Runs the work the service posted to the main looper, so the view has been added before
        // infoView is read.
        shadowOf(Looper.getMainLooper()).idle();
        DebugInfoView view = DebugWindowController.infoView;
        assertTrue(DebugWindowController.isShown);
        assertTrue(view.isAttachedToWindow());
        assertEquals(true, SharedPrefsUtils.getPref(app, DebugWindowService.IS_SHOWN, false));
        // 0,50 is the place a first start takes when no place has been saved.
        assertEquals("0,50", place(view));
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) view.getLayoutParams()).type);
        String utdid = UTDevice.getUtdid(app);
        assertEquals("本机utdid: " + utdid, ((TextView) view.findViewById(ResourceIds.Id.tv_utdid)).getText().toString());
        Shots.write(view, "shortvideo-debug-window");

        // a tap on the info copies it and says so
        view.extraInfo = "extra";
        view.findViewById(ResourceIds.Id.container).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("本机utdid: " + utdid + "\nuserid: \n电流id: \nvid: \ntitle: \nextra\n",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());

        // a drag outside the info moves the window by the finger's travel
        touch(view, MotionEvent.ACTION_DOWN, 5, 5);
        // The down at 5,5 and the move to 45,25 give a travel of 40,20, which added to the start
        // at 0,50 gives the 40,70 checked below.
        touch(view, MotionEvent.ACTION_MOVE, 45, 25);
        touch(view, MotionEvent.ACTION_UP, 45, 25);
        assertEquals("40,70", place(view));

        // a long press stops the service; on destroy the place and hidden state are kept
        view.findViewById(ResourceIds.Id.container).performLongClick();
        // The long press only asks for a stop; destroy must be driven through the controller for
        // the window to come off and the state to be saved.
        assertEquals(DebugWindowService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        controller.destroy();
        assertFalse(DebugWindowController.isShown);
        assertFalse(view.isAttachedToWindow());
        assertEquals(false, SharedPrefsUtils.getPref(app, DebugWindowService.IS_SHOWN, true));

        // A fresh service instance reads back the place saved on destroy, so it opens at 40,70
        // instead of 0,50.
        Robolectric.buildService(DebugWindowService.class).create().startCommand(0, 1);
        assertEquals("40,70", place(DebugWindowController.infoView));
    }
}
