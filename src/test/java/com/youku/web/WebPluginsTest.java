/*
 * Calls the JS bridge actions through WebPages.call as a page would, on a WebViewActivity opened
 * fresh before each test. Each test checks both the callback script handed back to the page and
 * the native effect, such as the action bar and menus, the status bar colour, the share info or a
 * started service. Success and failure answers are both wrapped in a guard on the page's bridge
 * object, and each full answer shown carries the callback id cb1. AppMonitor.committed collects
 * the monitoring records the actions write, and setup clears it so each test sees only its own
 * records.
 */
package com.youku.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.youku.interaction.WebPages;
import com.youku.interaction.views.WebViewWrapper;
import com.youku.ui.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/**
 * The JS actions of this code, called by a page in a web activity through the plugin registry.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPluginsTest {

    private WebViewActivity activity;
    private WebView webView;

    @Before
    public void openPage() {
        Intent intent = new Intent().putExtra("url", "https://video-portal.example/page.html");
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The activity's content view holds the WebViewWrapper as its first child, and the bridge
        // calls are made on that wrapper's inner web view.
        webView = ((WebViewWrapper) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getWebView();
        // committed is static, so it is emptied here to keep records from earlier tests out of the
        // checks.
        AppMonitor.committed.clear();
    }

    @Test
    public void setTitleBarDrivesTheActionBar() {
        // showTitle false hides the bar, setText sets the activity title, and the text-type right
        // item becomes menu item 2 titled Go.
        String answer = WebPages.call(webView, "YKWebAppInterface", "setTitleBar",
                "{\"showTitle\":false,\"setText\":\"Hello\",\"showShare\":false,"
                        + "\"rightItem\":{\"type\":\"text\",\"content\":\"Go\",\"fontSize\":\"14\",\"textColor\":\"#ff0000\"}}");
        assertEquals("window.WindVane&&WindVane.onSuccess(\"cb1\",{})", answer);
        // Each bridge call is recorded with the page URL and its interface.method name.
        assertTrue(AppMonitor.committed.contains("WebJs/JSInterface使用情况 "
                + "{withUrl=https://video-portal.example/page.html, method=YKWebAppInterface.setTitleBar} null"));
        assertFalse(activity.getActionBar().isShowing());
        assertEquals("Hello", activity.getTitle().toString());
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals("Go", menu.findItem(2).getTitle().toString());
        // Item 1 stays visible even though showShare is false.
        assertTrue(menu.findItem(1).isVisible());
    }

    @Test
    public void setTitleBarWithoutParamsShowsTheBarAndAllMenus() {
        // The bar is hidden and all three more-menu options are switched off first, so the test
        // can see params that fail to parse bring the bar back; afterwards the menu holds only one
        // item, More, at id 1.
        activity.hideActionBar();
        activity.setMoreMenu(false, false, false);
        WebPages.call(webView, "YKWebAppInterface", "setTitleBar", "not json");
        assertTrue(activity.getActionBar().isShowing());
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals(1, menu.size());
        assertEquals("More", menu.findItem(1).getTitle().toString());
    }

    @Test
    public void setStatusBarColorTintsTheWindow() {
        // -16776961 is the int for opaque blue, 0xFF0000FF, as the assertion below checks;
        // statusBarLight true sets the light-status-bar flag.
        String answer = WebPages.call(webView, "YKWebAppInterface", "setStatusBarColor",
                "{\"statusBarColor\":-16776961,\"statusBarLight\":true}");
        assertTrue(answer.contains("onSuccess"));
        assertEquals(0xFF0000FF, activity.getWindow().getStatusBarColor());
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        // a colour given as a string can't be read as a number: the page gets a failure
        assertTrue(WebPages.call(webView, "YKWebAppInterface", "setStatusBarColor", "{\"statusBarColor\":\"#ff0000\"}")
                .contains("onFailure"));
    }

    @Test
    public void aContainerWithoutHostsIsNotSupported() {
        // A wrapper made on the bare application has no activity behind it: setTitleBar still
        // answers success, but with a not-supported message, while passShareInfoToNative fails.
        WebViewWrapper wrapper = new WebViewWrapper(RuntimeEnvironment.getApplication());
        String answer = WebPages.call(wrapper.getWebView(), "YKWebAppInterface", "setTitleBar", "{}");
        assertEquals("window.WindVane&&WindVane.onSuccess(\"cb1\",{\"message\":\"Container is not supported\"})", answer);
        assertTrue(WebPages.call(wrapper.getWebView(), "YKShareExtend", "passShareInfoToNative", "{}").contains("onFailure"));
    }

    @Test
    public void passShareInfoToNativeHandsTheInfoToTheActivity() {
        assertTrue(WebPages.call(webView, "YKShareExtend", "passShareInfoToNative",
                "{\"title\":\"T\",\"url\":\"https://share.example/1\"}").contains("onSuccess"));
        // Menu item 3 starts a chooser whose EXTRA_INTENT carries the title and URL the page
        // handed in.
        activity.onMenuItemSelected(3);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("T", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://share.example/1", share.getStringExtra(Intent.EXTRA_TEXT));
        // "{broken" is not JSON, so the plugin answers with a failure.
        assertTrue(WebPages.call(webView, "YKShareExtend", "passShareInfoToNative", "{broken").contains("onFailure"));
        // other actions go to the base plugin, which takes none
        assertEquals("window.WindVane&&WindVane.onFailure(\"cb1\",{\"msg\":\"no handler for YKShareExtend.share\"})",
                WebPages.call(webView, "YKShareExtend", "share", "{}"));
    }

    @Test
    public void playlinkUploadStartsTheNetworkDetect() {
        // name and info are passed as namePrefix and infoString in a service intent for the video
        // app's package, with method 2.
        String answer = WebPages.call(webView, "PlaylinkJSBridge", "playlinkUpload", "{\"name\":\"n1\",\"info\":\"i1\"}");
        assertTrue(answer.contains("onSuccess"));
        Intent detect = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.youku.phone.action.YK_PLAYER_NETWORK_DETECT", detect.getAction());
        assertEquals("com.youku.phone", detect.getPackage());
        assertEquals(2, detect.getIntExtra("method", 0));
        assertEquals("n1", detect.getStringExtra("namePrefix"));
        assertEquals("i1", detect.getStringExtra("infoString"));
        // The first monitoring record is the js_execute stage, and it carries the params.
        assertTrue(AppMonitor.committed.get(0).contains("stage=js_execute, info=params:{\"name\":\"n1\""));
    }

    @Test
    public void playlinkUploadWithoutInfoFails() {
        // Without info the call fails and a js_execute_error stage is recorded.
        assertTrue(WebPages.call(webView, "PlaylinkJSBridge", "playlinkUpload", "{\"name\":\"n1\"}").contains("onFailure"));
        assertTrue(AppMonitor.committed.toString().contains("stage=js_execute_error"));
    }
}
