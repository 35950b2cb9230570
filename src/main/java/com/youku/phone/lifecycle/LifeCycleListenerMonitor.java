/*
 * Collects one timed lifecycle event and reports it to AppMonitor under module "lifecycle", point
 * "lifecycle_listener_execute". Callers set informer, method and callback names, call resetTiming
 * before the timed work, and then call reportExecution, which does nothing unless
 * LifeCycleManager.upload is "1". The measure point is registered lazily, once per process, just
 * before the first commit.
 */
package com.youku.phone.lifecycle;

import com.common.log.DebugLog;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

/**
 * The monitor of LifeCycleListener
 */

final class LifeCycleListenerMonitor {

    private String eventInformer = "";

    private String methodName = "";

    private String callbackClass = "";

    private String callbackPkg = "";

    /**
     * -1 means not measured yet; reportExecution then fills it in from startTime.
     */
    private int executeTime = -1;

    private long startTime = System.currentTimeMillis();

    private DimensionValueSet dimensionValues;

    private MeasureValueSet measureValues;

    /**
     * Static, so the AppMonitor point is registered once for all instances.
     */
    private static boolean registered = false;

    static void registerMonitor() {
        if (registered) {
            return;
        }
        registered = true;
        DimensionSet dimensionSet = DimensionSet.create()
                .addDimension("eventInformer")
                .addDimension("method")
                .addDimension("callbackClass")
                .addDimension("callbackPkg");
        MeasureSet measureSet = MeasureSet.create()
                .addMeasure("executeTime");
        AppMonitor.register("lifecycle", "lifecycle_listener_execute",
                measureSet, dimensionSet);
    }

    void setInformer(String eventInformer) {
        this.eventInformer = eventInformer;
    }

    void setMethod(METHOD method) {
        this.methodName = method.name();
    }

    void setCallbackClass(String callbackClass) {
        this.callbackClass = callbackClass;
    }

    void setCallbackPkg(String callbackPkg) {
        this.callbackPkg = callbackPkg;
    }

    /**
     * Must run right before each timed call; otherwise the next report reuses the elapsed time
     * computed for the previous one, because executeTime is no longer -1.
     */
    void resetTiming() {
        this.executeTime = -1;
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Fresh value sets for each report, so values from an earlier commit are not carried over.
     */
    void createValueSets() {
        dimensionValues = DimensionValueSet.create();
        measureValues = MeasureValueSet.create();
    }

    void reportExecution() {
        // AppMonitor仅统计，不进行相关业务逻辑
        if (!"1".equals(LifeCycleManager.upload)) {
            return;
        }
        createValueSets();
        dimensionValues.setValue("eventInformer", eventInformer);
        dimensionValues.setValue("method", methodName);
        dimensionValues.setValue("callbackClass", callbackClass);
        dimensionValues.setValue("callbackPkg", callbackPkg);
        // Example: resetTiming at 1000 ms and a report at 1012 ms records 12.
        if (executeTime == -1) {
            executeTime = (int)(System.currentTimeMillis() - startTime);
        }
        measureValues.setValue("executeTime", executeTime);
        if (DebugLog.isDebug) {
            DebugLog.log("LifeCycleMonitor", eventInformer + ", " + callbackClass + "." + methodName +
            ", 耗时: " + executeTime + "ms");
        }
        commit();
    }

    void commit() {
        // Registers the dimensions and the measure before committing, because commit can be
        // reached without an earlier registration.
        registerMonitor();
        AppMonitor.Stat.commit("lifecycle", "lifecycle_listener_execute",
                dimensionValues, measureValues);
    }

    /**
     * Values for the reported method dimension; LifeCycleManager passes the seven onActivity*
     * values.
     */
    enum METHOD {
        onActivityCreated,
        onActivityStarted,
        onActivityResumed,
        onActivityPaused,
        onActivityStopped,
        onActivitySaveInstanceState,
        onActivityDestroyed,

        onCreate,
        onStart,
        onResume,
        onPause,
        onStop,
        onSaveInstanceState,
        onDestroy,

        onHomeCreate, onHomeResume, onHomePause, onHomeDestroy;
    }
}
