/*
 * Receives binder transactions carrying widget events from another process and routes each one to
 * the matching activity in this process. onTransact reads each call's arguments from the Parcel in
 * a fixed order. It finds target activities through the shared AppContextHolder singleton and
 * mostly posts a Runnable to each target's UI thread. Touch and key events go to one activity
 * found by component name and widget id. Visibility, color, command and state calls fan out over a
 * set of widget ids.
 */
package renravan.core.remote.callback;

import android.content.ComponentName;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evmerel.launcher2.event.WidgetColorParams;
import com.evmerel.widget.common.FullScreenActivity;
import com.evmerel.widget.common.IVivoWidgetBase;
import com.evmerel.widget.common.VivoComponentActivity;
import com.evmerel.widget.common.VivoWidgetApplication;
import com.evmerel.widget.common.util.VivoLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import galtafen.galtafen.vivo_if.galtafen.AppContextHolder;
import renravan.core.host.event.CommandRunnable;
import renravan.core.host.event.ComponentKeyRunnable;
import renravan.core.host.event.ComponentTouchRunnable;
import renravan.core.host.event.ExpandPipRunnable;
import sdk.appwidget.host.view.EnterPipRunnable;
import sdk.appwidget.host.view.WidgetStateRunnable;
import renravan.core.host.event.WidgetActiveRunnable;
import renravan.core.host.event.WidgetColorRunnable;
import sdk.appwidget.host.view.FrozenStateRunnable;

/**
 * Extends IInterface so the binder object can return itself through asBinder; the interface adds
 * no methods of its own, so all behaviour sits in the nested Stub.
 */
public interface IComponentEventProcessCallback extends IInterface {

    /**
     * Declared abstract, so a subclass must be created and handed to the remote side as the
     * receiving end; that subclass inherits this dispatch unchanged.
     */
    public static abstract class Stub extends Binder implements IComponentEventProcessCallback
    {
        public Stub()
        {
            // Registers this object under the descriptor, so a queryLocalInterface with the same
            // string returns it directly; every case below checks the same string through
            // enforceInterface, so all copies must stay identical.
            attachInterface(this, "com.evmerel.launcher2.event.IComponentEventProcessCallback");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            // INTERFACE_TRANSACTION is the framework's descriptor query; it is answered before any
            // enforceInterface call because the caller sends no interface token with it.
            if (code == INTERFACE_TRANSACTION)
            {
                reply.writeString("com.evmerel.launcher2.event.IComponentEventProcessCallback");
                return true;
            }

            // Declared before the switch so every case can reuse them; Java scopes a variable
            // declared under one case label across the whole switch block, which is why widgetId,
            // activity, appWidgetIds and extraData are later reassigned rather than redeclared.
            MotionEvent motionEvent;
            ComponentName name;

            switch (code)
            {
            // Touch dispatch. Parcel layout: presence flag plus ComponentName, widget id, presence
            // flag plus MotionEvent. Parcel reads are positional, so reading the id before the
            // name flag would misread every later value.
            case 1:
                data.enforceInterface("com.evmerel.launcher2.event.IComponentEventProcessCallback");
                // 获取ComponentName
                if (data.readInt() != 0)
                {
                    name = ComponentName.CREATOR.createFromParcel(data);
                }
                else
                {
                    name = null;
                }
                // 获取widgetId
                int widgetId = data.readInt();

                // A zero flag means the caller sent no MotionEvent, and null is then passed on to
                // ComponentTouchRunnable unchanged.
                if (data.readInt() != 0)
                {
                    motionEvent = MotionEvent.CREATOR.createFromParcel(data);
                }
                else
                {
                    motionEvent = null;
                }
                // 查找ComponentActivity实例
                VivoComponentActivity activity = AppContextHolder.getInstance()
                        .findComponentActivity(name, widgetId);
                
                // A component activity match takes priority; the full-screen lookup runs only when
                // none is found for this name and id.
                if (activity != null) {
                	// 为ComponetActivity分发touch事件
                    VivoLog.d("EventDispatcherImpl", "onDispatchTouchEvent find ComponentActivity, widgetId " + widgetId);
                    // onTransact runs on a binder pool thread while views belong to the activity's
                    // main thread, so the event is queued and handled after this transaction has
                    // already replied.
                    activity.runOnUiThread(new ComponentTouchRunnable(activity, motionEvent));
                } else {
                	// 查找FullScreenActivity
                    FullScreenActivity fullScreenActivity = AppContextHolder.getInstance()
                            .findFullScreenActivity(name, widgetId);
                    if (fullScreenActivity != null) {
                    	// 为FullScreenActivity分发touch事件
                        VivoLog.d("EventDispatcherImpl", "onDispatchTouchEvent find FullScreenActivity, widgetId " + widgetId);
                        fullScreenActivity.runOnUiThread(new ComponentTouchRunnable(fullScreenActivity, motionEvent));
                    } else {
                        VivoLog.d("EventDispatcherImpl", "onDispatchTouchEvent find error, widgetId " + widgetId);
                    }
                }
                // The reply carries no exception and the value 1 whether or not a target activity
                // was found.
                reply.writeNoException();
                reply.writeInt(1);
                break;
            // Key dispatch mirrors the touch case with the same lookup order; keyEvent starts as
            // null, so a zero presence flag leaves it null without an else branch.
            case 2:
                data.enforceInterface("com.evmerel.launcher2.event.IComponentEventProcessCallback");
                // 获取componet
                if (data.readInt() != 0)
                {
                    name = ComponentName.CREATOR.createFromParcel(data);
                }
                else
                {
                    name = null;
                }
                widgetId = data.readInt();

                KeyEvent keyEvent = null;
                if (data.readInt() != 0)
                {
                    keyEvent = KeyEvent.CREATOR.createFromParcel(data);
                }

                activity = AppContextHolder.getInstance()
                        .findComponentActivity(name, widgetId);

                if (activity != null)
                {
                    VivoLog.d("EventDispatcherImpl", "onDispatchKeyEvent find ComponentActivity, widgetId " + widgetId);
                    activity.runOnUiThread(
                        new ComponentKeyRunnable(activity, keyEvent));
                }
                else
                {
                    FullScreenActivity fullScreenActivity = AppContextHolder.getInstance()
                            .findFullScreenActivity(name, widgetId);

                    if (fullScreenActivity != null)
                    {
                        VivoLog.d("EventDispatcherImpl", "onDispatchKeyEvent find FullScreenActivity, widgetId " + widgetId);
                        fullScreenActivity.runOnUiThread(
                            new ComponentKeyRunnable(fullScreenActivity, keyEvent));
                    }
                    else
                    {
                        VivoLog.d("EventDispatcherImpl", "onDispatchKeyEvent find error, widgetId " + widgetId);
                    }
                }
                reply.writeNoException();
                reply.writeInt(1);
                break;
            // Widget active change. Layout: flagged ComponentName, int array of widget ids,
            // visible as a nonzero int, then motion and direction ints. Lookups use each widget id
            // alone; for ids {5, 9} where only 9 has an activity, one WidgetActiveRunnable is
            // posted and id 5 is skipped without a log line.
            case 3:
                data.enforceInterface("com.evmerel.launcher2.event.IComponentEventProcessCallback");

                if (data.readInt() != 0)
                {
                    name = ComponentName.CREATOR.createFromParcel(data);
                }
                else
                {
                    name = null;
                }

                int[] appWidgetIds = data.createIntArray();

                boolean visible = data.readInt() != 0;

                int motion = data.readInt();

                int direction = data.readInt();

                // createIntArray returns null when the sender wrote a negative length, and the
                // null check keeps the loop from dereferencing it; an empty array skips the loop
                // anyway.
                if ((appWidgetIds != null) && (appWidgetIds.length > 0))
                {
                    for (int appWidgetId : appWidgetIds)
                    {
                    	// find Activity
                        VivoComponentActivity widgetControlActivity = AppContextHolder.getInstance().findActivityByWidgetId(appWidgetId);

                        if (widgetControlActivity != null)
                        {
                            VivoLog.d("IWidgetActiveImpl", "onWidgetActive find success, widgetId " + appWidgetId);
                            VivoLog.d("VivoComponentActivity", "onWidgetActive " + widgetControlActivity.widgetView);
                            // 更新activity
                            widgetControlActivity.runOnUiThread(new WidgetActiveRunnable(widgetControlActivity, visible, motion, direction));
                        }
                    }
                }
                break;
            // Color update. The payload is one WidgetColorParams whose colors map pairs each
            // widget id with a color string, and whose extras Bundle is shared by every runnable
            // posted for this call.
            case 4:
                data.enforceInterface("com.evmerel.launcher2.event.IComponentEventProcessCallback");

                WidgetColorParams params = data.readInt() == 0 ? null : WidgetColorParams.CREATOR.createFromParcel(data);

                if (params != null) {
                    HashMap<Integer, String> colorMap = params.colors;
                    Bundle extrasData = params.extras;

                    if (colorMap != null) {
                        for (Map.Entry<Integer, String> entry : colorMap.entrySet()) {
                            // Unboxing the Integer key to int means a null key in the map would
                            // throw NullPointerException here.
                            int appWidgetId = entry.getKey();
                            String color = entry.getValue();
                            VivoComponentActivity widgetControlActivity = AppContextHolder.getInstance().findActivityByWidgetId(appWidgetId);
                            if (widgetControlActivity != null) {
                                VivoLog.d("IWidgetActiveImpl", "onWidgetColorChanged find success, widgetId " + appWidgetId);
                                VivoLog.d("VivoComponentActivity", "onWidgetColorChanged " + widgetControlActivity.widgetView);
                                widgetControlActivity.runOnUiThread(new WidgetColorRunnable(widgetControlActivity, color, extrasData));
                            }
                        }
                    }
                }
                break;
            // Deep shortcut query, the only case here whose reply carries data beyond a status.
            // The activity lookup uses only the widget id read next.
            case 5:
                data.enforceInterface("com.evmerel.launcher2.event.IComponentEventProcessCallback");

                if (data.readInt() != 0)
                {
                    name = ComponentName.CREATOR.createFromParcel(data);
                }
                else
                {
                    name = null;
                }

                widgetId = data.readInt();
                if (data.readInt() != 0)
                {
                    ComponentName componentName = ComponentName.CREATOR.createFromParcel(data);
                }
                List<String> deepShortcutData = null;
                
                VivoComponentActivity componentActivity = AppContextHolder.getInstance().findActivityByWidgetId(widgetId);
                if (componentActivity != null) {
                    VivoLog.d("IWidgetActiveImpl", "onGetDeepShortcutData find success, widgetId " + widgetId);
                    VivoLog.d("VivoComponentActivity", "onGetDeepShortcutData " + componentActivity.widgetView);
                    // Called directly on the binder thread instead of through runOnUiThread
                    // because the result must be written into this reply before onTransact
                    // returns.
                    deepShortcutData = componentActivity.widgetView != null ? componentActivity.widgetView.getDeepShortcutData() : null;
                }
                reply.writeNoException();
                // When no activity or widget view exists the list is null, which writeStringList
                // encodes as length -1 so the caller reads back null.
                reply.writeStringList(deepShortcutData);
                break;
            // Application-wide extras: the Bundle, or null when the flag is zero, goes straight to
            // the VivoWidgetApplication singleton on the binder thread with no per-widget lookup.
            case 6:
                data.enforceInterface("com.evmerel.launcher2.event.IComponentEventProcessCallback");
                Bundle extraData = null;
                if (data.readInt() != 0)
                {
                    extraData = Bundle.CREATOR.createFromParcel(data);
                }

                VivoWidgetApplication vivoApp = VivoWidgetApplication.getInstance();

                // When getInstance returns null the data is dropped while the reply still carries
                // no exception.
                if (vivoApp != null) {
                    vivoApp.updateExtraData(extraData);
                }
                reply.writeNoException();
                break;
            // Generic command: same ComponentName and id-array layout as the active-change case,
            // followed by a flagged Bundle; each matched activity gets its own CommandRunnable
            // sharing the one Bundle instance.
            case 7:
                data.enforceInterface("com.evmerel.launcher2.event.IComponentEventProcessCallback");
                if (data.readInt() != 0)
                {
                    name = ComponentName.CREATOR.createFromParcel(data);
                }
                else
                {
                    name = null;
                }

                appWidgetIds = data.createIntArray();

                extraData = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;

                if ((appWidgetIds != null) && (appWidgetIds.length > 0))
                {
                    for (int appWidgetId : appWidgetIds)
                    {
                        VivoComponentActivity widgetControlActivity = AppContextHolder.getInstance().findActivityByWidgetId(appWidgetId);

                        if (widgetControlActivity != null)
                        {
                            VivoLog.d("IWidgetActiveImpl", "onCommand find success, widgetId " + appWidgetId);
                            VivoLog.d("VivoComponentActivity", "onCommand " + widgetControlActivity.widgetView);
                            widgetControlActivity.runOnUiThread(new CommandRunnable(widgetControlActivity, extraData));
                        }
                    }
                }
                reply.writeNoException();
                break;
            // Typed command to widgets. Unlike the active-change and generic command cases, the
            // int command type comes first, before the ComponentName flag, so reordering these
            // reads would shift every later field.
            case 8:
                data.enforceInterface("com.evmerel.launcher2.event.IComponentEventProcessCallback");

                int type = data.readInt();

                if (data.readInt() != 0)
                {
                    name = ComponentName.CREATOR.createFromParcel(data);
                }
                else
                {
                    name = null;
                }

                appWidgetIds = data.createIntArray();
                extraData = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;

                if ((appWidgetIds != null) && (appWidgetIds.length > 0))
                {
                    for (int appWidgetId : appWidgetIds)
                    {
                        VivoComponentActivity widgetControlActivity = AppContextHolder.getInstance().findActivityByWidgetId(appWidgetId);

                        if (widgetControlActivity != null)
                        {
                            VivoLog.d("IWidgetActiveImpl", "onCommandToWidget find success, widgetId " + appWidgetId);
                            VivoLog.d("VivoComponentActivity", "onCommandToWidget " + type + "; " + appWidgetId);

                            Runnable r = null;
                            // Four known types build a Runnable for the UI thread; any other type
                            // is passed to the widget view's dispatchWidgetState at once on the
                            // binder thread.
                            switch (type)
                            {
                            case IVivoWidgetBase.ALLOW_ENTER_PIP_MODE_COMMAND:

                                // The pip and animation types need extras; with a null Bundle r
                                // stays null and nothing is posted. Example:
                                // ALLOW_ENTER_PIP_MODE_COMMAND with extras holding pip=true yields
                                // an EnterPipRunnable carrying true, while a missing key falls
                                // back to false.
                                if (extraData != null)
                                {
                                    boolean pip = extraData.getBoolean("pip", false);
                                    r = new EnterPipRunnable(widgetControlActivity, pip, appWidgetId, extraData);
                                }
                                break;
                            case IVivoWidgetBase.ALLOW_EXPAND_PIP_COMMAND:
                                if (extraData != null)
                                {
                                    boolean pip = extraData.getBoolean("expand_pip", false);
                                    r = new ExpandPipRunnable(widgetControlActivity, pip, appWidgetId, extraData);
                                }
                                break;
                            case IVivoWidgetBase.LAUNCHER_ANIM_STATUS_COMMAND:

                                if (extraData != null)
                                {
                                    // getInt returns 0 when the key is absent, so the runnable
                                    // then receives status 0.
                                    int animStatus = extraData.getInt("keyLauncherAnimStatus");
                                    r = new WidgetStateRunnable(widgetControlActivity, animStatus);
                                }
                                break;
                            case IVivoWidgetBase.FROZEN_COMMAND:
                                // FROZEN_COMMAND is the one known type that is posted even when
                                // extraData is null.
                                r = new FrozenStateRunnable(widgetControlActivity, extraData);
                                break;
                            default:
                                if (widgetControlActivity.widgetView != null)
                                {
                                    widgetControlActivity.widgetView.dispatchWidgetState(type, extraData);
                                }
                                break;
                            }

                            // r stays null for the default branch and for a known type without
                            // extras, so this guard keeps runOnUiThread from receiving null.
                            if (r != null)
                            {
                                widgetControlActivity.runOnUiThread(r);
                            }
                        }
                    }
                }
                reply.writeNoException();
                break;
            // Unknown codes go to Binder.onTransact, which handles framework transactions such as
            // dump and returns false for anything else.
            default:
                return super.onTransact(code, data, reply, flags);
            }

            // Returning true tells the binder framework the code was handled.
            return true;
        }

        /**
         * Returns this object because Stub is itself the Binder, which lets the framework pass it
         * across processes.
         */
        @Override
        public IBinder asBinder()
        {
            return this;
        }
    }
}
