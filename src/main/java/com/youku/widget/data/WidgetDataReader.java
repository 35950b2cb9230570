/*
 * Fetches widget data over a bound service interface from a fixed external package, feeds it into
 * LocalDataCache and refreshes the widgets whose data changed. startReadAsync binds on a worker
 * thread. onConnected then reads on another worker, unbinds once the count of outstanding binds
 * reaches zero, and hands the string to onWidgetData. onWidgetData checks the calling uid's
 * signer, parses and saves the JSON, and sends update broadcasts to the play-history or downloads
 * widgets that changed.
 */
package com.youku.widget.data;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.youku.appwidget.lifecycle.IWidgetDataService;
import com.youku.widget.AppInfo;
import com.youku.widget.utils.LogUtils;
import com.youku.widget.utils.NetworkUtils;
import com.youku.widget.utils.ThreadUtils;
import com.youku.widget.vivo.BaseAppWidgetProvider;
import com.youku.widget.vivo.DownloadsWidget2x2;
import com.youku.widget.vivo.DownloadsWidget3x2;
import com.youku.widget.vivo.PlayHistoryWidget2x2;
import com.youku.widget.vivo.PlayHistoryWidget3x2;

import java.util.Map;

public class WidgetDataReader {

    public static final String OPERATION_GET_DATA = "getData";
    public static final String PARAM_KEY_DATA_PARAM = "com.youku.widget.dataservice.dataParam";
    public static final String PARAM_KEY_NO_NETWORK_QUERY = "com.youku.widget.dataservice.noNetQuery";
    public static final String PARAM_KEY_OPERATION = "com.youku.widget.dataservice.operation";
    /**
     * This lock is static, so it is shared by every reader instance.
     */
    private static final Object lock = new Object();

    /**
     * Outstanding binds of this reader, guarded by lock. Unbinding its connection waits until this
     * count reaches zero.
     */
    private int activeConnections = 0;

    private final Context context;
    private final String dataParam;
    private ServiceConnection connection;
    private IWidgetDataService dataService;

    public WidgetDataReader(Context context, String dataParam) {
        this.context = context;
        this.dataParam = dataParam;
    }

    public void startReadAsync(final boolean noNetworkQuery) {
        Log.i("WidgetDataServiceReader", "startReadAsync: " + noNetworkQuery);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                Log.i("WidgetDataServiceReader", "startReadAsync.run:");
                bindDataService(noNetworkQuery);
            }
        });
    }

    /**
     * Builds an explicit intent for a hard-coded package and service, with the operation, the data
     * key and the no-network flag as extras. A reader that already holds a connection returns
     * without binding, so each reader has at most one bind at a time.
     */
    private void bindDataService(final boolean noNetworkQuery) {
        Intent intent = new Intent("com.youku.appwidget.GetWidgetData");
        intent.setPackage("com.youku.phone");
        intent.setComponent(new ComponentName("com.youku.phone", "com.youku.appwidget.lifecycle.WidgetDataService"));
        intent.putExtra(PARAM_KEY_OPERATION, OPERATION_GET_DATA);
        intent.putExtra(PARAM_KEY_DATA_PARAM, dataParam);
        intent.putExtra(PARAM_KEY_NO_NETWORK_QUERY, noNetworkQuery);
        if (null != connection) {
            Log.i("WidgetDataServiceReader", "initService: created");
            return;
        }
        // The flag is captured here, so the read in onConnected uses the value that this bind was
        // made with.
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                onConnected(name, service, noNetworkQuery);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                onDisconnected(name);
            }
        };
        synchronized (lock) {
            // The count goes up before bindService, so the decrement in onConnected always matches
            // a counted bind.
            activeConnections++;
            boolean bind = false;
            try {
                Log.i("WidgetDataServiceReader", "initService: before bindService");
                // Binds through the application context so the binding is not tied to a
                // short-lived component.
                bind = context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
                Log.i("WidgetDataServiceReader", "initService: bind result " + bind);
            } catch (Throwable t) {
                Log.e("WidgetDataServiceReader", "initService: " + t.getMessage(), t);
            }
            // A bind that fails or throws gives its count back, as no read will follow it.
            if (!bind) {
                activeConnections--;
                connection = null;
            }
        }
    }

    /**
     * Returns "" when not on Wi-Fi and null after a remote error or a disconnect. onWidgetData
     * treats both as empty and drops them.
     */
    private String readWidgetData(boolean noNetworkQuery) {
        Log.i("WidgetDataServiceReader", "readWidgetData:");
        String data = "";
        // onDisconnected may clear the field before this worker runs.
        IWidgetDataService service = dataService;
        try {
            if (service == null) {
                data = null;
            } else if (NetworkUtils.isConnectedViaWifi(context)) {
                data = service.getData(dataParam, noNetworkQuery);
            }
        } catch (RemoteException e) {
            Log.e("WidgetDataServiceReader", "readWidgetData: " + e.getMessage(), e);
            data = null;
        }
        LogUtils.logContent("WidgetDataServiceReader", "readWidgetData: data", data);
        return data;
    }

    private void notifyData(String data) {
        Log.i("WidgetDataServiceReader", "notifyData:");
        onWidgetData(context, data);
    }

    /**
     * The binder is stored on the callback thread, and the read and unbind move to a worker. A
     * package with a different signer yields null data, which onWidgetData drops, but the count
     * still goes down and can trigger the unbind.
     */
    private void onConnected(final ComponentName name, IBinder service, final boolean noNetworkQuery) {
        Log.i("WidgetDataServiceReader", "onConnected: name=" + name + "; service=" + service);
        dataService = IWidgetDataService.Stub.asInterface(service);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Only a bound package that shares this app's signature is read.
                String data = AppInfo.isSameSigner(context, name.getPackageName())
                        ? readWidgetData(noNetworkQuery) : null;
                // When the count reaches zero, the reader unbinds and clears both fields, so a
                // later bindDataService on this reader can bind again. An unbind failure is
                // logged, and notifyData still runs.
                synchronized (lock) {
                    activeConnections--;
                    if (activeConnections == 0) {
                        try {
                            // unbind from the same context the service was bound with
                            context.getApplicationContext().unbindService(connection);
                            dataService = null;
                            connection = null;
                        } catch (Throwable t) {
                            Log.e("WidgetDataServiceReader", "onConnected.run: " + t.getMessage(), t);
                        }
                    }
                }
                // Runs outside the lock, so parsing, saving and broadcasting never hold the shared
                // lock.
                notifyData(data);
            }
        });
    }

    /**
     * The system calls this when the service process is lost. Clearing the fields makes a pending
     * read return null and lets bindDataService create a new connection.
     */
    private void onDisconnected(ComponentName name) {
        Log.i("WidgetDataServiceReader", "onDisconnect: name=" + name);
        dataService = null;
        connection = null;
    }

    /**
     * Called from notifyData on a worker thread, outside any binder transaction,
     * Binder.getCallingUid returns this app's own uid, so the caller check is made against this
     * app's own package. Empty or unparseable data returns before anything is saved.
     */
    public static void onWidgetData(Context context, String data) {
        Log.i("WidgetDataServiceReader", "onWidgetData: data=" + LogUtils.summarize(data));
        if (AppInfo.isDebugMode()) {
            LogUtils.logContent("WidgetDataServiceReader", "onWidgetData: data", data);
        }
        if (!isCallerAllowed(context) || TextUtils.isEmpty(data)) {
            Log.i("WidgetDataServiceReader", "onWidgetData: not allowed or empty data");
            return;
        }
        JSONObject json = null;
        try {
            json = JSONObject.parseObject(data);
        } catch (Exception e) {
            Log.e("WidgetDataServiceReader", "onWidgetData: " + e.getMessage(), e);
        }
        if (json == null) {
            Log.w("WidgetDataServiceReader", "onWidgetData: json is null");
            return;
        }
        Map<String, LocalDataCache.CacheResult> resultMap = LocalDataCache.saveRemoteWidgetDataToCache(context, json);
        // A section counts as changed only when its key is in the json. When any save result
        // exists, isDataChanged must also agree; an empty result map leaves the decision to key
        // presence alone.
        boolean phChanged = json.containsKey("play_history");
        boolean dChanged = json.containsKey("downloads");
        if (resultMap.size() > 0) {
            phChanged &= isDataChanged(resultMap, "play_history");
            dChanged &= isDataChanged(resultMap, "downloads");
        }
        updateAllWidgets(context, phChanged, dChanged);
    }

    private static boolean isCallerAllowed(Context context) {
        String callerPkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        return callerPkgName != null && AppInfo.isSameSigner(context, callerPkgName);
    }

    /**
     * The result holds the entry that was replaced, and peekMemData now returns the new one, so
     * this compares the previous raw JSON with the current one. A result with no entry returns
     * true: NOT_SAVE, SAVE_FAIL, or OK for a first entry. Example: a previous entry of
     * {"list":[1]} and new data of {"list":[2]} give true.
     */
    private static boolean isDataChanged(Map<String, LocalDataCache.CacheResult> resultMap, String dataParam) {
        LocalDataCache.CacheResult result = resultMap.get(dataParam);
        LocalDataCache.CacheData newCacheData = result == null ? null : result.getCacheData();
        if (newCacheData != null) {
            String dataJson = newCacheData.rawJson;
            LocalDataCache.CacheData oldCacheData = LocalDataCache.peekMemData(dataParam);
            String oldDataJson = oldCacheData == null ? null : oldCacheData.rawJson;
            return !TextUtils.equals(dataJson, oldDataJson);
        }
        return true;
    }

    /**
     * Each changed section refreshes both its 2x2 and its 3x2 provider; nothing is sent when
     * neither section changed.
     */
    private static void updateAllWidgets(Context context, boolean phChanged, boolean dChanged) {
        Log.i("WidgetDataServiceReader", "updateAllWidgets: ph=" + phChanged + "; d=" + dChanged);
        if (!phChanged && !dChanged) {
            return;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (phChanged) {
            BaseAppWidgetProvider.sendBroadcastToUpdateWidgets(context,
                    appWidgetManager,
                    PlayHistoryWidget2x2.class);
            BaseAppWidgetProvider.sendBroadcastToUpdateWidgets(context,
                    appWidgetManager,
                    PlayHistoryWidget3x2.class);
        }
        if (dChanged) {
            BaseAppWidgetProvider.sendBroadcastToUpdateWidgets(context,
                    appWidgetManager,
                    DownloadsWidget2x2.class);
            BaseAppWidgetProvider.sendBroadcastToUpdateWidgets(context,
                    appWidgetManager,
                    DownloadsWidget3x2.class);
        }
    }
}
