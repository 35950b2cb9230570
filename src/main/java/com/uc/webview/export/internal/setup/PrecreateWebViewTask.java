package com.uc.webview.export.internal.setup;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.webkit.ValueCallback;

import com.uc.webview.export.WebView;

/**
 * Once the shell is loaded: waits for the awaited verify, fires "init" and "switch" on the set-up,
 * then has a web view made once on the main thread, so that the first one the app makes is quick.
 */
final class PrecreateWebViewTask implements ValueCallback {
    /**
     * Milliseconds: 20 s.
     */
    static final long VERIFY_TIMEOUT = 20000;
    final LoadCallback owner;

    PrecreateWebViewTask(LoadCallback loadCallback) {
        this.owner = loadCallback;
    }

    @Override
    public void onReceiveValue(Object shellLoadTask) {
        UcmSetupBase setupTask = owner.owner.owner;
        VerifyTask verifyTask = (VerifyTask) setupTask.getOption("verify_task");
        // Blocks the calling thread for up to 20 s.
        Pair<Integer, Object> verified = verifyTask.syncResult.waitResult(VERIFY_TIMEOUT);
        // Only 0 and 7 let the set-up go on. Any other result fails it, keeping the verify's own
        // exception when it has one.
        if (verified.first != 0 && verified.first != 7) {
            setupTask.setException(verified.second instanceof UCSetupException ? (UCSetupException) verified.second
                    : new UCSetupException(UCSetupException.VERIFY_FAILED, "verify result " + verified.first));
            return;
        }
        setupTask.callback("init");
        setupTask.callback("switch");
        new AbstractSetupTask() {
            @Override
            public void run() {
                // A web view must be made on the main thread. This task only posts it, so its
                // success means posted, not made.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        new WebView(getContext());
                    }
                });
            }
        }.invoke(10001, setupTask).onEvent("success", new PrecreateSuccessCallback(this)).onEvent("exception", new PrecreateExceptionCallback(this)).start();
    }
}
