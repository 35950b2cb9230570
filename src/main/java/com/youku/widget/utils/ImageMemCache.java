/*
 * Keeps an in-memory LRU cache of downscaled, JPEG-encoded images keyed by URL and fetches missing
 * ones asynchronously through Phenix. On a cache hit the caller gets a freshly decoded Bitmap. On
 * a miss it gets null while its widget type is recorded as waiting on that URL. A successful fetch
 * scales the image, caches it, drains the waiting list and sends each waiting widget provider an
 * update broadcast naming the URL, so the provider can ask again and hit the cache. Failures are
 * retried after one-second delays on a dedicated handler thread until the retry count runs out;
 * then the waiters are cleared and a custom UT event is reported.
 */
package com.youku.widget.utils;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.Display;
import android.view.WindowManager;

import com.taobao.phenix.intf.PhenixCreator;
import com.youku.widget.AppInfo;
import com.youku.widget.vivo.BaseAppWidgetProvider;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageMemCache {

    /**
     * Guards bitmapCache and waitingWidgetTypes together, so the check-then-register step in
     * loadImageInternal and the put-then-drain step in the success listener each happen
     * atomically.
     */
    private final static Object lock = new Object();

    /**
     * Uses the default entry-count sizing, so at most 32 URLs are kept; it stores encoded bytes
     * rather than Bitmaps, so every hit decodes a new Bitmap.
     */
    private static final LruCache<String, byte[]> bitmapCache = new LruCache<>(32);
    /**
     * For each URL, the widget types that asked for it while it was uncached; used both to skip
     * duplicate fetches and to decide whom to notify. Lists are cleared after use, but their keys
     * stay in the map.
     */
    private static final Map<String, List<Integer>> waitingWidgetTypes = new HashMap<>(32);

    /**
     * -1 marks "not measured yet"; the value is filled in lazily by getScreenWidth.
     */
    private static int screenWidth = -1;

    /**
     * Started in the static block before the Handler is built, because the Handler needs the
     * thread's looper; it runs the delayed retries.
     */
    private static final HandlerThread loadThread = new HandlerThread("ImageLoadHandler");
    private static final Handler loadHandler;
    static {
        loadThread.start();
        loadHandler = new Handler(loadThread.getLooper());
    }

    private static int getScreenWidth() {
        // Uses the shorter side of the real display size, e.g. 1080x2400 gives 1080. If measuring
        // throws, p stays 0x0 and the width falls back to 1080.
        if (screenWidth < 0) {
            Point p = new Point();
            try {
                WindowManager wm = (WindowManager) AppInfo.getContext().getSystemService(Context.WINDOW_SERVICE);
                Display dis = wm.getDefaultDisplay();
                p = new Point();
                dis.getRealSize(p);
            } catch (Exception e) {
                Log.e("ImageMemCache", "getScreenWidth: " + e.getMessage(), e);
            }
            Log.i("ImageMemCache", "getScreenWidth: w=" + p.x + "; h=" + p.y);
            screenWidth = Math.min(p.x, p.y);
            if (screenWidth <= 0) {
                screenWidth = 1080;
            }
        }
        return screenWidth;
    }

    // 维护一份 LRU 的 Bitmap 缓存
    // 缓存没有时异步加载，加载完成后通知等待的 widget 更新
    public static Bitmap loadImage(String imgUrl, int maxRetry, int widgetType) {
        // Passes forceReload=false, so a second request from the same widget type while a fetch is
        // pending returns null without starting another fetch.
        return loadImageInternal(imgUrl, maxRetry, widgetType, false);
    }

    /**
     * Gives null both for null input and for data that cannot be decoded, so callers only need one
     * null check.
     */
    public static Bitmap bytesToBitmap(byte[] data) {
        if (data == null) {
            return null;
        }

        Bitmap bm = null;
        try {
            bm = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            Log.e("ImageMemCache", "bytesToBitmap: " + e.getMessage(), e);
        }
        return bm;
    }

    public static byte[] bitmapToBytes(Bitmap bm) {
        if (bm == null) {
            return null;
        }
        byte[] data = null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            // Re-encodes at JPEG quality 90 to keep cached entries compact; JPEG carries no alpha,
            // so transparency is not preserved.
            bm.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            data = stream.toByteArray();
        } catch (Exception e) {
            Log.e("ImageMemCache", "bitmapToBytes: " + e.getMessage(), e);
        } finally {
            FileUtils.closeQuietly(stream);
        }
        return data;
    }

    private static Bitmap loadImageInternal(final String imgUrl, final int maxRetry, final int widgetType, boolean forceReload) {
        if (AppInfo.isDebugMode()) {
            Log.i("ImageMemCache", "loadImage: " + maxRetry + "; imgUrl=" + LogUtils.urlForLog(imgUrl));
        }

        if (TextUtils.isEmpty(imgUrl)) {
            Log.w("ImageMemCache", "loadImage: empty imgUrl");
            return null;
        }

        Bitmap bm;
        // Hit: decode and return outside the lock. Miss: register this widget type as a waiter.
        // Retries pass forceReload=true and get past the duplicate check, so the same type can
        // appear more than once in the list.
        synchronized (lock) {
            bm = bytesToBitmap(bitmapCache.get(imgUrl));
            if (bm == null) {
                List<Integer> widgetTypes = waitingWidgetTypes.get(imgUrl);
                if (widgetTypes == null) {
                    widgetTypes = new ArrayList<>(10);
                    waitingWidgetTypes.put(imgUrl, widgetTypes);
                }
                if (widgetTypes.contains(widgetType) && !forceReload) {
                    if (AppInfo.isDebugMode()) {
                        Log.i("ImageMemCache", "loadImage: already loading " + LogUtils.urlForLog(imgUrl));
                    }
                    return null;
                }
                widgetTypes.add(widgetType);
            }
        }
        if (AppInfo.isDebugMode()) {
            Log.i("ImageMemCache", "loadImage: bm=" + bm);
        }
        if (bm != null) {
            return bm;
        }
        final PhenixCreator creator = com.taobao.phenix.intf.Phenix.instance().a(imgUrl);
        // Off Wi-Fi the request is marked onlyCache before fetch.
        if (!NetworkUtils.isConnectedViaWifi(AppInfo.getContext())) {
            creator.onlyCache();
        }
        creator.succListener(new com.taobao.phenix.intf.a.b<com.taobao.phenix.intf.a.h>() {
            @Override
            public boolean a(com.taobao.phenix.intf.a.h event) {
                try {
                    Bitmap bm = event == null || event.a() == null ? null : event.a().getBitmap();
                    int w = bm == null ? -1 : bm.getWidth();
                    Log.i("ImageMemCache", "loadImage.succ.onHappen: w=" + w);
                    if (AppInfo.isDebugMode()) {
                        Log.i("ImageMemCache", "loadImage.succ.onHappen: " + LogUtils.urlForLog(imgUrl) + "; w=" + w);
                    }
                    // A null event, a null drawable or a zero width all produce w <= 0 here.
                    if (w <= 0) {
                        // No usable bitmap is a failure: the waiters are retried or cleared.
                        handleLoadImageFail(imgUrl, maxRetry, widgetType, -1, "no bitmap", -1);
                        return false;
                    }
                    // Target width is 30% of the shorter screen side, e.g. 1080*3/10=324; a
                    // 720-wide image gets ratio 0.45. Images already at or below the target are
                    // kept as they are.
                    int expectedWidth = getScreenWidth() * 3 / 10; // 3 / 10 差不多接近 0.3 倍
                    if (expectedWidth < w) {
                        float ratio = (float) expectedWidth / w;
                        bm = scaleBitmap(bm, ratio);
                    }
                    byte[] data = bitmapToBytes(bm);
                    if (data == null) {
                        handleLoadImageFail(imgUrl, maxRetry, widgetType, -1, "encode failed", -1);
                        return false;
                    }

                    // The waiters are copied and cleared under the lock, then notified after the
                    // lock is released, so sending broadcasts never blocks other cache users.
                    List<Integer> widgetTypes = new ArrayList<>(10);
                    synchronized (lock) {
                        bitmapCache.put(imgUrl, data);
                        List<Integer> list = waitingWidgetTypes.get(imgUrl);
                        if (list != null) {
                            widgetTypes.addAll(list);
                            list.clear();
                        }
                    }
                    updateAllWidgets(imgUrl, widgetTypes); // 更新所有的视图
                } catch (Throwable e) {
                    Log.e("ImageMemCache", "loadImage.succ.onHappen: " + e.getMessage(), e);
                }

                return false;
            }
        }).failListener(new com.taobao.phenix.intf.a.b<com.taobao.phenix.intf.a.a>() {
            @Override
            public boolean a(com.taobao.phenix.intf.a.a event) {
                Log.w("ImageMemCache", "loadImage.fail.onHappen: " + maxRetry + "; " + LogUtils.urlForLog(imgUrl));
                handleLoadImageFail(imgUrl, maxRetry, widgetType, event.b(), event.c(), event.a());
                return false;
            }
        }).fetch();

        return null;
    }

    private static void handleLoadImageFail(final String imgUrl, final int maxRetry, final int widgetType, int code, String msg, int errorCode) {
        // While retries remain, the fetch is re-run after 1000 ms with maxRetry-1 and
        // forceReload=true; e.g. maxRetry=2 allows up to three fetches. The waiter stays
        // registered throughout. If another load has filled the cache by then, the retry returns
        // the cached image without fetching.
        if (maxRetry > 0) {
            loadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadImageInternal(imgUrl, maxRetry - 1, widgetType, true);
                }
            }, 1000L);
        } else {
            // Once retries are exhausted, the waiting list is cleared so that a later loadImage
            // for this URL starts a new fetch instead of being treated as already loading.
            synchronized (lock) {
                List<Integer> list = waitingWidgetTypes.get(imgUrl);
                if (list != null) {
                    if (AppInfo.isDebugMode()) {
                        int size = list.size();
                        Log.i("ImageMemCache", "handleLoadImageFail: waitingWidgetTypes=" + list);
                        for (int i = 0; i < size; ++i) {
                            Log.i("ImageMemCache", "handleLoadImageFail: waiting[" + i + "]=" + list.get(i));
                        }
                    }
                    list.clear();
                }
            }
            Log.i("ImageMemCache", "handleLoadImageFail: " + code + "; " + msg + "; " + errorCode);
            // Failure details are reported as a custom UT event (UT_TYPE_CUSTOM) with the URL and
            // these string arguments.
            Map<String, String> args = new HashMap<>(8);
            args.put("httpCode", String.valueOf(code));
            args.put("httpMsg", msg);
            args.put("resultCode", String.valueOf(errorCode));
            UtReporter.sendUt(WidgetConstants.UT_TYPE_CUSTOM, "ImageMemCache",
                null, null, "loadImageFail", imgUrl, null, args);
        }
    }

    /**
     * Only shrinks: a ratio outside (0, 1] or a source with no width or height returns srcBm
     * unchanged. The filter flag asks for smoothed scaling.
     */
    public static Bitmap scaleBitmap(Bitmap srcBm, float ratio) {
        int w = srcBm.getWidth();
        int h = srcBm.getHeight();
        if (ratio <= 0f || ratio > 1f || w <= 0 || h <= 0) {
            return srcBm;
        }

        Matrix m = new Matrix();
        m.postScale(ratio, ratio);

        return Bitmap.createBitmap(srcBm, 0, 0, w, h, m, true);
    }

    /**
     * Returns the raw cached bytes or null on a miss; unlike loadImage it never registers a waiter
     * or starts a fetch.
     */
    public static byte[] getCachedBytes(String urlStr) {
        synchronized (lock) {
            return bitmapCache.get(urlStr);
        }
    }

    /**
     * For each waiting type it resolves a provider class, skipping null types and unknown classes,
     * and sends that provider an explicit ACTION_APPWIDGET_UPDATE carrying all of its current
     * widget ids and the URL under "updatedImageUrls".
     */
    private static void updateAllWidgets(String imgUrl, List<Integer> widgetTypes) {
        int size = widgetTypes.size();
        Log.i("ImageMemCache", "updateAllWidgets: " + size);
        if (AppInfo.isDebugMode()) {
            Log.i("ImageMemCache", "updateAllWidgets: " + LogUtils.urlForLog(imgUrl) + "; " + widgetTypes);
        }
        if (size < 1) {
            return;
        }
        // The application context is used for both the AppWidgetManager and the broadcasts.
        Context context = AppInfo.getContext().getApplicationContext();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (int i = 0; i < size; ++i) {
            Integer widgetType = widgetTypes.get(i);
            if (widgetType == null) {
                continue;
            }
            Class<?> providerClass = BaseAppWidgetProvider.getWidgetProviderClassByWidgetType(widgetType);
            if (providerClass == null) {
                continue;
            }

            // update this one
            if (AppInfo.isDebugMode()) {
                Log.i("ImageMemCache", "updateAllWidgets: " + i + "; type=" + widgetType + "; cls=" + providerClass);
            }
            ArrayList<String> imageUrls = new ArrayList<>(1);
            imageUrls.add(imgUrl);
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            ComponentName cn = new ComponentName(context, providerClass);
            intent.setComponent(cn);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, manager.getAppWidgetIds(cn));
            intent.putStringArrayListExtra("updatedImageUrls", imageUrls);
            context.sendBroadcast(intent);
        }
    }
}
