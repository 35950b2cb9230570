/*
 * Tests WebViewUtils: the one-time WindVane set-up and its bridge plugins, and how page links and
 * openSchemeTracked choose between swallowing a scheme, starting another app's activity or leaving
 * the link to the web view. It also covers the remote white and black lists read from the
 * webview_config namespace, the AppMonitor stat points, saved params and the web activity
 * launchers. Schemes become openable by registering an activity with a VIEW intent filter in the
 * shadow package manager. The remote config is reset after each test so its lists do not carry
 * over.
 */
package com.youku.interaction.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.taobao.windvane.callback.CallbackRegistry;
import android.taobao.windvane.callback.PackageEventListener;
import android.webkit.WebView;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.orange.OrangeConfig;
import com.youku.analytics.UTTracker;
import com.youku.interaction.WebPages;
import com.youku.interaction.views.WebViewWrapper;
import com.youku.ui.activity.WVWebViewActivity;
import com.youku.ui.activity.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clearRemoteConfig() {
        // An empty map is pushed so the last test's lists do not decide later openScheme calls.
        OrangeConfig.getInstance().update("webview_config", Collections.<String, String>emptyMap());
    }

    @Test
    public void initWindVaneRegistersThePluginsOnce() throws Exception {
        final List<String> events = new ArrayList<>();
        // A dynamic proxy records the name of each listener method called, so the test sees
        // exactly which package events initWindVane fires.
        CallbackRegistry.setEventListener((PackageEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{PackageEventListener.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        events.add(method.getName());
                        return null;
                    }
                }));
        // Resets the initialized flag so this test sees a first set-up even if an earlier test
        // already ran one.
        WebPages.freshWindVane();
        WebViewUtils.initWindVane(app);
        // The second call must fire nothing, so the list holds a single onPackageReady.
        WebViewUtils.initWindVane(app);
        assertEquals(Collections.singletonList("onPackageReady"), events);
        // Removes the recording listener so later set-ups do not add to this list.
        CallbackRegistry.setEventListener(null);

        WebView webView = new WebViewWrapper(app).getWebView();
        assertTrue(WebPages.call(webView, "JSLogBridge", "log", "hi").contains("onSuccess"));
        // setItem then getItem in the same namespace shows storage round-trips through the bridge;
        // the answer is the onSuccess script for callback cb1.
        WebPages.call(webView, "DYKStorageJSBridge", "setItem", "{\"namespace\":\"ns\",\"key\":\"k\",\"value\":\"v\"}");
        assertEquals("window.WindVane&&WindVane.onSuccess(\"cb1\",{\"value\":\"v\"})",
                WebPages.call(webView, "DYKStorageJSBridge", "getItem", "{\"namespace\":\"ns\",\"key\":\"k\"}"));
        // A bridge action that is not handled answers with a message containing "not supported".
        assertTrue(WebPages.call(webView, "YKWebAppInterface", "setTitleBar", "{}").contains("not supported"));
    }

    @Test
    public void pageLinksToBlockedSchemesAreSwallowedAndWebLinksStay() {
        WebView webView = new WebViewWrapper(app).getWebView();
        // Even with an installed app for it, tenvideo2 links are taken over by the web view client
        // and, like qiyimobile, swallowed without starting any activity.
        handles("com.example.tv", "tenvideo2");
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tenvideo2://play?id=1"));
        assertTrue(WebViewUtils.openSchemeTracked(app, "qiyimobile://x", null, null));
        assertNull(shadowOf(app).getNextStartedActivity());
        // An https link returns false so the web view loads it itself; a scheme no app handles
        // also returns false.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://video-portal.example/b"));
        assertFalse(WebViewUtils.openSchemeTracked(app, "unknown://x", null, null));
    }

    @Test
    public void appSchemesGoOutWithActiveBy() {
        handles("com.youku.phone", "youku");
        // The last two arguments are the referring page and extra query; the started url gains
        // activeby=2 and that query, and the referrer is kept for the next control hit.
        assertTrue(WebViewUtils.openSchemeTracked(app, "youku://play?vid=1", "https://h5.example/", "from=h5"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("youku://play?vid=1&activeby=2&from=h5", started.getDataString());
        assertEquals("com.youku.phone", started.getComponent().getPackageName());
        // the next page's hit tells where it came from
        HashMap<String, String> nextHit = new HashMap<>();
        UTTracker.sendControlHit(null, "next", nextHit);
        assertEquals("https://h5.example/", nextHit.get("h5_page"));
    }

    @Test
    public void webLinksLeaveTheWebViewOnlyFromAWebActivity() {
        // Although the app itself handles https, a plain context keeps web links in the web view;
        // only a WebViewActivity sends them out as an activity start.
        handles(app.getPackageName(), "https");
        String url = "https://video-portal.example/show";
        assertFalse(WebViewUtils.openSchemeTracked(app, url, null, null));
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).get();
        assertTrue(WebViewUtils.openSchemeTracked(activity, url, null, null));
        assertEquals(url, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void theRemoteWhiteListLetsOnlyItsSchemesOut() {
        handles("com.example.chat", "chatapp");
        handles("com.example.pay", "payapp");
        // The white list is a JSON array of schemes; payapp is not listed, so both open calls
        // report it handled yet start nothing, while chatapp starts.
        OrangeConfig.getInstance().update("webview_config", Collections.singletonMap("schemeWhiteList", "[\"chatapp\"]"));
        assertTrue(WebViewUtils.openSchemeTracked(app, "payapp://pay", null, null));
        assertTrue(WebViewUtils.openScheme(app, "payapp://pay", null));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(WebViewUtils.openSchemeTracked(app, "chatapp://dl", null, null));
        assertEquals("chatapp://dl", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void theRemoteBlackListSwallowsItsSchemes() {
        handles("com.example.chat", "chatapp");
        handles("com.example.pay", "payapp");
        // With a black list, only the listed schemes are swallowed; the others still start.
        OrangeConfig.getInstance().update("webview_config", Collections.singletonMap("schemeBlackList", "[\"payapp\"]"));
        assertTrue(WebViewUtils.openSchemeTracked(app, "payapp://pay", null, null));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(WebViewUtils.openSchemeTracked(app, "chatapp://dl", null, null));
        assertEquals("chatapp://dl", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void eachStatPointIsRegisteredOnItsOwn() {
        WebViewUtils.reportJsInterface("https://video-portal.example/", "m");
        WebViewUtils.reportWebSpeed("biz", "c", "f", "coldLaunch", 1d, 2d, 3d, 4d);
        WebViewUtils.reportWebViewType("https://video-portal.example/", "c", "p", "f");
        // Each point is registered under its module/name key, and each commit is recorded as text
        // that starts with that key and the dimension map.
        assertTrue(AppMonitor.registered.containsKey("WebJs/JSInterface使用情况"));
        assertTrue(AppMonitor.registered.containsKey("WebViewUI/webSpeed"));
        assertTrue(AppMonitor.registered.containsKey("WebView_SDK/WebViewType"));
        assertTrue(AppMonitor.committed.contains("WebView_SDK/WebViewType {url=https://video-portal.example/, containerName=c, parentName=p, from=f} null"));
        assertTrue(AppMonitor.committed.toString(), AppMonitor.committed.toString().contains(
                "WebViewUI/webSpeed {url=biz, containerName=c, from=f, launchType=coldLaunch} "));
    }

    @Test
    public void savedParamsAreReadFromMemoryFirst() {
        // The last argument chooses persistent or memory-only storage; the memory value saved
        // second is the one read back.
        assertTrue(WebViewUtils.saveParam(app, "k", "kept", "ns", true));
        assertEquals("kept", WebViewUtils.getSavedParam(app, "ns", "k"));
        assertTrue(WebViewUtils.saveParam(app, "k", "session", "ns", false));
        assertEquals("session", WebViewUtils.getSavedParam(app, "ns", "k"));
        // An empty namespace is refused, and an empty key reads back null.
        assertFalse(WebViewUtils.saveParam(app, "k", "v", "", false));
        assertNull(WebViewUtils.getSavedParam(app, "ns", ""));
    }

    @Test
    public void webActivitiesAreOpenedWithTheirUrl() {
        Bundle extra = new Bundle();
        extra.putString("from", "test");
        WebViewUtils.startWebViewActivity(app, "https://video-portal.example/a", extra);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.youku.ui.activity.WebViewActivity", started.getComponent().getClassName());
        assertEquals("https://video-portal.example/a", started.getStringExtra("url"));
        assertEquals("test", started.getStringExtra("from"));
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from an application context,
        // and the launcher adds it.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Building the activity from the started intent shows that the url extra is what the
        // page's web view loads.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        WebView webView = page.findViewById(com.webview.res.R.id.wvwebView);
        assertEquals("https://video-portal.example/a", shadowOf(webView).getLastLoadedUrl());

        assertTrue(page.getActionBar().isShowing());

        // shouldHideNavigationBar=1 in the url makes the page hide its action bar, unlike the
        // WebViewActivity above.
        WebViewUtils.startWVWebViewActivity(app, "https://video-portal.example/b?shouldHideNavigationBar=1", null);
        started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.youku.ui.activity.WVWebViewActivity", started.getComponent().getClassName());
        page = Robolectric.buildActivity(WVWebViewActivity.class, started).setup().get();
        webView = page.findViewById(com.webview.res.R.id.wvwebView);
        assertEquals("https://video-portal.example/b?shouldHideNavigationBar=1", shadowOf(webView).getLastLoadedUrl());
        assertFalse(page.getActionBar().isShowing());
    }

    /** An app's activity that opens the scheme's links. */
    private void handles(String packageName, String scheme) {
        // Registers an activity of that package with a VIEW and DEFAULT filter for the scheme, so
        // links of that scheme resolve to it.
        ComponentName component = new ComponentName(packageName, packageName + ".LinkActivity");
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packageManager.addIntentFilterForActivity(component, filter);
    }
}
