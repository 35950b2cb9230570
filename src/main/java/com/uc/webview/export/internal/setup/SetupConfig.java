/*
 * Holds the inputs for one kernel setup, all fixed at construction: the context, the chosen UCM
 * package, the primary and fallback class loaders, the kernel info and the load and verification
 * flags.
 */
package com.uc.webview.export.internal.setup;

import android.content.Context;

import com.uc.webview.export.internal.kernel.KernelInfo;

public class SetupConfig {

    public final boolean    debugMode;
    public final Context context;
    public final ScanEntry ucmPackage;
    public final ClassLoader classLoader;
    public final ClassLoader fallbackClassLoader;
    public final boolean    forceReload;
    public final KernelInfo kernelInfo;
    public final boolean keepAlive;
    public final int verifyPolicy;

    /**
     * SetupStopCallback leaves the task running when this is 2 and SDKFactory.sharedCoreLoaded is
     * set.
     */
    public final int loadType;

    public SetupConfig(Context context, ScanEntry ucm, ClassLoader classLoader, ClassLoader fallback, boolean debugMode, boolean forceReload, KernelInfo ki, int loadType, boolean keepAlive, int verifyPolicy) {
        // Only the application context is kept, so the config never holds a short-lived context
        // such as an Activity; a null context throws here.
        this.context = context.getApplicationContext();
        this.ucmPackage = ucm;
        this.classLoader = classLoader;
        this.kernelInfo = ki;
        this.loadType = loadType;
        this.debugMode = debugMode;
        this.fallbackClassLoader = fallback;
        this.forceReload = forceReload;
        this.keepAlive = keepAlive;
        this.verifyPolicy = verifyPolicy;
    }
}
