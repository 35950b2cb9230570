/*
 * Builds an explicit VIEW intent for an external package's navigation activity from an arouse URL
 * and launches it. It either starts the activity directly on the default display, or hands the
 * intent to a PipPlayCallback that starts it in picture-in-picture on the remote side.
 */
package com.youku.widget.utils;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Display;

public class YoukuLauncher {
    public interface PipPlayCallback {
        public void startPlayInPipAtRemote(Intent intent);
    }
    
    public static ActivityOptions createLaunchOptions(Context caller) {
        // Passes -1 for both animation resources and pins the launch to the default display.
        final ActivityOptions aop = ActivityOptions.makeCustomAnimation(caller, -1, -1);
        aop.setLaunchDisplayId(Display.DEFAULT_DISPLAY);
        return aop;
    }
    
    public static Intent createYoukuIntent() {
        final Intent it = new Intent();
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        it.setPackage("com.youku.phone");
        return it;
    }
    
    public static String appendFupFlag(String yksUrl) {
        if (yksUrl.startsWith("youku://arouse?")
                && !yksUrl.contains("&fup=1&") && !yksUrl.endsWith("&fup=1")
                && !yksUrl.contains("?fup=1&")) {
            yksUrl = yksUrl + "&fup=1";
        }
        return yksUrl;
    }
    
    public static void launchPlayer(Context caller
            , PipPlayCallback pipPlayCallback, String yksUrl) {
        launchPlayer(caller, pipPlayCallback, yksUrl, false);
    }
    
    public static void launchPlayer(Context caller
            , PipPlayCallback pipPlayCallback, String yksUrl, boolean inPipMode) {
        yksUrl = appendFupFlag(yksUrl);
        Intent it = createYoukuIntent();
        it.setComponent(new ComponentName("com.youku.phone", "com.youku.YoukuNavActivity"));
        it.setAction(Intent.ACTION_VIEW);
        it.setData(Uri.parse(yksUrl));
        
        /* ----------------- 去启动播放 -------------------- */

        /* 小窗模式下交由Widget请求进入画中画 */
        if (inPipMode) {
            // pipPlayCallback is used only here, so it may be null when inPipMode is false, as in
            // the three-argument overload.
            pipPlayCallback.startPlayInPipAtRemote(it);
        } else {
            caller.startActivity(it, createLaunchOptions(caller).toBundle());
        }
    }
}
