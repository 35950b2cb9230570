/*
 * Tests the adapter layer between the SDK WebView and the android.webkit core view it wraps. setUp
 * builds an SDK WebView on the Robolectric application and keeps its core. chromeClient installs
 * an SDK chrome client on the core and returns the platform client the core actually holds, which
 * the tests call as the platform would, passing the core as the view. The checks cover callbacks
 * getting the SDK WebView instead of the core, JS dialog answers reaching the platform's
 * receivers, new windows handed on only when the client supplies one, and download, visual-state
 * and find callbacks passed through.
 */
package com.uc.webview.export.internal.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;
import com.uc.webview.export.internal.interfaces.CreateWindowState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewAndroidTest {
    private WebView webView;
    private WebViewAndroid core;
    private final List<Object> got = new ArrayList<Object>();

    @Before
    public void setUp() {
        webView = new WebView(RuntimeEnvironment.getApplication());
        // The android view behind the SDK wrapper; tests pass it where the platform would pass its
        // own WebView.
        core = (WebViewAndroid) webView.getCoreView();
    }

    /**
     * Returns the adapter the core holds, not the SDK client passed in.
     */
    private android.webkit.WebChromeClient chromeClient(WebChromeClient client) {
        core.setWebChromeClient(client);
        return core.getWebChromeClient();
    }

    @Test
    public void chromeClientGetsTheSdkWebViewAndAnswersDialogs() {
        final boolean[] answered = new boolean[2];
        android.webkit.WebChromeClient adapter = chromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                got.add(view);
                got.add(newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, com.uc.webview.export.JsResult result) {
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, com.uc.webview.export.JsPromptResult result) {
                result.confirm(defaultValue + "!");
                return true;
            }
        });
        adapter.onProgressChanged(core, 42);
        // The client must see the SDK WebView, not the core that was passed to the adapter, and
        // the progress value unchanged.
        assertEquals(Arrays.asList(webView, 42), got);
        // answered[0] flips only if the SDK result's confirm reaches this platform receiver.
        assertTrue(adapter.onJsAlert(core, "u", "m", new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                answered[0] = true;
            }
        })));
        final JsPromptResult prompt = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                answered[1] = true;
            }
        });
        assertTrue(adapter.onJsPrompt(core, "u", "m", "d", prompt));
        // The prompt is confirmed with the default plus "!", so "d" must arrive as "d!" with a
        // true result.
        assertTrue(answered[0] && answered[1] && prompt.getResult() && "d!".equals(prompt.getStringResult()));
    }

    @Test
    public void newWindowIsHandedOnOnlyWhenTheClientMadeOne() {
        // Left null for the first call, so that request is declined.
        final WebView[] window = new WebView[1];
        final int[] creating = new int[1];
        android.webkit.WebChromeClient adapter = chromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Read while the callback runs: 1 is expected here and 0 once it returns.
                creating[0] = CreateWindowState.creatingWindow;
                ((WebView.WebViewTransport) resultMsg.obj).setWebView(window[0]);
                return true;
            }
        });
        final List<Message> sent = new ArrayList<Message>();
        Handler target = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                sent.add(msg);
            }
        };
        // With window[0] still null, the adapter returns true, but the transport keeps no view and
        // the message is not delivered; sent ends up holding only accepted.
        Message declined = Message.obtain(target);
        android.webkit.WebView.WebViewTransport transport = core.new WebViewTransport();
        declined.obj = transport;
        assertTrue(adapter.onCreateWindow(core, false, true, declined));
        assertNull(transport.getWebView());
        window[0] = new WebView(RuntimeEnvironment.getApplication());
        Message accepted = Message.obtain(target);
        accepted.obj = transport;
        assertTrue(adapter.onCreateWindow(core, false, true, accepted));
        // Delivers the sent message so the handler records it.
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The transport gets the new SDK view's core view, not the SDK WebView itself.
        assertSame(window[0].getCoreView(), transport.getWebView());
        assertEquals(Arrays.asList(accepted), sent);
        assertEquals(1, creating[0]);
        assertEquals(0, CreateWindowState.creatingWindow);
    }

    @Test
    public void listenersAndCallbacksAreForwarded() {
        core.setDownloadListener(new com.uc.webview.export.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                got.add(url + " " + contentLength);
            }
        });
        // The shadow exposes the platform listener the core installed; calling it must reach the
        // SDK listener with the url and length.
        org.robolectric.Shadows.shadowOf(core).getDownloadListener().onDownloadStart("http://x/f.zip", "ua", "", "application/zip", 7);
        new VisualStateCallbackAdapter(core, new WebView.VisualStateCallback() {
            @Override
            public void onComplete(long requestId) {
                got.add(requestId);
            }
        }).onComplete(9);
        new FindListenerAdapter(core, new WebView.FindListener() {
            @Override
            public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                got.add(activeMatchOrdinal + "/" + numberOfMatches);
            }
        }).onFindResultReceived(1, 3, true);
        // Call order; the request id shows up as 9L because onComplete takes a long.
        assertEquals(Arrays.asList("http://x/f.zip 7", 9L, "1/3"), got);
        // A plain SDK chrome client must answer false, even for a null message.
        assertFalse(chromeClient(new WebChromeClient()).onConsoleMessage(null));
    }
}
