// Stand-in for AppMonitor's DimensionSet: the names a stat is registered with.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class DimensionSet {

    private final List<String> names = new ArrayList<>();

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public DimensionSet addDimension(String name) {
        names.add(name);
        return this;
    }

    @Override
    public String toString() {
        return names.toString();
    }
}
