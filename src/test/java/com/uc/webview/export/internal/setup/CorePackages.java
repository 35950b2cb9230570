/*
 * Helpers shared by the setup tests: make writes a core package directory holding a native
 * library, a dex file and a SHA-256 list of both; zip packs those three files; options builds the
 * option maps that tasks take; record and run attach listeners and run a task to its end. The
 * package contents are short fixed strings, so a test breaks verification by overwriting one file,
 * after which the recorded hash no longer matches.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Test helpers: a core package on disk (a native library, a dex and their SHA-256 list), its zip, task runs. */
final class CorePackages {
    static final String LIB = "libwebviewuc_kr_uc.so";

    static File make(File dir) throws Exception {
        new File(dir, "lib").mkdirs();
        Files.write(new File(dir, "lib/" + LIB).toPath(), "kr_uc".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "core.dex").toPath(), "dex\n035".getBytes(StandardCharsets.UTF_8));
        // Each line is "hash  name" with two spaces; the hashes come from the same strings written
        // above, so overwriting either file breaks its match.
        Files.write(new File(dir, "ucm.sha256").toPath(), (sha("kr_uc") + "  " + LIB + "\n" + sha("dex\n035") + "  core.dex\n").getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    /**
     * Reads the files back from dir, so make must run first; entry names keep the lib/ prefix.
     */
    static File zip(File dir, File zip) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[] { "lib/" + LIB, "core.dex", "ucm.sha256" }) {
                out.putNextEntry(new ZipEntry(name));
                out.write(Files.readAllBytes(new File(dir, name).toPath()));
            }
        }
        return zip;
    }

    /**
     * Lowercase hex, two digits per byte, so 64 characters for SHA-256.
     */
    static String sha(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Arguments come in key, value pairs; an odd count throws at the last key's missing value, a
     * non-String key fails the cast, and ConcurrentHashMap rejects null keys and values.
     */
    static ConcurrentHashMap<String, Object> options(Object... keysAndValues) {
        ConcurrentHashMap<String, Object> options = new ConcurrentHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            options.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return options;
    }

    /** A listener that adds the event's name, or for "stat" the stat's key, to the list. */
    static ValueCallback record(final List<String> events, final String event) {
        return new ValueCallback<UCAsyncTask>() {
            @Override
            public void onReceiveValue(UCAsyncTask task) {
                // The stat case casts to UCSubSetupTask, so "stat" only works on tasks of that
                // type.
                events.add("stat".equals(event) ? (String) ((UCSubSetupTask) task).getStat().first : event);
            }
        };
    }

    /** Starts the task and waits for its end, which it adds to the list and returns. */
    static String run(UCAsyncTask task, final List<String> events) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final String[] end = new String[1];
        // Registered before start, so an end fired at once is not missed.
        for (final String event : new String[] { "success", "exception", "stop" }) {
            task.onEvent(event, new ValueCallback<UCAsyncTask>() {
                @Override
                public void onReceiveValue(UCAsyncTask t) {
                    events.add(end[0] = event);
                    done.countDown();
                }
            });
        }
        task.start();
        // Waits at most 10 seconds; if no end event arrives, end[0] stays null and null is
        // returned.
        done.await(10, TimeUnit.SECONDS);
        return end[0];
    }
}
