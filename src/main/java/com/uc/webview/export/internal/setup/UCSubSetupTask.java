package com.uc.webview.export.internal.setup;

import android.util.Pair;
import android.webkit.ValueCallback;

/**
 * A task that reports stats: each stat is kept and fired as the "stat" event.
 */
public abstract class UCSubSetupTask<RETURN_TYPE extends UCSubSetupTask, CALLBACK_TYPE extends UCSubSetupTask> extends UCAsyncTask<RETURN_TYPE, CALLBACK_TYPE> {
    private Pair<String, Object> mStat;

    public Pair<String, Object> getStat() {
        return mStat;
    }

    public void callbackStat(Pair<String, Object> stat) {
        // The stat is set before the callback, so a "stat" listener reading getStat sees this
        // stat.
        mStat = stat;
        callback("stat");
    }

    /** Reports a child's stat as this task's. */
    public class StatForwarder implements ValueCallback<UCSubSetupTask> {
        @Override
        public void onReceiveValue(UCSubSetupTask task) {
            // The child's stat is also kept on this task.
            callbackStat(task.getStat());
        }
    }
}
