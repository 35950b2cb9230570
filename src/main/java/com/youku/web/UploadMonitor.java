/*
 * Records one AppMonitor stat per call, passing module, step and info as the dimensions "module",
 * "stage" and "info" with no measures. The first call registers the
 * "crashreporter_upload"/"playlink_upload" point with those three dimensions, and later calls only
 * commit to it.
 */
package com.youku.web;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class UploadMonitor {

    /**
     * Never reset once set, so later calls skip registration.
     */
    private static volatile boolean registered = false;

    public static void commitUploadStat(String module, String step, String info) {
        if (!registered) {
            registered = true;

            DimensionSet dimensionSet = DimensionSet.create().addDimension("stage")
                    .addDimension("info").addDimension("module");
            AppMonitor.register("crashreporter_upload", "playlink_upload", MeasureSet.create(), dimensionSet);
        }

        DimensionValueSet valueSet = DimensionValueSet.create();
        valueSet.setValue("stage", step);
        valueSet.setValue("info",  info);
        valueSet.setValue("module", module);
        AppMonitor.Stat.commit("crashreporter_upload", "playlink_upload", valueSet, MeasureValueSet.create());
    }

}
