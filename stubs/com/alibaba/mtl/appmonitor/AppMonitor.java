// Stand-in for the AppMonitor performance-stats SDK: keeps each registration and each committed stat
// in memory and logs it, so a run can show what the app reported.
package com.alibaba.mtl.appmonitor;

import android.util.Log;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppMonitor {

    private static final String TAG = "AppMonitor";

    /** module/point to its registered measures and dimensions. */
    public static final Map<String, Object[]> registered = new LinkedHashMap<>();

    /** Each committed stat: module/point, its dimension values and its measure values. */
    public static final List<String> committed = new ArrayList<>();

    public static synchronized void register(String module, String point, MeasureSet measures, DimensionSet dimensions) {
        registered.put(module + "/" + point, new Object[]{measures, dimensions});
        Log.i(TAG, "register " + module + "/" + point + " measures=" + measures + " dimensions=" + dimensions);
    }

    public static class Stat {

        public static void commit(String module, String point, DimensionValueSet dimensions, MeasureValueSet measures) {
            String stat = module + "/" + point + " " + dimensions + " " + measures;
            synchronized (AppMonitor.class) {
                committed.add(stat);
            }
            Log.i(TAG, "commit " + stat);
        }
    }
}
