/*
 * Tracks one activity's lifecycle and input, and reports when its page becomes visible and then
 * usable. On create, lifecycle dispatchers are looked up in DispatcherRegistry, and each callback
 * is forwarded to them with a timestamp. The first resume wraps the window callback so touch and
 * key events arrive here. It also starts a page-load calculator, plus a simpler one for
 * non-ignored pages, on the decor view. Visible is reported once the draw share passes 0.8. Usable
 * is reported after a touch, a calculator's last-usable time, or a short delay after visible.
 * Stop, usable, visible or a 20-second timeout on the biz handler all end calculation through one
 * release method, which also sends a local finished broadcast.
 */
package com.taobao.monitor.impl.data.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.taobao.monitor.impl.common.DispatcherRegistry;
import com.taobao.monitor.impl.common.MonitorContext;
import com.taobao.monitor.impl.logger.ApmLogger;
import com.taobao.monitor.impl.logger.LogFacade;
import com.taobao.monitor.impl.util.Clock;
import com.taobao.monitor.impl.data.DrawTimeCollector;
import com.taobao.monitor.impl.data.PageCalculator;
import com.taobao.monitor.impl.data.PageLoadCalculate;
import com.taobao.monitor.impl.data.SimplePageCalculate;
import com.taobao.monitor.impl.processor.launcher.LauncherFilter;
import com.taobao.monitor.impl.trace.Dispatcher;
import com.taobao.monitor.impl.trace.DispatcherUtils;
import com.taobao.monitor.impl.trace.EventDispatcher;
import com.taobao.monitor.impl.trace.FragmentUsableVisibleDispatcher;
import com.taobao.monitor.impl.trace.LifecycleDispatcher;

import java.lang.reflect.Proxy;

/**
 * State is per instance and is never reset between activities: the activity from
 * onActivityCreated, both calculators, the run() counter and the last reported percent.
 */
public class ActivityDataCollector implements PageLoadCalculate.Lifecycle, ActivityLifecycle.OldActivityLifeCycleCallbacks, WindowCallbackHandler.EventListener, SimplePageCalculate.Callback, Runnable {

    private static final String TAG = "ActivityDataCollector";
    /**
     * Strictly greater counts as visible: 0.81 triggers, 0.8 does not.
     */
    private static final float PAGE_LOAD_PERCENT = 0.8f;
    /**
     * Milliseconds before the biz-handler timeout releases the calculators if nothing else has.
     */
    private static final int DRAW_TIME_OUT = 20 * 1000;


    /**
     * Action and extra keys of the local broadcast built in doSendPageFinishedEvent.
     */
    private static final String ACTIVITY_FRAGMENT_VISIBLE_ACTION = "ACTIVITY_FRAGMENT_VISIBLE_ACTION";
    private static final String ACTIVITY_FRAGMENT_PAGE_NAME = "page_name";
    private static final String ACTIVITY_FRAGMENT_TYPE = "type";
    private static final String ACTIVITY_FRAGMENT_VISIBLE_STATUS = "status";


    private Activity activity;
    private LifecycleDispatcher lifeCycleDispatcher = null;
    private EventDispatcher eventDispatcher = null;
    private PageCalculator pageLoadCalculate;

    private FragmentUsableVisibleDispatcher usableVisibleDispatcher = null;

    private PageCalculator simplePageCalculate;
    /**
     * Set after the first resume, so the window proxy, the calculators and the timeout are set up
     * only once per instance.
     */
    private volatile boolean isPageLoadCreated = false;
    /**
     * Created only on API 16 and above; every cast of it sits behind the same version check, so it
     * is never used while null.
     */
    private Object drawTimeCollector;
    public ActivityDataCollector()
    {
        if  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            drawTimeCollector = new DrawTimeCollector();
        }
    }

    /**
     * Never reset: once it passes 2, every later run() reports usable at once.
     */
    private int count = 0;
    @Override
    public void run() {
        count++;
        if(count>2){
            dispatchUsableChanged(Clock.now());
        }else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.removeCallbacks(this);
            handler.postDelayed(this, 16);
        }
    }

    /**
     * A field stays null when its key is absent or holds another Dispatcher type. Every use is
     * then skipped through DispatcherUtils.isEmpty.
     */
    private void initDispatcher(){
        Dispatcher lifeCycleDispatcher = DispatcherRegistry.getDispatcher("ACTIVITY_LIFECYCLE_DISPATCHER");
        if (lifeCycleDispatcher instanceof LifecycleDispatcher) {
            this.lifeCycleDispatcher = (LifecycleDispatcher) lifeCycleDispatcher;
        }

        Dispatcher eventDispatcher = DispatcherRegistry.getDispatcher("ACTIVITY_EVENT_DISPATCHER");
        if (eventDispatcher instanceof EventDispatcher) {
            this.eventDispatcher = (EventDispatcher) eventDispatcher;
        }

        Dispatcher usableVisibleDispatcher = DispatcherRegistry.getDispatcher("ACTIVITY_USABLE_VISIBLE_DISPATCHER");
        if(usableVisibleDispatcher instanceof FragmentUsableVisibleDispatcher){
            this.usableVisibleDispatcher = (FragmentUsableVisibleDispatcher) usableVisibleDispatcher;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Dispatchers are looked up again on every create, before the activity is stored and the
        // first event goes out.
        initDispatcher();
        this.activity = activity;
        if (!DispatcherUtils.isEmpty(lifeCycleDispatcher)) {
            lifeCycleDispatcher.dispatchCreated(activity, savedInstanceState, Clock.now());
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (!DispatcherUtils.isEmpty(lifeCycleDispatcher)) {
            lifeCycleDispatcher.dispatchStarted(activity, Clock.now());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The page start is reported to the usable/visible dispatcher before the resume reaches
        // the lifecycle dispatcher.
        if(!DispatcherUtils.isEmpty(usableVisibleDispatcher)){
            usableVisibleDispatcher.onPageStarted(activity,Clock.now());
        }

        if (!DispatcherUtils.isEmpty(lifeCycleDispatcher)) {
            lifeCycleDispatcher.dispatchResumed(activity, Clock.now());
        }

        if (!isPageLoadCreated) {
            // 建立PageLoad
            Window window = activity.getWindow();
            if (window != null) {
                final Window.Callback callback = window.getCallback();
                if (callback != null) {
                    // The proxy sends Window.Callback calls through WindowCallbackHandler with
                    // this as its listener, which is how dispatchTouchEvent and dispatchKeyEvent
                    // reach this class. A failure is only printed, and page-load setup continues.
                    try {
                        window.setCallback((Window.Callback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Window.Callback.class}, new WindowCallbackHandler(callback, this)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                View decorView = window.getDecorView();

                // 开始监听流程
                pageLoadCalculate = new PageLoadCalculate(decorView);
                ((PageLoadCalculate) pageLoadCalculate).setLifecycle(this);
                pageLoadCalculate.execute();

                // Pages that LauncherFilter ignores get no simple calculator, so onLastVisibleTime
                // and onLastUsableTime have no source for them.
                if (!LauncherFilter.isIgnoredPage(activity.getClass().getName())) {
                    simplePageCalculate = new SimplePageCalculate(decorView, this);
                    simplePageCalculate.execute();
                }

                // Timeout fallback: releasePageLoadCalculate removes this post when calculation
                // ends first.
                MonitorContext.getInstance().getBizHandler().postDelayed(runnable, DRAW_TIME_OUT);
            }
            // Set even when the window is null, so setup is never retried for this instance.
            isPageLoadCreated = true;
        }
        // Added on every resume and removed on every pause, so the listener stays registered only
        // while the activity is in front.
        if  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            activity.getWindow().getDecorView().getViewTreeObserver().addOnDrawListener((DrawTimeCollector)drawTimeCollector);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (!DispatcherUtils.isEmpty(lifeCycleDispatcher)) {
            lifeCycleDispatcher.dispatchPaused(activity, Clock.now());
        }
        if  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener((DrawTimeCollector)drawTimeCollector);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (!DispatcherUtils.isEmpty(lifeCycleDispatcher)) {
            lifeCycleDispatcher.dispatchStopped(activity, Clock.now());
        }
        // A stopped page ends calculation and sends the finished broadcast if it has not been sent
        // already.
        releasePageLoadCalculate();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (!DispatcherUtils.isEmpty(lifeCycleDispatcher)) {
            lifeCycleDispatcher.dispatchDestroyed(activity, Clock.now());
        }
    }

    @Override
    public void dispatchTouchEvent(MotionEvent ev) {
        if (!DispatcherUtils.isEmpty(eventDispatcher)) {
            eventDispatcher.dispatchEvent(activity, ev, Clock.now());
        }
        // 事件变化既快速可用
        dispatchUsableChanged(Clock.now());

        // Only move events reach the draw-time collector.
        if(ev.getAction() == MotionEvent.ACTION_MOVE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            ((DrawTimeCollector) drawTimeCollector).onTouchMove();
        }
    }

    /**
     * Stops the calculators after reporting, so each later usable report finds nothing left to
     * release.
     */
    private void dispatchUsableChanged(long time){
        LogFacade.log(TAG, "usable", activity.getClass().getSimpleName());
        ApmLogger.info(TAG, activity.getLocalClassName(), " usable", time);
        if (!DispatcherUtils.isEmpty(usableVisibleDispatcher)) {
            usableVisibleDispatcher.onUsableChanged(activity, 2, time);
        }
        releasePageLoadCalculate();
    }



    @Override
    public void dispatchKeyEvent(KeyEvent keyEvent) {
        if (!DispatcherUtils.isEmpty(eventDispatcher)) {
            eventDispatcher.dispatchEvent(activity, keyEvent, Clock.now());
        }
    }

    /**
     * Updated only when a percent is reported, so small steps add up until they exceed 0.05.
     */
    private float oldDrawPercent = 0f;
    @Override
    public void pageLoadPercent(float percent) {
        // Reports only a jump of more than 0.05 from the last reported value, or any value above
        // the threshold. For example, with old 0.30, 0.34 is skipped and 0.36 is reported, which
        // becomes the new old value.
        if (Math.abs(percent - oldDrawPercent) > 0.05f || percent > PAGE_LOAD_PERCENT) {
            if (!DispatcherUtils.isEmpty(usableVisibleDispatcher)) {
                usableVisibleDispatcher.onDrawPercentChanged(activity, percent, Clock.now());
            }


            LogFacade.log(TAG, "visiblePercent", percent, activity.getClass().getSimpleName());
            if (percent > PAGE_LOAD_PERCENT) {
                // Activity可见
                if (!DispatcherUtils.isEmpty(usableVisibleDispatcher)) {
                    usableVisibleDispatcher.onVisibleChanged(activity,2,Clock.now());
                }

                ApmLogger.info(TAG, activity.getLocalClassName(), " visible", Clock.now());
                // Stops the calculators before run() starts the usable countdown described there.
                releasePageLoadCalculate();
                run();
            }
            oldDrawPercent = percent;
        }
    }

    @Override
    public void onLastVisibleTime(long lastVisibleTime) {
        // Both the log and the report are skipped when no usable/visible dispatcher was
        // registered.
        if (!DispatcherUtils.isEmpty(usableVisibleDispatcher)) {
            ApmLogger.info(TAG, activity.getLocalClassName(), " visible", lastVisibleTime);
            usableVisibleDispatcher.onVisibleChanged(activity,2,lastVisibleTime);
        }
    }

    @Override
    public void onLastUsableTime(long lastUsableTime) {
        dispatchUsableChanged(lastUsableTime);
    }


    /**
     * Only acts while the page-load calculator exists, and both calculators are cleared afterwards,
     * so a second caller that passed the outer check finds nothing to stop. The finished broadcast
     * is sent once per page-load calculator.
     */
    private void releasePageLoadCalculate() {
        if ((pageLoadCalculate != null)) {
            synchronized (this) {
                if (pageLoadCalculate != null || simplePageCalculate != null) {
                    // Removes the pending 20-second timeout, which would otherwise release again
                    // later.
                    MonitorContext.getInstance().getBizHandler().removeCallbacks(runnable);
                    if (pageLoadCalculate != null) {
                        pageLoadCalculate.stop();
                    }
                    if (simplePageCalculate != null) {
                        simplePageCalculate.stop();
                    }
                    // Sent inside the lock and before the fields are cleared, so a concurrent
                    // caller cannot send a second broadcast.
                    doSendPageFinishedEvent();

                    pageLoadCalculate = null;
                    simplePageCalculate = null;
                }
            }
        }
    }

    /**
     * Needs MonitorContext's context to have been set. The extras carry the full activity class
     * name, the type "activity" and status 1.
     */
    private void doSendPageFinishedEvent() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(MonitorContext.getInstance().getContext());
        Intent intent = new Intent(ACTIVITY_FRAGMENT_VISIBLE_ACTION);
        intent.putExtra(ACTIVITY_FRAGMENT_PAGE_NAME, activity.getClass().getName());
        intent.putExtra(ACTIVITY_FRAGMENT_TYPE, "activity");
        intent.putExtra(ACTIVITY_FRAGMENT_VISIBLE_STATUS, 1);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Timeout target posted on the biz handler in onActivityResumed.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            releasePageLoadCalculate();
        }
    };
}
