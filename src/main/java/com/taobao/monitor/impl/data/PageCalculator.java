package com.taobao.monitor.impl.data;

/**
 * A measure over a page's views that runs from execute() until stop().
 */
public interface PageCalculator {
    void execute();

    void stop();
}
