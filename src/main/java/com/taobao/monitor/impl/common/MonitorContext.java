/*
 * A process-wide singleton holding the app Context, an app id and a lazily started background
 * Handler. Setters return the instance so calls can be chained. DensityUtils and MonitorKeys read
 * the context and the app id from here, so both should be set before those run.
 */
package com.taobao.monitor.impl.common;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public class MonitorContext {
    private Context context;
    private String appId;
    private Handler bizHandler;
    private MonitorContext()
    {
    }

    public static MonitorContext getInstance()
    {
        return SingeHolder.sInstance;
    }

    public Context getContext()
    {
        return context;
    }

    public MonitorContext setContext(Context context)
    {
        this.context = context;
        return this;
    }

    public String getAppId()
    {
        return appId;
    }

    public MonitorContext setAppId(String appId)
    {
        this.appId = appId;
        return this;
    }

    /**
     * Creates and starts the thread on first call; the lock keeps it to one thread when two race
     * here.
     */
    public synchronized Handler getBizHandler() {
        if (bizHandler == null) {
            HandlerThread handlerThread = new HandlerThread("APM-Monitor-Biz");
            handlerThread.start();
            bizHandler = new Handler(handlerThread.getLooper());
        }
        return bizHandler;
    }

    /**
     * Returns null until getBizHandler or setBizHandler has run, and never starts a thread itself.
     */
    public Handler peekBizHandler()
    {
        return bizHandler;
    }

    /**
     * Replaces the handler; a later getBizHandler then returns it without starting a thread.
     */
    public void setBizHandler(Handler bizHandler)
    {
        this.bizHandler = bizHandler;
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialization guarantees it is built once.
     */
    private static class SingeHolder {
        static final MonitorContext sInstance = new MonitorContext();
    }
}
