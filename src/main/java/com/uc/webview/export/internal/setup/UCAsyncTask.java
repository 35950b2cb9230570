package com.uc.webview.export.internal.setup;

import android.content.Context;
import android.os.Process;
import android.webkit.ValueCallback;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The task engine. A task holds its options and one listener per event name. A task without a
 * parent runs on a looper thread of its own; a task with a parent (invoke 10001) runs at once on the
 * parent's thread, so a chain of set-up steps runs in order. When its run ends the task fires
 * "exception", "stop" or "success", each listener getting the task.
 */
public abstract class UCAsyncTask<RETURN_TYPE extends UCAsyncTask, CALLBACK_TYPE> implements Runnable {
    protected ConcurrentHashMap<String, Object> mOptions = new ConcurrentHashMap<String, Object>();
    protected ConcurrentHashMap<String, ValueCallback> mCallbacks = new ConcurrentHashMap<String, ValueCallback>();
    LooperHandler looperHandler;
    /**
     * Set only by invoke(10001). It decides how start runs the task and where options and
     * unhandled exceptions go.
     */
    private UCAsyncTask mParent;
    private volatile boolean mStopped;
    private volatile UCSetupException mException;

    /**
     * 10001: the parent task; 10002: a copy of another task's listeners.
     */
    public RETURN_TYPE invoke(int code, Object... args) {
        if (code == 10001) {
            mParent = (UCAsyncTask) args[0];
        } else if (code == 10002) {
            // A null map drops all listeners, and onEvent makes a new map later. The map is
            // copied, so later changes on either task stay apart.
            mCallbacks = args[0] == null ? null : new ConcurrentHashMap<String, ValueCallback>((ConcurrentHashMap<String, ValueCallback>) args[0]);
        } else {
            throw new IllegalArgumentException("invoke " + code);
        }
        return (RETURN_TYPE) this;
    }

    /**
     * The map is shared, not copied: what a task sets up is seen by the tasks given the same map.
     */
    public RETURN_TYPE setOptions(ConcurrentHashMap<String, Object> options) {
        mOptions = options;
        return (RETURN_TYPE) this;
    }

    /** A null value removes the option. */
    public RETURN_TYPE setup(String key, Object value) {
        if (value == null) {
            mOptions.remove(key);
        } else {
            mOptions.put(key, value);
        }
        return (RETURN_TYPE) this;
    }

    /** An option the task lacks is taken from its parent. */
    public Object getOption(String key) {
        Object value = mOptions.get(key);
        // A ConcurrentHashMap cannot store null, so null means absent. The lookup climbs the whole
        // parent chain.
        return value == null && mParent != null ? mParent.getOption(key) : value;
    }

    public Context getContext() {
        return (Context) getOption("CONTEXT");
    }

    /** A null callback removes the listener. */
    public RETURN_TYPE onEvent(String event, ValueCallback callback) {
        if (mCallbacks == null) {
            mCallbacks = new ConcurrentHashMap<String, ValueCallback>();
        }
        if (callback == null) {
            mCallbacks.remove(event);
        } else {
            mCallbacks.put(event, callback);
        }
        return (RETURN_TYPE) this;
    }

    public void callback(String event) {
        ValueCallback callback = mCallbacks == null ? null : mCallbacks.get(event);
        if (callback != null) {
            // The listener runs on the thread that fires the event, and end events are fired
            // inside execute.
            callback.onReceiveValue(this);
        }
    }

    /** A child of a stopped task does not run. */
    public RETURN_TYPE start() {
        if (mParent == null) {
            Integer priority = (Integer) getOption("setup_priority");
            // setup_priority is a Process thread priority. It is looked up through the parents
            // too.
            new AsyncTaskLooperThread(this, getClass().getName(), priority == null ? Process.THREAD_PRIORITY_DEFAULT : priority).start();
        } else if (!mParent.isStopped()) {
            // Synchronous: start returns only after the child's run and its end event.
            execute();
        }
        return (RETURN_TYPE) this;
    }

    public void stop() {
        mStopped = true;
    }

    boolean isStopped() {
        // Stopping a task stops every task below it.
        return mStopped || mParent != null && mParent.isStopped();
    }

    public UCSetupException getException() {
        return mException;
    }

    public void setException(UCSetupException exception) {
        mException = exception;
    }

    /**
     * Runs the task and fires its end. An exception that no listener takes goes to the parent.
     */
    void execute() {
        try {
            // A task given an exception before it runs skips run but still fires "exception".
            if (mException == null) {
                run();
            }
        } catch (UCSetupException e) {
            setException(e);
        } catch (Throwable t) {
            // Any other throwable, errors included, becomes UNEXPECTED, so nothing thrown by run
            // leaves execute.
            setException(new UCSetupException(UCSetupException.UNEXPECTED, t.toString()));
        }
        // A listener for "exception" takes the exception. Without one, it moves to the parent,
        // which then skips its own run if it has not run yet.
        if (mException != null && mParent != null && (mCallbacks == null || !mCallbacks.containsKey("exception"))) {
            mParent.setException(mException);
        }
        onEnd();
        // Exactly one end event fires. "exception" wins over "stop", and "stop" wins over
        // "success".
        callback(mException != null ? "exception" : mStopped ? "stop" : "success");
    }

    /** Runs as the task ends, before its end event. */
    void onEnd() {
    }

    /** Hands a child's exception to this task. */
    public class ExceptionForwarder implements ValueCallback<UCAsyncTask> {
        @Override
        public void onReceiveValue(UCAsyncTask task) {
            // The child's exception replaces any this task had, even with null.
            setException(task.getException());
        }
    }

    /** Stops this task when a child stops. */
    public class StopForwarder implements ValueCallback<UCAsyncTask> {
        @Override
        public void onReceiveValue(UCAsyncTask task) {
            stop();
        }
    }
}
