/*
 * Declares a listener for package events: status codes held as string constants, and callback
 * methods that receive failure, load, size, timing, update and statistics data. Implementations
 * get every value as an argument and return nothing.
 */
package android.taobao.windvane.callback;

import android.taobao.windvane.packageapp.zipapp.data.ZipAppInfo;

public interface  PackageEventListener {
    /**
     * Codes are decimal strings in two runs, 9 to 15 and then 20 to 26, and no value repeats.
     */
    String UNKNOWN_FAILED = "9";

    String SECURITY_FAILED = "10";

    String CREATE_STREAM_FAILED = "11";

    String READ_LOCAL_FILE_FAILED = "12";

    String MAPPING_URL_NULL_FAILED = "13";

    String MAPPING_URL_MATCH_FAILED = "14";

    String READ_COMBO_LOCAL_FILE_FAILED = "15";

    String NOT_INSTALL_FAILED = "20";

    String FORCE_UPDATE_FAILED = "21";

    String FORCE_ONLINE_FAILED = "22";

    String CONFIG_CLOSED_FAILED = "23";

    String ZIP_REMOVED_BY_CLEAR = "24";

    String ZIP_REMOVED_BY_CONFIG = "25";

    String ZIP_CONFIG_EMPTY_FAILED = "26";

    void onFailure(String appInfo, int errorCode, String nameAndVersion, String bid);


    /**
     * Carries eleven values from one load, three of them durations. The long arguments are passed
     * as given, so the caller decides their units.
     */
    void onZipAppLoaded(ZipAppInfo zipAppInfo, String reportTag, String failInfo, String targetUrl, boolean isVerifySign, long updateCostTime, long readConfigCost, int zipAppUpdateType, String bid,boolean isStrictMode,long decompressZipCost);

    void onSizeRecorded(String bizId, long size);

    void onTimeRangeRecorded(String bizId, long startTime, long endTime);

    void onPackageUpdated(String bizId, String appInfo);


    void onTimingsRecorded(String bizId, String url, long verifyTime, long processTime, long downloadTime,
                           long originSize, long gzipSize);

    void onInfoRecorded(String bizId, String appName, String appVer);

    void onTimingReported(long startTime, long endTime);

    void onStatsReported(long hitAppCount, int dlFileCount, int dlFileSize, int updFileCount, float updFileSize, int failed, int deactivate, float costTime, int deactivateAppCount);


    void onPackageReady(long readyTime);

    void onCleared(long clearType);
}
