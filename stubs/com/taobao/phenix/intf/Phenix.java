// Stand-in for the core of the Phenix image loader, which the widget reaches through obfuscated
// names (a(url), a(context), b(), r()). It is built from the project's builders
// (com.taobao.phenix.builder: memory cache, bitmap pool, disk cache, HTTP and file loaders) and
// fetches on its own threads: memory cache, then disk cache, then the URL (http(s) through the
// HTTP loader, file: URLs and paths through the file loader), decoded by Pexode. Each request gets
// one success or failure event, on the main thread.
package com.taobao.phenix.intf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taobao.pexode.Pexode;
import com.taobao.phenix.builder.BitmapPoolHolder;
import com.taobao.phenix.builder.DiskCacheHolder;
import com.taobao.phenix.builder.FileLoaderHolder;
import com.taobao.phenix.builder.HttpLoaderBuilder;
import com.taobao.phenix.builder.MemoryCacheHolder;
import com.taobao.phenix.cache.disk.DiskCacheSupplier;
import com.taobao.phenix.cache.memory.CachedImage;
import com.taobao.phenix.d.c;
import com.taobao.phenix.intf.a.a;
import com.taobao.phenix.intf.a.h;
import com.taobao.phenix.loader.network.HttpLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Phenix {

    private static final Phenix sInstance = new Phenix();

    private final MemoryCacheHolder memCacheHolder = new MemoryCacheHolder();
    private final BitmapPoolHolder bitmapPoolHolder = new BitmapPoolHolder();
    private final DiskCacheHolder diskCacheHolder = new DiskCacheHolder();
    private final HttpLoaderBuilder httpLoaderBuilder = new HttpLoaderBuilder();
    private final FileLoaderHolder fileLoaderHolder = new FileLoaderHolder();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "PhenixLoader");
        t.setDaemon(true);
        return t;
    });

    private volatile Context context;
    private volatile boolean memoryCacheEnabled = true;

    public static Phenix instance() {
        return sInstance;
    }

    public MemoryCacheHolder memCacheHolder() {
        return memCacheHolder;
    }

    public BitmapPoolHolder bitmapPoolHolder() {
        return bitmapPoolHolder;
    }

    /** The disk cache's holder; its supplier is given with with() before the first fetch. */
    public DiskCacheHolder b() {
        return diskCacheHolder;
    }

    /** The app context, for the images' resources. */
    public Phenix a(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    /** Whether decoded images are kept in, and served from, the memory cache. */
    public Phenix a(boolean memoryCache) {
        memoryCacheEnabled = memoryCache;
        return this;
    }

    /** Builds every part now rather than at the first fetch. */
    public void r() {
        memCacheHolder.getMemCache();
        bitmapPoolHolder.getBitmapPool();
        diskCacheHolder.getDiskCache();
        httpLoaderBuilder.build();
        fileLoaderHolder.getFileLoader();
    }

    public PhenixCreator a(String url) {
        return new PhenixCreator(url);
    }

    void fetch(final PhenixCreator request) {
        executor.execute(() -> load(request));
    }

    private void load(PhenixCreator request) {
        String url = request.url;
        if (memoryCacheEnabled) {
            CachedImage cached = memCacheHolder.getMemCache().get(url);
            if (cached != null) {
                succeed(request, cached.getBitmap(), true);
                return;
            }
        }
        DiskCacheSupplier diskCache = diskCacheHolder.getDiskCache();
        byte[] data = diskCache == null ? null : diskCache.get(url);
        if (data == null) {
            if (request.onlyCache) {
                fail(request, a.RESULT_NOT_IN_CACHE, 0, "not in cache");
                return;
            }
            String scheme = TextUtils.isEmpty(url) ? null : Uri.parse(url).getScheme();
            try {
                if ("http".equals(scheme) || "https".equals(scheme)) {
                    data = httpLoaderBuilder.build().load(url);
                } else if ("file".equals(scheme) || (scheme == null && url != null && url.startsWith("/"))) {
                    data = fileLoaderHolder.getFileLoader().load(scheme == null ? url : Uri.parse(url).getPath());
                } else {
                    fail(request, a.RESULT_UNSUPPORTED_URL, 0, "unsupported url");
                    return;
                }
            } catch (HttpLoader.ResponseCodeException e) {
                fail(request, a.RESULT_LOAD_FAILED, e.code, e.getMessage());
                return;
            } catch (Exception e) {
                fail(request, a.RESULT_LOAD_FAILED, 0, String.valueOf(e));
                return;
            }
            if (diskCache != null) {
                diskCache.put(url, data);
            }
        }
        Bitmap bitmap = Pexode.decode(data);
        if (bitmap == null) {
            fail(request, a.RESULT_DECODE_FAILED, 0, "no decoder read " + data.length + " bytes");
            return;
        }
        if (memoryCacheEnabled) {
            memCacheHolder.getMemCache().put(url, new CachedImage(bitmap));
        }
        succeed(request, bitmap, false);
    }

    private void succeed(final PhenixCreator request, Bitmap bitmap, boolean fromMemory) {
        c.log(c.DEBUG, "fetched " + request.url + " " + bitmap.getWidth() + "x" + bitmap.getHeight()
                + (fromMemory ? " from memory" : ""));
        Context ctx = context;
        final h event = new h(ctx == null ? new BitmapDrawable(bitmap)
                : new BitmapDrawable(ctx.getResources(), bitmap));
        if (request.succListener != null) {
            mainHandler.post(() -> request.succListener.a(event));
        }
    }

    private void fail(final PhenixCreator request, int resultCode, int httpCode, String message) {
        c.log(c.WARN, "failed " + request.url + " " + resultCode + "/" + httpCode + " " + message);
        final a event = new a(resultCode, httpCode, message);
        if (request.failListener != null) {
            mainHandler.post(() -> request.failListener.a(event));
        }
    }
}
