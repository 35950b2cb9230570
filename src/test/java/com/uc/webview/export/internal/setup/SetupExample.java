/*
 * Prints, without asserting, the event sequence of a thin setup task on a generated core package:
 * first intact, then after its native library is overwritten. It then shows that a chrome client
 * installed on a WebView's core receives the SDK WebView. setUp attaches one printing listener per
 * event and blocks until success or exception, for at most 10 seconds.
 */
package com.uc.webview.export.internal.setup;

import android.app.Application;
import android.content.Context;
import android.webkit.ValueCallback;

import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;
import com.uc.webview.export.internal.android.WebViewAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The README's example: mvn -B -o test -Dtest=SetupExample */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SetupExample {

    private static void setUp(String title, File pkg, int policy) throws Exception {
        System.out.println(title);
        Context context = RuntimeEnvironment.getApplication();
        final CountDownLatch done = new CountDownLatch(1);
        UcmSetupTask task = (UcmSetupTask) new UcmSetupTask().setOptions(CorePackages.options("CONTEXT", context, "ucmLibDir", pkg.getPath(), "VERIFY_POLICY", policy));
        for (final String event : new String[] { "setup", "load", "init", "switch", "stat", "success", "exception" }) {
            task.onEvent(event, new ValueCallback<UcmSetupTask>() {
                @Override
                public void onReceiveValue(UcmSetupTask t) {
                    // stat lines add the stat's key and value; exception lines add the task's
                    // exception.
                    System.out.println("  " + event + ("stat".equals(event) ? " " + t.getStat().first + " " + t.getStat().second : "")
                            + ("exception".equals(event) ? " " + t.getException() : ""));
                    // Only these two end the wait; a run ending any other way holds it to the full
                    // 10 seconds.
                    if (event.equals("success") || event.equals("exception")) {
                        done.countDown();
                    }
                }
            });
        }
        task.start();
        done.await(10, TimeUnit.SECONDS);
    }

    @Test
    public void example() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File pkg = CorePackages.make(new File(context.getCacheDir(), "core"));
        setUp("Set-up of a core package, signature and dex checked (policy 8|32):", pkg, 8 | 32);
        // Clears the static loaded-core record so the second run is not refused because a core is
        // already loaded.
        UCSetupTask.sTotalLoadedUCM = null;
        // After this the recorded hash no longer matches the library, which policy 8|32 checks.
        Files.write(new File(pkg, "lib/" + CorePackages.LIB).toPath(), "changed".getBytes());
        setUp("The same after its native library changed:", pkg, 8 | 32);

        System.out.println("A web view's chrome client gets the SDK's web view:");
        final WebView webView = new WebView(context);
        WebViewAndroid core = (WebViewAndroid) webView.getCoreView();
        core.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                System.out.println("  onReceivedTitle(\"" + title + "\") on the SDK web view: " + (view == webView));
            }
        });
        // Called the way the platform would call it; the line prints true when the client was
        // given the SDK web view.
        core.getWebChromeClient().onReceivedTitle(core, "Example");
    }
}
