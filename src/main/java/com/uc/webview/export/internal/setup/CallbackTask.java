/*
 * Once the unzip ends, this logs the zip path and starts a cleanup task whose parent is the zip
 * set-up task. The cleanup therefore reads CONTEXT from the parent's options and, unless the
 * parent is stopped, runs at once on the calling thread. Its stat event goes through
 * StatForwardCallback.
 */
package com.uc.webview.export.internal.setup;

import android.content.Context;
import android.util.Pair;
import android.webkit.ValueCallback;

import com.uc.webview.export.internal.utility.Logger;

import java.io.File;

/**
 * After the unzip: removes what broken unzips left beside the unpack folder (uc_temp_dec_*) and
 * reports how many to the stat callback.
 */
final class CallbackTask implements ValueCallback {
    final ZipSetupTask task;
    final Context context;
    final String zipPath;
    ValueCallback statCallback;

    CallbackTask(ZipSetupTask task, Context context, String zipPath, ValueCallback statCallback) {
        this.task = task;
        this.context = context;
        this.zipPath = zipPath;
        this.statCallback = statCallback;
    }

    @Override
    public void onReceiveValue(Object decompressTask) {
        Logger.log("ZipSetupTask", "unzipped " + zipPath);
        new AbstractSetupTask() {
            @Override
            public void run() {
                // The temp folders sit beside the unpack folder, so it is the parent folder that
                // is scanned.
                File dir = ((File) ScanEntry.dispatch(10003, context)).getParentFile();
                String[] left = dir.list(new TempDecFileFilter());
                for (String name : left) {
                    // The recursive delete is needed because File.delete fails on a folder that
                    // still has contents.
                    DecompressTask.delete(new File(dir, name));
                }
                // The count is the number of names found, for example 2 after two broken unzips.
                callbackStat(new Pair<String, Object>("sdk_dec_clr", left.length));
            }
        }.invoke(10001, task).onEvent("stat", new StatForwardCallback(this)).start();
    }
}
