/*
 * Robolectric tests for the setup task family: thin, thick, SD-core, system-WebView, zip and
 * browser setups, the package scan, the crash-marker hold-back and the update flow. Each test
 * builds a task from an option map, attaches recorders from CorePackages, runs it to its end
 * event, and checks the event order, error codes, stat counts and the static state tasks leave
 * behind. setUp resets that static state (loaded-core record, SDKFactory flags and callback,
 * global option and param) and rewrites the package, because tests change all of it.
 */
package com.uc.webview.export.internal.setup;

import static com.uc.webview.export.internal.setup.CorePackages.options;
import static com.uc.webview.export.internal.setup.CorePackages.record;
import static com.uc.webview.export.internal.setup.CorePackages.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.webkit.ValueCallback;

import com.uc.webview.export.VersionInfo;
import com.uc.webview.export.extension.ExtensionHelper;
import com.uc.webview.export.internal.SDKFactory;
import com.uc.webview.export.internal.stats.StatRecorder;
import com.uc.webview.export.internal.utility.SdCoreHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SetupTasksTest {
    private Context context;
    private File pkg;
    /**
     * Synchronized because task callbacks may arrive on other threads while the test thread reads
     * the list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        UCSetupTask.sTotalLoadedUCM = null;
        SDKFactory.flagActive = SDKFactory.flagEverSet = false;
        SDKFactory.setupExceptionCallback = null;
        ExtensionHelper.setGlobalOption("process_private_data_dir_suffix", null);
        ExtensionHelper.setParam("sc_vrfplc", null);
        // Rewritten for every test because tamper overwrites files in it.
        pkg = CorePackages.make(new File(context.getCacheDir(), "core"));
    }

    /**
     * Records the four stage events; policy is an Object because it goes straight into the option
     * map.
     */
    private UcmSetupTask thin(Object policy) {
        UcmSetupTask task = (UcmSetupTask) new UcmSetupTask().setOptions(options("CONTEXT", context, "ucmLibDir", pkg.getPath(), "VERIFY_POLICY", policy));
        for (String event : new String[] { "setup", "load", "init", "switch" }) {
            task.onEvent(event, record(events, event));
        }
        return task;
    }

    /**
     * Overwrites a package file so it no longer matches its recorded hash.
     */
    private void tamper(String name) throws Exception {
        Files.write(new File(pkg, name).toPath(), "changed".getBytes());
    }

    @Test
    public void thinSetupLoadsTheCoreThroughItsChain() throws Exception {
        assertEquals("success", run(thin(8 | 32), events));
        assertEquals(Arrays.asList("setup", "load", "init", "switch", "success"), events);
        // Thin setup gives load type and core type 1; the system-WebView setup gives 2.
        assertEquals(1, UCSetupTask.getTotalLoadedUCM().loadType);
        assertEquals(1, SDKFactory.getCoreType());
        assertEquals("0.0.0_standin", new VersionMap().get("ucCoreImplVersion"));
    }

    @Test
    public void thinSetupAwaitsTheVerifyOnlyWithBothPolicyBits() throws Exception {
        tamper("lib/" + CorePackages.LIB);
        // With 0x10 the tampered library still loads.
        assertEquals("success", run(thin(0x10), events));
        // Cleared so the second run is not refused as needing a restart.
        UCSetupTask.sTotalLoadedUCM = null;
        events.clear();
        UcmSetupTask task = thin(0x80000010);
        assertEquals("exception", run(task, events));
        // With 0x80000010 the run fails after load with SIGNATURE_MISMATCH, and init and switch
        // never fire.
        assertEquals(Arrays.asList("setup", "load", "exception"), events);
        assertEquals(UCSetupException.SIGNATURE_MISMATCH, task.getException().errCode());
    }

    @Test
    public void thinSetupFailsWhereAChildFailsAndKeepsTheLoadedCore() throws Exception {
        SetupConfig loaded = new SetupConfig(context, null, null, null, false, false, null, 1, false, 0);
        // Pretends a core is already loaded: the setup then fails right after its first stage with
        // NEED_RESTART and leaves the record as it was.
        UCSetupTask.sTotalLoadedUCM = loaded;
        UcmSetupTask task = thin(0);
        assertEquals("exception", run(task, events));
        assertEquals(Arrays.asList("setup", "exception"), events);
        assertEquals(UCSetupException.NEED_RESTART, task.getException().errCode());
        assertSame(loaded, UCSetupTask.getTotalLoadedUCM());
    }

    @Test
    public void thickSetupWantsExactlyOnePackage() throws Exception {
        ThickSetupTask none = (ThickSetupTask) new ThickSetupTask().setOptions(options("CONTEXT", context));
        assertEquals("exception", run(none, events));
        // No package and two packages both end with the same error code 3015.
        assertEquals(3015, none.getException().errCode());
        File second = CorePackages.make(new File(context.getCacheDir(), "core2"));
        ThickSetupTask two = (ThickSetupTask) new ThickSetupTask().setOptions(options("CONTEXT", context, "ucmLibDir", pkg.getPath(), "ucmKrlDir", second.getPath()));
        assertEquals("exception", run(two, events));
        assertEquals(3015, two.getException().errCode());
    }

    private ThickSetupTask thick(int policy) {
        ThickSetupTask task = (ThickSetupTask) new ThickSetupTask().setOptions(options("CONTEXT", context, "ucmLibDir", pkg.getPath(), "VERIFY_POLICY", policy));
        return (ThickSetupTask) task.onEvent("stat", record(events, "stat"));
    }

    @Test
    public void thickSetupChecksWhatThePolicyAsksAndReportsIt() throws Exception {
        tamper("core.dex");
        // Trace: the dex is changed; policy 8 still succeeds and reports sdk_vrf and then
        // sdk_stp_s; policy 32 fails with DEX_MISMATCH; once the library is changed too, policy 8
        // fails with SIGNATURE_MISMATCH; policy 0 succeeds despite both. events keeps growing, so
        // the list is only checked after the first run.
        assertEquals("success", run(thick(8), events));
        assertEquals(Arrays.asList("sdk_vrf", "sdk_stp_s", "success"), events);
        ThickSetupTask dex = thick(32);
        assertEquals("exception", run(dex, events));
        assertEquals(UCSetupException.DEX_MISMATCH, dex.getException().errCode());
        tamper("lib/" + CorePackages.LIB);
        ThickSetupTask signature = thick(8);
        assertEquals("exception", run(signature, events));
        assertEquals(UCSetupException.SIGNATURE_MISMATCH, signature.getException().errCode());
        assertEquals("success", run(thick(0), events));
    }

    @Test
    public void sdCoreSetupPreparesTheCoreAndStopsAfterSetup() throws Exception {
        ExtensionHelper.setGlobalOption("process_private_data_dir_suffix", "0");
        ExtensionHelper.setParam("sc_vrfplc", "sc_vrfahs");
        CorePackages.zip(pkg, new File(context.getExternalFilesDir(null), "uc_sdcore_dec.zip"));
        // StatRecorder.INSTANCE keeps counts across tests, so every count check compares against a
        // value read beforehand.
        int stops = StatRecorder.INSTANCE.getCount("csc_ddstp");
        SecureCoreSetupTask task = (SecureCoreSetupTask) new SecureCoreSetupTask().setOptions(options("CONTEXT", context, "VERIFY_POLICY", 0));
        // With the option, the param and the zip in place, the task unpacks the core and ends with
        // stop: csc_ddstp rises by one, VERIFY_POLICY is rewritten to 0x4000007f, no core is
        // loaded, and the library appears in the dispatch(10003) directory.
        assertEquals("stop", run(task, events));
        assertEquals(stops + 1, StatRecorder.INSTANCE.getCount("csc_ddstp"));
        assertEquals(0x4000007f, task.getOption("VERIFY_POLICY"));
        assertNull(UCSetupTask.getTotalLoadedUCM());
        assertTrue(new File((File) ScanEntry.dispatch(10003, context), "lib/" + CorePackages.LIB).exists());
    }

    @Test
    public void sdCoreSetupSkipsWithoutACoreOrOption() throws Exception {
        int noCore = StatRecorder.INSTANCE.getCount("csc_scfe");
        // Without the global option the task succeeds and csc_scfe does not move.
        assertEquals("success", run(new SecureCoreSetupTask().setOptions(options("CONTEXT", context)), events));
        assertEquals(noCore, StatRecorder.INSTANCE.getCount("csc_scfe"));
        ExtensionHelper.setGlobalOption("process_private_data_dir_suffix", "0");
        new SecureCoreSetupTask().setOptions(options("CONTEXT", context)).start();
        // The run started only with the option set is polled for at most 100 × 20 ms = 2 s until
        // csc_scfe rises.
        for (int i = 0; i < 100 && StatRecorder.INSTANCE.getCount("csc_scfe") == noCore; i++) {
            Thread.sleep(20);
        }
        assertEquals(noCore + 1, StatRecorder.INSTANCE.getCount("csc_scfe"));
    }

    @Test
    public void sdCoreThatFailsToSetUpIsDropped() throws Exception {
        ExtensionHelper.setGlobalOption("process_private_data_dir_suffix", "0");
        File core = new File(context.getExternalFilesDir(null), "uc_sdcore_dec.zip");
        Files.write(core.toPath(), "not a zip".getBytes());
        int failed = StatRecorder.INSTANCE.getCount("csc_ddep");
        new SecureCoreSetupTask().setOptions(options("CONTEXT", context, "VERIFY_POLICY", 0)).start();
        // The file that is not a zip is polled for at most 100 × 50 ms = 5 s until it is deleted;
        // after that the helper finds no path and csc_ddep has risen by one.
        for (int i = 0; i < 100 && core.exists(); i++) {
            Thread.sleep(50);
        }
        assertNull(SdCoreHelper.getSdCoreDecFilePath(context));
        assertEquals(failed + 1, StatRecorder.INSTANCE.getCount("csc_ddep"));
    }

    @Test
    public void systemWebViewSetupFiresEveryStage() throws Exception {
        int spv = StatRecorder.INSTANCE.getCount("swv_spv");
        CookieSetupTask task = (CookieSetupTask) new CookieSetupTask().setOptions(options("CONTEXT", context));
        for (String event : new String[] { "setup", "load", "init", "switch" }) {
            task.onEvent(event, record(events, event));
        }
        assertEquals("success", run(task, events));
        // All four stages fire, load type and core type become 2, and swv_spv rises by one.
        assertEquals(Arrays.asList("setup", "load", "init", "switch", "success"), events);
        assertEquals(2, UCSetupTask.getTotalLoadedUCM().loadType);
        assertEquals(2, SDKFactory.getCoreType());
        assertEquals(spv + 1, StatRecorder.INSTANCE.getCount("swv_spv"));
    }

    @Test
    public void zipSetupUnpacksOnlyANewerZipAndClearsLeftovers() throws Exception {
        File zip = CorePackages.zip(pkg, new File(context.getCacheDir(), "core.zip"));
        File dir = (File) ScanEntry.dispatch(10003, context);
        // A leftover temp directory that the setup must clear.
        new File(dir.getParentFile(), "uc_temp_dec_1").mkdirs();
        final List<Object> stats = Collections.synchronizedList(new ArrayList<Object>());
        ValueCallback statCallback = new ValueCallback<android.util.Pair<String, Object>>() {
            @Override
            public void onReceiveValue(android.util.Pair<String, Object> stat) {
                // Stores the key, plus the value only for sdk_dec_clr, the number of leftovers
                // cleared.
                stats.add(stat.first + ":" + (stat.first.equals("sdk_dec_clr") ? stat.second : ""));
            }
        };
        ConcurrentHashMap<String, Object> options = options("CONTEXT", context, "ucmZipFile", zip.getPath(), "stat", statCallback);
        // A modification time one minute ahead makes the zip count as newer, so it is unpacked:
        // sdk_dec, then sdk_dec_clr:1 for the one leftover, no temp directories remain, and the
        // library is present.
        zip.setLastModified(System.currentTimeMillis() + 60000);
        assertEquals("success", run(new ZipSetupTask().setOptions(options), events));
        assertEquals(Arrays.asList("sdk_dec:", "sdk_dec_clr:1"), stats);
        // list returns an empty array, which asList turns into a list equal to the empty list.
        assertEquals(Arrays.asList(dir.getParentFile().list(new TempDecFileFilter())), Collections.emptyList());
        assertTrue(new File(dir, "lib/" + CorePackages.LIB).exists());
        // One minute back, the zip no longer counts as newer: the run still succeeds but adds no
        // stats.
        zip.setLastModified(System.currentTimeMillis() - 60000);
        assertEquals("success", run(new ZipSetupTask().setOptions(options), events));
        assertEquals(2, stats.size());
    }

    @Test
    public void scanFindsFoldersWithCoreLibrariesNewestFirst() throws Exception {
        File older = CorePackages.make(new File(context.getCacheDir(), "older"));
        // The older package gets old times; pkg was just written, so it sorts first with pathPair
        // holding (package dir, its lib dir).
        new File(older, "lib").setLastModified(0);
        older.setLastModified(1000);
        File empty = new File(context.getCacheDir(), "empty");
        empty.mkdirs();
        List<ScanEntry> found = ScanEntry.scan(context, options("ucmLibDir", older.getPath(), "ucmKrlDir", pkg.getPath()));
        assertEquals(pkg.getPath(), found.get(0).pathPair.first);
        assertEquals(new File(pkg, "lib").getPath(), found.get(0).pathPair.second);
        assertEquals(older.getPath(), found.get(1).pathPair.first);
        // A directory without a lib folder yields no entries.
        assertTrue(ScanEntry.scan(context, options("ucmLibDir", empty.getPath())).isEmpty());
    }

    @Test
    public void browserSetupFallsBackToTheSystemWebView() throws Exception {
        final List<Object> reported = new ArrayList<Object>();
        SDKFactory.setupExceptionCallback = new ValueCallback() {
            @Override
            public void onReceiveValue(Object e) {
                reported.add(((UCSetupException) e).errCode());
            }
        };
        SDKFactory.flagActive = true;
        BrowserSetupTask task = (BrowserSetupTask) new BrowserSetupTask().setOptions(options("CONTEXT", context));
        // With no package, the setup fails, reports 3015 once to the exception callback and the
        // sdk_stp_rep_exc stat, then succeeds through the system-WebView fallback (load type 2),
        // clears flagActive and drops fallbackTask.
        task.fallbackTask = new CookieSetupTask();
        task.onEvent("stat", record(events, "stat"));
        assertEquals("success", run(task, events));
        assertEquals(Arrays.asList(3015), reported);
        assertEquals(Arrays.asList("sdk_stp_rep_exc", "success"), events);
        assertEquals(2, UCSetupTask.getTotalLoadedUCM().loadType);
        assertFalse(SDKFactory.flagActive);
        assertNull(task.fallbackTask);
    }

    @Test
    public void browserSetupSwitchesToTheCoreOrStopsWhenOneIsLoaded() throws Exception {
        BrowserSetupTask task = (BrowserSetupTask) new BrowserSetupTask().setOptions(options("CONTEXT", context, "ucmLibDir", pkg.getPath()));
        // With a package, both flags are set; a second browser setup ends with stop and leaves the
        // loaded config unchanged.
        assertEquals("success", run(task, events));
        assertTrue(SDKFactory.flagActive && SDKFactory.flagEverSet);
        SetupConfig loaded = UCSetupTask.getTotalLoadedUCM();
        assertEquals("stop", run(new BrowserSetupTask().setOptions(options("CONTEXT", context, "ucmLibDir", pkg.getPath())), events));
        assertSame(loaded, UCSetupTask.getTotalLoadedUCM());
    }

    @Test
    public void setupsThatDiedThreeTimesAreHeldBackAndTheUnpackedCoreDeleted() throws Exception {
        UCSetupTask.CrashImproverState markers = new UCSetupTask.CrashImproverState(context);
        File unpacked = new File((File) ScanEntry.dispatch(10003, context), "x");
        unpacked.createNewFile();
        // With two markers present, a thin setup still succeeds and removes the first marker.
        for (File marker : new File[] { markers.firstFile, markers.secondFile }) {
            marker.createNewFile();
        }
        assertEquals("success", run(thin(0), events));
        assertFalse(markers.firstFile.exists());
        UCSetupTask.sTotalLoadedUCM = null;
        // With all three markers, the browser setup fails with NEED_RESTART, deletes the file in
        // the unpacked-core directory and removes the first marker.
        for (File marker : new File[] { markers.firstFile, markers.secondFile, markers.thirdFile }) {
            marker.createNewFile();
        }
        BrowserSetupTask task = (BrowserSetupTask) new BrowserSetupTask().setOptions(options("CONTEXT", context, "ucmLibDir", pkg.getPath()));
        assertEquals("exception", run(task, events));
        assertEquals(UCSetupException.NEED_RESTART, task.getException().errCode());
        assertFalse(unpacked.exists());
        assertFalse(markers.firstFile.exists());
    }

    private ValueCallback client(final List<Object> got, final String name) {
        return new ValueCallback<Object>() {
            @Override
            public void onReceiveValue(Object value) {
                // Records the percent for progress, the deleted flag for the delete callback, and
                // otherwise just the callback's name.
                got.add(name.equals("updateProgress") ? ((SetupFlow) value).getPercent()
                        : name.equals("downloadFileDelete") ? ((SetupFlow) value).isDownloadFileDeleted() : name);
            }
        };
    }

    @Test
    public void updateFlowDownloadsAndSetsUpTheCore() throws Exception {
        File zip = CorePackages.zip(pkg, new File(context.getCacheDir(), "core.zip"));
        // A pre-existing update.zip in the ucmsdk directory, so the delete callback has a file to
        // report.
        new File(context.getDir("ucmsdk", 0), "update.zip").createNewFile();
        List<Object> got = Collections.synchronizedList(new ArrayList<Object>());
        ConcurrentHashMap<String, ValueCallback> callbacks = new ConcurrentHashMap<String, ValueCallback>();
        for (String name : new String[] { "updateProgress", "downloadFileDelete", "switch" }) {
            callbacks.put(name, client(got, name));
        }
        SetupFlow flow = new SetupFlow(options("CONTEXT", context, "updateUrl", zip.toURI().toString(), "VERIFY_POLICY", 8), callbacks);
        assertEquals(0, flow.run(10000));
        // The download is reported deleted, progress reaches 100, then switch; the core loads with
        // type 1.
        assertEquals(Arrays.asList(true, 100, "switch"), got);
        assertEquals(1, UCSetupTask.getTotalLoadedUCM().loadType);
    }

    @Test
    public void updateFlowEndsAtTheStepThatFailsOrAfterSetupWhenACoreIsLoaded() throws Exception {
        ConcurrentHashMap<String, ValueCallback> none = new ConcurrentHashMap<String, ValueCallback>();
        File missing = new File(context.getCacheDir(), "missing.zip");
        // A missing download ends the run at 3 and leaves no update.zip; a file that is not a zip
        // ends it at 4.
        assertEquals(3, new SetupFlow(options("CONTEXT", context, "updateUrl", missing.toURI().toString()), none).run(10000));
        assertFalse(new File(context.getDir("ucmsdk", 0), "update.zip").exists());
        Files.write(missing.toPath(), "not a zip".getBytes());
        assertEquals(4, new SetupFlow(options("CONTEXT", context, "updateUrl", missing.toURI().toString()), none).run(10000));
        SetupConfig loaded = new SetupConfig(context, null, null, null, false, false, null, 1, false, 0);
        UCSetupTask.sTotalLoadedUCM = loaded;
        File zip = CorePackages.zip(pkg, new File(context.getCacheDir(), "core.zip"));
        // With a core already loaded, the run ends at 0 after unpacking, keeps the loaded config
        // and leaves the library in the dispatch(10003) directory.
        assertEquals(0, new SetupFlow(options("CONTEXT", context, "updateUrl", zip.toURI().toString()), none).run(10000));
        assertSame(loaded, UCSetupTask.getTotalLoadedUCM());
        assertTrue(new File((File) ScanEntry.dispatch(10003, context), "lib/" + CorePackages.LIB).exists());
    }
}
