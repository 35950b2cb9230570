package com.uc.webview.export.internal.setup;

import android.content.Context;
import android.webkit.ValueCallback;

import java.io.File;
import java.io.IOException;

/**
 * A set-up task: the core package and class loader it works on, and the core the process has
 * loaded. It also holds the crash improver, which keeps a set-up that killed the process three
 * times in a row from running again.
 */
public abstract class UCSetupTask<RETURN_TYPE extends UCSetupTask, CALLBACK_TYPE extends UCSetupTask> extends UCSubSetupTask<RETURN_TYPE, CALLBACK_TYPE> {
    /**
     * Shared by every task in the process. It is volatile so that a set-up on another thread sees
     * a core that one task loaded.
     */
    static volatile SetupConfig sTotalLoadedUCM;
    protected ScanEntry mUCM;
    protected ClassLoader mCL;
    private CrashImproverState mCrashState;
    private ValueCallback mDieCallback;

    public RETURN_TYPE setUCM(ScanEntry ucm) {
        mUCM = ucm;
        return (RETURN_TYPE) this;
    }

    public RETURN_TYPE setClassLoader(ClassLoader classLoader) {
        mCL = classLoader;
        return (RETURN_TYPE) this;
    }

    public static SetupConfig getTotalLoadedUCM() {
        return sTotalLoadedUCM;
    }

    public void setLoadedUCM(SetupConfig config) {
        sTotalLoadedUCM = config;
    }

    /**
     * Runs the task between the crash improver's check and its die callback.
     */
    final void executeGuarded() {
        mCrashState = new CrashImproverState(getContext());
        // The check runs before the task and adds one more marker file. If the process dies before
        // the end, that marker stays and counts the death at the next start.
        new SetupResultCallback(this).onReceiveValue(mCrashState.check());
        super.execute();
    }

    @Override
    void onEnd() {
        // This is null until handleCrashImproverDone has run, so an end before that calls nothing.
        if (mDieCallback != null) {
            mDieCallback.onReceiveValue(this);
        }
    }

    /** Without a result the set-up goes on; a result of false holds it back. */
    static void handleCrashImproverResult(UCSetupTask task, boolean received, boolean goOn) {
        if (received && !goOn) {
            task.setException(new UCSetupException(UCSetupException.NEED_RESTART, "set-up died 3 times"));
        }
    }

    static void handleCrashImproverDone(UCSetupTask task) {
        task.mDieCallback = new CrashImproverCallback(task.mCrashState);
    }

    /**
     * One marker file more for each set-up that starts, up to three; an end of the set-up clears
     * them, so the markers left at a start count the set-ups that died.
     */
    static final class CrashImproverState {
        final File firstFile;
        final File secondFile;
        final File thirdFile;

        CrashImproverState(Context context) {
            File dir = context.getDir("ucmsdk", Context.MODE_PRIVATE);
            firstFile = new File(dir, "setup_1");
            secondFile = new File(dir, "setup_2");
            thirdFile = new File(dir, "setup_3");
        }

        /** Null when no set-up died, else whether fewer than three did. */
        Boolean check() {
            // With no markers this is null. With setup_1 only (one death) it is true. With setup_3
            // present (three deaths) it is false.
            Boolean goOn = firstFile.exists() ? Boolean.valueOf(!thirdFile.exists()) : null;
            // A marker that can't be written is ignored, so the next start counts one death fewer.
            try {
                (secondFile.exists() ? thirdFile : firstFile.exists() ? secondFile : firstFile).createNewFile();
            } catch (IOException e) {
            }
            return goOn;
        }

        void finish() {
            firstFile.delete();
            secondFile.delete();
            thirdFile.delete();
        }
    }
}
