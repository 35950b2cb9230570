/*
 * Builds and saves one text report per uncaught exception. enable() sets up once: it keeps the
 * context, configuration and an app-info line, creates the CatcherManager whose handler calls
 * reportCrash, and passes the same app facts to SendService. reportCrash collects, in order, a
 * header, the stack trace, listener data, CrashApi info, recent main-thread blocks, all thread
 * stacks and logcat buffers, each part only when configured. It then writes the result as UTF-8 to
 * its own file under REPORT_DIR.
 */
package com.alibaba.motu.crashreporter;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.alibaba.motu.tbrest.SendService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 崩溃报告：收集监听数据、信息回调、卡顿栈，写入文件
 */
class CrashReporter {
    private static final String TAG = "MotuCrashReporter";

    /**
     * Reports are written under the app's files dir, one file per crash.
     */
    static final String REPORT_DIR = "crashreporter";

    /**
     * Non-null once enable has run; enable uses it as the guard against a second set-up.
     */
    private CatcherManager mCatcherManager;

    /**
     * Copy-on-write, so the crashing thread can iterate a snapshot while another thread adds a
     * listener.
     */
    private final List<IUTCrashCaughtListener> mListeners = new CopyOnWriteArrayList<>();

    private Context mContext;
    private ReporterConfigure mConfigure;
    private String mAppInfo;

    /**
     * Synchronized, so two concurrent calls still set up only once; a later call returns true and
     * ignores its arguments.
     */
    synchronized boolean enable(Context context, String appId, String appKey, String appVersion, String channel,
                                String userNick, ReporterConfigure configure) {
        if (context == null) {
            Log.e(TAG, "enable: no context");
            return false;
        }
        if (mCatcherManager != null) {
            return true;
        }
        mContext = context;
        // With a null configure every option stays false, so the report is only header, stack,
        // listener data and info.
        mConfigure = configure != null ? configure : new ReporterConfigure();
        mAppInfo = "appId=" + appId + " appKey=" + appKey + " version=" + appVersion + " channel=" + channel
                + " userNick=" + userNick;
        mCatcherManager = new CatcherManager(context, this, mConfigure);
        // tbrest, the upload channel, sends with the same app facts.
        SendService.getInstance().init(context, appId, appKey, appVersion, channel, userNick);
        Log.i(TAG, "enabled: " + mAppInfo);
        return true;
    }

    void addCrashCaughtListener(IUTCrashCaughtListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    /**
     * Writes the report of one uncaught exception; returns its file, or null when that failed.
     */
    File reportCrash(Thread thread, Throwable throwable) {
        try {
            long now = System.currentTimeMillis();
            StringBuilder report = new StringBuilder();
            // The same now is used in the file name, so the header time and the name match.
            report.append("time: ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(now)))
                    .append('\n').append(mAppInfo).append('\n')
                    .append("pid: ").append(Process.myPid()).append(" thread: ").append(thread.getName()).append('\n')
                    .append(Log.getStackTraceString(throwable));

            // Each listener is guarded on its own, so one that throws loses only its own lines,
            // not the report.
            for (IUTCrashCaughtListener listener : mListeners) {
                try {
                    Map<String, Object> data = listener.onCrashCaught(thread, throwable);
                    if (data != null) {
                        for (Map.Entry<String, Object> entry : data.entrySet()) {
                            report.append("custom ").append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
                        }
                    }
                } catch (Throwable e) {
                    Log.e(TAG, "crash caught listener failed", e);
                }
            }
            for (Map.Entry<String, String> info : mCatcherManager.getCrashApi().callInfoCallbacks().entrySet()) {
                report.append("info ").append(info.getKey()).append(": ").append(info.getValue()).append('\n');
            }
            if (mConfigure.enableCatchANRException) {
                // Asks for blocks from the last 60,000 ms before the crash.
                for (String block : BlockMsgCatcher.getInstance().getRecentBlockStacktrace(60 * 1000)) {
                    report.append("block ").append(block).append('\n');
                }
            }
            if (mConfigure.enableDumpAllThread) {
                for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                    report.append("thread ").append(entry.getKey().getName()).append('\n');
                    for (StackTraceElement element : entry.getValue()) {
                        report.append("\tat ").append(element).append('\n');
                    }
                }
            }
            // Buffers are appended in the order system, radio, events, each only when its flag is
            // set.
            appendLog(report, mConfigure.enableDumpSysLog, "system");
            appendLog(report, mConfigure.enableDumpRadioLog, "radio");
            appendLog(report, mConfigure.enableDumpEventsLog, "events");

            File dir = new File(mContext.getFilesDir(), REPORT_DIR);
            // The mkdirs result is ignored; if the directory is missing, the FileOutputStream
            // throws, and the catch below returns null.
            dir.mkdirs();
            // Example: now 1000 on thread id 1 gives crash_1000_1.log, so two crashes on different
            // threads in the same millisecond still get separate files.
            File file = new File(dir, "crash_" + now + "_" + thread.getId() + ".log");
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(report.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            Log.e(TAG, "crash report written: " + file);
            return file;
        } catch (Throwable e) {
            Log.e(TAG, "crash report failed", e);
            return null;
        }
    }

    /**
     * The last lines of a logcat buffer; where logcat can't be run the report says so.
     */
    private void appendLog(StringBuilder report, boolean enabled, String buffer) {
        if (!enabled) {
            return;
        }
        report.append("logcat ").append(buffer).append(":\n");
        try {
            // -d dumps and exits, -t 200 keeps the last 200 lines, -b picks the buffer; stderr is
            // merged, so logcat's own errors land in the report.
            java.lang.Process logcat = new ProcessBuilder("logcat", "-d", "-t", "200", "-b", buffer).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
            try {
                for (String line; (line = reader.readLine()) != null; ) {
                    report.append(line).append('\n');
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            // Recorded inline instead of aborting; lines read before a failure stay in the report.
            report.append("unavailable: ").append(e).append('\n');
        }
    }
}
