/*
 * Base widget provider that renders every instance by calling custom methods on the root view of a
 * RemoteViews layout. onReceive sends expand-pip broadcasts and id-less update broadcasts to their
 * own handlers, and everything else to the framework, which calls onUpdate. onUpdate installs a
 * cache listener and reads the current data through LocalDataCache. It then renders each id,
 * attaching in-memory image bytes. When the cache delivers data later, the listener stores it and
 * re-renders on the main thread. State shared across these steps lives in instance fields: the
 * intent being handled, the expand flag, and the current and last rendered data.
 */
package com.youku.widget.vivo;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.youku.widget.AppInfo;
import com.youku.widget.data.LocalDataCache;
import com.youku.widget.utils.ImageMemCache;
import com.youku.widget.utils.JsonUtils;
import com.youku.widget.utils.LogUtils;
import com.youku.widget.utils.ValueConverter;

import java.util.ArrayList;
import java.util.List;

@android.support.annotation.Keep
public abstract class BaseAppWidgetProvider extends AppWidgetProvider {

    /**
     * Uses the concrete subclass name, so each widget size logs under its own tag.
     */
    private final String TAG = getClass().getSimpleName();

    public static final String ACTION_EXPAND_PIP = "com.youku.widget.vivo.action.EXPAND_PIP";

    public static final String PARAM_KEY_WIDGET_ID = "widgetId";

    public static final String PARAM_KEY_WIDGET_TYPE = "widgetType";

    public static final String PARAM_KEY_UPDATED_IMAGE_URLS = "updatedImageUrls";

    /**
     * Lets onUpdate read the updated image URL extra from the broadcast that triggered it.
     */
    protected Intent mCurrentReceivedIntent;

    /**
     * Cache callbacks post their re-render through this handler so widget updates run on the main
     * thread.
     */
    protected Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Written by the cache listener's onData and read when rendering, hence volatile.
     */
    protected volatile LocalDataCache.CacheData mData = null;
    /**
     * Compared by reference to mData, so only a new CacheData object counts as changed data.
     */
    protected volatile LocalDataCache.CacheData mLastUpdateData = null;

    protected LocalDataCache.DataListener mListener = null;

    /**
     * True only during the synchronous onUpdate run by handleExpandPip, so only that render adds
     * the doExpandPip call.
     */
    protected boolean mToExpandPipForCurrentIntent = false;

    public abstract int getRootLayoutResId();

    /**
     * Key passed to LocalDataCache; it also picks which item fields loadImages reads
     * ("play_history" or "downloads").
     */
    public abstract String getDataParam();

    public abstract int getLayoutType();

    /**
     * Passed to ImageMemCache.loadImage along with each image URL.
     */
    public abstract int getWidgetType();

    @Override
    public void onReceive(Context context, Intent intent) {
        mCurrentReceivedIntent = intent;

        // Expand requests skip the framework dispatch entirely and render only the one requested
        // id.
        if (ACTION_EXPAND_PIP.equals(intent.getAction())) {
            handleExpandPip(context, intent);
            return;
        }

        // If the update had no ids and this class has live widgets, they were already rendered, so
        // the base dispatch is skipped.
        boolean hasNoWidgetIds = handleNoWidgetIds(context, intent);
        if (hasNoWidgetIds) {
            return;
        }

        super.onReceive(context, intent);
        mCurrentReceivedIntent = null;
    }

    /**
     * Returns true only for an update broadcast whose ids array is missing or empty while
     * AppWidgetManager still lists ids for this class; those ids are then rendered through
     * onUpdate.
     */
    private boolean handleNoWidgetIds(Context context, Intent intent) {
        if (!AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            return false;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return false;
        }
        int[] ids = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        Log.i(TAG, "handleNoWidgetIds: widgetIds=" + (ids == null ? -1 : ids.length));

        if (ids != null && ids.length > 0) {
            return false;
        }

        ComponentName cn = new ComponentName(context, getClass());
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        ids = widgetManager.getAppWidgetIds(cn);
        Log.i(TAG, "handleNoWidgetIds: ids=" + LogUtils.formatIds(ids) + "; c=" + getClass());

        if (ids != null && ids.length > 0) {
            onUpdate(context, widgetManager, ids);
            return true;
        }
        return false;
    }

    /**
     * The id extra is read with ValueConverter so either an int or another value type can be
     * accepted; a missing or negative id renders nothing.
     */
    private void handleExpandPip(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            Log.w(TAG, "handleExpandPip: null extras");
            return;
        }
        int widgetId = ValueConverter.toInt(extras.get(PARAM_KEY_WIDGET_ID), -1);
        Log.i(TAG, "handleExpandPip: widget=" + widgetId);
        if (widgetId < 0) {
            Log.w(TAG, "handleExpandPip: invalid widget");
            return;
        }

        int[] widgetIds = new int[]{widgetId};
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        // The flag is set and cleared around a synchronous onUpdate, so a later re-render from the
        // cache listener reads false and does not expand again.
        mToExpandPipForCurrentIntent = true;
        onUpdate(context, mgr, widgetIds);
        mToExpandPipForCurrentIntent = false;
        Log.i(TAG, "handleExpandPip: after updateAppWidget");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.i(TAG, "onUpdate: context=" + context);
        if (context == null) {
            return;
        }

        List<String> updatedImages = null;
        Intent intentFromReceiver = mCurrentReceivedIntent;
        if (intentFromReceiver != null) {
            updatedImages = intentFromReceiver.getStringArrayListExtra(PARAM_KEY_UPDATED_IMAGE_URLS);
            Log.i(TAG, "onUpdate: images=" + (updatedImages == null ? -1 : updatedImages.size()));
        }

        initReadCacheListener(context, appWidgetManager, appWidgetIds);
        String dataParam = getDataParam();
        // mData holds whatever the cache returns right now; a later onData call replaces it and
        // triggers another render.
        mData = LocalDataCache.getDataWithRequest(context, dataParam, mListener);

        updateAppWidgets(context, appWidgetManager, appWidgetIds, updatedImages);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Log.i(TAG, "onDeleted: " + LogUtils.formatIds(appWidgetIds));
        if (context == null || appWidgetIds == null || appWidgetIds.length == 0) {
            Log.i(TAG, "onDeleted: invalid params, context=" + context + "; ids="
                    + (appWidgetIds == null ? -1 : appWidgetIds.length));
        }
    }

    @Override
    public void onEnabled(Context context) {
        Log.i(TAG, "onEnabled:");
    }

    @Override
    public void onDisabled(Context context) {
        Log.i(TAG, "onDisabled:");
    }

    /**
     * Renders every id from the current mData, attaching image bytes only for URLs that are both
     * loaded in memory and, when a URL list is given, named in it.
     */
    private void updateAppWidgets(final Context context,
                                  final AppWidgetManager appWidgetManager,
                                  final int[] widgetIds,
                                  List<String> updatedImageUrls) {
        LocalDataCache.CacheData theData = mData;

        boolean sameDataAsLastUpdate = mLastUpdateData != null && mLastUpdateData == theData;
        int imageCount = updatedImageUrls == null ? -1 : updatedImageUrls.size();
        Log.i(TAG, "updateAppWidgets: same=" + sameDataAsLastUpdate + "; imgs=" + imageCount);
        // Same data with imageCount -1 (no extra) or 0 returns early; same data with, say, 2
        // updated URLs still re-renders so the new images are pushed.
        if (sameDataAsLastUpdate) {
            // nothing new to update
            if (imageCount <= 0) {
                return;
            }
        }

        if (AppInfo.isDebugMode()) {
            Log.i(TAG, "updateAppWidgets: ids=" + LogUtils.formatIds(widgetIds));
            for (int k = 0; k < imageCount; ++k) {
                Log.i(TAG, "updateAppWidgets: updatedImg[" + k + "]=" + LogUtils.urlForLog(updatedImageUrls.get(k)));
            }
        }

        List<String> inMemImageUrls = loadImages(theData);
        int inMemImageCount = inMemImageUrls == null ? -1 : inMemImageUrls.size();
        if (AppInfo.isDebugMode()) {
            Log.i(TAG, "updateAppWidgets: inMemImageUrls=" + inMemImageCount);
            for (int k = 0; k < inMemImageCount; ++k) {
                Log.i(TAG, "updateAppWidgets: inMemImageUrls[" + k + "]=" + LogUtils.urlForLog(inMemImageUrls.get(k)));
            }
        }

        // Narrows the in-memory URLs to those named in the broadcast: in-memory [a, b, c] with
        // updated [b, d] leaves [b]; a null list (listener path) keeps all of them, while an empty
        // list leaves none.
        if (updatedImageUrls != null && inMemImageCount > 0) {
            inMemImageUrls.retainAll(updatedImageUrls);
        }
        int lastCount = inMemImageUrls == null ? -1 : inMemImageUrls.size();

        Bundle bitmapsData = null;
        if (lastCount > 0) {
            // Bitmaps are keyed by URL; a URL whose cached bytes are null is left out of the
            // bundle.
            bitmapsData = new Bundle(lastCount);
            for (int k = 0; k < lastCount; ++k) {
                String url = inMemImageUrls.get(k);
                byte[] bytes = ImageMemCache.getCachedBytes(url);
                if (bytes != null) {
                    bitmapsData.putByteArray(url, bytes);
                }
            }
        }
        Log.i(TAG, "updateAppWidgets: bitmaps " + (bitmapsData == null ? -1 : bitmapsData.size()));

        // Read once, so every id in this batch gets the same expand decision.
        boolean expandPip = mToExpandPipForCurrentIntent;
        for (int widgetId : widgetIds) {
            updateAppWidget(context, appWidgetManager, widgetId, theData, bitmapsData, expandPip);
        }

        // Recorded after rendering, so the next call with the same object and no image list
        // returns early.
        mLastUpdateData = theData;
    }

    /**
     * A fresh RemoteViews is built per id; its actions run on the root view in the order added, so
     * initPresenter gets the data only after global flags, the widget id and the bitmaps are set.
     */
    private void updateAppWidget(Context context,
                                 AppWidgetManager appWidgetManager,
                                 int widgetId,
                                 LocalDataCache.CacheData data,
                                 Bundle bitmaps,
                                 boolean toExpandPip) {
        Log.i(TAG, "updateAppWidget: id=" + widgetId);
        int rootLayoutResId = getRootLayoutResId();
        String pkg = context.getPackageName();
        RemoteViews views = new RemoteViews(pkg, rootLayoutResId);
        String rawData = null;
        // With no data, rawData stays null and initPresenter receives null.
        if (data != null && data.data != null) {
            rawData = data.data.toJSONString();
        }
        if (AppInfo.isDebugMode()) {
            LogUtils.logContent(TAG, "updateAppWidget: raw", rawData);
        }

        boolean noPrivacy = AppInfo.isNoPrivacy(false);
        // Browse mode is the fallback when no mode has been designated.
        int designateMode = AppInfo.getDesignateMode(WidgetTypes.DESIGNATE_MODE_BROWSE_MODE);
        boolean loggedIn = AppInfo.isLoggedIn();
        boolean hasPipPermission = AppInfo.hasPipPermission();

        Bundle globalData = new Bundle(4);
        globalData.putBoolean("no_privacy", noPrivacy);
        globalData.putInt("designate_mode", designateMode);
        globalData.putBoolean("login", loggedIn);
        globalData.putBoolean("youku_has_pip_perm", hasPipPermission);
        views.setBundle(R.id.widget_root, "setRemoteViewGlobalData", globalData);

        if (toExpandPip) {
            Log.i(TAG, "updateAppWidget: call remote doExpandPip");
            views.setInt(R.id.widget_root, "doExpandPip", widgetId);
        }

        Log.i(TAG, "updateAppWidget: call remote setWidgetId, " + widgetId);
        views.setInt(R.id.widget_root, "setWidgetId", widgetId);
        Log.i(TAG, "updateAppWidget: call remote setImageBitmaps, " + (bitmaps == null ? -1 : bitmaps.size()));
        // May be null when no images were found; the bundle is passed as is.
        views.setBundle(R.id.widget_root, "setImageBitmaps", bitmaps);
        Log.i(TAG, "updateAppWidget: call remote initPresenter, " + LogUtils.summarize(rawData));
        views.setString(R.id.widget_root, "initPresenter", rawData);

        appWidgetManager.updateAppWidget(widgetId, views);
    }

    /**
     * Replaced on each onUpdate, so the listener re-renders the ids from the latest onUpdate call.
     */
    private void initReadCacheListener(final Context context,
                                       final AppWidgetManager appWidgetManager,
                                       final int[] appWidgetIds) {
        mListener = new ProviderCacheListener(context, appWidgetManager, appWidgetIds, this);
    }

    /**
     * Returns null when there is no data, otherwise a list, possibly empty, of URLs for which
     * ImageMemCache.loadImage returned non-null.
     */
    private List<String> loadImages(LocalDataCache.CacheData data) {
        if (data == null || data.data == null) {
            return null;
        }

        JSONObject root = data.data;
        boolean recommend = JsonUtils.getBoolean(root, "recommend", false);
        JSONArray list = JsonUtils.getJsonArray(data.data, "list");
        // A missing list gives -1, so the loop doesn't run and an empty list is returned.
        int size = list == null ? -1 : list.size();
        Log.i(TAG, "loadImages: size=" + size + "; " + recommend);

        List<String> imgs = new ArrayList<String>(10);
        String dataParam = getDataParam();
        for (int k = 0; k < size; ++k) {
            JSONObject item = JsonUtils.getJsonObjectAt(list, k);
            if (item == null) {
                Log.w(TAG, "loadImages: null at " + k);
                continue;
            }
            // History items, and download items when "recommend" is true, prefer "showImg" and
            // fall back to "img"; plain download items use "imgUrl"; any other data param adds
            // nothing.
            if ("play_history".equals(dataParam) ||
                    ("downloads".equals(dataParam) && recommend)) {

                String imgUrl = JsonUtils.getString(item, "showImg", null);
                if (!TextUtils.isEmpty(imgUrl)) {
                    if (ImageMemCache.loadImage(imgUrl, 3, getWidgetType()) != null) {
                        imgs.add(imgUrl);
                    }
                } else {
                    imgUrl = JsonUtils.getString(item, "img", null);
                    if (!TextUtils.isEmpty(imgUrl)) {
                        if (ImageMemCache.loadImage(imgUrl, 3, getWidgetType()) != null) {
                            imgs.add(imgUrl);
                        }
                    }
                }
            } else if ("downloads".equals(dataParam)) {
                String imgUrl = JsonUtils.getString(item, "imgUrl", null);
                if (!TextUtils.isEmpty(imgUrl)) {
                    if (ImageMemCache.loadImage(imgUrl, 3, getWidgetType()) != null) {
                        imgs.add(imgUrl);
                    }
                }
            }
        }

        return imgs;
    }

    /**
     * Keeps the context, manager and ids from the onUpdate call that created it, so later data
     * re-renders exactly those widgets.
     */
    private static class ProviderCacheListener implements LocalDataCache.DataListener {

        private final Context context;
        private final AppWidgetManager manager;
        private final int[] widgetIds;
        private final BaseAppWidgetProvider provider;

        public ProviderCacheListener(Context context, AppWidgetManager manager,
                                     int[] widgetIds, BaseAppWidgetProvider provider) {
            this.context = context;
            this.manager = manager;
            this.widgetIds = widgetIds;
            this.provider = provider;
        }

        @Override
        public void onData(final String kind, final LocalDataCache.CacheData data) {
            Log.i(provider.TAG, "onCacheRead: " + kind + "; " + data);
            // mData is set before posting, so the main-thread render reads the new object; the
            // null URL list sends every in-memory image.
            provider.mData = data;
            provider.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    provider.updateAppWidgets(context, manager, widgetIds, null);
                }
            });
        }

    }

    /**
     * Maps a widget type constant to its provider class; unknown types return null.
     */
    public static Class getWidgetProviderClassByWidgetType(int widgetType) {
        switch (widgetType) {
            case WidgetTypes.WIDGET_TYPE_PLAY_HISTORY_22:
                return PlayHistoryWidget2x2.class;
            case WidgetTypes.WIDGET_TYPE_PLAY_HISTORY_32:
                return PlayHistoryWidget3x2.class;
            case WidgetTypes.WIDGET_TYPE_DOWNLOADS_22:
                return DownloadsWidget2x2.class;
            case WidgetTypes.WIDGET_TYPE_DOWNLOADS_32:
                return DownloadsWidget3x2.class;
        }
        return null;
    }

    /**
     * Sends an explicit update broadcast carrying all current ids of cls; when cls has no widgets,
     * nothing is sent.
     */
    public static void sendBroadcastToUpdateWidgets(Context context, AppWidgetManager manager, Class cls) {
        ComponentName cn = new ComponentName(context.getApplicationContext(), cls);
        int[] widgetIds = manager.getAppWidgetIds(cn);
        Log.i("BaseAppWidgetProvider", "sendBroadcastToUpdateWidgets: widget=" + cls
                + "; ids=" + LogUtils.formatIds(widgetIds));
        if (widgetIds == null || widgetIds.length <= 0) {
            return;
        }

        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setComponent(cn);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
        context.sendBroadcast(intent);
    }

}
