/*
 * Developer screen that sets its layout, checks for an intranet on a worker thread, and then, on
 * the UI thread, shows a status message and shows or hides the tools area. Any HTTP status counts
 * as a pass. Clicks on its two buttons go through onClick. One button flips a verbose-logging
 * override in AppInfo, but only on builds that are not debuggable. The other passes a capture URI
 * to Nav.
 */
package com.youku.widget.vivo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.youku.widget.AppInfo;
import com.youku.widget.utils.ThreadUtils;
import com.youku.widget.utils.ViewUtils;

import java.net.HttpURLConnection;
import java.net.URL;

public class DevToolsActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "DevToolsActivity";

    private TextView mOutputText;
    private ViewGroup mContentScroller;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initContentView();

        // Both views are looked up after initContentView, because findViewById returns null until
        // the layout is set; updateNetworkStatus later uses them without null checks.
        mOutputText = findViewById(R.id.output);
        mContentScroller = findViewById(R.id.content_scroller);

        // Hands the blocking probe to ThreadUtils.execute, since Android forbids network I/O on
        // the main thread where onCreate runs.
        checkInternalNetworkAsync();
    }

    private void checkInternalNetworkAsync() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                checkInternalNetwork();
            }
        });
    }

    /**
     * The result is false when building the URL, connecting or reading the status throws, or when
     * getResponseCode returns -1 because the reply is not valid HTTP. A 404, by contrast, still
     * counts as reachable.
     */
    private void checkInternalNetwork() {
        boolean ok = false;
        HttpURLConnection connection = null;
        try {
            URL url = new URL("https://intranet.example/assets/favicon-0037f4682f7f2d45973338aad43f3d54.ico");
            connection = (HttpURLConnection) url.openConnection();
            int code = connection.getResponseCode();
            // Any HTTP status from the intranet host means the internal network is reachable.
            ok = code >= 100 && code < 600;
        } catch (Exception e) {
            Log.e(TAG, "checkInternalNetworkInBackground: " + e.getMessage(), e);
        } finally {
            // connection is still null if the URL or openConnection threw, so disconnect is
            // guarded, and an exception from disconnect is swallowed so it cannot replace the
            // result.
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ignored) {
                }
            }
        }

        // ok is assigned twice and so is not effectively final, which means the anonymous Runnable
        // needs this final copy to capture it.
        final boolean internal = ok;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateNetworkStatus(internal);
            }
        });

    }

    /**
     * Runs only on the UI thread. True shows the "tools usable" message and reveals the scroller;
     * false asks the user to join the intranet and reopen the screen, and hides the scroller.
     */
    private void updateNetworkStatus(boolean internalNetwork) {
        if (internalNetwork) {
            setOutput("在内网，可使用开发调试功能。");
            ViewUtils.show(mContentScroller);
        } else {
            setOutput("未检测到内网，不可使用开发调试功能。请连接内网后，退出重试。");
            ViewUtils.hide(mContentScroller);
        }
    }

    private void initContentView() {
        setContentView(R.layout.activity_dev_tools);
    }

    @Override
    public void onClick(View v) {
        // R ids are not constants in this build, so they are compared one by one.
        int id = v.getId();
        if (id == R.id.scan_code_btn) {
            onScanCodeClick(v);
        } else if (id == R.id.log_control_btn) {
            onLogControlClick(v);
        }
    }

    /**
     * Every message is also logged, so the status text can be read in logcat as well as on screen.
     */
    private void setOutput(String text) {
        Log.i(TAG, "setOutput: " + text);
        mOutputText.setText(text);
    }

    /**
     * Debuggable builds are refused. Otherwise the requested state is the inverse of isDebugMode,
     * but the message follows setDebugOverride's return value. For example, debug mode off gives
     * opened=true, and if setDebugOverride then returns false, the screen says the switch is off.
     */
    private void onLogControlClick(View v) {
        Log.i(TAG, "handleLogControlClick:");

        if (AppInfo.isDebuggable()) {
            setOutput("在Debug版上此功能无效。");
            return;
        }

        boolean opened = !AppInfo.isDebugMode();

        if (AppInfo.setDebugOverride(opened)) {
            setOutput("详细日志开关已打开。");
        } else {
            setOutput("详细日志开关已关闭。");
        }
    }

    /**
     * Logs, then passes the capture scheme URI to Nav; the result of the chained call is not
     * checked.
     */
    private void onScanCodeClick(View v) {
        Log.i(TAG, "handleScanCode:");
        Nav.a(this).a("youku://capture");
    }


}
