package com.uc.webview.export.internal.setup;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.uc.webview.export.internal.utility.Logger;

/**
 * The browser set-up: runs the core set-up (UcmSetupTask) and, when it fails, the fallback task that
 * its creator gave (the system web-view set-up, say). A set-up that finds a core loaded stops after
 * its "setup"; the SDK flags follow the switch to the core and the fallback's success.
 */
public class BrowserSetupTask extends AbstractSetupTask {
    public AbstractSetupTask fallbackTask;
    ValueCallback fallbackSuccessCallback;
    ValueCallback fallbackExceptionCallback;

    @Override
    public void run() {
        // Made on each run before the core set-up starts, so they exist whenever it calls back.
        fallbackSuccessCallback = new SdkFlagResetCallback();
        fallbackExceptionCallback = new ExceptionForwarder();
        // A child (10001), so it runs at once on this thread, takes missing options from this
        // task, and its stop stops this task.
        new UcmSetupTask().invoke(10001, this).setOptions(mOptions).onEvent("setup", new StopOnLoadedCallback(this))
                .onEvent("switch", new SdkFlagSetCallback()).onEvent("stat", new StatForwarder())
                .onEvent("stop", new StopForwarder()).onEvent("exception", new BrowserSetupExceptionCallback(this)).start();
    }

    void callStatException(String key, UCSetupException exception) {
        // Only the error code is reported, under the key given.
        callbackStat(new Pair<String, Object>(key, exception.errCode()));
    }

    boolean isNoDiskSpaceError(int code) {
        return code == UCSetupException.NO_DISK_SPACE;
    }

    boolean isNeedRestartError(int code) {
        return code == UCSetupException.NEED_RESTART;
    }

    /** Files of a core in use are left alone. */
    static boolean noCoreLoaded() {
        return getTotalLoadedUCM() == null;
    }

    /** The core is unpacked afresh at the next set-up. */
    void deleteExtractedCore() {
        Logger.log("BrowserSetupTask", "delete the unpacked core");
        // Removes the whole unpack folder. The next dispatch(10003) creates it again, empty.
        DecompressTask.delete((java.io.File) ScanEntry.dispatch(10003, getContext()));
    }
}
