/*
 * Prints what each feature produced instead of asserting it. The steps are linked only through
 * singletons: the crash reporter enabled at the start handles the worker's crash at the end, the
 * remote config update shapes the hits the default tracker records, and the batch size set on
 * TbrestConfig decides when the sender posts.
 */
package com.alibaba.motu.tbrest.rest;

import android.app.Application;

import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;
import com.alibaba.motu.tbrest.support.TbrestConfig;
import com.taobao.orange.OrangeConfig;
import com.ut.mini.UTAnalytics;
import com.youku.analytics.UTTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;

/** The README's library example: a hit sent and filtered; a batch uploaded to a local server; a crash caught and reported. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsLibraryExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Installed before enable so the reporter has a previous handler to pass the crash on to;
        // this handler just prints it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> System.out.println("   (handed on to the previous handler: " + e + ")"));
        MotuCrashReporter.getInstance().enable(app, "1@android", "demo-appkey", "1.0", "demo", null, new ReporterConfigure());
        MotuCrashReporter.getInstance().setCrashCaughtListener((t, e) -> Collections.singletonMap("page", (Object) "page_play"));

        UTTracker.initSdk(app, app, false, "demo-appkey", "demo-ttid", "demo-pid");
        // The ignore12002 entry lists vid, so hits for event 12002 lose their vid argument. The
        // second hit, whose playtrigger is -1, is dropped entirely.
        OrangeConfig.getInstance().update("youku_analytics_vv_config", Collections.singletonMap("ignore12002", "vid"));
        HashMap<String, String> args = new HashMap<>();
        args.put("vid", "v1");
        args.put("sid", "s1");
        UTTracker.sendCustomEvent("page_play", 12002, "play", null, null, args);
        UTTracker.sendCustomEvent("page_play", 12002, "play", null, null, new HashMap<>(Collections.singletonMap("playtrigger", "-1")));
        System.out.println("1. hits the tracker got (vid filtered by remote config, playtrigger=-1 dropped):\n   "
                + UTAnalytics.getInstance().getDefaultTracker().hits);

        LocalRestServer server = new LocalRestServer();
        // With a batch size of two, the second send fills the batch and triggers the POST that
        // server.next waits for.
        TbrestConfig.getInstance().setBatchSize(2);
        BatchEventSender sender = new BatchEventSender();
        sender.send(61005, "demo-appkey", app, server.url, "first event");
        sender.send(61005, "demo-appkey", app, server.url, "second event");
        String[] request = server.next();
        System.out.println("2. batch the local server got:\n   POST " + server.url + "?" + request[0] + "\n   body " + request[1]);
        server.stop();

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("example crash");
        }, "worker");
        worker.start();
        worker.join();
        // Reports are written into the crashreporter folder under the app's files dir; the first
        // file listed there is printed in full.
        File report = new File(app.getFilesDir(), "crashreporter").listFiles()[0];
        System.out.println("3. crash report " + report.getName() + ":\n" + new String(Files.readAllBytes(report.toPath()), "UTF-8"));
    }
}
