/*
 * Shows widget content in a transparent full-screen Activity. onCreate sets up an undimmed,
 * non-touch-modal window with transparent system bars. It inflates the layout, reads widgetId and
 * the intent extras, and inflates an optional resId layout into root_layout. On the first attach
 * to its window, the activity adds itself to the shared AppContextHolder windows list and passes
 * the root layout and extras to VivoWidgetApplication.showWindow. onDestroy undoes both steps with
 * remove and closeWindow. The other lifecycle overrides only log.
 */
package com.evmerel.widget.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evmerel.widget.common.util.VivoLog;

import galtafen.galtafen.vivo_if.galtafen.AppContextHolder;
import galtafen.galtafen.vivo_if.galtafen.widget.NightModeHelper;

public final class FullScreenActivity extends Activity {

    public FrameLayout rootLayout;
    public Bundle extras;
    public int widgetId;
    public int resId;
    public View childView;
    /**
     * Set true after the first attach has registered this activity, and reset in onCreate and
     * onDestroy.
     */
    public boolean attached = false;

    @Override
    public void onAttachedToWindow() {
        VivoLog.d("FullScreenActivity", "onAttachedToWindow");
        super.onAttachedToWindow();
        if (!attached) {  //避免重复显示窗口
            AppContextHolder holder = AppContextHolder.getInstance();
            VivoLog.d("SDKManager", "showWindow " + widgetId + ";" + holder.windows.size());
            // The entry added here is removed only in onDestroy, so the shared list holds this
            // activity for its whole life after attach.
            holder.windows.add(this);
            if (VivoWidgetApplication.getInstance() != null) {
                // By now onCreate has inflated any resId child into rootLayout. extras is the full
                // intent extras bundle, or null when there was no intent.
                VivoWidgetApplication.getInstance().showWindow(rootLayout, extras);
            }
            attached = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires requestWindowFeature to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = this.getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.dimAmount = 0;
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the status and navigation bar colors set
        // below to take effect. FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the
        // windows behind it.
        attr.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        super.onCreate(savedInstanceState);
        int color = getResources().getColor(android.R.color.transparent, getTheme());
        window.setNavigationBarColor(color);
        window.setStatusBarColor(color);
        VivoLog.d("FullScreenActivity", "statusBarColor " + color + ";navigationBarColor " + color);
        this.setContentView(R.layout.layout);
        Intent intent = this.getIntent();
        attached = false;
        rootLayout = findViewById(R.id.root_layout);

        NightModeHelper.setNightMode(rootLayout, 0);
        if (intent != null) {
            // Defaults to 0 when the extra is absent.
            widgetId = intent.getIntExtra("widgetId", 0);

            ComponentName componentName = intent.getParcelableExtra("provider");
            extras = intent.getExtras();
            if (intent.hasExtra("resId")) { //传了id进来则在这里inflate
                try {
                    // If resId is present but is not an int, the default Integer.MIN_VALUE is
                    // used. Inflating that id then fails and lands in the catch below.
                    resId = intent.getIntExtra("resId",
                            Integer.MIN_VALUE);
                    LayoutInflater inflater = LayoutInflater.from(this);
                    childView = inflater.inflate(resId, rootLayout, true);
                } catch (Exception e) {
                    VivoLog.e("FullScreenActivity", "inflater child resId " + resId + " error", e);
                    // The activity is marked finishing, and the wrapped exception still propagates
                    // out of onCreate, so the launch fails.
                    finish();
                    throw new IllegalArgumentException(e);
                }
            }
        }
        // Without a resId extra, resId stays 0 and childView stays null.
        VivoLog.d("FullScreenActivity", "onCreate resId " + resId + ";child is " + childView);
    }

    @Override
    public void onDestroy() {
        VivoLog.d("FullScreenActivity", "onDestroy");
        super.onDestroy();
        AppContextHolder holder = AppContextHolder.getInstance();
        holder.windows.remove(this);
        if (VivoWidgetApplication.getInstance() != null) {
            // closeWindow receives the same extras bundle that showWindow was given.
            VivoWidgetApplication.getInstance().closeWindow(extras);
        }
        attached = false;
    }

    @Override
    public void onDetachedFromWindow() {
        VivoLog.d("FullScreenActivity", "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    @Override
    public void onNewIntent(Intent intent) {
        VivoLog.d("FullScreenActivity", "onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        VivoLog.d("FullScreenActivity", "onPause");
        super.onPause();
    }

    @Override
    public void onRestart() {
        VivoLog.d("FullScreenActivity", "onRestart");
        super.onRestart();
    }

    @Override
    public void onResume() {
        VivoLog.d("FullScreenActivity", "onResume");
        super.onResume();
    }


    @Override
    public void onStart() {
        VivoLog.d("FullScreenActivity", "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        VivoLog.d("FullScreenActivity", "onStop");
        super.onStop();
    }
}
