/*
 * Hosts a web view inside a frame layout with a progress bar, a loading background, a banner slot
 * and an error container, and routes page events from two nested client classes back into the
 * wrapper's fields. The page client records the start time and clears the failure flag when a page
 * starts, shows the error container on a load error, and on finish shows only the web view unless
 * that load failed. The progress client drives the progress bar. Whichever of the two clients
 * first sees completion sends the first-load speed report, once. Downloads go to a listener that
 * holds the context weakly.
 */
package com.youku.interaction.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.WVWebView;
import android.taobao.windvane.webview.g;
import android.taobao.windvane.webview.h;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.taobao.tlog.adapter.AdapterForTLog;
import com.webview.res.R;
import com.youku.interaction.utils.FileChooserHandler;
import com.youku.interaction.utils.FileChooserParamsUtils;
import com.youku.interaction.utils.WebViewUtils;
import com.youku.usercenter.passport.PassportManager;

import java.lang.ref.WeakReference;

public class WebViewWrapper extends FrameLayout {
    private WVWebView webView;
    private ViewGroup bannerContainer;
    private View loadingView;
    private ProgressBar progressBar;
    private ProgressChromeClient chromeClient;
    private PageWebViewClient webViewClient;
    private FrameLayout errorContainer;
    /**
     * When this is true at page finish, the page client clears it and passes the web view, the
     * event name "WV.Event.APP.PageActivate" and "{}" to WVStandardEventCenter, so that call
     * happens at most once per setting.
     */
    private boolean pendingActivate = false;
    private String touchIconUrl;
    public boolean pageFinished = false;
    /**
     * Set by onReceivedError and cleared by onPageStarted; onPageFinished reads it to decide
     * whether to keep the error container in place.
     */
    private boolean loadFailed = false; // 当前加载是否出错
    private ShareInfo shareInfo;
    /**
     * 预期loading的url以判断是否需要调用reload或loadUrl
     */
    private String expectedUrl;
    private String movieCloseUrlPattern = "(taobao|taopiaopiao)\\.com/app/movie.+\\?.*bc_close=(\\d)";
    private String movieUrlPattern = "(taobao|taopiaopiao)\\.com/app/movie.+\\?.*";
    public boolean showProgress = true;
    /**
     * Cleared by whichever runs first, onProgressChanged at 100 or onPageFinished, so the speed
     * report goes out once unless a caller sets this back to true.
     */
    public boolean firstLoad = true;// 首次加载
    /**
     * Equals pageStartTime minus navStartTime; with navStartTime 1000 and a page start at 1250 it
     * is 250.
     */
    public long prepareDuration; //页面准备时长
    /**
     * Completion time minus pageStartTime; a page started at 1250 and completing at 2000 gives
     * 750.
     */
    public long loadDuration; //页面加载时长
    public long pageStartTime; //页面加载起点
    /**
     * Only callers set this; if it stays 0, prepareDuration becomes the raw start timestamp.
     */
    public long navStartTime; //页面跳转起点
    public String bizName; //业务名称
    private Bundle pageParams; //页面参数包

    /**
     * Kept as a field so setDownloadEnabled can reattach the same listener after detaching it.
     */
    DownloadStarter downloadStarter;

    private String schemeExtra;

    public WebViewWrapper(Context context) {
        super(context);
        init();
    }

    public WebViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout into this view and retries the inflate once after an exception. If both
     * attempts fail it logs and returns early, leaving webView and the other child fields null;
     * reloadPage, setDownloadEnabled, setShowProgress and the two client setters check for that
     * case.
     */
    private void init() {
        WebViewUtils.initWindVane(getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // inflate失败时重试一次
        View rootView = null;
        try {
            rootView = inflater.inflate(R.layout.webview_wrapper_layout, this, true);
        } catch (Exception e) {
            AdapterForTLog.loge("WebViewWrapper.init", "inflate exception first", e);
            e.printStackTrace();
            try {
                rootView = inflater.inflate(R.layout.webview_wrapper_layout, this, true);
            } catch (Exception e2) {
                AdapterForTLog.loge("WebViewWrapper.init", "inflate exception twice", e2);
                e2.printStackTrace();
                rootView = null;
            }
        }

        if (rootView == null) {
            AdapterForTLog.loge("WebViewWrapper.init", "Create Error! RootView is null");
            return;
        }

        webView = rootView.findViewById(R.id.wvwebView);
        webView.supportJavascriptInterface(true);
        loadingView = rootView.findViewById(R.id.loading_bg);
        loadingView.setVisibility(GONE);
        progressBar = rootView.findViewById(R.id.progress);
        // Created in code and added after the inflated layout, so it is drawn above it and fills
        // the wrapper; it stays hidden until a load error.
        errorContainer = new FrameLayout(getContext());
        addView(errorContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        errorContainer.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        bannerContainer = rootView.findViewById(R.id.web_banner);
        // Must run after webView is assigned, because the client setters skip their work when
        // webView is null.
        initWebView();
    }

    private void initWebView() {
        webViewClient = new PageWebViewClient(this);
        chromeClient = new ProgressChromeClient(this);

        setWebViewClient(webViewClient);
        setWebChromeClient(chromeClient);
        downloadStarter = new DownloadStarter(getContext());
        webView.setDownloadListener(downloadStarter);
        WebViewUtils.configureWebView(webView);
        WebSettings webSettings = webView.getSettings();

        WebViewUtils.configureSettings(getContext(), webSettings);
        WebViewUtils.stripAliAppUserAgent(webSettings);
    }

    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }

    /**
     * Makes exactly one of webView, errorContainer and progressBar visible and hides the other
     * two; a view that is none of them hides all three. The loading view and banner keep their
     * visibility.
     */
    private void showOnlyView(View view) {
        setVisibleIf(webView, view);
        setVisibleIf(errorContainer, view);
        setVisibleIf(progressBar, view);
    }

    private void setVisibleIf(View view, View findView) {
        view.setVisibility(view == findView ? VISIBLE : GONE);
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Replaces any previous error view. The container stays hidden until onReceivedError shows it.
     */
    public void setErrorView(View view) {
        errorContainer.removeAllViews();
        errorContainer.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * With a null webView, the client is neither stored nor installed, so the field keeps its
     * previous value.
     */
    public void setWebViewClient(WebViewWrapper.PageWebViewClient client) {
        if (webView != null) {
            webViewClient = client;
            webView.setWebViewClient(webViewClient);
        }
    }

    public void setWebChromeClient(WebViewWrapper.ProgressChromeClient client) {
        if (webView != null) {
            chromeClient = client;
            webView.setWebChromeClient(chromeClient);
        }
    }

    public String getSchemeExtra() {
        return schemeExtra;
    }

    public void setSchemeExtra(String schemeExtra) {
        this.schemeExtra = schemeExtra;
    }

    /**
     * On API 19 and above, when the current URL differs from expectedUrl, this calls reload();
     * otherwise it loads the current URL again. expectedUrl is cleared by onPageStarted and
     * onReceivedError, so while it is null any non-null current URL takes the reload() path on API
     * 19+.
     */
    public void reloadPage() {
        if (this.webView == null) {
            return;
        }
        boolean useReload = Build.VERSION.SDK_INT >= 19 && !TextUtils.equals(this.webView.getUrl(), expectedUrl);
        if (useReload) {
            this.webView.reload();
            return;
        }
        this.webView.loadUrl(this.webView.getUrl());
    }

    /**
     * Passes the URL straight through without touching navStartTime; callers that want the prepare
     * time reported must set navStartTime first.
     */
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * Receives progress, touch icon and file chooser callbacks for one wrapper and writes the
     * wrapper's private fields directly.
     */
    public static class ProgressChromeClient extends g {
        private WebViewWrapper wrapper;
        private FileChooserHandler fileChooserHandler;

        public ProgressChromeClient(WebViewWrapper wrapper) {
            this.wrapper = wrapper;
        }

        public void setFileChooserHandler(FileChooserHandler fileChooserHandler) {
            // Resets the previous handler, if any, before replacing it; passing null only resets
            // and clears it.
            FileChooserHandler handler = this.fileChooserHandler;
            if (handler != null) {
                handler.reset();
            }
            this.fileChooserHandler = fileChooserHandler;
        }

        /**
         * 进度改变
         */
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            // The progress value is pushed only while showProgress is true, but at 100 the bar is
            // hidden either way.
            if (wrapper.showProgress) {
                wrapper.progressBar.setProgress(newProgress);
            }
            if (newProgress == 100) {
                wrapper.progressBar.setVisibility(GONE);
                if (wrapper != null && wrapper.loadingView != null) {
                    wrapper.loadingView.setVisibility(GONE);
                }
            }

            // On a missing key, Bundle returns null for strings and 0 for longs; without
            // pageParams the report uses empty strings and zeros.
            if (newProgress == 100 && wrapper != null && wrapper.firstLoad) {
                wrapper.firstLoad = false;
                wrapper.loadDuration = System.currentTimeMillis() - wrapper.pageStartTime;
                String containerName = "";
                String from = "";
                long initTime = 0L;
                long startTime = 0L;
                if (wrapper.pageParams != null) {
                    containerName = wrapper.pageParams.getString("containerName");
                    from = wrapper.pageParams.getString("from");
                    initTime = wrapper.pageParams.getLong("initTime");
                    startTime = wrapper.pageParams.getLong("startTime");
                }
                WebViewUtils.reportWebSpeed(wrapper.bizName, containerName, from, "hotLaunch", (double) startTime,
                        (double) initTime, (double) wrapper.prepareDuration, (double) wrapper.loadDuration);
            }
        }

        /**
         * 接受控制台信息（如js中的console.log('xxxx')）
         */
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        /**
         * 通过HTML meta标签指定web icon的地址
         */
        public void onReceivedTouchIconUrl(WebView webView, String url, boolean needToBeSet) {
            super.onReceivedTouchIconUrl(webView, url, needToBeSet);
            // Each call overwrites the icon URL stored before it.
            wrapper.touchIconUrl = url;
        }

        /**
         * Returning true hands filePathCallback to the handler, which then owns answering it;
         * returning false when no handler is set means no chooser is opened here.
         */
        public boolean onShowFileChooser(WebView webview, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            if (fileChooserHandler != null) {
                fileChooserHandler.open(filePathCallback, FileChooserParamsUtils.fromParams(fileChooserParams));
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Decides which URL loads stay in the web view and updates the wrapper's timing, failure flag
     * and visible child as pages start, finish or fail.
     */
    public static class PageWebViewClient extends h {
        private WebViewWrapper wrapper;

        public PageWebViewClient(WebViewWrapper wrapper) {
            super(wrapper.getContext());
            this.wrapper = wrapper;
        }

        /**
         * Checks run in a fixed order: passport, then external scheme opening, then the subclass
         * hook, then the superclass. An exception from the passport check is swallowed so the load
         * falls through to the later checks.
         */
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            try {
                if (PassportManager.getInstance().shouldOverrideUrlLoading(webView, url)) {
                    return true;
                }
            } catch (Throwable t) {
                //passportSDK发生异常，避免阻塞webview加载
            }

            // The current page URL and the wrapper's scheme extra go along with the target, and a
            // true result consumes the navigation.
            if (WebViewUtils.openSchemeTracked(webView.getContext(), url, webView.getUrl(), wrapper.getSchemeExtra())) {
                return true;
            }

            return shouldInterceptLoad(webView, url) || super.shouldOverrideUrlLoading(webView, url);
        }

        /**
         * Hook for subclasses in this package; returning true stops the load before the superclass
         * sees the URL. The base version always returns false.
         */
        boolean shouldInterceptLoad(WebView webView, String url) {
            return false;
        }

        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            wrapper.pageStartTime = System.currentTimeMillis();
            wrapper.prepareDuration = wrapper.pageStartTime - wrapper.navStartTime;
            // Clearing this makes the next reloadPage compare the current URL against null.
            wrapper.expectedUrl = null;
            wrapper.loadFailed = false;
            if (wrapper.showProgress) {
                wrapper.progressBar.setVisibility(VISIBLE);
            }
        }

        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // The null checks here come after the error branch below, which reads wrapper without
            // a check.
            if (wrapper != null) {
                wrapper.pageFinished = true;
            }

            // A finished page shows only the WebView, which also replaces an error view left from
            // an earlier failure; a load that failed keeps its error view.
            if (!wrapper.loadFailed) {
                wrapper.showOnlyView(wrapper.webView);
            }
            if (wrapper != null && wrapper.loadingView != null) {
                wrapper.loadingView.setVisibility(GONE);
            }

            if (wrapper != null && wrapper.firstLoad) {
                wrapper.firstLoad = false;
                wrapper.loadDuration = System.currentTimeMillis() - wrapper.pageStartTime;
                String containerName = "";
                String from = "";
                long initTime = 0L;
                long startTime = 0L;
                if (wrapper.pageParams != null) {
                    containerName = wrapper.pageParams.getString("containerName");
                    from = wrapper.pageParams.getString("from");
                    initTime = wrapper.pageParams.getLong("initTime");
                    startTime = wrapper.pageParams.getLong("startTime");
                }
                WebViewUtils.reportWebSpeed(wrapper.bizName, containerName, from, "hotLaunch", (double) startTime,
                        (double) initTime, (double) wrapper.prepareDuration, (double) wrapper.loadDuration);
            }

            if (wrapper != null && wrapper.pendingActivate) {
                wrapper.pendingActivate = false;
                WVStandardEventCenter.a((android.taobao.windvane.webview.a) wrapper.getWebView(),
                        "WV.Event.APP.PageActivate", "{}");
            }
        }

        /**
         * Marks the failure so that a following onPageFinished leaves the error container showing
         * instead of switching back to the web view.
         */
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            wrapper.expectedUrl = null;
            wrapper.loadFailed = true;
            wrapper.showOnlyView(wrapper.errorContainer);
            if (wrapper != null && wrapper.loadingView != null) {
                wrapper.loadingView.setVisibility(GONE);
            }
        }
    }

    /**
     * Holds the context weakly, so the listener does not keep it reachable; after it is collected,
     * download requests are dropped.
     */
    public static class DownloadStarter implements DownloadListener {
        private WeakReference<Context> contextRef;

        public DownloadStarter(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            if (contextRef.get() != null) {
                WebViewUtils.openApkOrFile(contextRef.get(), url, userAgent, contentDisposition, mimetype, contentLength);
            }
        }
    }

    public static class ShareInfo {
    }

    /**
     * With a null progress bar the flag is left unchanged. Turning progress on does not show the
     * bar right away; it appears at the next onPageStarted.
     */
    public void setShowProgress(boolean showProgress) {
        if (this.progressBar == null) {
            return;
        }
        this.showProgress = showProgress;
        if (!this.showProgress) {
            this.progressBar.setVisibility(GONE);
        }
    }

    /**
     * Disabling sets a null listener; enabling reattaches the listener created in initWebView.
     */
    public void setDownloadEnabled(boolean enabled){
        if(webView == null){
            return;
        }
        if(enabled) {
            this.webView.setDownloadListener(downloadStarter);
        }else{
            this.webView.setDownloadListener(null);
        }
    }

    /**
     * Only read at first completion, for the keys containerName, from, initTime and startTime, so
     * it must be set before then to reach the report.
     */
    public void setPageParams(Bundle pageParams) {
        this.pageParams = pageParams;
    }
}
