/*
 * Caches widget JSON for each data key ("play_history", "downloads") in memory and on disk, and
 * records when each key was last requested. getDataWithRequest answers from the memory map, or
 * else from the disk file on a worker thread, and gives the result to a listener.
 * needLoadRemoteData then decides whether a WidgetDataReader fetch is needed and whether that
 * fetch may use the network. Fetched data comes back through saveRemoteWidgetDataToCache, which
 * writes each section to disk and memory and stamps the request time. memCache and sPrefsMap are
 * each guarded by synchronizing on the map itself.
 */
package com.youku.widget.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.youku.widget.AppInfo;
import com.youku.widget.utils.FileUtils;
import com.youku.widget.utils.JsonUtils;
import com.youku.widget.utils.LogUtils;
import com.youku.widget.utils.MmkvUtils;
import com.youku.widget.utils.ThreadUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LocalDataCache {

    public static final String PREFS_NAME = "local_data_cache";
    public static final String PREFS_KEY_MIN_REMOTE_REQUEST_NO_NETWORK_INTERVAL
            = "min_remote_req_no_net_interval";
    public static final String PREFS_KEY_MIN_REMOTE_REQUEST_WITH_NETWORK_INTERVAL
            = "min_remote_req_with_net_interval";
    /**
     * Holds an in-memory copy of the last request time for each data key, filled lazily from
     * MmkvUtils; the value -1 means no request has been recorded.
     */
    public static final Map<String, Object> sPrefsMap = new HashMap<>(8);

    /**
     * -1 means the value has not been read yet. Each interval is read from MmkvUtils once and kept
     * in the static field, so a changed stored value only applies in a new process.
     */
    private static long minRemoteIntervalWithNet = -1L;
    private static long minRemoteIntervalNoNet = -1L;

    /**
     * Holds the latest CacheData for each data key. putCacheData never lets a local entry replace
     * a remote one here.
     */
    private static final Map<String, CacheData> memCache = new HashMap<>(10);

    public interface DataListener {
        void onData(String param, CacheData cacheData);
    }

    /**
     * An immutable snapshot of one key's data. timeMillis is when the entry was put into memory,
     * not when it was fetched. rawJson is kept so that isDataChanged can compare the text.
     */
    public static class CacheData {
        public static final String SOURCE_LOCAL = "local";
        public static final String SOURCE_REMOTE = "remote";
        public final long timeMillis;
        public final String source;
        public final String rawJson;
        public final JSONObject data;

        public CacheData(long timeMillis, String source, String rawJson, JSONObject data) {
            this.timeMillis = timeMillis;
            this.source = source;
            this.rawJson = rawJson;
            this.data = data;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("CacheData{");
            sb.append("source:").append(source);
            sb.append(";time:").append(timeMillis);
            // Null data prints -1, so it stays distinct from an empty object, which prints 0.
            sb.append(";data:").append(data == null ? -1 : data.size());
            sb.append("}");
            return sb.toString();
        }
    }

    /**
     * For RESULT_OK, cacheData holds the entry that was replaced in memory (null if there was
     * none), not the new entry. The other codes carry no data.
     */
    public static class CacheResult {

        public static final int RESULT_OK = 1;
        public static final int RESULT_NOT_SAVE = 2;
        public static final int RESULT_SAVE_FAIL = 3;
        public final int resultCode;
        private CacheData cacheData;

        public CacheResult(int resultCode) {
            this.resultCode = resultCode;
        }

        public void setCacheData(CacheData cacheData) {
            this.cacheData = cacheData;
        }

        public CacheData getCacheData() {
            return cacheData;
        }

    }

    public static CacheData peekMemData(String dataParam) {
        synchronized (memCache) {
            return memCache.get(dataParam);
        }
    }

    /**
     * Returns the memory entry at once, or null when there is none. In the null case the listener
     * later gets the disk data, which may itself be null, on a worker thread. In both branches the
     * listener is called before the remote check, so it sees cached content before any fetch
     * starts.
     */
    public static CacheData getDataWithRequest(final Context context, final String dataParam,
                                               final DataListener listener) {
        CacheData cachedDataInMem;
        synchronized (memCache) {
            cachedDataInMem = memCache.get(dataParam);
        }
        if (cachedDataInMem != null) {
            Log.i("LocalDataCache", "getDataWithRequest: param=" + dataParam
                    + "; mem data=" + cachedDataInMem);
            notifyData(listener, dataParam, cachedDataInMem);
            tryLoadRemoteData(context, cachedDataInMem, dataParam);
        } else {
            Log.i("LocalDataCache", "getDataWithRequest: param=" + dataParam
                    + "; no mem data");
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    CacheData diskData = loadDiskData(context, dataParam);
                    Log.i("LocalDataCache", "getDataWithRequest.run: param=" + dataParam
                            + "; disk data=" + diskData);
                    notifyData(listener, dataParam, diskData);
                    tryLoadRemoteData(context, diskData, dataParam);
                }
            });
        }
        return cachedDataInMem;
    }

    private static void tryLoadRemoteData(final Context context, final CacheData data,
                                          final String dataParam) {
        int need = needLoadRemoteData(data, dataParam);
        Log.i("LocalDataCache", "tryLoadRemoteData: load=" + need);
        if (need == 0) {
            return;
        }
        // need 1 gives a no-network query (true) and need 2 a networked query (false).
        boolean noNetworkQuery = need == 1;
        new WidgetDataReader(context, dataParam).startReadAsync(noNetworkQuery);
    }

    /**
     * 有网络的情况下从远端加载数据间隔
     */
    private static long getRemoteIntervalWithNet(String dataParam) {
        // The default is 8 hours, that is 8 × 60 × 60 × 1000 = 28,800,000 ms.
        if (minRemoteIntervalWithNet < 0) {
            minRemoteIntervalWithNet = MmkvUtils.
                    getLong(PREFS_NAME, PREFS_KEY_MIN_REMOTE_REQUEST_WITH_NETWORK_INTERVAL,
                            8 * 60 * 60 * 1000L);
        }
        return minRemoteIntervalWithNet;
    }

    /**
     * 无网络的情况下从远端加载数据间隔
     */
    private static long getRemoteIntervalNoNet(String dataParam) {
        // The default is 3 minutes, that is 180,000 ms.
        if (minRemoteIntervalNoNet < 0) {
                minRemoteIntervalNoNet = MmkvUtils.
                    getLong(PREFS_NAME, PREFS_KEY_MIN_REMOTE_REQUEST_NO_NETWORK_INTERVAL,
                            3 * 60 * 1000L);
        }
        return minRemoteIntervalNoNet;
    }

    /**
     * @return 0 不需要请求远端；1 需要请求远端（无网络查询）；2 需要请求远端（联网查询）
     */
    private static int needLoadRemoteData(CacheData cacheData, String dataParam) {
        // With the default intervals: a missing or empty "list" gives 2. A last request 2 minutes
        // ago gives 0. One 10 minutes ago is over 3 minutes but under 8 hours, so it gives 1. One
        // 9 hours ago gives 2. A stored -1 (never requested) or a clock set back behind the last
        // request also gives 2.
        JSONArray list = JsonUtils.getJsonArray(cacheData == null ? null : cacheData.data, "list");
        int count = list == null ? -1 : list.size();
        if (count < 1) {
            Log.w("LocalDataCache", "needLoadRemoteData: size=" + count);
            return 2;
        }
        long curTime = System.currentTimeMillis();
        long lastTime = getLastRequestTime(dataParam);
        Log.i("LocalDataCache", "needLoadRemoteData: size "
                + count + "; this " + curTime + "; last " + lastTime);
        if (curTime < lastTime
                || curTime - lastTime > getRemoteIntervalWithNet(dataParam)) {
            return 2;
        }
        return curTime - lastTime > getRemoteIntervalNoNet(dataParam) ? 1 : 0;
    }

    /**
     * Only Exception is caught from the listener. It is logged, so the remote check that callers
     * run next still happens.
     */
    private static void notifyData(DataListener listener, String dataParam, CacheData data) {
        if (null != listener) {
            try {
                listener.onData(dataParam, data);
            } catch (Exception e) {
                Log.e("LocalDataCache", "notifyData: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Returns null when the file is missing, empty or unparseable. The entry is read back from
     * memCache, not built here, so if memory already holds a remote entry, that remote entry is
     * returned instead of the disk copy.
     */
    private static CacheData loadDiskData(Context context, String dataParam) {
        String content = readDiskCacheData(context, dataParam);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject json = null;
        try {
            json = JSONObject.parseObject(content);
        } catch (Exception e) {
            Log.e("LocalDataCache", "getCacheData: " + e.getMessage(), e);
        }
        if (json == null) {
            return null;
        }
        putCacheData(dataParam, CacheData.SOURCE_LOCAL, content, json);
        synchronized (memCache) {
            return memCache.get(dataParam);
        }
    }

    /**
     * A reply with a missing or empty "list" is written only when memory has no list either;
     * otherwise the old data stays and RESULT_NOT_SAVE is returned. In that case the time is
     * stamped only for a no-network reply, so needLoadRemoteData returns 0 for the next 3 minutes,
     * while an empty networked reply leaves the timer alone.
     */
    public static CacheResult saveRemoteDataToCache(Context context, JSONObject json,
                                                    String dataParam) {
        JSONArray jsonArray = JsonUtils.getJsonArray(json, "list");
        int size = jsonArray == null ? 0 : jsonArray.size();
        if (size == 0) {
            CacheData cacheData;
            synchronized (memCache) {
                cacheData = memCache.get(dataParam);
            }
            JSONArray memList = JsonUtils.getJsonArray(cacheData == null ? null : cacheData.data,
                    "list");
            int memSize = memList == null ? 0 : memList.size();
            if (memSize > 0) {
                boolean noNetQuery = JsonUtils.getBoolean(json, "noNetQuery", false);
                Log.i("LocalDataCache", "saveRemoteDataToCache:"
                        + " no new data and has old data, skip save, noNetQuery=" + noNetQuery);
                if (noNetQuery) {
                    saveLastRequestTime(dataParam, System.currentTimeMillis());
                }
                return new CacheResult(CacheResult.RESULT_NOT_SAVE);
            }
        }
        String content = json.toJSONString();
        File file = getLocalDataCacheFile(context, dataParam);
        // One retry is made after a failed write before giving up with RESULT_SAVE_FAIL.
        boolean result = FileUtils.saveString(context, content, file.getAbsolutePath());
        if (!result) {
            result = FileUtils.saveString(context, content, file.getAbsolutePath());
        }
        Log.i("LocalDataCache", "saveRemoteDataToCache: " + result
                + "; " + LogUtils.summarize(content)
                + "; " + dataParam);
        if (result) {
            // The request time is stamped only after both disk and memory are updated. The
            // returned result carries the replaced entry, which onWidgetData uses to detect
            // changes.
            CacheResult cacheResult
                    = putCacheData(dataParam, CacheData.SOURCE_REMOTE, content, json);
            saveLastRequestTime(dataParam, System.currentTimeMillis());
            return cacheResult;
        } else {
            return new CacheResult(CacheResult.RESULT_SAVE_FAIL);
        }
    }

    /**
     * The path is <app data dir>/local_data_cache/<dataParam>, so each data key has its own file.
     */
    private static File getLocalDataCacheFile(Context context, String dataParam) {
        File baseDir = context.getDataDir();
        File cacheFile = new File(baseDir, PREFS_NAME + "/" + dataParam);
        Log.i("LocalDataCache", "getLocalDataCachePath: " + cacheFile.getAbsolutePath());
        return cacheFile;
    }

    private static String readDiskCacheData(Context context, String dataParam) {
        File file = getLocalDataCacheFile(context, dataParam);
        String content = FileUtils.readString(context, file.getAbsolutePath());
        Log.i("LocalDataCache", "readDiskCacheData: " + LogUtils.summarize(content)
                + "; " + dataParam);
        if (AppInfo.isDebugMode()) {
            LogUtils.logContent("LocalDataCache", "readDiskCacheData: content", content);
        }
        return content;
    }

    /**
     * Local data is never allowed to overwrite a remote entry already in memory; in every other
     * case the entry is replaced and stamped with the current time.
     */
    private static CacheResult putCacheData(String dataParam, String source,
                                            String rawJson, JSONObject json) {
        synchronized (memCache) {
            CacheData existCacheData = memCache.get(dataParam);
            if (existCacheData != null && CacheData.SOURCE_REMOTE.equals(existCacheData.source)
                    && CacheData.SOURCE_LOCAL.equals(source)) {
                return new CacheResult(CacheResult.RESULT_NOT_SAVE);
            }
            CacheData newCacheData = new CacheData(System.currentTimeMillis(), source, rawJson,
                    json);
            CacheData retCacheData = memCache.put(dataParam, newCacheData);
            CacheResult result = new CacheResult(CacheResult.RESULT_OK);
            result.setCacheData(retCacheData);
            return result;
        }
    }

    /**
     * Each section present in json is saved under its own key, and its result is stored under that
     * key; absent sections get no map entry. The AppInfo flags are set after the saves, and they
     * default to false, 0 and false when missing. An exception is logged and the partial map is
     * returned; if it happens before the flag lines, the flags are left unchanged.
     */
    public static Map<String, CacheResult> saveRemoteWidgetDataToCache(Context context,
                                                                       JSONObject json) {
        Map<String, CacheResult> resultMap = new HashMap<>(4);
        try {
            JSONObject playHistoryData = JsonUtils.getJsonObject(json, "play_history");
            JSONObject downloadsData = JsonUtils.getJsonObject(json, "downloads");
            boolean login = JsonUtils.getBoolean(json, "login", false);
            int designateMode = JsonUtils.getInt(json, "designate_mode", 0);
            boolean noPrivacy = JsonUtils.getBoolean(json, "no_privacy", false);
            if (playHistoryData != null) {
                resultMap.put("play_history",
                        saveRemoteDataToCache(context, playHistoryData,
                                "play_history"));
            }
            if (downloadsData != null) {
                resultMap.put("downloads",
                        saveRemoteDataToCache(context, downloadsData,
                                "downloads"));
            }
            AppInfo.setNoPrivacy(noPrivacy);
            AppInfo.setDesignateMode(designateMode);
            AppInfo.setLoggedIn(login);
        } catch (Exception e) {
            Log.e("LocalDataCache", "saveRemoteWidgetDataToCache: " + e.getMessage(), e);
        }
        return resultMap;
    }

    /**
     * The persistent copy and the in-memory copy are written under the same lock, so
     * getLastRequestTime cannot see them disagree within this process.
     */
    private static void saveLastRequestTime(String dataParam, long time) {
        synchronized (sPrefsMap) {
            MmkvUtils.putLong(PREFS_NAME, dataParam, time);
            sPrefsMap.put(dataParam, time);
        }
    }

    /**
     * A cached Long is returned directly. Otherwise the stored value (-1 if absent) is read once
     * and cached, so later calls skip storage.
     */
    private static long getLastRequestTime(String dataParam) {
        synchronized (sPrefsMap) {
            Object cachedTime = sPrefsMap.get(dataParam);
            if (cachedTime instanceof Long) {
                return (Long) cachedTime;
            } else {
                long time = MmkvUtils.getLong(PREFS_NAME, dataParam, -1L);
                sPrefsMap.put(dataParam, time);
                return time;
            }
        }
    }
}
