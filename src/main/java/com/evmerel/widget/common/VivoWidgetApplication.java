/*
 * Application subclass that keeps itself as a static instance and, while its base context is
 * attached, initialises AppContextHolder. It then creates the holder's protocol connector when
 * missing, connects it, and starts the widget host listening. Its request methods hand widget ids
 * and bundles on to the holder; showWindow, closeWindow and updateExtraData have empty bodies.
 */
package com.evmerel.widget.common;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import galtafen.galtafen.vivo_if.galtafen.AppContextHolder;
import renravan.bridge.client.core.ComponentWidgetHost;
import renravan.bridge.client.core.protocol.ProtocolConnectorImpl;

public class VivoWidgetApplication extends Application {

    private static VivoWidgetApplication mInstance;

    public static VivoWidgetApplication getInstance() {
        return mInstance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set before the holder is initialised, so getInstance already returns this object during
        // init; before attach it returns null.
        mInstance = this;
        AppContextHolder.getInstance().init(mInstance);//初始化
        final AppContextHolder holder = AppContextHolder.getInstance();
        if (holder.protocolConnector == null) {
            holder.protocolConnector = new ProtocolConnectorImpl();
            holder.protocolConnector.callback = holder;
        }
        holder.protocolConnector.connect(holder.sdkConfig);
        final ComponentWidgetHost widgetHost = AppContextHolder.getInstance().widgetHost;
        // The host may be null here, so listening starts only when the holder provides one.
        if (widgetHost != null) {
            widgetHost.startListening();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void requestCloseWindow(int widgetId, Bundle args) {
        AppContextHolder.getInstance().closeWindow(widgetId);
    }

    public void requestSetExtraData(int widgetId, Bundle args) {
        AppContextHolder.getInstance().setExtraData(widgetId, args);
    }

    public void requestShowWindow(int widgetId, int reqCode, Bundle args) {
        // A null bundle is replaced so the request code can be stored under "resId"; a bundle
        // passed in is changed by the put.
        if (args == null) {
            args = new Bundle();
        }
        args.putInt("resId", reqCode);
        AppContextHolder.getInstance().showWindow(widgetId, args);
    }

    public void requestShowWindow(int widgetId, Bundle args) {
        AppContextHolder.getInstance().showWindow(widgetId, args);
    }

    public void showWindow(ViewGroup root, Bundle args) {
    }

    public void closeWindow(Bundle args) {

    }

    public void updateExtraData(Bundle args) {

    }
}
