// Stand-in for the video app (package com.youku.phone) under Robolectric (so it builds with the test
// classpath). Installed on the device with its own uid, the widget app's signer and
// picture-in-picture allowed, it serves its widget data service
// (com.youku.phone/com.youku.appwidget.lifecycle.WidgetDataService, bound with action
// com.youku.appwidget.GetWidgetData) from the data it holds, pushes that data to the widget
// app's AppWidgetService (SEND_WIDGET_DATA, extra rawData) and tells it when its picture-in-picture
// player exits (EXIT_PLAY_PIP, extra widgetId).
package com.youku.appwidget.lifecycle;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;

public class WidgetDataService extends IWidgetDataService.Stub {
    private static final String TAG = "WidgetDataService";
    public static final String PACKAGE = "com.youku.phone";

    private final Application app;
    /** The play history and downloads the video app holds, as it gives them to the widget. */
    private volatile JSONObject data = new JSONObject();
    /** One line per getData call answered. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private WidgetDataService(Application app) {
        this.app = app;
    }

    /** Installs the video app: its package and uid, signed as the widget app, the picture-in-picture right its user gave it, its data service. */
    public static WidgetDataService install(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signingInfo = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signingInfo;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.uid = 10123;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                info.applicationInfo.uid, PACKAGE, AppOpsManager.MODE_ALLOWED);
        final WidgetDataService service = new WidgetDataService(app);
        // The service runs in another process: the widget gets a binder that only carries
        // transactions, as a binder proxy does, so its calls go through IWidgetDataService's Proxy.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(PACKAGE, "com.youku.appwidget.lifecycle.WidgetDataService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel in, Parcel reply, int flags) throws RemoteException {
                        return service.transact(code, in, reply, flags);
                    }
                });
        return service;
    }

    /**
     * The data section asked for ("[full]": all of them) with the flags, each section marked with
     * noNetQuery as asked. The video app answers from what it holds; it has no server here.
     */
    @Override
    public String getData(String dataParam, boolean noNetworkQuery) {
        JSONObject answer = new JSONObject();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof JSONObject) {
                if (!"[full]".equals(dataParam) && !entry.getKey().equals(dataParam)) {
                    continue;
                }
                JSONObject section = new JSONObject(new LinkedHashMap<>((JSONObject) value));
                section.put("noNetQuery", noNetworkQuery);
                value = section;
            }
            answer.put(entry.getKey(), value);
        }
        calls.add("getData(" + dataParam + ", noNetQuery=" + noNetworkQuery + ") -> " + answer.keySet());
        Log.i(TAG, calls.get(calls.size() - 1));
        return answer.toJSONString();
    }

    /**
     * Takes the data of a JSON file as the video app's own and pushes it to the widget app. An image
     * reference "file:path" (relative) is taken from the file's folder and sent as a file URL.
     */
    public void push(File file) throws IOException {
        String raw = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        String folder = file.getAbsoluteFile().getParentFile().toURI().getPath();
        raw = raw.replaceAll("\"file:(?!/)", Matcher.quoteReplacement("\"file://" + folder));
        data = JSONObject.parseObject(raw);
        start(new Intent("com.youku.phone.action.SEND_WIDGET_DATA").putExtra("rawData", raw));
    }

    /** Its picture-in-picture player, started from the widget, exits. */
    public void exitPip(int widgetId) {
        start(new Intent("com.youku.widget.vivo.action.EXIT_PLAY_PIP").putExtra("widgetId", widgetId));
    }

    private void start(Intent intent) {
        app.startService(intent.setComponent(new ComponentName("com.youku.widget.vivo",
                "com.youku.widget.vivo.AppWidgetService")));
    }
}
