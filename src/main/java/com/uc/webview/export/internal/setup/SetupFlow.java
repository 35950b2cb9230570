package com.uc.webview.export.internal.setup;

import android.content.Context;
import android.util.Pair;
import android.webkit.ValueCallback;

import com.uc.webview.export.utility.download.DownloadEvent;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A core update: downloads the core zip from "updateUrl", then sets it up. Each step posts its
 * result (0 done, 1 timed out, 3 download failed, 4 set-up failed); a set-up that finds a core
 * loaded stops after "setup", the update then being in place for the next start. The client's
 * callbacks "updateProgress", "downloadFileDelete" and "switch" get the flow or the task.
 */
public class SetupFlow {
    static String TAG = "SetupFlow";
    boolean downloadFileDeleted;
    int mPercent;
    private final ConcurrentHashMap<String, Object> mOptions;
    private final ConcurrentHashMap<String, ValueCallback> mCallbacks;

    public SetupFlow(ConcurrentHashMap<String, Object> options, ConcurrentHashMap<String, ValueCallback> callbacks) {
        mOptions = options;
        mCallbacks = callbacks;
    }

    /** 10007: the client's callback of the name given. */
    Object invokeO(int code, Object... args) {
        // Any other code gives null, as does a name without a callback.
        return code == 10007 ? mCallbacks.get((String) args[0]) : null;
    }

    /** Forgets the progress of a failed download. */
    void cleanup() {
        mPercent = 0;
    }

    public int getPercent() {
        return mPercent;
    }

    public boolean isDownloadFileDeleted() {
        return downloadFileDeleted;
    }

    /** Runs the steps, each given the timeout; returns the result of the last step run. */
    public int run(long timeoutMillis) {
        // A fixed path, so each update downloads over the previous zip.
        File zip = new File(((Context) mOptions.get("CONTEXT")).getDir("ucmsdk", Context.MODE_PRIVATE), "update.zip");
        SyncResult download = new SyncResult();
        DownloadEvent.download((String) mOptions.get("updateUrl"), zip, new ProgressCallback(this), new DownloadFileDeleteCallback(this),
                new StepSuccessCallback(this, download), new FailedDownloadCallback(this, download));
        // Each step waits on its own. With 30000 ms the flow can take up to 60000 ms in all.
        Pair<Integer, Object> result = download.waitResult(timeoutMillis);
        if (result.first != 0) {
            // The set-up starts only after the download gave 0.
            return result.first;
        }
        SyncResult setup = new SyncResult();
        // It has no parent, so it runs on its own looper thread while this one waits. "stop" is
        // reported like "success", so a set-up that halts after finding a core loaded still counts
        // as done.
        ZipSetupTask.createTask(mOptions).setup("ucmZipFile", zip.getPath()).onEvent("setup", new SetupStopCallback(this))
                .onEvent("switch", new SwitchCallback(this)).onEvent("success", new StepSuccessCallback(this, setup))
                .onEvent("stop", new StepSuccessCallback(this, setup)).onEvent("exception", new StepFailCallback(this, setup)).start();
        return setup.waitResult(timeoutMillis).first;
    }
}
