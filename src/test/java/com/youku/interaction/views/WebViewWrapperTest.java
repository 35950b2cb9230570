/*
 * Drives the web view wrapper under Robolectric. Each test gets a fresh started activity and
 * wrapper from setUp, then works the wrapped WebView through its shadow: it fires client
 * callbacks, download starts and file-chooser requests, and checks the visible views, started
 * intents and monitor records that follow. The file-chooser tests pass callback() to the client,
 * so whatever the page is answered with lands in the shared picked field; a null there means the
 * page was answered with nothing. Params describes the page's file input with one accept type and
 * a capture flag.
 */
package com.youku.interaction.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.ut.device.UTDevice;
import com.webview.res.R;
import com.youku.interaction.WebPages;
import com.youku.interaction.utils.FileChooserHandler;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The runner supplies the Android framework and the shadows that shadowOf reaches into throughout
 * these tests.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewWrapperTest {

    private Activity activity;
    private WebViewWrapper wrapper;
    private WebView webView;
    /**
     * Last value handed to any callback() instance; every callback writes here, so a read always
     * reflects the most recent answer, null included.
     */
    private Object picked;

    @Before
    public void setUp() {
        // setupActivity takes the activity through create, start and resume, so the wrapper lives
        // in a running activity that can start others for result.
        activity = Robolectric.setupActivity(Activity.class);
        wrapper = new WebViewWrapper(activity);
        webView = wrapper.getWebView();
        // The committed list is static, so it is emptied to keep records from an earlier test out
        // of the counts asserted below.
        AppMonitor.committed.clear();
        // as on a device, the public folders are in the external storage (one for all tests, since
        // FileProvider keeps its roots)
        Path external = Paths.get("target", "external-storage").toAbsolutePath();
        ShadowEnvironment.setExternalStorageDirectory(external);
        ShadowEnvironment.setExternalStoragePublicDirectory(external);
    }

    @Test
    public void hostsAPageAndReportsItsSpeedOnce() throws Exception {
        // The version name must be 2.5 before the wrapper is rebuilt, since the expected user
        // agent ends with it and the wrapper from setUp was built before this change.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "2.5";
        WebPages.freshWindVane();
        wrapper = new WebViewWrapper(activity);
        webView = wrapper.getWebView();
        String ua = webView.getSettings().getUserAgentString();
        // The agent must end with the SDK token, the app token carrying version 2.5, the platform
        // tag and this device's UTDID; endsWith leaves the platform's default prefix free.
        assertTrue(ua, ua.endsWith(" yksv_web_sdk_1.0.13.85 ykshortvideo/2.5 (Android 15; Bridge_SDK; UTDID "
                + UTDevice.getUtdid(activity) + ";)"));
        assertFalse(ua, ua.contains("AliApp("));
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // MIXED_CONTENT_NEVER_ALLOW means an https page may not load http resources at all.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());

        // These parameters feed the speed record: containerName and from become dimensions, and
        // startTime 5 becomes the first measure, printed as 5.0.
        Bundle params = new Bundle();
        params.putString("containerName", "demo");
        params.putString("from", "test");
        params.putLong("startTime", 5);
        wrapper.setPageParams(params);
        wrapper.bizName = "biz";
        // Arms the shadow so the following loadUrl runs the client's page-started, progress and
        // page-finished callbacks, as a real successful load would.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        wrapper.loadUrl("https://video-portal.example/a.html");
        // Runs anything posted to the main looper during the load before the results are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wrapper.pageFinished);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, wrapper.findViewById(R.id.progress).getVisibility());
        assertEquals(View.GONE, wrapper.findViewById(R.id.loading_bg).getVisibility());
        // Exactly one record shows the speed is reported once; its url dimension carries bizName,
        // and launchType is hotLaunch. Only the prefix up to initTime is compared.
        assertEquals(1, AppMonitor.committed.size());
        assertTrue(AppMonitor.committed.get(0), AppMonitor.committed.get(0).startsWith(
                "WebViewUI/webSpeed {url=biz, containerName=demo, from=test, launchType=hotLaunch} {startTime=5.0, initTime=0.0"));
    }

    @Test
    public void aFailedLoadShowsTheErrorViewUntilAPageFinishes() {
        TextView error = new TextView(activity);
        wrapper.setErrorView(error);
        // Error code -2 is the platform's host-lookup failure constant.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "down", "https://video-portal.example/");
        // Visibility is read on the error view's parent, so the container around it is what the
        // wrapper shows and hides.
        assertEquals(View.VISIBLE, ((View) error.getParent()).getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        // the failed load still finishes; the next load's page replaces the error view
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://video-portal.example/");
        assertEquals(View.VISIBLE, ((View) error.getParent()).getVisibility());
        // A finish alone keeps the error showing; only a finish that follows a new page start
        // hides the error container and shows the web view again.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://video-portal.example/", null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://video-portal.example/");
        assertEquals(View.GONE, ((View) error.getParent()).getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void apkDownloadsAreHandedToAViewIntent() {
        // The shadow returns the listener the wrapper installed, so onDownloadStart is called
        // directly, as the web view would call it.
        DownloadListener downloads = shadowOf(webView).getDownloadListener();
        // The upper-case .APK suffix still matches. The URL is forwarded unchanged in an
        // ACTION_VIEW intent, and FLAG_ACTIVITY_NEW_TASK is needed for a start outside an activity
        // task.
        downloads.onDownloadStart("https://cdn.example/files/app.APK", "ua", null, "application/octet-stream", 10);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://cdn.example/files/app.APK", view.getDataString());
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // With no APK in the URL, a content disposition naming an .apk file is enough to forward
        // the download.
        downloads.onDownloadStart("https://cdn.example/get?id=1", "ua", "attachment; filename=game.apk", "application/octet-stream", 10);
        assertEquals("https://cdn.example/get?id=1", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // A PDF matches neither the URL check nor the disposition check, so nothing is started.
        downloads.onDownloadStart("https://cdn.example/doc.pdf", "ua", null, "application/pdf", 10);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Turning downloads off removes the listener from the web view entirely.
        wrapper.setDownloadEnabled(false);
        assertNull(shadowOf(webView).getDownloadListener());
    }

    @Test
    public void aPhotoCaptureAnswersTheUploadField() {
        WebViewWrapper.ProgressChromeClient client = new WebViewWrapper.ProgressChromeClient(wrapper);
        // With no handler set, the client returns false, which tells the web view it did not take
        // the request.
        assertFalse(client.onShowFileChooser(webView, callback(), new Params("image/*", true)));
        // Request code 7 must be the one later passed to onActivityResult for the answer to reach
        // the page.
        FileChooserHandler handler = new FileChooserHandler(activity, 7, "Pick");
        client.setFileChooserHandler(handler);
        assertTrue(client.onShowFileChooser(webView, callback(), new Params("image/*", true)));
        // An image type with capture on goes straight to the camera intent rather than a chooser.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The output URI comes from the file provider under upload_photos; the file name after it
        // varies, so only the prefix is checked.
        Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(photo.toString(), photo.toString().startsWith(
                "content://com.youku.widget.vivo.windvane.fileprovider/upload_photos/"));
        // The camera returns no data intent, so RESULT_OK with null data must answer the page with
        // the output URI that was handed out.
        handler.onActivityResult(7, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, (Uri[]) picked);
    }

    @Test
    public void anyFileIsPickedThroughAChooserOnePickAtATime() {
        WebViewWrapper.ProgressChromeClient client = new WebViewWrapper.ProgressChromeClient(wrapper);
        FileChooserHandler handler = new FileChooserHandler(activity, 7, "Pick");
        client.setFileChooserHandler(handler);
        // Any type without capture opens a chooser that wraps a GET_CONTENT intent and offers
        // three initial intents beside it.
        client.onShowFileChooser(webView, callback(), new Params("*/*", false));
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals(3, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
        // A second request while the first is still open starts nothing, so only one pick is
        // pending at a time.
        client.onShowFileChooser(webView, callback(), new Params("*/*", false));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        Uri file = Uri.parse("content://media/external/file/9");
        // The returned data URI reaches the page as a one-element array.
        handler.onActivityResult(7, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, (Uri[]) picked);
        client.onShowFileChooser(webView, callback(), new Params("video/*", false));
        // A cancelled pick answers the page with null.
        handler.onActivityResult(7, Activity.RESULT_CANCELED, null);
        assertNull(picked);
    }

    @Test
    public void aPickNoAppCanTakeIsAnsweredWithNothing() {
        // checkActivities(true) makes a start with no matching activity throw, as on a device with
        // no suitable app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebViewWrapper.ProgressChromeClient client = new WebViewWrapper.ProgressChromeClient(wrapper);
        client.setFileChooserHandler(new FileChooserHandler(activity, 7, "Pick"));
        // Runs twice because the failed first pick must not leave a request pending; otherwise the
        // second would start nothing and picked would stay "waiting".
        for (int i = 0; i < 2; i++) {
            // A non-null marker shows that the callback really ran with null rather than never
            // being called.
            picked = "waiting";
            client.onShowFileChooser(webView, callback(), new Params("*/*", false));
            assertNull(picked);
        }
    }

    /**
     * Each call returns a new callback, but all of them write into the same picked field.
     */
    private ValueCallback<Uri[]> callback() {
        return new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked = value;
            }
        };
    }

    /** The page's <input type=file accept=...> as the web view describes it. */
    static class Params extends WebChromeClient.FileChooserParams {
        private final String accept;
        private final boolean capture;

        Params(String accept, boolean capture) {
            this.accept = accept;
            this.capture = capture;
        }

        /**
         * Only single-file open mode is described.
         */
        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[]{accept}; }
        @Override public boolean isCaptureEnabled() { return capture; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        /**
         * Returns a GET_CONTENT intent typed by the accept string, as the platform's own params
         * would.
         */
        @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType(accept); }
    }
}
