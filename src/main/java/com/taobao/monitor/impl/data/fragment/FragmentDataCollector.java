/*
 * Measures load progress for one fragment. Each lifecycle callback stamps Clock.now() onto the
 * lifecycle dispatcher that onFragmentCreated looks up. The first resume that reaches a decor view
 * does three things: it starts a draw-percent calculator on it, starts a simple calculator unless
 * the page is ignored, and arms a 20-second timeout on the biz handler. Draw percent, visible and
 * usable signals go to the usable/visible dispatcher. The timeout, the above-0.8 threshold and the
 * usable dispatch each call releasePageLoadCalculate, which stops the calculators and broadcasts a
 * page-finished local intent.
 */
package com.taobao.monitor.impl.data.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;

import com.taobao.monitor.impl.common.DispatcherRegistry;
import com.taobao.monitor.impl.common.MonitorContext;
import com.taobao.monitor.impl.logger.ApmLogger;
import com.taobao.monitor.impl.logger.LogFacade;
import com.taobao.monitor.impl.util.Clock;
import com.taobao.monitor.impl.data.PageCalculator;
import com.taobao.monitor.impl.data.PageLoadCalculate;
import com.taobao.monitor.impl.data.SimplePageCalculate;
import com.taobao.monitor.impl.processor.launcher.LauncherFilter;
import com.taobao.monitor.impl.trace.DispatcherUtils;
import com.taobao.monitor.impl.trace.Dispatcher;
import com.taobao.monitor.impl.trace.FragmentLifecycleDispatcher;
import com.taobao.monitor.impl.trace.FragmentUsableVisibleDispatcher;

public class FragmentDataCollector implements PageLoadCalculate.Lifecycle, FragmentLifecycle.Callback, SimplePageCalculate.Callback, Runnable {

    private final static String TAG = "FragmentDataCollector";
    /**
     * In milliseconds, because it is passed to postDelayed: 20 * 1000 = 20000, so 20 seconds.
     */
    private static final int DRAW_TIME_OUT = 20 * 1000;
    private FragmentLifecycleDispatcher lifeCycleDispatcher;
    private FragmentUsableVisibleDispatcher usableVisibleDispatcher;
    private PageCalculator pageLoadCalculate;
    private Fragment fragment;
    /**
     * Becomes true only after the calculators are started and is never reset, so later resumes of
     * the same fragment start nothing new.
     */
    private volatile boolean isPageLoadCreated = false;
    private PageCalculator simplePageCalculate;
    /**
     * Last percent that was forwarded; pageLoadPercent uses it to drop changes of 0.05 or less.
     */
    private float oldDrawPercent = 0f;
    /**
     * Counts run() calls and is never reset; once it passes 2, every later run() dispatches usable
     * at once.
     */
    private int count = 0;

    /**
     * A registry entry of another type leaves the field unchanged, so it stays null unless an
     * earlier call set it.
     */
    private void initDispatcher() {
        final Dispatcher dispatcher = DispatcherRegistry.getDispatcher("FRAGMENT_LIFECYCLE_DISPATCHER");
        if (dispatcher instanceof FragmentLifecycleDispatcher) {
            lifeCycleDispatcher = (FragmentLifecycleDispatcher) dispatcher;

        }

        final Dispatcher visibleDispatcher = DispatcherRegistry.getDispatcher("FRAGMENT_USABLE_VISIBLE_DISPATCHER");
        if (visibleDispatcher instanceof FragmentUsableVisibleDispatcher) {
            usableVisibleDispatcher = (FragmentUsableVisibleDispatcher) visibleDispatcher;
        }
    }

    @Override
    public void onFragmentCreated(final Fragment fragment) {
        // The dispatchers and the fragment are first set here, so callbacks that arrive before
        // onFragmentCreated see null fields, and the broadcast and log calls that read fragment
        // depend on it.
        initDispatcher();
        this.fragment = fragment;

        if (!DispatcherUtils.isEmpty(lifeCycleDispatcher)) {
            lifeCycleDispatcher.onCreated(fragment, Clock.now());
        }
    }

    @Override
    public void onFragmentStarted(final Fragment fragment) {
        if (!DispatcherUtils.isEmpty(lifeCycleDispatcher)) {
            lifeCycleDispatcher.onStarted(fragment, Clock.now());
        }
    }

    @Override
    public void onFragmentResumed(final Fragment fragment) {
        if (!DispatcherUtils.isEmpty(usableVisibleDispatcher)) {
            usableVisibleDispatcher.onPageStarted(fragment, Clock.now());
        }
        if (!DispatcherUtils.isEmpty(lifeCycleDispatcher)) {
            lifeCycleDispatcher.onResumed(fragment, Clock.now());
        }

        // A missing activity, window or decor view returns before the flag is set, so the next
        // resume tries again.
        if (!isPageLoadCreated) {
            final Activity activity = fragment.getActivity();
            if (activity == null) {
                return;
            }

            final Window window = activity.getWindow();
            if (window == null) {
                return;
            }

            final View decorView = window.getDecorView();
            if (decorView == null) {
                return;
            }
            // Registers this collector as the calculator's lifecycle receiver, so its progress
            // comes back through this class's callbacks.
            pageLoadCalculate = new PageLoadCalculate(decorView);
            ((PageLoadCalculate)pageLoadCalculate).setLifecycle(FragmentDataCollector.this);
            pageLoadCalculate.execute();
            // If no visible or usable signal releases the calculators within 20 seconds, this
            // timeout stops them and sends the broadcast anyway.
            MonitorContext.getInstance().getBizHandler().postDelayed(runnable, DRAW_TIME_OUT);


            // For ignored pages only the draw-percent calculator runs, so usable can be reached
            // only through the run() chain after the visible threshold.
            if (!LauncherFilter.isIgnoredPage(fragment.getClass().getName())){
                simplePageCalculate = new SimplePageCalculate(decorView, FragmentDataCollector.this);
                simplePageCalculate.execute();
            }

            isPageLoadCreated = true;
        }
    }

    @Override
    public void onFragmentPaused(final Fragment fragment) {
        if (!DispatcherUtils.isEmpty(lifeCycleDispatcher)) {
            lifeCycleDispatcher.onPaused(fragment, Clock.now());
        }
    }

    @Override
    public void onFragmentStopped(final Fragment fragment) {
        if (!DispatcherUtils.isEmpty(lifeCycleDispatcher)) {
            lifeCycleDispatcher.onStopped(fragment, Clock.now());
        }
    }

    @Override
    public void onFragmentDestroyed(final Fragment fragment) {
        if (!DispatcherUtils.isEmpty(lifeCycleDispatcher)) {
            lifeCycleDispatcher.onDestroyed(fragment, Clock.now());
        }
    }

    /**
     * Runs from the timeout, the visible threshold and the usable dispatch; the outer check plus
     * the lock make only the first caller stop the calculators and send the broadcast, since both
     * are then null.
     */
    private void releasePageLoadCalculate() {
        if (pageLoadCalculate != null) {
            synchronized (this) {
                // Re-checked under the lock because a second caller may have passed the outer
                // check before the first one nulled the fields.
                if (pageLoadCalculate != null || simplePageCalculate != null) {
                    // Cancels the pending timeout so that it cannot release a second time later.
                    MonitorContext.getInstance().getBizHandler().removeCallbacks(runnable);
                    if (pageLoadCalculate != null){
                        pageLoadCalculate.stop();
                    }
                    if (simplePageCalculate != null ){
                        simplePageCalculate.stop();
                    }
                    // Sent before the fields are cleared and reads fragment, which
                    // onFragmentCreated must have set.
                    doSendPageFinishedEvent();
                    pageLoadCalculate = null;
                    simplePageCalculate = null;
                }

            }
        }
    }

    private final static String ACTIVITY_FRAGMENT_PAGE_NAME  = "page_name";
    private static final String ACTIVITY_FRAGMENT_TYPE = "type";
    private static final String ACTIVITY_FRAGMENT_VISIBLE_STATUS = "status";
    private final static  String ACTIVITY_FRAGMENT_VISIBLE_ACTION = "ACTIVITY_FRAGMENT_VISIBLE_ACTION";

    /**
     * 发送页面绘制完成的本地广播
     */
    private void doSendPageFinishedEvent() {
        // The intent carries the fragment class name as page name, "fragment" as type and status
        // 1.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(MonitorContext.getInstance().getContext());
        Intent localIntent = new Intent(ACTIVITY_FRAGMENT_VISIBLE_ACTION);
        localIntent.putExtra(ACTIVITY_FRAGMENT_PAGE_NAME, fragment.getClass().getName());// 页面名字
        localIntent.putExtra(ACTIVITY_FRAGMENT_TYPE, "fragment");// 页面类型
        localIntent.putExtra(ACTIVITY_FRAGMENT_VISIBLE_STATUS, 1);
        localBroadcastManager.sendBroadcast(localIntent);
    }

    // 绘制百分比
    @Override
    public void pageLoadPercent( float visiblePercent) {
        // For example, with oldDrawPercent 0.30, a value of 0.33 differs by 0.03 and is dropped,
        // while 0.36 differs by 0.06 and is forwarded. Any value above 0.8 passes whatever the
        // difference.
        if (Math.abs(visiblePercent - oldDrawPercent) > 0.05f || visiblePercent > 0.8f){
            if (!DispatcherUtils.isEmpty(usableVisibleDispatcher)) {
                usableVisibleDispatcher.onDrawPercentChanged(fragment, visiblePercent, Clock.now());
            }
            LogFacade.log(TAG, "visiblePercent", visiblePercent,fragment.getClass().getSimpleName());
            // Crossing 0.8 marks the page visible with status 2, ends calculation and starts the
            // run() chain that leads to usable.
            if (visiblePercent > 0.8f){
                if (!DispatcherUtils.isEmpty(usableVisibleDispatcher)) {
                    usableVisibleDispatcher.onVisibleChanged(fragment, 2, Clock.now());
                }
                ApmLogger.info(TAG,fragment.getClass().getSimpleName()," visible",Clock.now());
                releasePageLoadCalculate();
                run();
            }
            // Updated only when a value was forwarded, so small steps are measured against the
            // last forwarded value, not the last one received.
            oldDrawPercent = visiblePercent;
        }
    }

    // 在主线程上重复 post 几次后再分发可用事件
    @Override
    public void run() {
        // The first call comes from the visible threshold with count 1 and reposts to the main
        // looper; the repost runs with count 2 and reposts again; the third run has count 3 and
        // dispatches usable. Usable is therefore sent two main-thread passes after visible.
        count++;
        if (count > 2){
            dispatchUsableChanged(Clock.now());
            ApmLogger.info(TAG,fragment.getClass().getSimpleName(), " usable",Clock.now());
            LogFacade.log(TAG, "usable", fragment.getClass().getSimpleName());
        }else {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.removeCallbacks(this);
            handler.post(this);
        }

    }

    // 绘制超时后释放计算
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            releasePageLoadCalculate();
        }
    };

    /**
     * Usable is sent with status 2 and also ends calculation, so it releases the calculators just
     * as the timeout and the visible threshold do.
     */
    private void dispatchUsableChanged(long timeStamp) {
        if (!DispatcherUtils.isEmpty(usableVisibleDispatcher)) {
            usableVisibleDispatcher.onUsableChanged(fragment, 2, timeStamp);
        }
        releasePageLoadCalculate();
    }

    @Override
    public void onLastVisibleTime(long lastTime) {
        // Forwarded only while the calculator is still alive; after a release, a late visible time
        // is ignored.
        if (pageLoadCalculate != null) {
            if (!DispatcherUtils.isEmpty(usableVisibleDispatcher)) {
                usableVisibleDispatcher.onVisibleChanged(fragment, 2, lastTime);
            }
        }
    }

    @Override
    public void onLastUsableTime(long lastTime) {
        // Uses the time reported by the calculator instead of Clock.now().
        dispatchUsableChanged(lastTime);
    }
}
