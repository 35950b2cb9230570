/*
 * Static helpers for hosting web pages. They launch the web activities, build the user agent and
 * WebSettings, and route scheme links through Nav, with a first direct attempt followed by
 * whitelist and blacklist rules. They also append query parameters and run the one-time setup in
 * initWindVane, which registers the JavaScript bridge classes. Parameters are kept in a
 * process-lifetime map or in the default SharedPreferences, and getSavedParam checks the map
 * first. Statistics go to AppMonitor, and each stat point is registered on its first use through a
 * static flag. initWindVane registers bridges only after its core init call succeeds; a failed
 * init leaves the guard unset, so the next call tries again.
 */
package com.youku.interaction.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.taobao.windvane.b_2;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.callback.j;
import android.taobao.windvane.extra.jsbridge.TBUploadService;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.jsbridge.n;
import android.taobao.windvane.packageapp.c_2;
import android.taobao.windvane.util.m;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.webview.WVWebView;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.android.nav.Nav;
import com.taobao.orange.h;
import com.taobao.tlog.adapter.AdapterForTLog;
import com.ut.mini.core.WVUserTrack;
import com.youku.analytics.UTTracker;
import com.youku.interaction.interfaces.DYKPopJSBridge;
import com.youku.interaction.interfaces.DYKStorageJSBridge;
import com.youku.interaction.interfaces.JSLogBridge;
import com.youku.interaction.interfaces.WVActionJSBridge;
import com.youku.interaction.interfaces.WVDiagnoseBridge;
import com.youku.interaction.interfaces.WVLoadBridge;
import com.youku.interaction.interfaces.WVLoginJSBridge;
import com.youku.interaction.interfaces.YKBase;
import com.youku.interaction.interfaces.YKUser;
import com.youku.interaction.views.WebViewWrapper;
import com.youku.interaction.windvane.WebViewCloseListener;
import com.youku.interaction.windvane.WindVaneServiceAdapter;
import com.youku.pedometer.web.WVStepJsBridge;
import com.youku.shortvideo.base.AppContext;
import com.youku.shortvideo.base.util.AppVersionUtils;
import com.youku.shortvideo.base.util.DeviceIdHelper;
import com.youku.web.PlaylinkUploadJSBridge;
import com.youku.web.YKShareExtend;
import com.youku.web.YKWebAppInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Common Utils of WebView
 */
public class WebViewUtils {

    public static final String URL_MAIN = "http://www.video-portal.example";

    private static final List<String> testHosts = new ArrayList<>();
    /**
     * Holds values that saveParam stores with isPermanent false, keyed "namespace.key". It lives
     * only as long as the process and takes precedence in getSavedParam.
     */
    private static final HashMap<String, String> memoryParams = new HashMap<>();
    private static LinkedList<WebViewCloseListener> listeners = new LinkedList<>();
    /**
     * One-shot flags, one per AppMonitor point. The first report registers the point, and every
     * report after that only commits.
     */
    private static boolean statsRegistered;
    private static boolean speedStatsRegistered;
    private static boolean typeStatsRegistered;

    /**
     * Receives an action code and a result Bundle; getCallback hands out the single static
     * instance.
     */
    public interface ResultCallback {
        public void onResult(int actionCode, Bundle result);
    }

    /**
     * Base domains for isTrustedHost. A host matches when it equals an entry or ends with a dot
     * followed by the entry.
     */
    private static HashSet<String> trustedDomains = new HashSet<>();
    static {
        trustedDomains.add("video-portal.example");
        trustedDomains.add("video-share.example");
        trustedDomains.add("live-show.example");
        trustedDomains.add("taobao.com");
        trustedDomains.add("tmall.com");
        trustedDomains.add("alipay.com");

        testHosts.add("http://test-one.example");
        testHosts.add("http://test-two.example");
    }

    /**
     * Matches text ending in ".apk" in any letter case, e.g. "/dl/App.APK". openApkOrFile tests
     * the URL path and the content disposition with it.
     */
    private static final Pattern apkPattern = Pattern.compile("\\.apk$", Pattern.CASE_INSENSITIVE);
    private static final Pattern ipPattern = Pattern.compile("(([0-9]{1,3}\\.){3}[0-9]{1,3})", Pattern.CASE_INSENSITIVE);

    public static final String KEY_HEADER_PARAMS = "youku-header";

    /**
     * 腾讯视频scheme
     */
    public static final String SCHEME_TENCENTVIDEO = "tenvideo2";
    /**
     * 爱奇艺的scheme
     */
    public static final String SCHEME_IQIYI = "qiyimobile";
    /**
     * 直播sdk的scheme
     */
    public static final String SCHEME_LAIFENG_SDK = "lfsdk";

    /**
     * 启动一个WebView Activity
     */
    @Deprecated
    public static void startWebViewActivity(Context context, String url, Bundle extra) {
        // A null context or empty url does nothing. A null extra is replaced so the url can still
        // be stored in it under "url".
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (extra == null) {
            extra = new Bundle();
        }
        extra.putString("url", url);
        Intent intent = new Intent();
        // The target is named only by a string, so if that class is absent the failure appears as
        // the exception swallowed below.
        intent.setClassName(context, "com.youku.ui.activity.WebViewActivity");
        // An activity started from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtras(extra);
        // Any failure to start, e.g. ActivityNotFoundException, is swallowed and the method
        // returns normally.
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
        }
    }

    /**
     * 启动一个WVWebView Activity, url 作为 Intent 的 data 传入
     */
    public static void startWVWebViewActivity(Context context, String url, Bundle extra) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (extra == null) {
            extra = new Bundle();
        }
        Intent intent = new Intent();
        intent.setClassName(context, "com.youku.ui.activity.WVWebViewActivity");
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtras(extra);
        // Unlike startWebViewActivity, the url travels as the intent data and not as a "url"
        // extra, so the receiving activity has to read it with getData().
        intent.setData(Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
        }
    }

    /**
     * Build user agent.
     */
    @Deprecated
    public static String buildUserAgent(WebSettings browserDroidSettings) {
        // A null settings object yields an empty string.
        if (browserDroidSettings == null) return "";
        try{
            StringBuilder sb = new StringBuilder()
                    .append(browserDroidSettings.getUserAgentString())
                    .append(" yksv_web_sdk_")
                    .append("1.0.13.85")
                    .append(" ykshortvideo/")
                    .append(AppVersionUtils.getVersionNameOrDefault())
                    .append(" (Android ").append(Build.VERSION.RELEASE).append(";")
                    .append(" Bridge_SDK;");
            if (!TextUtils.isEmpty(DeviceIdHelper.getUtdid(AppContext.getContext()))) {
                sb.append(" UTDID ").append(DeviceIdHelper.getUtdid(AppContext.getContext())).append(";");
            }
            sb.append(")");
            return sb.toString();
        } catch (Throwable e) {
            return browserDroidSettings.getUserAgentString();
        }
    }

    /**
     * Joins the entries as "key=value;", e.g. {a=1, b=2} gives "a=1;b=2;". Order follows the map's
     * iteration order, an empty map gives "", and null values print as "null".
     */
    public static String toParamString(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            sb.append(entry.getKey());
            sb.append('=');
            sb.append(entry.getValue());
            sb.append(';');
        }

        return sb.toString();
    }

    /**
     * Resume WebView.
     *
     * @param browser the browser to be resumed.
     */
    public static void resumeWebView(WebView browser) {
        // Only a view that has loaded a URL is resumed; a fresh view whose getUrl() is null is
        // left as is. resumeTimers applies to every WebView in the process, not just this one.
        if (browser != null && browser.getUrl() != null) {
            browser.onResume();
            browser.resumeTimers();
        }
    }

    /**
     * Pause WebView.
     *
     * @param browser the browser to be paused.
     */
    public static void pauseWebView(WebView browser) {
        if (browser != null) {
            browser.onPause();
        }
    }

    /**
     * Destroy a WebViewWrapper.
     */
    public static void destroyWrapper(WebViewWrapper wrapper) {
        if (wrapper == null) {
            return;
        }
        // The wrapper's child views are removed first; then its inner WebView stops loading and is
        // destroyed.
        wrapper.removeAllViews();
        destroyWebView(wrapper.getWebView());
    }

    /**
     * Destroy the WebView.
     *
     * @param browser the browser to be destroyed.
     */
    public static void destroyWebView(WebView browser) {
        if (browser != null) {
            browser.stopLoading();
            browser.destroy();
        }
    }

    /**
     * 打开 scheme 链接
     */
    public static boolean openScheme(Context context, String url, String activeByStr) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }

        // A non-Activity ContextWrapper is unwrapped one level. Its base context is what the
        // class-name checks and the Nav calls below receive.
        if (!(context instanceof Activity) && (context instanceof ContextWrapper)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // A url without a scheme, e.g. "page.html", returns false without any navigation.
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) {
            return false;
        }

        // Lower-cased so that the scheme comparisons and list lookups below ignore case.
        scheme = scheme.toLowerCase();
        String uri = url;
        // For this scheme, activeby=2 and then any activeByStr are appended. For example,
        // "...play?vid=1" with activeByStr "from=h5" becomes "...play?vid=1&activeby=2&from=h5".
        // Without a "?", the separator is "?" instead of "&".
        if ("youku".equals(scheme)) {
            String tag = uri.contains("?") ? "&" : "?";
            String query = "activeby=";
            query = query + 2;// activeby=2
            if (!TextUtils.isEmpty(activeByStr)) {
                query = query + "&" + activeByStr;
            }
            uri = uri + tag + query;
        }
        // When m.f(uri) holds, the link is opened only if the context's exact class name is one of
        // the two web activities; from any other context the method returns false.
        if (m.f(uri)) {
            String clsName = context.getClass().getName();
            if ("com.youku.ui.activity.WebViewActivity".equals(clsName) || "com.youku.ui.activity.WVWebViewActivity".equals(clsName)) {
                return com.taobao.android.nav.Nav.a(context).b().a(uri);
            }

            return false;
        }
        // If this first Nav attempt returns true the method ends; the lists below are consulted
        // only when it returns false.
        if (com.taobao.android.nav.Nav.a(context).a(uri)) {
            return true;
        }

        // 查看是否有白名单配置，有的话，就直接用NaviGo打开，没有的话，就继续走其他逻辑
        JSONArray whiteSchemeList = JSON.parseArray(h.a().a("webview_config", "schemeWhiteList", null));
        if (null != whiteSchemeList && whiteSchemeList.size() != 0) {
            if (whiteSchemeList.contains(scheme)) {
                return Nav.a(context).a().a(uri);
            }
            return true;
        } else {
            // Read only when the whitelist is null or empty. A blacklisted scheme returns true
            // without being opened.
            JSONArray blackSchemeList = JSON.parseArray(h.a().a("webview_config", "schemeBlackList", null));
            if (null != blackSchemeList && blackSchemeList.size() != 0) {
                if (blackSchemeList.contains(scheme)) {
                    return true;
                } else {
                    // The two constant schemes also return true without being opened. Every
                    // remaining scheme goes to Nav, and Nav's result is returned.
                    if (SCHEME_TENCENTVIDEO.equals(scheme) || SCHEME_IQIYI.equals(scheme)) {
                        return true;
                    }
                    return Nav.a(context).a().a(uri);
                }
            } else {
                if (SCHEME_TENCENTVIDEO.equals(scheme) || SCHEME_IQIYI.equals(scheme)) {
                    return true;
                }
                return Nav.a(context).a().a(uri);
            }
        }
    }

    /**
     * 跳转scheme并且需要打点统计下一跳页面
     */
    public static boolean openSchemeTracked(Context context, String url, String h5Page, String activeByStr) {
        // Routes the link step by step as openScheme does. After each navigation that returns
        // true, it also passes uri and h5Page to UTTracker.updateNextPageFromH5.
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }

        if (!(context instanceof Activity) && (context instanceof ContextWrapper)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) {
            return false;
        }

        scheme = scheme.toLowerCase();

        String uri = url;
        if ("youku".equals(scheme)) {
            String tag = uri.contains("?") ? "&" : "?";
            String query = "activeby=";
            query = query + 2;// activeby=2
            if (!TextUtils.isEmpty(activeByStr)) {
                query = query + "&" + activeByStr;
            }
            uri = uri + tag + query;
        }

        // This branch differs from openScheme. From contexts other than the two web activities it
        // falls back to tryHomePageNav instead of returning false, and that path records no next
        // page.
        if (m.f(uri)) {
            String clsName = context.getClass().getName();
            if ("com.youku.ui.activity.WebViewActivity".equals(clsName) || "com.youku.ui.activity.WVWebViewActivity".equals(clsName)) {
                boolean res = com.taobao.android.nav.Nav.a(context).b().a(uri);
                if (res) {
                    // Tracking errors are swallowed, so they never change the navigation result
                    // that is returned.
                    try {
                        UTTracker.updateNextPageFromH5(uri, h5Page);
                    } catch (Throwable e) {
                    }
                }
                return res;
            }
            if (tryHomePageNav(context, uri)) {
                return true;
            } else {
                return false;
            }
        }
        if (com.taobao.android.nav.Nav.a(context).a(uri)) {
            try {
                UTTracker.updateNextPageFromH5(uri, h5Page);
            } catch (Throwable e) {
            }
            return true;
        }

        // 查看是否有白名单配置，有的话，就直接用NaviGo打开，没有的话，就继续走其他逻辑
        JSONArray whiteSchemeList = JSON.parseArray(h.a().a("webview_config", "schemeWhiteList", null));
        if (null != whiteSchemeList && whiteSchemeList.size() != 0) {
            if (whiteSchemeList.contains(scheme)) {
                boolean res = Nav.a(context).a().a(uri);
                if (res) {
                    try {
                        UTTracker.updateNextPageFromH5(uri, h5Page);
                    } catch (Throwable e) {
                    }
                }
                return res;
            }
            // A scheme missing from the whitelist still reports true, without being opened or
            // tracked.
            return true;
        } else {
            JSONArray blackSchemeList = JSON.parseArray(h.a().a("webview_config", "schemeBlackList", null));
            if (null != blackSchemeList && blackSchemeList.size() != 0) {
                if (blackSchemeList.contains(scheme)) {
                    // A blacklisted scheme reports true and is not tracked.
                    return true;
                } else {
                    if (SCHEME_TENCENTVIDEO.equals(scheme) || SCHEME_IQIYI.equals(scheme)) {
                        return true;
                    }
                    boolean res = Nav.a(context).a().a(uri);
                    if (res) {
                        try {
                            UTTracker.updateNextPageFromH5(uri, h5Page);
                        } catch (Throwable e) {
                        }
                    }
                    return res;
                }
            } else {
                if (SCHEME_TENCENTVIDEO.equals(scheme) || SCHEME_IQIYI.equals(scheme)) {
                    return true;
                }
                boolean res = Nav.a(context).a().a(uri);
                if (res) {
                    try {
                        UTTracker.updateNextPageFromH5(uri, h5Page);
                    } catch (Throwable e) {
                    }
                }
                return res;
            }
        }

    }

    private static boolean tryHomePageNav(Context context, String uri) {
        // Only homepageFlag, which defaults to "1", affects the result. With "1", a context whose
        // class name equals the HomePageEntry name (ignoring case) navigates through Nav; every
        // other context returns false.
        String homepageFlag = h.a().a("fragment_nav", "forceHomePageFragmentNav", "1");
        String otherPageFlag = h.a().a("fragment_nav", "forceOtherPageFragmentNav", "0");

        if ("com.youku.HomePageEntry".equalsIgnoreCase(context.getClass().getName()) && "1".equalsIgnoreCase(homepageFlag)) {
            try {
                return com.taobao.android.nav.Nav.a(context).b().a(uri);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    /**
     * 尝试打开 apk 下载链接
     *
     * @param context     上下文
     * @param url         链接
     * @param useragent   user Agent
     * @param disposition contentDisposition
     * @param mimetype    数据类型
     * @param length      内容长度
     * @return True表示钓起了Activity, False表示没有
     */
    public static boolean openApkOrFile(Context context, String url, String useragent, String disposition, String mimetype, long length) {
        if (url == null) {
            return false;
        }

        // Only the path is tested, so a query such as "?f=a.apk" does not count. Either the path
        // or the disposition ending in .apk is enough, e.g. a disposition of "attachment;
        // filename=x.apk".
        String path = Uri.parse(url).getPath();
        if ((path != null && apkPattern.matcher(path).find()) || (disposition != null && apkPattern.matcher(disposition).find())) {
            // NEW_TASK is set because context may not be an Activity. A failure to start the
            // activity is not caught here and reaches the caller.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        return false;
    }

    public static String appendQueryParam(String url, String param) {
        // An empty param or an empty url returns url unchanged.
        if (TextUtils.isEmpty(param)) {
            return url;
        }
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        StringBuilder sb = new StringBuilder();
        try {
            if (uri.getScheme() != null) {
                sb.append(uri.getScheme());
                sb.append(":");
            }
            // The encoded part is reused as is and param is appended raw, so callers must pass
            // param already encoded.
            String ssp = uri.getEncodedSchemeSpecificPart();
            sb.append(ssp);
            if (ssp.contains("?")) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            sb.append(param);
            if (uri.getEncodedFragment() != null) {
                sb.append("#");
                sb.append(uri.getEncodedFragment());
            }
        } catch (Exception e) {
            sb = new StringBuilder();
            sb.append(url);
        }
        return sb.toString();
    }

    /**
     * 配置WebSettings
     */
    public static void configureSettings(final Context context, WebSettings webSettings) {

        // Enabling JavaScript is wrapped so that an exception there does not stop the remaining
        // settings.
        try {
            webSettings.setJavaScriptEnabled(true);
        } catch (Exception e) {
        }
        // The agent is built from whatever the settings currently hold, so calling
        // configureSettings twice on the same settings appends the suffix twice.
        webSettings.setUserAgentString(buildUserAgent(webSettings));
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // 调整图片至适合webview
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // 启用数据库
        webSettings.setDatabaseEnabled(true);

        // 开启localStorage
        webSettings.setDomStorageEnabled(true);

        // 开启application Cache
        webSettings.setAppCacheEnabled(true);
        // The cache path and the cap of 20 * 1024 * 1024 = 20971520 bytes are set only when
        // external cache storage exists. getAppCacheDir runs twice, and the first run creates the
        // directory.
        if (getAppCacheDir(context) != null) {
            webSettings.setAppCachePath(getAppCacheDir(context));
            webSettings.setAppCacheMaxSize(20 * 1024 * 1024);
        }
        webSettings.setAllowFileAccess(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLightTouchEnabled(true);

        // 开启地理定位
        webSettings.setGeolocationEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);


        // 禁止混合内容,https 页面不加载 http 资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //媒体播放不需要用户手势
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        //关闭密码弹窗
        webSettings.setSavePassword(false);
    }

    private static String getAppCacheDir(Context context) {
        try {
            // Returns null when there is no external cache directory. The mkdirs result is not
            // checked; the path is returned either way.
            File cacheDir = context.getExternalCacheDir();
            if (cacheDir == null) {
                return null;
            }
            File webcache = new File(cacheDir, "WebView/AppCache");
            webcache.mkdirs();
            return webcache.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 配置WebView的, 屏蔽掉系统对于searchBox的支持
     */
    public static void configureWebView(WebView webView) {
        // Older Android versions add these three objects to WebViews. Removing them keeps them out
        // of reach of page scripts.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.requestFocus();
        webView.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //低于 JELLY_BEAN_MR1 时使用软件绘制
            webView.setLayerType(android.view.View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Set only after b_2.a(context, params) returns normally, so once it is set, later calls
     * return immediately.
     */
    private static boolean initialized = false;

    private static final String[] appKeys = {
            "Khxzz1jsZXD2vDai/TiWGxnyKoB4ZDtJdcEhcxlSliEEAmDiVibJj/Mgu0ki/sPd+OvLFxAV3xf874rigTxUFw==",
            "IX0WNcTHMKtxvnr/HqS/Xlmc0D0dOinYRHVm24msc/SRSZoFNr0MsHxmsdn8U8gzi4ubISCnApbPoXLEE4QAQQ=="
    };

    public static void initWindVane(Context context) {
        if (initialized) {
            return;
        }

        // These two b_2.a calls run on every attempt, retries included, before the params are
        // built and passed in.
        b_2.a(false);
        b_2.a(EnvEnum.ONLINE);

        android.taobao.windvane.config.d params = new android.taobao.windvane.config.d();
        params.b = mtopsdk.xstate.a.a.a(context);
        params.c = mtopsdk.xstate.a.a.b(context);
        params.i = appKeys;
        params.e = "YOUR_APP_KEY";
        params.g = "ykshortvideo";
        params.h = AppVersionUtils.getVersionName();

        // Every failure is logged and ends the call before initialized is set. No bridge below
        // gets registered, and the next call starts over from the top.
        try {
            b_2.a(context, params);
        } catch (AndroidRuntimeException e) {
            AdapterForTLog.loge("WebViewUtils.initWindVane", "init WindVane Error", e);
            return;
        } catch (IllegalArgumentException e) {
            AdapterForTLog.loge("WebViewUtils.initWindVane", "init Windvane Error", e);
            return;
        } catch (Throwable e) {
            AdapterForTLog.loge("WebViewUtils.initWindVane", "init Windvane Error", e);
            return;
        }
        // Set before the registrations below, so if one of them throws, a later call will not
        // retry the rest.
        initialized = true;
        // 这只标记为已经成功初始化了.
        android.taobao.windvane.jsbridge.api.c.a();
        android.taobao.windvane.d.h.a(11);
        j.a().b();

        // 支持拍照
        WVCamera.a(TBUploadService.class);
        // DevelopToolRegistrar keeps its own flag, so this call does nothing if it already ran.
        DevelopToolRegistrar.initDevelopTool();

        // 是否支持离线包
        android.taobao.windvane.packageapp.h.a(new c_2());
        android.taobao.windvane.packageapp.e.a().a(context, true);

        android.taobao.windvane.extra.jsbridge.b.a();
        //注册崩溃监听
        MotuCrashReporter.getInstance().setCrashCaughtListener(new com.taobao.b.a.a.a());

        android.taobao.windvane.f.d.a().a(new WindVaneServiceAdapter());

        try {
            n.a("WVTBUserTrack", WVUserTrack.class);
        } catch (Throwable e) {
            // 如果没有UT,会抛出异常,把它吃掉
        }


        //登录验证
        n.a("WVLoginJSBridge", WVLoginJSBridge.class);

        //native跳转
        n.a("WVActionJSBridge", WVActionJSBridge.class);

        //页面加载
        n.a("WVLoadBridge",WVLoadBridge.class);

        //诊断插件
        n.a("WVDiagnoseBridge",WVDiagnoseBridge.class);


        //自定义pop
        n.a("DYKPopJSBridge", DYKPopJSBridge.class);
        //计步插件
        try {
            n.a("YKWVStepBridge", WVStepJsBridge.class);
        } catch (Throwable e) {

        }

        // As with the step bridge, a failure here is swallowed. The unwrapped n.a calls after it
        // would instead throw out of initWindVane with initialized already true.
        try {
            com.taobao.mtop.a.a();
        } catch (Throwable e) {

        }

        n.a("DYKBaseJSBridge", YKBase.class);
        n.a("DYKUserJSBridge", YKUser.class);
        n.a("DYKStorageJSBridge", DYKStorageJSBridge.class);
        JSLogBridge.register();
        n.a(YKWebAppInterface.PLUGIN_NAME, YKWebAppInterface.class);
        n.a(YKShareExtend.PLUGIN_NAME, YKShareExtend.class);
        n.a(PlaylinkUploadJSBridge.PLUGIN_NAME, PlaylinkUploadJSBridge.class);
    }

    /**
     * 是否是受信任的域名
     */
    public static boolean isTrustedHost(String url) {
        // An empty url, or one without a host such as a relative path, gives false.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }

        HashSet<String> domains = trustedDomains;
        if (domains == null) {
            return false;
        }
        // Matches an exact host or any subdomain. "m.tmall.com" ends with ".tmall.com" and
        // matches, while "xtmall.com" neither equals "tmall.com" nor ends with ".tmall.com", so it
        // does not.
        for (String trustedHost : domains) {
            if (host.equals(trustedHost) || host.endsWith("." + trustedHost)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 是否需要使用UC内核
     */
    public static boolean isUCWebUrl(String url) {
        try {
            // Only isUCWeb=1 returns true. A value of 0, a missing parameter, or an opaque URI
            // (where getQueryParameter throws and is caught) all give false.
            String useUc = !TextUtils.isEmpty(url) ? Uri.parse(url).getQueryParameter("isUCWeb") : null;
            if (TextUtils.equals("1", useUc)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 是否需要使用系统内核
     */
    public static boolean isSysWebUrl(String url) {
        try {
            // Only isUCWeb=0 returns true. When the parameter is missing, both this and isUCWebUrl
            // return false, so a caller needs its own default.
            String useUcStr = !TextUtils.isEmpty(url) ? Uri.parse(url).getQueryParameter("isUCWeb") : null;
            if (TextUtils.equals("0", useUcStr)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static void stripAliAppUserAgent(WebSettings webSettings) {
        // Stripping happens only when both a.a().h() and a.a().i() are non-empty.
        if (!TextUtils.isEmpty(android.taobao.windvane.config.a.a().h()) && !TextUtils.isEmpty(android.taobao.windvane.config.a.a().i())) {
            // 过滤掉UA里的AliApp字样.
            String[] uab = webSettings.getUserAgentString().split(" AliApp\\(.*?\\)");
            webSettings.setUserAgentString(TextUtils.join("", uab));
        }
    }

    private static ResultCallback callback;

    public static ResultCallback getCallback() {
        return callback;
    }

    /**
     * 保存配置
     */
    public static boolean saveParam(Context context, String key, String param, String namespace, boolean isPermanent) {
        // An empty namespace or key returns false. param itself may be null or empty.
        if (TextUtils.isEmpty(namespace) || TextUtils.isEmpty(key)) {
            return false;
        }
        // The stored key is "namespace.key", e.g. namespace "page" and key "theme" give
        // "page.theme". Permanent values go to the default SharedPreferences through apply, which
        // writes to disk asynchronously; a null param removes the stored key there.
        if (isPermanent) {
            if (context == null) {
                return false;
            }
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (preferences == null || preferences.edit() == null) {
                return false;
            }
            preferences.edit().putString(namespace + "." + key, param).apply();
        } else {
            // Non-permanent values are held only in memoryParams and are lost when the process
            // ends.
            memoryParams.put(namespace + "." + key, param);
        }
        return true;
    }

    /**
     * 读取配置
     */
    public static String getSavedParam(Context context, String namespace, String key) {
        if (TextUtils.isEmpty(namespace) || TextUtils.isEmpty(key)) {
            return null;
        }
        // A value in memoryParams wins over a persisted value with the same key. A memory entry
        // holding null falls through to SharedPreferences.
        if (memoryParams != null && memoryParams.get(namespace + "." + key) != null) {
            return memoryParams.get(namespace + "." + key);
        }
        // The context is needed only for the persisted lookup, so a null context can still read
        // values held in memory.
        if (context == null) {
            return null;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences == null) {
            return null;
        }
        return preferences.getString(namespace + "." + key, null);
    }

    /**
     * 统计 JsInterface 方法名
     */
    static void reportJsInterface(String url, String method) {
        // For an empty url, nothing is registered or sent.
        if (!TextUtils.isEmpty(url)) {
            // The first report registers the point with no measures and the dimensions withUrl and
            // method; every later report only commits.
            if (!statsRegistered) {
                statsRegistered = true;
                AppMonitor.register("WebJs", "JSInterface使用情况", null, DimensionSet.create()
                        .addDimension("withUrl").addDimension("method"));
            }
            DimensionValueSet dimension = DimensionValueSet.create();
            dimension.setValue("withUrl", url);
            dimension.setValue("method", method);
            AppMonitor.Stat.commit("WebJs", "JSInterface使用情况", dimension, null);
        }
    }

    /**
     * 统计一次 JsInterface 调用: 在主线程读取页面 url 后上报
     */
    public static void reportJsInterfaceUse(android.taobao.windvane.webview.a webView, String method) {
        // The UC type is tested first, and a view of neither type is ignored. Posting delays
        // getCurrentUrl until the task runs, so the url read is the one current at that moment,
        // not at call time.
        if (webView instanceof WVUCWebView) {
            ((WVUCWebView) webView).post(new ReportJsInterfaceUcTask((WVUCWebView) webView, method));
        } else if (webView instanceof WVWebView) {
            ((WVWebView) webView).post(new ReportJsInterfaceTask((WVWebView) webView, method));
        }
    }

    public static void reportWebSpeed(String url, String containerName, String from, String launchType, Double startTime, Double initTime, Double loadTime, Double finishTime) {
        // The first call registers four dimensions and four time measures. The names committed
        // below must match these for the values to be recorded under this point.
        if (!speedStatsRegistered) {
            speedStatsRegistered = true;
            DimensionSet dimension = DimensionSet.create()
                    .addDimension("url")
                    .addDimension("containerName")
                    .addDimension("from")
                    .addDimension("launchType");
            MeasureSet measure = MeasureSet.create()
                    .addMeasure("startTime")
                    .addMeasure("initTime")
                    .addMeasure("loadTime")
                    .addMeasure("finishTime");
            AppMonitor.register("WebViewUI", "webSpeed", measure, dimension);
        }
        DimensionValueSet dimension = DimensionValueSet.create();
        dimension.setValue("url", url);
        dimension.setValue("containerName", containerName);
        dimension.setValue("from", from);
        dimension.setValue("launchType", launchType);
        MeasureValueSet values = MeasureValueSet.create();
        // The four times are passed through as given, with no check for null or ordering.
        values.setValue("startTime", startTime);
        values.setValue("initTime", initTime);
        values.setValue("loadTime", loadTime);
        values.setValue("finishTime", finishTime);
        //发送性能统计数据:打点
        AppMonitor.Stat.commit("WebViewUI", "webSpeed", dimension, values);
    }

    public static void reportWebViewType(String url, String containerName, String parentName, String from) {
        // Registered once with four dimensions and no measures; each later call only commits a row
        // of values.
        if (!typeStatsRegistered) {
            typeStatsRegistered = true;
            AppMonitor.register("WebView_SDK", "WebViewType", null, DimensionSet.create()
                    .addDimension("url").addDimension("containerName").addDimension("parentName").addDimension("from"));
        }
        DimensionValueSet dimension = DimensionValueSet.create();
        dimension.setValue("url", url);
        dimension.setValue("containerName", containerName);
        dimension.setValue("parentName", parentName);
        dimension.setValue("from", from);

        AppMonitor.Stat.commit("WebView_SDK", "WebViewType", dimension, null);
    }

    public static void notifyWebViewClosed(android.taobao.windvane.webview.a webView) {
        // Matches by reference, not equals. Every listener registered for this exact instance is
        // notified in list order, and nothing happens when no listener matches.
        for (WebViewCloseListener listener : listeners) {
            if (webView == listener.getWebView()) {
                listener.onWebViewClosed();
            }
        }
    }
}
