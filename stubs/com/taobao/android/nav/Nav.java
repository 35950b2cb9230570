// Stand-in for the Nav router: opens a URL as a VIEW intent. By default only this app's own
// activities may take it; a() lets it leave the app, b() keeps it from looping back to the calling
// activity. Returns whether an activity took the URL.
package com.taobao.android.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class Nav {

    private final Context context;
    private boolean allowEscape;
    private boolean disallowLoopback;

    private Nav(Context context) {
        this.context = context;
    }

    public static Nav a(Context context) {
        return new Nav(context);
    }

    public Nav a() {
        allowEscape = true;
        return this;
    }

    public Nav b() {
        disallowLoopback = true;
        return this;
    }

    public boolean a(String url) {
        return url != null && a(Uri.parse(url));
    }

    public boolean a(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!allowEscape) {
            intent.setPackage(context.getPackageName());
        }
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : found) {
            if (disallowLoopback && info.activityInfo.name.equals(context.getClass().getName())) {
                continue;
            }
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }
        return false;
    }
}
