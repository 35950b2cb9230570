/*
 * Holds the app facts for uploads as a process-wide singleton. CrashReporter.enable fills it once
 * through init, and RequestSender reads the context, channel and app version when it builds each
 * request.
 */
package com.alibaba.motu.tbrest;

import android.content.Context;

/**
 * tbrest 发送服务：保存上报时用到的应用信息
 */
public class SendService {

    /**
     * Public and unsynchronized; every field is null until init runs, and a later init overwrites
     * all of them.
     */
    public Context context;
    public String appId;
    public String appKey;
    public String appVersion;
    public String channel;
    public String userNick;

    private static final SendService sInstance = new SendService();

    public static SendService getInstance() {
        return sInstance;
    }

    public void init(Context context, String appId, String appKey, String appVersion, String channel, String userNick) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.appVersion = appVersion;
        this.channel = channel;
        this.userNick = userNick;
    }
}
