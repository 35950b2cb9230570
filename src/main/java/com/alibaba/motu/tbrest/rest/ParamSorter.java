/*
 * Orders parameter names, such as for building a signature, through one shared instance.
 */
package com.alibaba.motu.tbrest.rest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 参数名排序，使签名不依赖map的遍历顺序
 */
public class ParamSorter {

    private static final ParamSorter sInstance = new ParamSorter();

    public static ParamSorter getInstance() {
        return sInstance;
    }

    /**
     * The keys in ascending or descending order; null keys are left out.
     */
    public List<String> sort(String[] keys, boolean ascending) {
        // Duplicates are kept; a null array throws NullPointerException in the loop.
        List<String> sorted = new ArrayList<String>();
        for (String key : keys) {
            if (key != null) {
                sorted.add(key);
            }
        }
        // String natural order compares UTF-16 units case-sensitively: {"b", null, "A", "a"} gives
        // A, a, b ascending and b, a, A descending.
        Collections.sort(sorted);
        if (!ascending) {
            Collections.reverse(sorted);
        }
        return sorted;
    }
}
