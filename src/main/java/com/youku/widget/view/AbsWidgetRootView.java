/*
 * Base root view for widgets shown through RemoteViews: the host pushes data in through the
 * @RemotableViewMethod setters and calls back on state changes. Image bytes are stored by URL in
 * mImageBitmaps, pruned against the current item list and decoded on demand; global and per-view
 * Bundles go into RemoteViewData. Becoming active restarts exposure tracking through the
 * presenter, and a syncData hint asks a service to refresh all widgets, at most once per 5 s.
 * Picture-in-picture play takes two steps: startPlayInPipAtRemote asks WidgetCmdHandle for
 * permission, and the callback set in onFinishInflate launches the intent with the answer.
 */
package com.youku.widget.view;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.RemotableViewMethod;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evmerel.widget.common.IVivoWidgetBase;
import com.evmerel.widget.common.WidgetCmdHandle;
import com.youku.widget.AppInfo;
import com.youku.widget.presenter.AbsWidgetPresenter;
import com.youku.widget.utils.JsonUtils;
import com.youku.widget.utils.LogUtils;
import com.youku.widget.utils.RemoteViewData;
import com.youku.widget.utils.YoukuLauncher;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RemoteViews.RemoteView
@Keep
public abstract class AbsWidgetRootView extends RelativeLayout
        implements IVivoWidgetBase, YoukuLauncher.PipPlayCallback {
    private static final String EXTRA_KEY_PIP_PLAY_INTENT = "pipPlayIntent";

    /**
     * Uptime in ms of the last update-all request; it is static, so the 5 s throttle applies
     * across every instance in the process.
     */
    private static long sLastUpdateAll;

    private static int sUpdateAllSeq;

    private final String TAG = getClass().getSimpleName();

    protected AbsWidgetPresenter mPresenter;

    protected RemoteViewData mRemoteViewData = new RemoteViewData();

    /**
     * Encoded image bytes keyed by image URL; reads and writes lock on the map itself.
     */
    protected Map<String, byte[]> mImageBitmaps = new HashMap<>(16);

    /**
     * Set when stored bytes change or unused entries are pruned.
     */
    protected boolean mImageBitmapsChanged = false;
    
    /**
     * Stays -1 until the host supplies an id through setWidgetId or updateWidgetId.
     */
    protected int mWidgetId = -1;

    private int mCurrentStatus = ONACTIVE;
    
    /**
     * Intent from the latest picture-in-picture request, kept as a fallback for an answer without
     * one and cleared once launched.
     */
    private Intent mPlayIntent;

    public AbsWidgetRootView(Context context) {
        this(context, null);
    }

    public AbsWidgetRootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsWidgetRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AbsWidgetRootView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);

        Log.i(TAG, "AbsWidgetRootView: context=" + context);
    }

    @Override
    protected void onFinishInflate() {
        Log.i(TAG, "onFinishInflate: context=" + getContext());
        super.onFinishInflate();

        final WidgetCmdHandle.Callback callback = new WidgetCmdHandle.Callback() {
            @Override
            public void onAllowEnterPip(boolean allowEnterPictureInPictureMode, int widgetId,
                                        Bundle extra) {
                Log.i(TAG, "onAllowEnterPip: allow=" + allowEnterPictureInPictureMode + "; widget=" + widgetId);
                if (AppInfo.isDebugMode()) {
                    Log.i(TAG, "onAllowEnterPip: extra=" + extra);
                }

                // An intent carried in the answer takes priority over the saved one.
                Intent pipIntent = (extra == null) ? null : extra.getParcelable(EXTRA_KEY_PIP_PLAY_INTENT);
                if (pipIntent == null) {
                    // 回退到最近一次请求小窗播放时保存的Intent
                    pipIntent = mPlayIntent;
                }

                if (pipIntent == null) {
                    Log.w(TAG, "onAllowEnterPip: null intent");
                    return;
                }

                // Clearing the saved intent means a later answer with no intent of its own cannot
                // relaunch this one.
                mPlayIntent = null;

                final ActivityOptions options = YoukuLauncher.createLaunchOptions(getContext());

                if (allowEnterPictureInPictureMode) {
                    Log.i(TAG, "onAllowEnterPip: before disableStartingWidow");
                    // Only the allowed path disables the starting window and re-adds NEW_TASK and
                    // CLEAR_TASK before launching; the refused path starts the intent as it is.
                    disableStartingWidow(pipIntent);

                    pipIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    getContext().startActivity(pipIntent, options.toBundle());
                    Log.i(TAG, "onAllowEnterPip: after startActivity for pip");
                } else {
                    getContext().startActivity(pipIntent, options.toBundle());
                    Log.i(TAG, "onAllowEnterPip: after startActivity");
                }
            }
        };
        // Registers the picture-in-picture handler on the shared WidgetCmdHandle instance once
        // inflation finishes.
        WidgetCmdHandle.getInstance().setCallback(callback);
    }

    private void disableStartingWidow(Intent pipIntent) {
        try {
            // setIsDisableStartWindow is looked up by reflection. If Intent has no such method,
            // getMethod throws, the failure is only logged, and the launch still goes ahead.
            final Method m = Intent.class.getMethod("setIsDisableStartWindow", boolean.class);
            Log.i(TAG, "disableStartingWidow: before setIsDisableStartWindow with true");
            m.invoke(pipIntent, true);
            Log.i(TAG, "disableStartingWidow: after setIsDisableStartWindow");
        } catch (Throwable e) {
            Log.e(TAG, "disableStartingWidow: " + e.getMessage(), e);
        }
    }

    public int getWidgetId() {
        return mWidgetId;
    }

    @Override
    public void startPlayInPipAtRemote(Intent intent) {
        // The intent is kept both in the field and in the request extras, so onAllowEnterPip can
        // find it from either.
        mPlayIntent = intent;
        
        Bundle extra = new Bundle();
        extra.putParcelable(EXTRA_KEY_PIP_PLAY_INTENT, intent);
        WidgetCmdHandle.getInstance().requestAllowEnterPip(this, mWidgetId, extra);
        Log.i(TAG, "startPlayInPipAtRemote: done requestAllowEnterPip, extra=" + extra);
    }

    @Override
    public String getWidgetDeepShortcutsData() {
        return null;
    }

    public int getCurrentStatus() {
        return mCurrentStatus;
    }

    @Override
    public void onWidgetStateChange(int status, Bundle extra) {
        Log.i(TAG, "onWidgetStateChange: status=" + status + "; widget=" + mWidgetId);
        mCurrentStatus = status;

        // Becoming active clears earlier exposure records and schedules fresh ones through the
        // presenter, passing 1000; without a presenter nothing happens.
        if (status == ONACTIVE) {
            if (mPresenter != null) {
                mPresenter.clearExpUtRecords();
                mPresenter.scheduleAllExpUt(1000);
            }
        }

        // Runs for any status, independent of the active check above.
        if (needUpdateAllWidgetsOnExposure(extra)) {
            updateAllWidgets();
        }
    }

    @Override
    public void onWidgetColorChange(String color, Bundle extra) {

    }

    /**
     * Left empty, so a child's request is neither recorded here nor passed up to the parent.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void updateWidgetId(int widgetId) {
        mWidgetId = widgetId;
    }

    public void removeUnusedBitmaps(JSONArray dataList) {
        // A null list gives -1 and, like an empty list, leaves used empty, so every cached image
        // is removed. Each item keeps up to three URLs, taken from showImg, img and imgUrl.
        int total = dataList == null ? -1 : dataList.size();

        Log.i(TAG, "removeUnusedBitmaps: list=" + total);

        Set<String> used = new HashSet<>(16);

        for (int i = 0; i < total; i++) {
            JSONObject widgetData = JsonUtils.getJsonObjectAt(dataList, i);
            String imgUrl = JsonUtils.getString(widgetData, "showImg", null);
            if (!TextUtils.isEmpty(imgUrl)) {
                used.add(imgUrl);
            }

            imgUrl = JsonUtils.getString(widgetData, "img", null);
            if (!TextUtils.isEmpty(imgUrl)) {
                used.add(imgUrl);
            }

            imgUrl = JsonUtils.getString(widgetData, "imgUrl", null);
            if (!TextUtils.isEmpty(imgUrl)) {
                used.add(imgUrl);
            }
        }
        Log.i(TAG, "removeUnusedBitmaps: used=" + used.size());

        synchronized (mImageBitmaps) {
            Set<String> keySet = mImageBitmaps.keySet();
            // Removing through keySet removes the map entries too; for example, cached a, b and c
            // with used b leaves only b.
            Set<String> unused = new HashSet<>(keySet);
            unused.removeAll(used);
            keySet.removeAll(unused);
            mImageBitmapsChanged = true;

            if (AppInfo.isDebugMode()) {
                Log.i(TAG, "removeUnusedBitmaps: unused " + LogUtils.toReadableText(unused.toString()));
            }
        }
    }

    /**
     * Decodes the stored bytes on every call rather than caching a Bitmap. An unknown URL gives
     * null, and decode errors, including out-of-memory, are logged and also give null.
     */
    public Bitmap getBitmapByImgUrl(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return null;
        }

        byte[] bytes;
        synchronized (mImageBitmaps) {
            bytes = mImageBitmaps.get(imgUrl);
        }

        if (bytes == null) {
            return null;
        }

        try {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Throwable e) {
            Log.e(TAG, "getBitmapByImgUrl: " + e.getMessage(), e);
            return null;
        }
    }

    @RemotableViewMethod
    public void setImageBitmaps(Bundle imgBitmaps) {
        int total = imgBitmaps == null ? -1 : imgBitmaps.size();

        Log.i(TAG, "setImageBitmaps: " + total);

        // A null bundle (total -1) or an empty one returns without touching the cache.
        if (total < 1) {
            return;
        }

        Set<String> keySet = imgBitmaps.keySet();
        for (String key : keySet) {
            byte[] newValue = null;
            try {
                newValue = imgBitmaps.getByteArray(key);
            } catch (Exception e) {
                Log.e(TAG, "setImageBitmaps: " + e.getMessage(), e);
            }

            int valueSize = newValue == null ? -1 : newValue.length;
            if (AppInfo.isDebugMode()) {
                Log.i(TAG, "setImageBitmaps: " + LogUtils.toReadableText(key) + "; " + valueSize);
            }

            // Missing, unreadable or empty values are skipped, so they never overwrite bytes
            // already cached under that key.
            if (valueSize <= 0) {
                continue;
            }

            byte[] oldValue;
            synchronized (mImageBitmaps) {
                oldValue = mImageBitmaps.get(key);
                mImageBitmaps.put(key, newValue);
            }

            // Once the flag is set, later entries skip the byte comparison.
            if (!mImageBitmapsChanged && !sameBytes(oldValue, newValue)) {
                mImageBitmapsChanged = true;
            }
        }
    }

    /**
     * Compares contents and treats null as equal to a zero-length array: null versus new byte[0]
     * gives true, while {1,2} versus {1,3} gives false.
     */
    private boolean sameBytes(byte[] left, byte[] right) {
        if (left == null) {
            return right == null || right.length == 0;
        } else if (right == null) {
            return left.length == 0;
        }

        int total = left.length;
        if (right.length != total) {
            return false;
        }

        for (int i = 0; i < total; i++) {
            if (left[i] != right[i]) {
                return false;
            }
        }
        return true;
    }

    @RemotableViewMethod
    public void setRemoteViewGlobalData(Bundle moreGlobalData) {
        int total = moreGlobalData == null ? -1 : moreGlobalData.size();

        Log.i(TAG, "setRemoteViewGlobalData: " + total);

        // A null or empty bundle is ignored, leaving the shared global data as it is.
        if (total < 1) {
            return;
        }

        RemoteViewData.mergeGlobalData(moreGlobalData);
    }

    @RemotableViewMethod
    public void setRemoteViewLocalData(Bundle moreLocalData) {
        int total = moreLocalData == null ? -1 : moreLocalData.size();

        Log.i(TAG, "setRemoteViewLocalData: " + total);

        // The same rule applies to this view's own data.
        if (total < 1) {
            return;
        }

        mRemoteViewData.mergeLocalData(moreLocalData);
    }

    @RemotableViewMethod
    public void setWidgetId(int widgetId) {
        Log.i(TAG, "setWidgetId: " + widgetId);

        mWidgetId = widgetId;
    }

    // asks the host to expand the pip window of the given widget
    @RemotableViewMethod
    public void doExpandPip(int widgetId) {
        Log.i(TAG, "doExpandPip: widget=" + widgetId + "; this=" + this);

        try {
            // Sends an empty Bundle; any exception from the request is logged and swallowed.
            WidgetCmdHandle.getInstance().requestExpandPip(this, widgetId, new Bundle());
        } catch (Exception e) {
            Log.i(TAG, "doExpandPip: " + e.getMessage(), e);
        }
    }

    /**
     * True only when the extras hold interactiveSuggest equal to syncData; null extras give false.
     */
    private boolean needUpdateAllWidgetsOnExposure(Bundle extraData) {
        String interactiveSuggest = (extraData == null) ? null : extraData
                .getString("interactiveSuggest");

        boolean result = "syncData".equals(interactiveSuggest);
        Log.i(TAG, "needUpdateAll: is=" + interactiveSuggest + "; " + result);
        return result;
    }

    private void updateAllWidgets() {
        final long now = SystemClock.uptimeMillis();
        // With the last request at 10000 ms, a call at 13000 ms is skipped (3000 < 5000), while
        // one at 15000 ms goes through and becomes the new mark. The mark is set before the
        // service starts, so a failed start still blocks retries for 5 s.
        if (now - sLastUpdateAll < 5000L) {
            Log.i(TAG, "updateAllWidgets: update too frequently, skip, " + now + "; " + sLastUpdateAll);
            return;
        } else {
            sLastUpdateAll = now;
        }

        Intent intent = new Intent("com.youku.widget.vivo.RemoteUpdateAllWidgets");

        ComponentName component = new ComponentName("com.youku.widget.vivo",
                "com.youku.widget.vivo.RemoteUpdateWidgetService");
        intent.setComponent(component);

        try {
            // Starts an explicit service component; exceptions are logged, not rethrown.
            ComponentName componentName = getContext().startService(intent);
            Log.i(TAG, "updateAllWidgets: start result " + componentName);
        } catch (Exception e) {
            Log.e(TAG, "updateAllWidgets: " + e.getMessage(), e);
        }
    }
}
