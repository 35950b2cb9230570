// Stand-in for AppMonitor's MeasureSet: the names a stat is registered with.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class MeasureSet {

    private final List<String> names = new ArrayList<>();

    public static MeasureSet create() {
        return new MeasureSet();
    }

    public MeasureSet addMeasure(String name) {
        names.add(name);
        return this;
    }

    @Override
    public String toString() {
        return names.toString();
    }
}
