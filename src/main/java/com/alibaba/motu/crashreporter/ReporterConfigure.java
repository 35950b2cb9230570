package com.alibaba.motu.crashreporter;

/**
 * 崩溃采集配置；默认都不开启
 */
public class ReporterConfigure {

    /**
     * Each dump flag adds that logcat buffer (the last lines) to the report.
     */
    boolean enableDumpSysLog;
    /**
     * The dump flags are read from this object on each crash, so later changes still count.
     */
    boolean enableDumpRadioLog;
    boolean enableDumpEventsLog;

    /**
     * Starts BlockMsgCatcher, whose recent main-thread blocks go into the report.
     */
    boolean enableCatchANRException;

    /**
     * Block sampling watches the main thread only, which is all BlockMsgCatcher samples.
     */
    boolean enableANRMainThreadOnly;

    /**
     * Adds the stacks of all live threads to the report.
     */
    boolean enableDumpAllThread;

    public void setEnableDumpSysLog(boolean enable) {
        enableDumpSysLog = enable;
    }

    public void setEnableDumpRadioLog(boolean enable) {
        enableDumpRadioLog = enable;
    }

    public void setEnableDumpEventsLog(boolean enable) {
        enableDumpEventsLog = enable;
    }

    /**
     * Read only when enable() runs, to start BlockMsgCatcher; turning it on later starts nothing.
     */
    public void setEnableCatchANRException(boolean enable) {
        enableCatchANRException = enable;
    }

    public void setEnableANRMainThreadOnly(boolean enable) {
        enableANRMainThreadOnly = enable;
    }

    public void setEnableDumpAllThread(boolean enable) {
        enableDumpAllThread = enable;
    }
}
